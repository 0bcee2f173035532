/*
 * Builds the root preference screen, fills in the app version summary and opens an about dialog
 * from the contact-support entry. It also applies the night-mode preference as soon as that
 * preference changes. The fragment listens to its shared preferences only between onResume and
 * onPause, so a change made while it is paused is not applied here.
 */
package com.garvaren.android.timebar.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.garvaren.android.timebar.R;

import about.AboutDialog;
import about.VersionHelper;

import app.log.AppLog;

public class SettingsFragment extends PreferenceFragmentCompat
    implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences getSharedPrefs() {
        return getPreferenceManager().getSharedPreferences();
    }

    /**
     * The stored night-mode value is text that must parse as an integer, because it goes through
     * Integer.parseInt. When the value is unset it falls back to the follow-system constant, and
     * the result becomes the app-wide default night mode.
     */
    private void updateNightMode() {
        if (getSharedPrefs() == null) {
            return;
        }
        final String nightModePref = getSharedPrefs().getString(
                getString(R.string.preference_key_night_mode),
                String.valueOf(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        );
        AppLog.debug( "night mode pref is %s, current nightMode is %d", nightModePref, AppCompatDelegate.getDefaultNightMode() );
        AppCompatDelegate.setDefaultNightMode(Integer.parseInt(nightModePref));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the night-mode key triggers work; every other key is just logged.
        if (key.equals(getString(R.string.preference_key_night_mode))) {
            updateNightMode();
        } else {
            AppLog.info( "onSharedPreferenceChanged: not handled pref change for key %s", key );
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getSharedPrefs() != null) {
            getSharedPrefs().unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the listener attached only while the
        // fragment is in the foreground.
        if (getSharedPrefs() != null) {
            getSharedPrefs().registerOnSharedPreferenceChangeListener(this);
        }
    }
    @Override
    public void onCreatePreferences( Bundle savedInstanceState, String rootKey ) {
        setPreferencesFromResource( R.xml.preferences_root, rootKey );
        // Both setup steps look their entries up by key, so they need the preferences inflated by
        // the line above.
        setupAppVersion();
        setupContactSupport();
    }

    private void setupAppVersion() {
        final Preference appInfoBuild = findPreference( getString( R.string.preference_key_app_version ) );
        if (appInfoBuild != null) {
            appInfoBuild.setSummary(
                    VersionHelper.getVersionName(requireContext())
            );
        }
    }

    private void setupContactSupport() {
        final Preference contactSupport = findPreference( getString( R.string.preference_key_contact_support ) );
        if (contactSupport == null) {
            AppLog.warn( "createContactPrefOnClickListener: no preference with this key" );
            return;
        }
        contactSupport
                .setOnPreferenceClickListener( this::onContactSupportClicked );
    }

    private boolean onContactSupportClicked( Preference pref ) {
        new AboutDialog().show(requireActivity(), getString(R.string.app_name));
        // Returning true marks the click as handled.
        return true;
    }
}
