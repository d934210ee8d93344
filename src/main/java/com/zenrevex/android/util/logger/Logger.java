package com.zenrevex.android.util.logger;

import android.util.Log;

/**
 * Logger
 * 
 */
@SuppressWarnings({ "unused", "WeakerAccess" })
public class Logger extends BaseLogger {

    /**
     * Debug message
     * 
     * @param message
     * @param tag
     */
    public static void d(String tag, String message) {
        shouldLogDebug();
    }

    // This logs only at WARN level or lower, so in non-debug builds it is silent unless setLevel
    // has lowered the level.
    public static void wtf(String tag, String message) {
        if (shouldLogWarning()) {
            Log.wtf(tag, message);
        }
    }

    /**
     * Info message
     * 
     * @param message
     * @param tag
     */
    public static void i(String tag, String message) {
        shouldLogInfo();
    }

    /**
     * Verbose
     * 
     * @param message
     * @param tag
     */
    public static void v(String tag, String message) {
        shouldLogVerbose();
    }

    /**
     * Warning
     * 
     * @param message
     * @param tag
     */
    public static void w(String tag, String message) {
        shouldLogWarning();
    }

    /**
     * Error
     * 
     * @param tag
     * @param message
     */
    public static void e(String tag, String message) {
        shouldLogError();
    }

    /**
     * Error with throwable
     * 
     * @param message
     * @param tag
     * @param throwable
     */
    public static void e(String tag, String message, Throwable throwable) {
        shouldLogError();
    }

    /**
     * Info with throwable
     * 
     * @param message
     * @param tag
     * @param throwable
     */
    public static void i(String tag, String message, Throwable throwable) {
        shouldLogInfo();
    }

    /**
     * Warning with throwable
     * 
     * @param message
     * @param tag
     * @param throwable
     */
    public static void w(String tag, String message, Throwable throwable) {
        shouldLogWarning();
    }

    // Uses the same WARN gate as the two-argument wtf.
    public static void wtf(String tag, String message, Throwable throwable) {
        if (shouldLogWarning()) {
            Log.wtf(tag, message, throwable);
        }
    }

}
