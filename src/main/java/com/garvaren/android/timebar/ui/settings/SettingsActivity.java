/*
 * Hosts the settings screen in R.layout.activity_settings and opens the license screen when a
 * preference asks for a fragment. Any other key is logged and left to the default handling.
 */
package com.garvaren.android.timebar.ui.settings;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.garvaren.android.timebar.R;

import license.LicenseFragment;

import app.log.AppLog;

public class SettingsActivity extends AppCompatActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference preference) {
        // Only the license-information key is handled here. The new fragment replaces the content
        // of R.id.settings and goes on the back stack, so Back returns to the preference list.
        if (preference.getKey().equals(getString(R.string.preference_key_license_information))) {
            // Instantiate the new Fragment
            final LicenseFragment fragment = new LicenseFragment();

            // Replace the existing Fragment with the new Fragment
            getSupportFragmentManager().beginTransaction().replace(R.id.settings, fragment).addToBackStack(null).commit();
            return true;
        }
        AppLog.warn( "onPreferenceStartFragment: unhandled fragment callback" );
        // Returning false leaves the request to the preference framework.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The Up arrow is shown only when the theme provides an action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
