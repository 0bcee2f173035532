/*
 * Walks from the device list to the settings screen and through its entries: switching night mode,
 * the version summary, the support dialog, and the licence page with the way back from it. It ends
 * by storing a night mode directly and running App.onCreate again, to check that the stored value
 * is applied at start.
 */
package com.garvaren.android.timebar.ui.settings;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.garvaren.android.timebar.App;
import com.garvaren.android.timebar.R;
import com.garvaren.android.timebar.TimePasses;
import com.garvaren.android.timebar.ui.list.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static PreferenceFragmentCompat settings(SettingsActivity activity) {
        // The preference fragment sits in the container with the id settings.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    @Test
    public void changesNightModeShowsVersionSupportAndLicenceAndAppliesStoredModeAtStart() {
        TimePasses.framesWaitForTheClock();
        App app = (App) RuntimeEnvironment.getApplication();
        // Grants the three permissions that DeviceListTest answers by hand, before MainActivity
        // starts.
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TimePasses.by(20);
        // The settings icon in the toolbar menu starts SettingsActivity; the test catches that
        // intent and uses it to build the activity.
        shadowOf(main).clickMenuItem(R.id.settingsIcon);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        TimePasses.by(20);
        ListPreference nightMode = settings(controller.get()).findPreference(app.getString(R.string.preference_key_night_mode));
        // Does what the preference does on a user choice: the listener runs first and may refuse
        // the value, and "2" is expected to select MODE_NIGHT_YES.
        if (nightMode.callChangeListener("2")) {
            nightMode.setValue("2");
        }
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Changing the default night mode can recreate the activity, so the activity and fragment
        // are fetched again afterwards.
        TimePasses.by(20);
        SettingsActivity activity = controller.get();
        PreferenceFragmentCompat fragment = settings(activity);
        // The test build's version name, 1.0, is expected as the summary.
        assertEquals("1.0", fragment.findPreference(app.getString(R.string.preference_key_app_version)).getSummary());

        fragment.findPreference(app.getString(R.string.preference_key_contact_support)).performClick();
        TimePasses.by(20);
        // The support entry is expected to open a dialog titled with the app name and with the
        // version in its message.
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        TextView title = about.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(app.getString(R.string.app_name), title.getText().toString());
        TextView message = about.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("1.0"));
        about.dismiss();

        fragment.findPreference(app.getString(R.string.preference_key_license_information)).performClick();
        TimePasses.by(20);
        TextView licence = activity.findViewById(R.id.licenseTextView);
        assertTrue(licence.getText().toString().contains("Apache License"));
        // Back returns from the licence page to the same fragment instance, with its list shown
        // again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        TimePasses.by(20);
        assertEquals(fragment, activity.getSupportFragmentManager().findFragmentById(R.id.settings));
        assertTrue(fragment.getListView().isShown());

        // commit writes synchronously, so the value is stored before onCreate reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.preference_key_night_mode), "1").commit();
        // Running onCreate again applies the stored mode, and "1" gives MODE_NIGHT_NO.
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
