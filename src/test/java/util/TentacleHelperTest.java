package util;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ble.BleScanner;

import com.garvaren.android.sdk.swig.TentacleAdvertisement;
import com.garvaren.android.sdk.swig.TentacleDevice;
import com.garvaren.android.timebar.R;
import com.garvaren.android.timebar.TimePasses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInDevice;

@RunWith(RobolectricTestRunner.class)
public class TentacleHelperTest {

    /**
     * Builds a device starting at 01:00:00 (3600 s) with the given fields and starts it. Fields
     * set on the returned device before time passes reach the advertisements sent during the 300
     * ms below.
     */
    private static StandInDevice advertise(String address, int frameRate, int flags, int state) {
        StandInDevice device = new StandInDevice("Device " + address, address, 3600);
        device.frameRate = frameRate;
        device.flags = flags;
        device.state = state;
        return device.start();
    }

    @Test
    public void picksIconsAndStatesFromTheAdvertisedFields() {
        TimePasses.framesWaitForTheClock();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION);
        BleScanner.getInstance().startScanning();
        // 24 fps with the NTSC flag maps to the 23.98 icon, the charging flag wins over the
        // default battery level of 80, and rssi -90 gives the weak icon.
        StandInDevice charging = advertise("AA:00:00:00:20:01", 24, StandInDevice.FLAG_CHARGING | StandInDevice.FLAG_NTSC, StandInDevice.STATE_SYNCED);
        charging.icon = 1;
        charging.rssi = -90;
        // 30 fps with drop-frame and NTSC maps to 29.97 DF; battery 10 gives the low icon, the
        // default rssi of -60 the good one, and the running state the sync-off icon.
        StandInDevice low = advertise("AA:00:00:00:20:02", 30, StandInDevice.FLAG_DROP_FRAME | StandInDevice.FLAG_NTSC, StandInDevice.STATE_RUNNING);
        low.battery = 10;
        // No flags at 30 fps maps to the plain 30 icon, and the default battery of 80 gives the OK
        // icon.
        StandInDevice off = advertise("AA:00:00:00:20:03", 30, 0, StandInDevice.STATE_REMOTE_OFF);
        TimePasses.by(300);

        TentacleDevice device = TentacleHelper.findDevice(charging.address);
        TentacleAdvertisement advertisement = device.getAdvertisement();
        assertEquals(R.drawable.ic_battery_charging, TentacleHelper.getBatteryIconRes(device));
        assertEquals(R.drawable.ic_device_alternate, TentacleHelper.getDeviceIconRes(advertisement));
        assertEquals(R.drawable.ic_rssi_weak, TentacleHelper.getRssiIconRes(device));
        assertEquals(R.drawable.ic_framerate_23_98, TentacleHelper.getFramerateIconRes(advertisement));
        assertEquals(R.drawable.ic_sync, TentacleHelper.getSyncIconRes(advertisement));

        device = TentacleHelper.findDevice(low.address);
        advertisement = device.getAdvertisement();
        assertEquals(R.drawable.ic_battery_low, TentacleHelper.getBatteryIconRes(device));
        assertEquals(R.drawable.ic_device, TentacleHelper.getDeviceIconRes(advertisement));
        assertEquals(R.drawable.ic_rssi_good, TentacleHelper.getRssiIconRes(device));
        assertEquals(R.drawable.ic_framerate_29_97_df, TentacleHelper.getFramerateIconRes(advertisement));
        assertEquals(R.drawable.ic_sync_off, TentacleHelper.getSyncIconRes(advertisement));
        assertFalse(TentacleHelper.isRemoteOff(advertisement));
        // Drop frame puts a semicolon before the frame field; only about 300 ms have passed since
        // 01:00:00, so the seconds are still 00.
        assertTrue(TentacleHelper.getTimecodeText(device).matches("01:00:00;\\d\\d"));

        device = TentacleHelper.findDevice(off.address);
        assertEquals(R.drawable.ic_battery_ok, TentacleHelper.getBatteryIconRes(device));
        assertEquals(R.drawable.ic_framerate_30, TentacleHelper.getFramerateIconRes(device.getAdvertisement()));
        assertTrue(TentacleHelper.isRemoteOff(device.getAdvertisement()));
        assertNull(TentacleHelper.findDevice("AA:00:00:00:20:04"));
    }
}
