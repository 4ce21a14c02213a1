/*
 * Lets callers look up a preference by key and ask for the preference screen to be refreshed.
 */
package unnamed;

import android.preference.Preference;

public interface PreferenceScreenHost {
    Preference findPreferenceByKey(String key);
    void refreshPreferences();
}
