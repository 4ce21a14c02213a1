/*
 * Configures a home-screen widget whose id comes from the launching intent's extras. The result is
 * set to RESULT_CANCELED first, so closing early tells the host the setup failed; with no valid
 * id, the activity closes at once. Saving is done by WidgetConfigSaveListener, which gets this
 * activity and its public widgetGroup and widgetId.
 */
package com.garnovio.ui;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.garnovio.R;

import unnamed.WidgetConfigSaveListener;

public class WidCfg extends Activity {

	public RadioGroup widgetGroup;
	public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	View.OnClickListener saveClickListener = new WidgetConfigSaveListener(this);

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		setContentView(R.layout.wdgcfg);
		setTitle(getString(R.string.cfgWdt));

		widgetGroup = (RadioGroup) findViewById(R.id.wdgSelec);

		findViewById(R.id.save_button).setOnClickListener(saveClickListener);

	    Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	    	widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 
	    			AppWidgetManager.INVALID_APPWIDGET_ID);
	    }
	    if(widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
	    	finish();
	    }
	}
}
