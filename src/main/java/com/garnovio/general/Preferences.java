/*
 * Shows the general settings screen through the legacy PreferenceActivity API, inflating the
 * screen from the preferences_general XML. initPreferences finds the mode, bug-message,
 * folder-filter and contact entries and gives them summaries and listeners; each listener receives
 * this activity as its PreferenceScreenHost. refreshPreferences clears the screen, inflates it
 * again and reruns initPreferences, so listeners and summaries are attached again. The
 * shared-preference listener is registered only between onResume and onPause.
 */
package com.garnovio.general;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.widget.ArrayAdapter;

import com.garnovio.R;

import unnamed.AppPrefs;
import unnamed.PreferenceScreenHost;
import unnamed.ThumbCache;
import unnamed.ModeSummaryListener;
import unnamed.ResetOnEnableListener;
import unnamed.ShowAllListener;
import unnamed.OpenActionListener;

/**
 * Activity to show preferences with the legacy PreferenceActivity API.
 * Fragment-based version is <code>Preferences42</code>
 */
public final class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, PreferenceScreenHost {
    /**
     * Created lazily in onStart and kept for the life of the activity, so it is null until the
     * first start.
     */
    public ThumbCache settings;
    public Handler handler = new Handler();
    public Context appContext;
    public Dialog dialog;

    @SuppressWarnings("deprecation")
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so this call comes
        // before super.onCreate and before the XML is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_general);
        initPreferences();
    }

    /**
     * Add adapter and listeners need for various non-standard preferences
     */
    @SuppressWarnings("deprecation")
    private void initPreferences() {
        // Stored in a field as well as used here, so it stays set after a refreshPreferences.
        appContext = getApplicationContext();
        Preference temp = getPreferenceManager().findPreference("pref_AdjustMode");
        if (temp != null) {
            ArrayAdapter<?> adapt = ArrayAdapter.createFromResource( appContext, R.array.entries_mode_preference, android.R.layout.simple_spinner_item );
	        // The stored adjust mode is used as an index into the entries array; a mode of 1 shows
	        // the array's second entry as the summary.
	        temp.setSummary((CharSequence) adapt.getItem(AppPrefs.getAdjustMode(appContext)));
			temp.setOnPreferenceChangeListener(new ModeSummaryListener(this));
        }
 
    	temp = getPreferenceManager().findPreference("pref_BugMess");
    	// Each key is looked up and checked for null separately, so a layout without one of these
    	// entries still gets the others set up.
    	if (temp!=null) temp.setOnPreferenceChangeListener(new ResetOnEnableListener(this));

		temp = getPreferenceManager().findPreference("pref_FiltrFldrs");
		if (temp!=null) {
			// The summary tells which filter state is stored: the fldrFiltr text when filtering is
			// on, showAll otherwise.
			temp.setSummary(AppPrefs.isFolderFilterEnabled(appContext)? R.string.fldrFiltr : R.string.showAll);
	        temp.setOnPreferenceChangeListener(new ShowAllListener(this));
		}
		
		temp = getPreferenceManager().findPreference("pref_Contact");
		// Unlike the entries above, this lookup has no null check, so the XML has to define
		// pref_Contact.
		temp.setOnPreferenceClickListener(new OpenActionListener(this));
    }
    
    @Override
    protected final Dialog onCreateDialog(int id) {
        // Whatever dialog was put in the public field is returned for every id, and null if none
        // was set.
        return dialog;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause, so change callbacks arrive only while the
        // screen is in the foreground.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);  
    }

    @Override
    protected final void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);    
    }
     
    @Override   
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
    
    @Override
    public final void refreshPreferences() {
    	// Clearing the screen first keeps the second inflation from adding its entries to the old
    	// ones.
    	setPreferenceScreen(null);
    	addPreferencesFromResource(R.xml.preferences_general);
    	initPreferences();
    }
    
    @SuppressWarnings("deprecation")
	@Override
	protected final void onStart() {
    	// Done before super.onStart, so the cache exists before any later lifecycle step runs.
    	if (settings==null) settings = ThumbCache.getInstance(getApplicationContext());
    	super.onStart();
	}

    @SuppressWarnings("deprecation")
    @Override
	public final Preference findPreferenceByKey(String key) {
		return getPreferenceManager().findPreference(key);
	}

}
