/*
 * Checks both home-screen widgets against the stored schedule. Setup makes a two-image album
 * changed every hour, stores a next-change time and the album id in preferences, and binds one
 * normal and one small widget. Each update runs updateSignatureWidget and then every
 * UpdateServiceW start it queued. The texts are read from the views the widget manager holds,
 * which WidgetHostShadow fills from provider-wide updates.
 */
package com.garnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garnovio.servicios.GarnovioChanger;
import com.garnovio.servicios.UpdateServiceW;
import com.garnovio.ui.PWidgetNormal;
import com.garnovio.ui.PWidgetSmall;
import com.garnovio.ui.WidCfg;

import devicestub.WidgetHostShadow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.LocalDate;
import java.time.ZoneId;

import unnamed.AppPrefs;
import unnamed.CrashReporter;
import unnamed.GroupStore;
import unnamed.ImageGroup;
import unnamed.WallpaperUtils;

/** Job 10: the normal and small widgets, their update service and the configuration screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHostShadow.class)
public class WidgetTest extends AppTestBase {

    private ImageGroup holidays;
    private ShadowAppWidgetManager widgets;
    private int normal, small;
    /**
     * The next change time stored in sgCGA, which the tests format to build the expected widget
     * texts.
     */
    private long next;

    @Before
    public void placedWidgetsAndAScheduledChange() throws Exception {
        AppPrefs.putPref("pref_AdvMode", 1, app, false);
        holidays = album("Holidays", image("DCIM/Camera", "red.png", Color.RED), image("DCIM/Camera", "green.png", Color.GREEN));
        everyHours(holidays, 1);
        // Up to half an hour ahead, but still today: a change from midnight on shows its date.
        long now = System.currentTimeMillis();
        long midnight = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // At 10:00 this gives 10:30. At 23:50 midnight is 10 minutes off, so the change is 23:55,
        // which keeps the date texts on today.
        next = now + Math.min(1800000L, (midnight - now) / 2);
        AppPrefs.putPref("sgCGA", next, app, false);
        AppPrefs.putPref("sgG", holidays.idGroup, app, false);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        normal = place(1, PWidgetNormal.class);
        small = place(2, PWidgetSmall.class);
    }

    /** Places a widget as the home screen does, with the provider named in the manifest. */
    private int place(int id, Class<? extends AppWidgetProvider> provider) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        // Bound widgets are what getAppWidgetIds returns for a provider, so WidgetHostShadow
        // reaches only the widgets placed here.
        widgets.addBoundWidget(id, info);
        return id;
    }

    /** Runs the widget update that the app asks for with the given reason. */
    private void update(int reason) {
        WallpaperUtils.updateSignatureWidget(app, reason);
        Intent start;
        // Robolectric records service starts without running them. Each queued start is therefore
        // built, created and given its intent here until none is left, including starts queued
        // during an earlier delivery.
        while ((start = nextServiceStart(UpdateServiceW.class)) != null) {
            deliver(Robolectric.buildService(UpdateServiceW.class, start).create(), start);
        }
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    @Test
    public void widgetsShowTheNextChangeAndTheirTapsSwitch() {
        // Reason 20 gives the schedule texts, 21 the changing message and 22 the updating message,
        // as the asserts in these tests show.
        update(20);
        assertEquals("Holidays", text(normal, R.id.mSummType));
        // The normal widget splits the change into a format 7 text and a format 5 text, while the
        // small one shows only format 5.
        assertEquals(WallpaperUtils.formatTime(next, 7), text(normal, R.id.mSummDate));
        assertEquals(WallpaperUtils.formatTime(next, 5), text(normal, R.id.mSummTime));
        assertEquals(WallpaperUtils.formatTime(next, 5), text(small, R.id.mensEstado));

        widgets.getViewFor(normal).findViewById(R.id.bSwitchNow).performClick();
        idle();
        Intent service = nextServiceStart(GarnovioChanger.class);
        // Switch now starts GarnovioChanger with tplM 8 and the scheduled album's id in pmICMl;
        // skip, below, sends tplM 9.
        assertEquals(8, service.getIntExtra("tplM", -1));
        assertEquals(holidays.idGroup, service.getIntExtra("pmICMl", -1));

        widgets.getViewFor(normal).findViewById(R.id.bSkip).performClick();
        idle();
        assertEquals(9, nextServiceStart(GarnovioChanger.class).getIntExtra("tplM", -1));
    }

    @Test
    public void smallWidgetDatesAnEventOnALaterDayAndShowsAManualGroupWithoutItsImage() throws Exception {
        ImageGroup party = GroupStore.createGroup(app, null, "Party", 1);
        GroupStore.insertTracks(app, false, new long[]{image("DCIM/Camera", "blue.png", Color.BLUE)}, null, party.idGroup, -1, 1);
        // Three days after the scheduled change, so the event falls on a later day and the small
        // widget shows it in format 9 instead of as a time.
        party.start = next + 3 * 86400000L;
        GroupStore.updateGroup(app, party, true);
        AppPrefs.putPref("sgG", party.idGroup, app, false);
        update(20);
        assertEquals(WallpaperUtils.formatTime(party.start, 9), text(small, R.id.mensEstado));

        // the change time has passed, and the group's next image is not there
        AppPrefs.putPref("sgCGA", System.currentTimeMillis() - 60000L, app, false);
        // A change time already passed and an empty album make the small widget fall back to the
        // manual text.
        AppPrefs.putPref("sgG", album("Empty").idGroup, app, false);
        update(20);
        assertEquals(app.getString(R.string.manual), text(small, R.id.mensEstado));
        // No trace files means the missing image was handled without an error being recorded.
        assertFalse(CrashReporter.getInstance(app).hasTraceFiles());
    }

    @Test
    public void widgetsShowChangingUpdatingAndStoppedMessages() {
        update(21);
        assertEquals(app.getString(R.string.cambiando), text(normal, R.id.message));
        assertEquals(app.getString(R.string.camb_pk), text(small, R.id.mensEstado));
        update(22);
        assertEquals(app.getString(R.string.widget_updating), text(normal, R.id.message));

        AppPrefs.putPref("SEnd", false, app, false);
        // SEnd false with no change time (-1) is the stopped state on both widgets.
        AppPrefs.putPref("sgCGA", -1L, app, false);
        update(20);
        assertEquals(app.getString(R.string.stopped), text(normal, R.id.mSummDate));
        assertEquals(app.getString(R.string.stopped), text(small, R.id.mensEstado));
    }

    @Test
    public void configurationSavesTheChosenLook() {
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, normal);
        WidCfg config = Robolectric.buildActivity(WidCfg.class, configure).setup().get();
        ((RadioButton) config.findViewById(R.id.wdgtpek)).setChecked(true);
        // Saving with wdgtpek checked is what turns on isWpkdtEnabled.
        config.findViewById(R.id.save_button).performClick();

        assertTrue(AppPrefs.isWpkdtEnabled(app));
        // The result carries RESULT_OK and the configured widget id, which the widget host needs
        // before it keeps a newly configured widget.
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(normal, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        update(20);
        // With that look the normal widget labels its summary Next: and shows vSigCambio instead
        // of the album name.
        assertEquals(app.getString(R.string.next) + ":", text(normal, R.id.mSummType));
        assertEquals(View.VISIBLE, widgets.getViewFor(normal).findViewById(R.id.vSigCambio).getVisibility());
    }
}
