package com.garvaren.android.timebar.ui.settings;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.garvaren.android.timebar.R;

import license.LicenseFragment;

import logging.AppLog;

/**
 * Hosts the settings screen and handles the preference callback that opens a nested fragment; only
 * the license entry is routed here.
 */
public class SettingsActivity extends AppCompatActivity
        implements PreferenceFragmentCompat.e_2 {

    @Override
    public boolean i(PreferenceFragmentCompat caller, Preference preference) {
        // Matches by the preference key string, so the key resource must stay identical to the one
        // in the preference XML.
        if (preference.o().equals(getString(R.string.preference_key_license_information))) {
            // Instantiate the new Fragment
            final LicenseFragment fragment = new LicenseFragment();

            // Replace the existing Fragment with the new Fragment
            H().l().n(R.id.settings, fragment).f(null).g();
            return true;
        }
        AppLog.warn( "onPreferenceStartFragment: unhandled fragment callback" );
        // Returning false leaves the callback unhandled for any other preference.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActionBar actionBar = Q();
        if (actionBar != null) {
            actionBar.s(true);
        }
    }
}
