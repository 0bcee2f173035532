package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Stand-in for a timecode device on the air. Under Robolectric, whose Bluetooth LE shadows are the
 * host, it builds the advertisement of a device in the layout that the device SDK stand-in
 * (stubs/native/tentacle-sdk.c) reads, and hands it as a ScanResult to every callback that the app
 * has registered with the LE scanner, once every ADVERTISING_INTERVAL_MS on the main looper until
 * it stops. Its timecode runs on from the start timecode with the clock.
 */
public class StandInDevice implements Runnable {
    public static final int STATE_REMOTE_OFF = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_SYNCED = 2;
    public static final int FLAG_CHARGING = 1;
    public static final int FLAG_DROP_FRAME = 2;
    public static final int FLAG_NTSC = 4;
    private static final long ADVERTISING_INTERVAL_MS = 250;

    public final String name;
    public final String address;
    public int icon = 0;
    public int battery = 80;
    public int flags = 0;
    public int frameRate = 25;
    public int state = STATE_SYNCED;
    public int rssi = -60;
    private final double startTimecodeSeconds;
    private final long startNanos = SystemClock.elapsedRealtimeNanos();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public StandInDevice(String name, String address, double startTimecodeSeconds) {
        this.name = name;
        this.address = address;
        this.startTimecodeSeconds = startTimecodeSeconds;
    }

    public StandInDevice start() {
        handler.post(this);
        return this;
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        advertise();
        handler.postDelayed(this, ADVERTISING_INTERVAL_MS);
    }

    /**
     * The device's timecode now, in seconds since midnight.
     */
    public double timecodeSeconds() {
        return (startTimecodeSeconds + (SystemClock.elapsedRealtimeNanos() - startNanos) / 1e9) % 86400;
    }

    public void advertise() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        ScanResult result = new ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(advertisement()),
                rssi, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /**
     * AD structures: flags, the 16-bit service UUID 0xFDAC, its service data and the local name.
     */
    public byte[] advertisement() {
        double seconds = timecodeSeconds();
        int whole = (int) seconds;
        int frame = (int) ((seconds - whole) * frameRate);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        structure(bytes, 0x01, 0x06);
        structure(bytes, 0x03, 0xAC, 0xFD);
        structure(bytes, 0x16, 0xAC, 0xFD, 1, icon, battery, flags, frameRate, state, state,
                whole / 3600, whole / 60 % 60, whole % 60, frame);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        bytes.write(nameBytes.length + 1);
        bytes.write(0x09);
        bytes.write(nameBytes, 0, nameBytes.length);
        return bytes.toByteArray();
    }

    private static void structure(ByteArrayOutputStream bytes, int type, int... data) {
        bytes.write(data.length + 1);
        bytes.write(type);
        for (int value : data) {
            bytes.write(value);
        }
    }
}
