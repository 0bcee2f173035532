/*
 * Runs with the choreographer paused. pass() moves the clock in 50 ms steps and idles the main
 * looper after each, so posted work and advertisements due in that time run.
 */
package stubs;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garvaren.android.timebar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.time.LocalTime;

/**
 * The app's start where Robolectric is the host: starts App and the launcher activity through the
 * manifest's launcher intent, with the Bluetooth permissions granted and two stand-in devices
 * advertising, lets a few seconds of device time pass and prints the rows that the list shows.
 * Run by the README's start command (mvn -q test -Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private static void pass(long millis) {
        for (long step = 0; step < millis; step += 50) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void start() throws ClassNotFoundException {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        new StandInDevice("Camera A", "AA:00:00:00:00:01", LocalTime.now().toSecondOfDay()).start();
        StandInDevice audio = new StandInDevice("Audio recorder", "AA:00:00:00:00:02", 12 * 3600);
        audio.frameRate = 24;
        audio.start();
        pass(3000);

        RecyclerView list = activity.findViewById(R.id.deviceList);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            TextView name = row.itemView.findViewById(R.id.deviceNameTextView);
            TextView timecode = row.itemView.findViewById(R.id.timecodeListTextView);
            System.out.println(name.getText() + "  " + timecode.getText());
        }
    }
}
