package com.garvaren.android.timebar;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Lets time pass on the main looper in steps, so that the app's 15 ms loops run once a step rather
 * than once every 15 ms of it.
 */
public final class TimePasses {

    /**
     * Frames wait for the clock: left running, they move it on themselves, and a loop that asks for
     * a frame each pass never lets the looper idle. Call before the first activity starts.
     */
    public static void framesWaitForTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Runs what is due after the given time, then one frame more for the layout that it asked for.
     */
    public static void by(long millis) {
        // The extra 20 ms is longer than the app's 15 ms loop, so one more pass of it runs as
        // well.
        for (long step : new long[] {millis, 20}) {
            // The clock moves first, so work posted with a delay up to the new time becomes due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(step));
            shadowOf(getMainLooper()).idle();
        }
    }
}
