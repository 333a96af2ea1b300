/*
 * Writes the core's messages to Logcat under one fixed tag, through a single shared instance, at
 * debug, info or error level.
 */
package app.cea.logging;

import android.util.Log;

/**
 * Logger of the device-connection core, written through android.util.Log under one tag.
 */
public final class Logging {

    public static final Logging LOG = new Logging("CEA");

    private final String tag;

    private Logging(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void error(Throwable throwable, String message) {
        // The throwable's stack trace goes into the log together with the message.
        Log.e(tag, message, throwable);
    }
}
