/*
 * Scans for Bluetooth LE advertisements and feeds them into the native Tentacle SDK device cache.
 * One lazily created instance owns the scan callback and the scanning flag. startScanning starts a
 * low-latency scan filtered on two service UUIDs. Each result goes through processScanResult,
 * which drops results without a device or record, and then through handleScanRecord, which parses
 * the raw advertisement bytes, builds a TentacleAdvertisement and passes valid ones to the cache.
 * When the cached device count changes, a local broadcast notifies listeners in the app;
 * stopScanning clears the flag so a later start can run again.
 */
package ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import advertising.AdvertisementParser;

import com.garvaren.android.sdk.swig.TentacleAdvertisement;
import com.garvaren.android.sdk.swig.TentacleSdk;
import com.garvaren.android.timebar.App;

import app.log.AppLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BleScanner {
    private static BleScanner instance = null;
    /**
     * Set only after startScan is issued and cleared by stopScanning, so a repeated startScanning
     * call does not register the same callback a second time.
     */
    private boolean scanning = false;
    /**
     * One callback instance is shared by startScan, stopScan and the flush, because Android
     * identifies a running scan by its callback.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        private void handleResult(ScanResult result) {
            processScanResult(result);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            handleResult(result);
        }
    };

    private BleScanner() {
    }

    @Nullable
    private BluetoothAdapter getBluetoothAdapter() {
        // Looks the adapter up again on every call through the app context, and returns null when
        // the Bluetooth service is unavailable.
        BluetoothManager bluetoothManager = (BluetoothManager)App.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        return (bluetoothManager != null) ? bluetoothManager.getAdapter() : null;
    }

    @Nullable
    private BluetoothLeScanner getLeScanner() {
        // Null when the adapter or its LE scanner is missing, for example while Bluetooth is
        // switched off.
        return (getBluetoothAdapter() != null) ? getBluetoothAdapter().getBluetoothLeScanner() : null;
    }

    /**
     * Created on the first call and reused afterwards, so the scan flag and the callback persist
     * across callers.
     */
    public static BleScanner getInstance() {
        if (instance == null) {
            instance = new BleScanner();
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    private void handleScanRecord(ScanRecord scanRecord, BluetoothDevice bluetoothDevice, ScanResult scanResult) {
        // Parses the full raw record bytes rather than the ScanRecord fields, splitting them into
        // a map keyed by a single byte; the service data and manufacturer data are then taken from
        // that map.
        byte[] data = scanResult.getScanRecord().getBytes();
        HashMap<Byte, byte[]> dataMap = AdvertisementParser.parse(data);
        byte[] tentacleServiceData = AdvertisementParser.getServiceData(dataMap);
        // The scan timestamp is divided by 1e9 into seconds, so 2,500,000,000 ns becomes 2.5. A
        // missing device name becomes an empty string, and the address and name are passed as byte
        // arrays together with their lengths.
        byte[] manufacturerData = AdvertisementParser.getManufacturerData(dataMap);
        // Timestamp converted from nanoseconds to seconds
        double timestamp = scanResult.getTimestampNanos() / 1000000000.0;
        // Extract device name
        String deviceName = (scanRecord.getDeviceName() != null) ? new String(scanRecord.getDeviceName().getBytes(), StandardCharsets.UTF_8) : "";
        // Create a TentacleAdvertisement object and add it to the cache
        TentacleAdvertisement advertisement =
                TentacleSdk.createAdvertisement(tentacleServiceData,
                tentacleServiceData.length,
                manufacturerData,
                manufacturerData.length,
                (byte)scanResult.getRssi(),
                timestamp,
                bluetoothDevice.getAddress().getBytes(),
                bluetoothDevice.getAddress().getBytes().length,
                deviceName.getBytes(),
                deviceName.getBytes().length);
        // Only advertisements that the SDK reports as valid reach the cache.
        if (advertisement.isValid()) {
            // Compares the count before and after so that a broadcast goes out only when the
            // number of cached devices changes. For example, 3 before and 4 after broadcasts,
            // while 3 and 3 (a known device refreshed) does not.
            int previousCount = TentacleSdk.getCachedDeviceCount();
            TentacleSdk.processDeviceCache(advertisement);
            if (previousCount != TentacleSdk.getCachedDeviceCount()) {
                broadcastCacheUpdated();
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void processScanResult(@NonNull ScanResult scanResult) {
        // Results without a device or without a scan record are ignored without logging.
        BluetoothDevice bluetoothDevice = scanResult.getDevice();
        if (bluetoothDevice == null) {
            return;
        }
        ScanRecord scanRecord = scanResult.getScanRecord();
        if (scanRecord == null) {
            return;
        }
        handleScanRecord(scanRecord, bluetoothDevice, scanResult);
    }

    @SuppressLint("MissingPermission")
    private void startLeScan() {
        AppLog.info("start scanning");
        AppLog.info("if no scan results are shown, you probably have to quit the app for one minute because of android scanning abuse protection");

        // Low latency with all matches reports every matching advertisement as it arrives.
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .build();
        // Android reports a result when it matches any filter in the list, so devices advertising
        // either service UUID get through.
        List<ScanFilter> filters = new ArrayList<>();

        ScanFilter batteryFilter = new ScanFilter.Builder()
                .setServiceUuid(new ParcelUuid(BleUuids.batteryServiceUuid))
                .build();
        filters.add(batteryFilter);

        ScanFilter fdacFilter = new ScanFilter.Builder()
                .setServiceUuid(new ParcelUuid(BleUuids.secondaryServiceUuid))
                .build();
        filters.add(fdacFilter);

        // Reached only from startScanning, after the scanner was found to be non-null.
        getLeScanner().startScan(filters, settings, scanCallback);
        scanning = true;
    }

    /**
     * Sent through the app-local broadcast manager, so only receivers registered in this process
     * see it; the intent carries no extras.
     */
    private void broadcastCacheUpdated() {
        Intent intent = new Intent();
        intent.setAction("com.garvaren.android.timebar.BROADCAST_MESSAGE_DEVICE_CACHE_UPDATED");
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
    }

    public void startScanning() {
        // Does nothing when no LE scanner is available.
        if (getLeScanner() != null) {
            if (!scanning) // Limit scanning
                startLeScan();
            else
                AppLog.debug("startScan: scan is already running");
        }
    }

    @SuppressLint("MissingPermission")
    public void stopScanning() {
        AppLog.info("stop scanning");
        // Cleared first, even when the scanner is null, so the next startScanning is not blocked.
        scanning = false;
        if (getLeScanner() != null) {
            getLeScanner().stopScan(scanCallback);
            // Runs after stopScan and uses the same callback that started the scan.
            getLeScanner().flushPendingScanResults(scanCallback);
        } else {
            AppLog.debug("stopScan: Bluetooth scanner is null!");
        }
    }
}
