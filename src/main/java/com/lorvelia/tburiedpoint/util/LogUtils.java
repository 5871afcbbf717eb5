/*
 * Every message goes out at debug level under one tag, so a logcat filter on TBuriedPoint shows
 * them all.
 */
package com.lorvelia.tburiedpoint.util;

import android.util.Log;

/** Logs the tracking library's messages under one tag. */
public class LogUtils {
    private static final String TAG = "TBuriedPoint";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
