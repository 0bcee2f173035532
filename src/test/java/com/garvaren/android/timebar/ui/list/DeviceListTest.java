/*
 * Drives the device list end to end under Robolectric: the permission notice and request, scanning
 * that starts and stops with the activity's lifecycle, rows filled from StandInDevice instances,
 * and the toasts and timecode screen reached by tapping rows. Time moves only through TimePasses,
 * so each step runs just what has fallen due, and device timeouts are reached by letting whole
 * seconds pass.
 */
package com.garvaren.android.timebar.ui.list;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garvaren.android.timebar.R;
import com.garvaren.android.timebar.TimePasses;
import com.garvaren.android.timebar.ui.timecode.TimecodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import stubs.StandInDevice;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    /**
     * Same order as PermissionHelper asks for from Android 12 on; the comparison joins both lists
     * with commas, so the order matters.
     */
    private static final String[] PERMISSIONS = {BLUETOOTH_SCAN, BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION};

    private static Set<?> scanCallbacks(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // The shadow scanner keeps the callbacks of running scans, so their count tells whether
        // the list is scanning.
        return shadowOf(manager.getAdapter().getBluetoothLeScanner()).getScanCallbacks();
    }

    private static ShadowActivity.PermissionsRequest answerPermissionRequest(MainActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(String.join(",", PERMISSIONS), String.join(",", request.requestedPermissions));
        // The test answers the request itself with one result per permission, then lets 20 ms pass
        // so the answer is handled.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result, result, result});
        TimePasses.by(20);
        return request;
    }

    private static TextView rowText(RecyclerView list, int position, int id) {
        // Only rows that are laid out have a view holder, so the positions used must be on screen.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsAdvertisingDevicesAndOpensTheTimecodeScreen() {
        // Must come before the activity is built, as TimePasses requires.
        TimePasses.framesWaitForTheClock();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View permissionAlert = activity.findViewById(R.id.permissionAlertTextView);

        // A notice dialog comes first, and the permission request is answered only after its
        // positive button is pressed.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimePasses.by(20);
        ShadowActivity.PermissionsRequest denied = answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
        // The activity is cycled through pause and resume before the checks; with the request
        // denied, the alert shows and no scan runs.
        controller.pause().resume();
        assertEquals(View.VISIBLE, permissionAlert.getVisibility());
        assertTrue(scanCallbacks(activity).isEmpty());

        permissionAlert.performClick();
        // Granting in the shadow application makes later permission checks pass; the click on the
        // alert must have asked again, since the next request is a new object.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        assertNotSame(denied, answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED));
        controller.pause().resume();
        assertEquals(View.GONE, permissionAlert.getVisibility());
        // Exactly one callback: a single scan is running after the grant.
        assertEquals(1, scanCallbacks(activity).size());
        TimePasses.by(100);
        // With no device seen after 100 ms, the empty-list alert shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyListAlertTextView).getVisibility());

        StandInDevice cameraA = new StandInDevice("Camera A", "AA:00:00:00:00:01", 3600).start();
        StandInDevice cameraB = new StandInDevice("Camera B", "AA:00:00:00:00:02", 7200);
        // Set before start, so Camera B is in the remote-off state from the moment it starts.
        cameraB.state = StandInDevice.STATE_REMOTE_OFF;
        cameraB.start();
        TimePasses.by(500);
        RecyclerView list = activity.findViewById(R.id.deviceList);
        assertEquals(View.GONE, activity.findViewById(R.id.emptyListAlertTextView).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Camera A", rowText(list, 0, R.id.deviceNameTextView).getText().toString());
        assertEquals("Camera B", rowText(list, 1, R.id.deviceNameTextView).getText().toString());
        assertEquals("Remote off", rowText(list, 1, R.id.timecodeListTextView).getText().toString());
        String timecode = rowText(list, 0, R.id.timecodeListTextView).getText().toString();
        // Camera A was created with 3600, so its timecode reads 01:00:00 plus a frame count that
        // the test leaves open.
        assertTrue(timecode, timecode.startsWith("01:00:00:"));
        TimePasses.by(2000);
        // After 2000 ms more, the seconds field has moved on by two.
        assertTrue(rowText(list, 0, R.id.timecodeListTextView).getText().toString().startsWith("01:00:02:"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A remote-off row shows a toast instead of opening the timecode screen.
        assertEquals("Camera B is switched off remotely", ShadowToast.getTextOfLatestToast());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimecodeActivity.class.getName(), started.getComponent().getClassName());
        // The timecode screen receives the device identifier as a string extra.
        assertEquals("AA:00:00:00:00:01", started.getStringExtra("com.garvaren.android.timebar.TENTACLE_DEVICE_IDENTIFIER"));
        controller.pause().stop();
        // Stopping after the timecode screen was opened still leaves one scan callback.
        assertEquals(1, scanCallbacks(activity).size());
        controller.restart().resume();

        cameraA.stop();
        // 4000 ms after Camera A stops, tapping it gives the not-available toast, yet the row's
        // timecode text stays enabled.
        TimePasses.by(4000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Camera A is not available at the moment", ShadowToast.getTextOfLatestToast());
        assertTrue(rowText(list, 0, R.id.timecodeListTextView).isEnabled());
        // 7000 ms more, 11 s in all since the stop, the timecode text is disabled and the sync
        // icon is hidden.
        TimePasses.by(7000);
        assertFalse(rowText(list, 0, R.id.timecodeListTextView).isEnabled());
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.syncIcon).isShown());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Camera A has disappeared", ShadowToast.getTextOfLatestToast());

        controller.pause().stop();
        // After this stop no scan callback remains, unlike the stop that followed opening the
        // timecode screen.
        assertTrue(scanCallbacks(activity).isEmpty());
    }
}
