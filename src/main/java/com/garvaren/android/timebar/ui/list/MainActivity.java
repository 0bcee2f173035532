/*
 * Lists nearby devices from the native cache and opens the timecode screen for the one picked.
 * onCreate builds the views, the broadcast receiver and the refresh runnable. onResume starts BLE
 * scanning when permissions are held, registers the receiver and starts a loop that redraws every
 * row each REFRESH_FREQUENCY ms; onPause stops the loop and unregisters the receiver.
 * openingTimecode lets onStop leave the scanner running when the stop comes from launching
 * TimecodeActivity. Each click is checked against the cache, so a row that now holds another
 * device opens nothing.
 */
package com.garvaren.android.timebar.ui.list;

import permission.PermissionHelper;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ble.BleScanner;
import com.garvaren.android.sdk.swig.TentacleDevice;
import com.garvaren.android.sdk.swig.TentacleSdk;
import com.garvaren.android.timebar.R;
import com.garvaren.android.timebar.ui.settings.SettingsActivity;
import com.garvaren.android.timebar.ui.timecode.TimecodeActivity;
import app.log.AppLog;
import util.TentacleHelper;

public class MainActivity extends AppCompatActivity implements DeviceListAdapter.OnDeviceClickListener, PermissionHelper.PermissionCallback {

    private TextView permissionAlertView;
    private TextView emptyListAlertView;
    private DeviceListAdapter deviceAdapter;
    /**
     * Created in initRefreshLoop during onCreate; onResume and onPause use it and rely on that
     * order.
     */
    private Handler handler;
    private Runnable refreshRunnable;

    // refresh frequency, in ms
    private static final long REFRESH_FREQUENCY = 15;
    /**
     * Calls notifyDataSetChanged whenever the cache-updated local broadcast arrives; it is
     * registered only from onResume to onPause.
     */
    private BroadcastReceiver deviceCacheReceiver;
    IntentFilter deviceCacheFilter;
    /**
     * True from a click that launches TimecodeActivity until the next onResume; onStop reads it to
     * decide whether to stop scanning.
     */
    private boolean openingTimecode = false;
    /**
     * Keeps registerDeviceCacheReceiver from registering before initDeviceCacheReceiver has built
     * the receiver and the filter.
     */
    boolean receiverReady = false;

    private void openSettings() {
        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
    }

    private void initDeviceCacheReceiver() {
        deviceCacheReceiver = new BroadcastReceiver() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onReceive(Context context, Intent intent) {
                if(deviceAdapter != null) {
                    deviceAdapter.notifyDataSetChanged();
                }
            }
        };

        deviceCacheFilter = new IntentFilter();
        // Must match the action the sender broadcasts; LocalBroadcastManager delivers only within
        // this process.
        deviceCacheFilter.addAction("com.garvaren.android.timebar.BROADCAST_MESSAGE_DEVICE_CACHE_UPDATED");
        receiverReady = true;
    }

    private void initRefreshLoop() {
        // The no-argument Handler binds to the looper of the current thread, here the main thread
        // because onCreate runs there, so the runnable may touch views.
        handler = new Handler();

        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // update all items
                deviceAdapter.notifyItemRangeChanged(0, deviceAdapter.getItemCount());

                // Updates the empty-list hint on each tick; with 0 cached devices, the hint
                // appears on the next tick, within about 15 ms.
                if(deviceAdapter.getItemCount() == 0) {
                    emptyListAlertView.setVisibility(View.VISIBLE);
                } else {
                    if(emptyListAlertView.getVisibility() == View.VISIBLE)
                        emptyListAlertView.setVisibility(View.GONE);
                }

                // Posts itself again, so after one handler.post in onResume it runs about every 15
                // ms until onPause removes it.
                handler.postDelayed(this, REFRESH_FREQUENCY);
            }
        };
    }

    /**
     * Registered in a field initializer, before onCreate, because the result API requires
     * registration before the activity is started.
     */
    ActivityResultLauncher<Intent> timecodeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onTimecodeResult);

    private void onTimecodeResult(ActivityResult result) {
        // Only result code 3 produces the toast; other codes are ignored.
        if(result.getResultCode() == 3) {
            Toast.makeText(this, "Device has disappeared, showed timecode is no longer valid", Toast.LENGTH_LONG).show();
        }
    }

    private void onPermissionAlertClick(View view) {
        requestPermissions();
    }

    private void onBetaAlertOk(DialogInterface dialog, int which) {
        requestPermissions();
    }

    private void onBetaAlertDismiss(DialogInterface dialog) {
        requestPermissions();
    }

    private void registerDeviceCacheReceiver() {
        if(receiverReady)
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(deviceCacheReceiver, deviceCacheFilter);
    }

    private void initViews() {
        setContentView(R.layout.activity_main);

        permissionAlertView = findViewById(R.id.permissionAlertTextView);
        permissionAlertView.setVisibility(View.GONE);

        emptyListAlertView = findViewById(R.id.emptyListAlertTextView);
        emptyListAlertView.setVisibility(View.GONE);

        permissionAlertView.setOnClickListener(this::onPermissionAlertClick);

        Toolbar toolbarTop = findViewById(R.id.toolbar);
        setSupportActionBar(toolbarTop);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        deviceAdapter = new DeviceListAdapter(this);

        LinearLayoutManager devicesListLayoutManager = new LinearLayoutManager(this);
        RecyclerView devicesList = findViewById(R.id.deviceList);
        devicesList.setHasFixedSize(true);
        devicesList.setLayoutManager(devicesListLayoutManager);
        devicesList.setAdapter(deviceAdapter);
        // With no item animator, the full-range change notifications every 15 ms redraw rows
        // without running change animations.
        devicesList.setItemAnimator(null);
    }

    private void showBetaAlertIfNeeded() {
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);

        // Stored in this activity's private preferences. commit is synchronous, and the alert
        // shows only if the write succeeded, so once it is stored the alert never appears again.
        boolean isShown = sharedPreferences.getBoolean("beta_alert_shown", false);
        if(!isShown) {

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("beta_alert_shown", true);

            if(editor.commit()) {
                // Pressing OK also dismisses the dialog, so both listeners run and request
                // permissions; any way of closing it leads to the permission prompt.
                new AlertDialog
                    .Builder(this)
                    .setTitle(getString(R.string.alert_dialog_beta_info_title))
                    .setMessage(getString(R.string.alert_dialog_beta_info_message))
                    .setPositiveButton(getString(R.string.generic_dialog_ok), this::onBetaAlertOk)
                    .setOnDismissListener(this::onBetaAlertDismiss)
                    .show();
            }
        }
    }

    private void requestPermissions() {
        PermissionHelper.requestPermissions(getSupportFragmentManager(), this);
    }

    private void startScanning() {
        BleScanner.getInstance()
                .startScanning();
    }

    private void stopScanning() {
        BleScanner.getInstance()
            .stopScanning();
    }

    private void unregisterDeviceCacheReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(deviceCacheReceiver);
    }

    /**
     * Nothing happens here; scanning starts in onResume once hasPermissions returns true.
     */
    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onDeviceClick(int position, String identifier) {
        // No position, for example when the row is being removed.
        if(position == RecyclerView.NO_POSITION || identifier == null) {
            AppLog.error("onListItemClick: Error. Selected item is not valid");
        } else {
            // Reads the cache again at the clicked position, because the cache may have changed
            // since the row was bound. This wrapper owns its record.
            TentacleDevice selectedDevice = TentacleSdk.getCachedDevice(position);
            String selectedDeviceIdentifier = selectedDevice.getAdvertisement().getIdentifier();

            // For example, a row bound for device A at position 2 and clicked after the cache
            // moved device B to position 2 only logs an error.
            if(!selectedDeviceIdentifier.equals(identifier)) {
                AppLog.error("onListItemClick: identifier %s does not match with the selected device %s", identifier, selectedDeviceIdentifier);
            } else {
                Intent intent;
                String deviceName = selectedDevice.getAdvertisement().getName();

                String toastText = null;
                // Checked in order: disappeared, then unavailable, then remote off. Only a device
                // that passes all three opens TimecodeActivity; each other case shows a toast.
                if(TentacleHelper.isDisappeared(selectedDevice)) {
                    toastText = getString(R.string.toast_text_disappeared, deviceName);
                } else if(TentacleHelper.isUnavailable(selectedDevice)) {
                    toastText = getString(R.string.toast_text_unavailable, deviceName);
                } else {
                    boolean isFirmwarePresent = !TentacleHelper.isRemoteOff(selectedDevice.getAdvertisement());
                    if(isFirmwarePresent) {
                        intent = new Intent(this, TimecodeActivity.class);
                        intent.putExtra("com.garvaren.android.timebar.TENTACLE_DEVICE_IDENTIFIER", selectedDeviceIdentifier);
                        // Set before launch, so the onStop that follows leaves the scanner running
                        // for TimecodeActivity.
                        openingTimecode = true;
                        timecodeLauncher.launch(intent);
                    } else {
                        toastText = getString(R.string.toast_text_remote_off, deviceName);

                    }
                }

                if(toastText != null)
                    Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initViews creates deviceAdapter and emptyListAlertView, which the
        // receiver and the refresh runnable use.
        initViews();
        initDeviceCacheReceiver();
        initRefreshLoop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if(itemId == R.id.settingsIcon) {
            openSettings();
        } else {
            AppLog.error("onOptionsItemSelected: no action defined");
        }

        // Returns true even for unknown items, so every menu event is consumed.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the refresh loop while the activity is paused.
        handler.removeCallbacks(refreshRunnable);
        unregisterDeviceCacheReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared on every resume, including the return from TimecodeActivity, so a later onStop
        // stops scanning again.
        openingTimecode = false;

        // Runs before the permission check; on first launch, closing the dialog triggers the
        // permission request.
        showBetaAlertIfNeeded();

        boolean hasPermissions = PermissionHelper.hasPermissions(this);
        if(hasPermissions) {
            permissionAlertView.setVisibility(View.GONE);
            // Scanning starts only with permissions; without them the alert is shown, and tapping
            // it requests them.
            startScanning();
        } else {
            permissionAlertView.setVisibility(View.VISIBLE);
        }

        registerDeviceCacheReceiver();
        // Starts the refresh loop, which removeCallbacks in onPause stops.
        handler.post(refreshRunnable);
    }

    @Override
    protected void onStop() {

        // If we are not opening the TimecodeActivity, shutdown the scanner
        if(!openingTimecode) {
            // Scanning stops here in onStop but starts in onResume, so a pause without a stop
            // leaves it running.
            stopScanning();
        }
        super.onStop();
    }

    @Override
    public void onPermissionDenied() {

    }
}
