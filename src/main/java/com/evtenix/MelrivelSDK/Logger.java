package com.evtenix.MelrivelSDK;

public final class Logger {
    /**
     * The body is empty, so every level method below drops its message; priority is never read.
     */
    private static void Logger(int priority, String msg) {
    }

    public static void v(String msg) {
        Logger(android.util.Log.VERBOSE, msg);
    }

    public static void d(String msg) {
        Logger(android.util.Log.DEBUG, msg);
    }

    public static void i(String msg) {
        Logger(android.util.Log.INFO, msg);
    }

    public static void w(String msg) {
        Logger(android.util.Log.WARN, msg);
    }

    public static void e(String msg) {
        Logger(android.util.Log.ERROR, msg);
    }
}
