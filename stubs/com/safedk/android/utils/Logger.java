package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for the SafeDK ad-monitoring SDK's logger, which the app's start-activity wrappers
 * call: the line only goes to the debug log.
 */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
