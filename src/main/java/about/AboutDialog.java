/*
 * Shows a dialog titled by the caller, whose message puts the version name from VersionHelper into
 * a string resource; its OK button has no listener, so it only closes it.
 */
package about;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.garvaren.android.timebar.R;

/**
 * Tells how to reach support, with the app's version.
 */
public class AboutDialog {

    public void show(final Activity activity, final String title) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(activity.getString(R.string.about_dialog_message, VersionHelper.getVersionName(activity)))
                .setPositiveButton(R.string.generic_dialog_ok, null)
                .show();
    }
}
