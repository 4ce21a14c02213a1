/*
 * Has no screen of its own: it shows a long toast, starts GarnovioChanger with reason 8 through
 * the wake-lock path and finishes at once.
 */
package com.garnovio.servicios;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garnovio.R;

public class NextWP extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(getApplicationContext(),getString(R.string.cambiando),Toast.LENGTH_LONG).show();
		Intent serviceIntent = new Intent(this, GarnovioChanger.class);
		serviceIntent.putExtra("tplM", 8);
		GarnovioChanger.startWakefulService(this, serviceIntent);
		finish();
    }
}
