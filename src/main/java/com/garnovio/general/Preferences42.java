package com.garnovio.general;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.garnovio.R;

import unnamed.PreferenceScreenHost;
import unnamed.ThumbCache;

/**
 * Fragment-based activity to show the general preferences.
 * Legacy version is <code>Preferences</code>
 */
public final class Preferences42 extends Activity implements PreferenceScreenHost {
    public ThumbCache settings;
    public Handler handler = new Handler();

    @Override
    @SuppressLint("NewApi")
    protected final void onCreate(final Bundle savedInstanceState) {
        // The fragment below takes the whole content area in place of a layout.
        super.onCreate(savedInstanceState);
        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new Preferences42$PrefGeneral())
                .commit();
    }
    
    @SuppressWarnings("deprecation")
	@Override
	protected final void onResume() {
    	// The cache is fetched only once and kept for later resumes.
    	if (settings==null) settings = ThumbCache.getInstance(this.getApplicationContext());
		super.onResume();
	}

    @Override
    @SuppressLint("NewApi")
    public final void refreshPreferences() {
    	// fragmentId is set by the fragment's onCreate, so this lookup returns null until the
    	// fragment has been created.
    	PreferenceFragment temp = (PreferenceFragment) getFragmentManager().findFragmentById(Preferences42$PrefGeneral.fragmentId);
    	if (temp != null) {
    		// The screen is cleared before the resource is added again so no preferences are
    		// duplicated. The fragment then reattaches summaries and listeners to the new objects.
    		temp.setPreferenceScreen(null);
    		temp.addPreferencesFromResource(R.xml.preferences_general);
			((PreferenceScreenHost) getFragmentManager().findFragmentById(Preferences42$PrefGeneral.fragmentId))
					.refreshPreferences();
    	}
    }

	@Override
	@SuppressLint("NewApi")
	public final Preference findPreference2(String string) {
		// Only call this after the fragment exists. Before that, the lookup yields null and this
		// line throws.
		return ((PreferenceFragment) getFragmentManager().findFragmentById(Preferences42$PrefGeneral.fragmentId)).findPreference(string);
	}
}
