/*
 * Routes messages through android.util.Log under one tag, with one public method per priority, and
 * every method goes through the private log method. The debug flag therefore turns all levels on
 * or off together, and because it is a final false constant, nothing is written at present.
 */
package com.evtenix.MelrivelSDK;

public final class Logger {
    /**
     * Writes the message at the given priority when UnityActivity_MelrivelSDK._debug_log is set.
     */
    private static void log(int priority, String msg) {
        if (UnityActivity_MelrivelSDK._debug_log) android.util.Log.println(priority, "MelrivelSDK", msg);
    }

    public static void v(String msg) {
        log(android.util.Log.VERBOSE, msg);
    }

    public static void d(String msg) {
        log(android.util.Log.DEBUG, msg);
    }

    public static void i(String msg) {
        log(android.util.Log.INFO, msg);
    }

    public static void w(String msg) {
        log(android.util.Log.WARN, msg);
    }

    public static void e(String msg) {
        log(android.util.Log.ERROR, msg);
    }
}
