package com.garvaren.android.timebar.ui.timecode;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garvaren.android.timebar.R;
import com.garvaren.android.timebar.TimePasses;
import com.garvaren.android.timebar.ui.list.MainActivity;
import com.garvaren.android.timebar.views.FrameProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubs.StandInDevice;

@RunWith(RobolectricTestRunner.class)
public class TimecodeScreenTest {

    /**
     * Returns the resource id that the image view's drawable was created from, as Robolectric
     * records it, so the icon can be compared with R.drawable ids.
     */
    private static int iconOf(TimecodeActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Colour of one frame cell, taken from the child view at that index; a background that is not
     * a ColorDrawable throws ClassCastException.
     */
    private static int cellColour(FrameProgressView frames, int index) {
        return ((ColorDrawable) frames.getChildAt(index).getBackground()).getColor();
    }

    @Test
    public void showsTheChosenDeviceUntilItDisappearsOrTheUserGoesUp() {
        TimePasses.framesWaitForTheClock();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION);
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimePasses.by(20);
        // 3600 s is 01:00:00; battery 15 is set before start(), so every advertisement carries it,
        // which yields the low-battery icon.
        StandInDevice camera = new StandInDevice("Camera A", "AA:00:00:00:10:01", 3600);
        camera.battery = 15;
        camera.start();
        TimePasses.by(300);
        ((RecyclerView) list.findViewById(R.id.deviceList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        ActivityController<TimecodeActivity> screen = Robolectric.buildActivity(TimecodeActivity.class, opened).setup();
        TimecodeActivity activity = screen.get();
        TimePasses.by(100);
        screen.windowFocusChanged(true);

        assertEquals("Camera A", activity.getSupportActionBar().getTitle().toString());
        assertEquals(R.drawable.ic_sync, iconOf(activity, R.id.syncImageView));
        assertEquals(R.drawable.ic_battery_low, iconOf(activity, R.id.batteryImageView));
        TextView timecode = activity.findViewById(R.id.timecodeTextView);
        // The format is HH:MM:SS:FF with colons for this non-drop-frame device; 1000 ms later the
        // seconds field has reached 01.
        assertTrue(timecode.getText().toString().startsWith("01:00:00:"));
        TimePasses.by(1000);
        String shown = timecode.getText().toString();
        assertTrue(shown, shown.startsWith("01:00:01:"));
        // The first nine characters are "01:00:01:", so the frame number starts at index 9. Its
        // cell must be active and the next cell inactive, wrapping at 25 for the default 25 fps;
        // for example, frame 24 checks cell 0.
        int frame = Integer.parseInt(shown.substring(9));
        FrameProgressView frames = activity.findViewById(R.id.frameProgressView);
        assertEquals(activity.getColor(R.color.frame_active), cellColour(frames, frame));
        assertEquals(activity.getColor(R.color.frame_inactive), cellColour(frames, (frame + 1) % 25));

        // A first tap freezes the text at the shown value, copies it to the clipboard and shows a
        // toast; a second tap lets the text run again.
        timecode.performClick();
        TimePasses.by(1000);
        assertEquals(shown, timecode.getText().toString());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied " + shown + " to the clipboard", ShadowToast.getTextOfLatestToast());
        timecode.performClick();
        TimePasses.by(100);
        assertNotEquals(shown, timecode.getText().toString());
        // A third tap freezes the text again, and the hold outlasts 4800 ms but has ended by 5100
        // ms. Counting only the steps in this test, 300+100+1000+1000+100+4800+300 = 7600 ms of
        // device time have passed, so the running code reads 01:00:07.
        timecode.performClick();
        shown = timecode.getText().toString();
        TimePasses.by(4800);
        assertEquals(shown, timecode.getText().toString());
        TimePasses.by(300);
        assertTrue(timecode.getText().toString().startsWith("01:00:07:"));

        // The meta-info field starts at today's date in the default locale, with the reset button
        // hidden.
        EditText metaInfo = activity.findViewById(R.id.metaInfoEditText);
        View reset = activity.findViewById(R.id.resetButton);
        String today = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
        assertEquals(today, metaInfo.getText().toString());
        assertEquals(View.GONE, reset.getVisibility());
        metaInfo.setText("24 Dec 2021");
        // A key event other than the editor's done action does not commit the typed date, so reset
        // stays hidden; IME_ACTION_DONE commits it and shows reset.
        metaInfo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENDCALL));
        TimePasses.by(100);
        assertEquals(View.GONE, reset.getVisibility());
        metaInfo.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TimePasses.by(100);
        assertEquals("24 Dec 2021", metaInfo.getText().toString());
        assertEquals(View.VISIBLE, reset.getVisibility());
        // Reset brings back today's date and hides itself again.
        reset.performClick();
        TimePasses.by(100);
        assertEquals(today, metaInfo.getText().toString());
        assertEquals(View.GONE, reset.getVisibility());

        // A second screen built from the same intent finishes when Up is chosen from its menu.
        TimecodeActivity again = Robolectric.buildActivity(TimecodeActivity.class, opened).setup().get();
        TimePasses.by(100);
        assertFalse(again.isFinishing());
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());

        // Counting from stop(), the first screen is still open after 4000 + 25 × 180 = 8500 ms and
        // has finished by 8500 + 30 × 400 = 20500 ms, with result code 3.
        camera.stop();
        TimePasses.by(4000);
        for (int pass = 0; pass < 25; pass++) {
            TimePasses.by(180); // stale 4 to 9 s, unavailable: 50 loop passes hold one status check
        }
        assertFalse(activity.isFinishing());
        for (int pass = 0; pass < 30; pass++) {
            TimePasses.by(400);
        }
        assertTrue(activity.isFinishing());
        assertEquals(3, shadowOf(activity).getResultCode());
        // Handing result 3 back to the list makes the list show the disappeared-device toast.
        shadowOf(list).receiveResult(opened, 3, null);
        assertEquals("Device has disappeared, showed timecode is no longer valid", ShadowToast.getTextOfLatestToast());
    }
}
