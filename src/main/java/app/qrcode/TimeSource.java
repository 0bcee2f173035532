package app.qrcode;

import android.os.SystemClock;

public class TimeSource {

    /**
     * @return time since boot in seconds
     */
    public static double elapsedSeconds() {
            // This clock counts from boot, is monotonic and includes deep sleep; 1500000000 ns
            // gives 1.5.
            return SystemClock.elapsedRealtimeNanos() / 1000000000.0;
    }
}
