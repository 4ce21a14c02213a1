package com.garnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.garnovio.general.Preferences;
import com.garnovio.general.Preferences42;
import com.garnovio.general.Preferences42.PrefGeneral;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.PreferenceScreenHost;

/** Job 12: the preference screens. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest extends AppTestBase {

    /**
     * The listener must return true, as Android skips storing a change the listener refuses. Only
     * list and checkbox preferences are handled; any other type fails the cast.
     */
    private static void choose(Preference preference, Object value) {
        // as the preference's own dialog does: the listener first, then the stored value
        assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
        if (preference instanceof ListPreference) {
            ((ListPreference) preference).setValue((String) value);
        } else {
            ((CheckBoxPreference) preference).setChecked((Boolean) value);
        }
    }

    @Test
    public void generalPreferencesAreShownAndStoredWhereTheAppReadsThem() {
        installMailApp();
        Preferences42 screen = Robolectric.buildActivity(Preferences42.class).setup().get();
        // Lookups go through PreferenceScreenHost, the same way the legacy test searches its
        // screen by key.
        PreferenceScreenHost host = screen;

        ListPreference adjust = (ListPreference) host.findPreferenceByKey("pref_AdjustMode");
        assertEquals("Automatic", adjust.getSummary().toString());
        // List values are strings: "2" shows as Stretch in the summary and reads back from
        // getAdjustMode as the int 2.
        choose(adjust, "2");
        assertEquals("Stretch", adjust.getSummary().toString());
        assertEquals(2, AppPrefs.getAdjustMode(app));

        ((CheckBoxPreference) host.findPreferenceByKey("pref_BugMess")).setChecked(false);
        ((CheckBoxPreference) host.findPreferenceByKey("pref_Warnings")).setChecked(false);
        ((CheckBoxPreference) host.findPreferenceByKey("randomMod")).setChecked(false);
        // setChecked alone, with no listener call, is enough for these three getters to read
        // false.
        assertFalse(AppPrefs.isBugMessEnabled(app));
        assertFalse(AppPrefs.isWarningsEnabled(app));
        assertFalse(AppPrefs.isRandomModeEnabled(app));

        Preference contact = host.findPreferenceByKey("pref_Contact");
        // The contact text reports "Adjustment: 2", so it reads the value chosen above at click
        // time.
        contact.getOnPreferenceClickListener().onPreferenceClick(contact);
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Adjustment: 2"));
    }

    @Test
    public void generalPreferencesResumeAsAnActivity() {
        // Collects lifecycle callbacks for every activity. It is registered before the build so
        // the start and resume from setup are recorded, and exactly those two, in that order, must
        // appear.
        List<String> steps = new ArrayList<>();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { steps.add("started"); }
            public void onActivityResumed(Activity a) { steps.add("resumed"); }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        Robolectric.buildActivity(Preferences42.class).setup();
        assertEquals(Arrays.asList("started", "resumed"), steps);
    }

    @Test
    public void folderFilterHidesTheUncheckedFoldersAndShowAllBringsThemBack() throws Exception {
        // Two images in separate folders give the folder dialog two rows; row 1, unchecked below,
        // is Pictures/Trips.
        image("DCIM/Camera", "red.png", Color.RED);
        image("Pictures/Trips", "blue.png", Color.BLUE);
        Preferences42 screen = Robolectric.buildActivity(Preferences42.class).setup().get();
        CheckBoxPreference filter = (CheckBoxPreference) ((PreferenceScreenHost) screen).findPreferenceByKey("pref_FiltrFldrs");
        assertEquals(app.getString(R.string.showAll), filter.getSummary().toString());

        // Checking the filter opens the folder dialog rather than switching it on at once.
        choose(filter, true);
        AlertDialog folders = latestDialog();
        assertEquals(app.getString(R.string.msgFldrs), shadowOf(folders).getTitle().toString());
        ListView list = (ListView) shadowOf(folders).getView();
        View trips = list.getAdapter().getView(1, null, list);
        ((CheckBox) trips.findViewById(R.id.folderSelec)).performClick();
        // Accepting leaves a .nopwall file in the unchecked folder and turns the filter on. The
        // preference is then looked up again before its summary is read.
        click(folders, AlertDialog.BUTTON_POSITIVE);
        File marker = new File(Environment.getExternalStorageDirectory(), "Pictures/Trips/.nopwall");
        assertTrue(marker.exists());
        assertTrue(AppPrefs.isFolderFilterEnabled(app));
        filter = (CheckBoxPreference) ((PreferenceScreenHost) screen).findPreferenceByKey("pref_FiltrFldrs");
        assertEquals(app.getString(R.string.fldrFiltr), filter.getSummary().toString());

        choose(filter, true);
        // Choosing the filter again and pressing the neutral button shows all folders: the filter
        // turns off and the summary returns to showAll.
        click(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertFalse(AppPrefs.isFolderFilterEnabled(app));
        assertEquals(app.getString(R.string.showAll),
                ((PreferenceScreenHost) screen).findPreferenceByKey("pref_FiltrFldrs").getSummary().toString());
    }

    @Test
    public void legacyScreenShowsTheSamePreferences() {
        // Stored before the legacy activity is built so its summary starts at Fill the screen for
        // value "1"; value "3" then reads as Fit inside.
        AppPrefs.putPref("pref_AdjustMode", "1", app, true);
        Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
        ListPreference adjust = (ListPreference) screen.findPreferenceByKey("pref_AdjustMode");
        assertEquals("Fill the screen", adjust.getSummary().toString());
        choose(adjust, "3");
        assertEquals("Fit inside", adjust.getSummary().toString());
        assertEquals(app.getString(R.string.showAll), screen.findPreferenceByKey("pref_FiltrFldrs").getSummary().toString());
    }
}
