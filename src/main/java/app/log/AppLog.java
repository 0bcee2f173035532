/*
 * Fans each log call out to every planted tree. The static methods forward to the single
 * LogForest, which reads the current tree array and calls the same level on each tree in turn.
 * Trees are added through plant, which writes under a lock on the list and publishes a fresh array
 * through a volatile field, so logging threads never take that lock. Nothing is logged until at
 * least one tree is planted.
 */
package app.log;

import java.util.ArrayList;
import java.util.Arrays;

public final class AppLog {

    /**
     * Master list, written only inside plant while holding its own lock.
     */
    private static final ArrayList<LogTree> trees = new ArrayList<>();

    /**
     * Volatile so a thread calling getTrees sees the array published by the latest plant; it
     * starts empty, which makes every log call a no-op.
     */
    private static volatile LogTree[] treesSnapshot = new LogTree[0];

    /**
     * The only LogForest created here, since its constructor is private.
     */
    public static final LogForest root = new LogForest();

    public static void verbose(final String message, final Object... args) {
        root.verbose(message, args);
    }

    public static void debug(final String message, final Object... args) {
        root.debug(message, args);
    }

    public static void warn(final String message, final Object... args) {
        root.warn(null, message, args);
    }

    public static void info(final Throwable throwable, final String message, final Object... args) {
        root.warn(throwable, message, args);
    }

    public static void info(final String message, final Object... args) {
        root.info(message, args);
    }

    public static void error(final String message, final Object... args) {
        root.error(message, args);
    }

    public static void wtf(final Throwable throwable, final String message, final Object... args) {
        root.wtf(throwable, message, args);
    }

    public static final class LogForest extends LogTree {

        private LogForest() {}

        @Override
        public void verbose(final String message, final Object... args) {
            // Each tree gets its own copy of args, so one tree rewriting the array cannot change
            // what the next tree sees.
            for (final LogTree tree : getTrees()) {
                tree.verbose(message, Arrays.copyOf(args, args.length));
            }
        }

        @Override
        public void debug(final String message, final Object... args) {
            for (final LogTree tree : getTrees()) {
                tree.debug(message, Arrays.copyOf(args, args.length));
            }
        }

        @Override
        public void warn(final Throwable throwable, final String message, final Object... args) {
            for (final LogTree tree : getTrees()) {
                tree.warn(throwable, message, Arrays.copyOf(args, args.length));
            }
        }

        @Override
        public void info(final String message, final Object... args) {
            for (final LogTree tree : getTrees()) {
                tree.info(message, Arrays.copyOf(args, args.length));
            }
        }

        @Override
        public void error(final String message, final Object... args) {
            for (final LogTree tree : getTrees()) {
                tree.error(message, Arrays.copyOf(args, args.length));
            }
        }

        @Override
        public void wtf(final Throwable throwable, final String message, final Object... args) {
            for (final LogTree tree : getTrees()) {
                tree.wtf(throwable, message, Arrays.copyOf(args, args.length));
            }
        }
    }

    /**
     * Adds a tree; the snapshot is replaced, never changed, so running loops keep the one they read.
     */
    public static void plant(final LogTree tree) {
        // The list and the snapshot change together under one lock, so two concurrent plant calls
        // cannot publish an array that lacks the other's tree.
        synchronized (trees) {
            trees.add(tree);
            treesSnapshot = trees.toArray(new LogTree[0]);
        }
    }

    public static final LogTree[] getTrees() {
        return treesSnapshot;
    }

    /**
     * Base for log sinks: one method per level, with warn and wtf also taking a throwable.
     */
    public abstract static class LogTree {

        private final ThreadLocal<String> tag = new ThreadLocal<>();

        public abstract void verbose(final String message, final Object... args);

        public abstract void debug(final String message, final Object... args);

        public abstract void warn(final Throwable throwable, final String message, final Object... args);

        public abstract void info(final String message, final Object... args);

        public abstract void error(final String message, final Object... args);

        public abstract void wtf(final Throwable throwable, final String message, final Object... args);
    }
}
