/*
 * Shows the settings screen from R.xml.settings and puts the registration_id string from the
 * default shared preferences into that preference's summary, or an empty string when none is
 * stored.
 */
package com.sylavik.molsa;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class SettingsActivity extends PreferenceActivity {

    private static final String PROPERTY_REG_ID = "registration_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findPreference, which only finds preferences after the XML has been
        // added; otherwise the lookup returns null.
        addPreferencesFromResource(R.xml.settings);
        // The registration id that MainActivity stored, shown read-only
        findPreference(PROPERTY_REG_ID).setSummary(
                PreferenceManager.getDefaultSharedPreferences(this).getString(PROPERTY_REG_ID, ""));
    }
}
