package app.log;

import android.util.Log;

/**
 * Writes AppLog's calls to android.util.Log at their own levels, under the app's tag.
 */
public class AndroidLogTree extends AppLog.LogTree {

    /**
     * The tests read the log under this tag.
     */
    private static final String TAG = "TimecodeViewer";

    /**
     * Messages without arguments are taken as they are, so a '%' in them is no format.
     */
    private static String format(final String message, final Object... args) {
        // With arguments, a specifier that has no matching argument makes String.format throw.
        return args.length == 0 ? message : String.format(message, args);
    }

    @Override
    public void verbose(final String message, final Object... args) {
        Log.v(TAG, format(message, args));
    }

    @Override
    public void debug(final String message, final Object... args) {
        Log.d(TAG, format(message, args));
    }

    @Override
    public void warn(final Throwable throwable, final String message, final Object... args) {
        // The throwable is passed on its own, so Log writes its stack trace after the message.
        Log.w(TAG, format(message, args), throwable);
    }

    @Override
    public void info(final String message, final Object... args) {
        Log.i(TAG, format(message, args));
    }

    @Override
    public void error(final String message, final Object... args) {
        Log.e(TAG, format(message, args));
    }

    @Override
    public void wtf(final Throwable throwable, final String message, final Object... args) {
        // Depending on the system's settings, Log.wtf may end the process.
        Log.wtf(TAG, format(message, args), throwable);
    }
}
