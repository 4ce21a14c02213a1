/*
 * Shows the same general settings as a PreferenceFragment hosted by a plain Activity. onCreate
 * puts a PrefGeneral fragment in the content view, and the fragment inflates the XML, writes its
 * default values once and attaches summaries and listeners in its own refreshPreferences. The
 * activity locates that fragment through the static fragmentId for its refreshPreferences and
 * findPreferenceByKey. Both classes implement PreferenceScreenHost, so listeners can work with
 * either of them.
 */
package com.garnovio.general;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;

import com.garnovio.R;

import unnamed.AppPrefs;
import unnamed.ModeSummaryGeneralListener;
import unnamed.OpenActionGeneralListener;
import unnamed.PreferenceScreenHost;
import unnamed.ShowAllGeneralListener;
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
        super.onCreate(savedInstanceState);
        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PrefGeneral())
                .commit();
    }
    
    @SuppressWarnings("deprecation")
	@Override
	protected final void onResume() {
    	// The cache is fetched only the first time the activity resumes, before super.onResume
    	// runs.
    	if (settings==null) settings = ThumbCache.getInstance(this.getApplicationContext());
		super.onResume();
	}

    @Override
    @SuppressLint("NewApi")
    public final void refreshPreferences() {
    	// The fragment id is read from the static field that PrefGeneral.onCreate sets, so this
    	// lookup depends on that onCreate having run.
    	PreferenceFragment temp = (PreferenceFragment) getFragmentManager().findFragmentById(PrefGeneral.fragmentId);
    	if (temp != null) {
    		temp.setPreferenceScreen(null);
    		// After the fragment's screen is inflated again, its own refreshPreferences runs to
    		// put the summaries and listeners back onto the new Preference objects.
    		temp.addPreferencesFromResource(R.xml.preferences_general);
			((PreferenceScreenHost) getFragmentManager().findFragmentById(PrefGeneral.fragmentId))
					.refreshPreferences();
    	}
    }

	@Override
	@SuppressLint("NewApi")
	public final Preference findPreferenceByKey(String string) {
		// This is cast without a null check, so it needs the fragment to be attached.
		return ((PreferenceFragment) getFragmentManager().findFragmentById(PrefGeneral.fragmentId)).findPreference(string);
	}

    /**
     * This fragment shows the general preferences.
     */
    @TargetApi(11)
    public static class PrefGeneral extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, PreferenceScreenHost {
        /**
         * Static, so it holds the id of the most recently created PrefGeneral, and every instance
         * shares it.
         */
        public static int fragmentId;
	
        @SuppressWarnings("deprecation")
    	@Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Stored before inflation so the host activity can locate this fragment as soon as it
            // is created.
            fragmentId = getId();
            addPreferencesFromResource(R.xml.preferences_general);
    		// With readAgain false, the XML defaults are written only the first time, and values
    		// the user has already changed stay as they are.
    		PreferenceManager.setDefaultValues(getActivity(), R.xml.preferences_general, false);
            refreshPreferences();
        }
	
    	@Override
    	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    		// Only pref_AdjustMode is handled here; changes to other keys are looked up and then
    		// ignored.
    		Preference temp = findPreference(key);
        	if (key.equals("pref_AdjustMode")) {
        		ArrayAdapter<?> adapt = ArrayAdapter.createFromResource( getActivity(), R.array.entries_mode_preference,
                        android.R.layout.simple_spinner_item );
        		String valor = sharedPreferences.getString(key, "");
        		// The stored string is parsed as an index into the entries array, so a value of
        		// "2" shows the third entry; an empty or non-numeric value makes parseInt throw.
        		temp.setSummary( (CharSequence) adapt.getItem(Integer.parseInt(valor)));
            }
    	}

        @SuppressWarnings("deprecation")
    	@Override
    	public final void refreshPreferences() {
    		// Initialization code to special preferences
    		android.preference.CheckBoxPreference temp2 = (android.preference.CheckBoxPreference) getPreferenceManager().findPreference("pref_FiltrFldrs");
    		// If the key has never been stored, the summary falls back to true and shows the
    		// fldrFiltr text.
    		temp2.setSummary( temp2.getSharedPreferences().getBoolean("pref_FiltrFldrs", true)? R.string.fldrFiltr : R.string.showAll);
    		temp2.setOnPreferenceChangeListener(new ShowAllGeneralListener(this));
		
        	Preference temp1 = getPreferenceManager().findPreference("pref_AdjustMode");
        	// The default is set to the current mode, so a reset falls back to the value already
        	// in use.
        	temp1.setDefaultValue(AppPrefs.getAdjustMode(getActivity()));
    		ArrayAdapter<?> adapt = ArrayAdapter.createFromResource( getActivity(), R.array.entries_mode_preference, android.R.layout.simple_spinner_item );
    		temp1.setSummary( (CharSequence) adapt.getItem(AppPrefs.getAdjustMode(getActivity())));
    		// The listener is also given this Preference, unlike the legacy activity's listener,
    		// which receives only the host.
    		temp1.setOnPreferenceChangeListener(new ModeSummaryGeneralListener(this, temp1));

    		temp1 = getPreferenceManager().findPreference("pref_Contact");
    		// The contact entry gets a click listener rather than a change listener.
    		temp1.setOnPreferenceClickListener(new OpenActionGeneralListener(this));
        }

        @SuppressWarnings("deprecation")
    	@Override
        public final Preference findPreferenceByKey(String string) {
        	return findPreference(string);
        }
    }
}
