/*
 * Application subclass that keeps a static reference to itself for getContext, installs the
 * Android log tree and applies the saved night-mode preference during onCreate, before any
 * activity is created.
 */
package com.garvaren.android.timebar;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import app.log.AndroidLogTree;
import app.log.AppLog;

public class App extends Application {
    private static App instance;

    /**
     * Valid only after onCreate has set instance; an earlier call throws NullPointerException.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    private void applyNightMode() {
        // The preference holds an AppCompatDelegate mode constant as a string; when it is unset,
        // the default is the follow-system constant.
        String nightModePref = PreferenceManager.getDefaultSharedPreferences(this).getString(
                getString(R.string.preference_key_night_mode),
                String.valueOf(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        );

        AppLog.debug("night mode pref is %s, current night mode is %d", nightModePref, AppCompatDelegate.getDefaultNightMode());

        // parseInt throws NumberFormatException if the stored string is not a number.
        AppCompatDelegate.setDefaultNightMode(
            Integer.parseInt(nightModePref)
        );
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppLog.plant(new AndroidLogTree());

        applyNightMode();
    }
}
