/*
 * The ids are looked up at call time, so a widget bound later gets nothing until the next update.
 */
package devicestub;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Test stand-in for the home screen's widget host: Robolectric's widget manager ignores updates
 * addressed to a provider, so they are applied here to each of that provider's widgets.
 */
@Implements(AppWidgetManager.class)
public class WidgetHostShadow extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
