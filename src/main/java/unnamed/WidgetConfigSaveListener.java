/*
 * Save handler for the widget configuration screen: it stores in wpkdt whether the wdgtpek radio
 * button is checked, then returns RESULT_OK with the widget id and closes the activity.
 */
package unnamed;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.garnovio.R;
import com.garnovio.ui.WidCfg;

public final class WidgetConfigSaveListener implements View.OnClickListener {

	final WidCfg activity;

	public WidgetConfigSaveListener(WidCfg c) {
		activity=c;
	}
	@Override
	public final void onClick(View v) {
		AppPrefs.putPref(
				"wpkdt",
				activity.widgetGroup.getCheckedRadioButtonId() == R.id.wdgtpek ? true
						: (boolean) false, activity.getApplicationContext(), false);
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				activity.widgetId);
		activity.setResult(Activity.RESULT_OK, resultValue);
		activity.finish();
	}

}
