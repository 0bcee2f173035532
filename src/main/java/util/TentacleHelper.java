/*
 * Turns a device's advertisement fields into drawable resources and display text for the screens,
 * with fixed limits for battery, signal and frame rate. Answers that depend on time (disappeared,
 * unavailable, timecode) take the seconds since boot from TimeSource and pass them to the SDK,
 * which holds the device cache. findDevice walks that cache, releasing each device handle that
 * doesn't match.
 */
package util;

import com.garvaren.android.sdk.swig.TentacleAdvertisement;
import com.garvaren.android.sdk.swig.TentacleDevice;
import com.garvaren.android.sdk.swig.TentacleSdk;
import com.garvaren.android.timebar.R;

import app.qrcode.TimeSource;

import java.nio.charset.StandardCharsets;

/**
 * What the screens show of a device: its name, icons, state and timecode, read from the device
 * SDK and the device's advertisement.
 */
public final class TentacleHelper {
    /**
     * Device state values of the advertisement.
     */
    private static final int STATE_REMOTE_OFF = 0;
    /**
     * Compared with getDeviceStateSyncE(); only this value shows the sync icon, and any other
     * value shows the struck-off one.
     */
    private static final int STATE_SYNCED = 2;
    private static final int ICON_ALTERNATE = 1;
    /**
     * Inclusive: a battery at exactly 20 percent already shows the low icon.
     */
    private static final int LOW_BATTERY_PERCENT = 20;
    /**
     * A reading of -75 itself still counts as good, and -76 as weak.
     */
    private static final int WEAK_RSSI = -75;

    public static String getDeviceName(TentacleAdvertisement advertisement) {
        return advertisement.getName();
    }

    public static int getDeviceIconRes(TentacleAdvertisement advertisement) {
        return advertisement.getIcon() == ICON_ALTERNATE ? R.drawable.ic_device_alternate : R.drawable.ic_device;
    }

    public static int getBatteryIconRes(TentacleDevice device) {
        TentacleAdvertisement advertisement = device.getAdvertisement();
        // Charging is checked before the level, so a charging device at 5 percent shows the
        // charging icon.
        if (advertisement.isCharging()) {
            return R.drawable.ic_battery_charging;
        }
        return advertisement.getBattery() <= LOW_BATTERY_PERCENT ? R.drawable.ic_battery_low : R.drawable.ic_battery_ok;
    }

    public static int getRssiIconRes(TentacleDevice device) {
        return device.getAdvertisement().getRssi() < WEAK_RSSI ? R.drawable.ic_rssi_weak : R.drawable.ic_rssi_good;
    }

    public static int getFramerateIconRes(TentacleAdvertisement advertisement) {
        // The integer rate and the NTSC and drop-frame flags together pick the icon: 24 with NTSC
        // is 23.98, 30 with drop-frame is 29.97 DF whatever NTSC says, 25 ignores both flags, and
        // any other rate gets the generic icon.
        switch (advertisement.getFrameRateInt()) {
            case 24:
                return advertisement.isNtsc() ? R.drawable.ic_framerate_23_98 : R.drawable.ic_framerate_24;
            case 25:
                return R.drawable.ic_framerate_25;
            case 30:
                if (advertisement.isDropFrame()) {
                    return R.drawable.ic_framerate_29_97_df;
                }
                return advertisement.isNtsc() ? R.drawable.ic_framerate_29_97 : R.drawable.ic_framerate_30;
            default:
                return R.drawable.ic_framerate_other;
        }
    }

    public static int getSyncIconRes(TentacleAdvertisement advertisement) {
        return advertisement.getDeviceStateSyncE() == STATE_SYNCED ? R.drawable.ic_sync : R.drawable.ic_sync_off;
    }

    public static boolean isDisappeared(TentacleDevice device) {
        return TentacleSdk.isDeviceDisappeared(device, TimeSource.elapsedSeconds());
    }

    public static boolean isUnavailable(TentacleDevice device) {
        return TentacleSdk.isDeviceUnavailable(device, TimeSource.elapsedSeconds());
    }

    public static boolean isRemoteOff(TentacleAdvertisement advertisement) {
        return advertisement.getDeviceStateSyncE() == STATE_REMOTE_OFF;
    }

    public static String getTimecodeText(TentacleDevice device) {
        return getTimecodeText(device, TimeSource.elapsedSeconds());
    }

    /**
     * The device's timecode at the given time since boot, as HH:MM:SS:FF; empty for a device that
     * the cache doesn't hold.
     */
    public static String getTimecodeText(TentacleDevice device, double timeInSeconds) {
        // The SDK takes the identifier as UTF-8 bytes with their length passed separately.
        byte[] identifier = device.getAdvertisement().getIdentifier().getBytes(StandardCharsets.UTF_8);
        // 32 bytes is room for HH:MM:SS:FF, which is 11 characters; the SDK's return value is used
        // as the count of characters written.
        byte[] buffer = new byte[32];
        int length = TentacleSdk.getTimecodeStringForIdentifier(identifier, identifier.length, timeInSeconds, buffer);
        // A negative result is clamped to zero, which gives an empty string rather than an
        // exception.
        return new String(buffer, 0, Math.max(length, 0), StandardCharsets.US_ASCII);
    }

    /**
     * The cached device with this identifier, or null.
     */
    public static TentacleDevice findDevice(String identifier) {
        // Each handle that doesn't match is released in the loop; the matching one is returned
        // unreleased, which leaves its release to the caller.
        for (int index = 0; index < TentacleSdk.getCachedDeviceCount(); index++) {
            TentacleDevice device = TentacleSdk.getCachedDevice(index);
            if (device.getAdvertisement().getIdentifier().equals(identifier)) {
                return device;
            }
            device.release();
        }
        // Reached when nothing matches, and also when the cache is empty.
        return null;
    }
}
