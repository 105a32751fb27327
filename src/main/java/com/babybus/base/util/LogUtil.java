/*
 * Static helpers logging info messages, and exceptions with their stack trace, under one shared
 * tag.
 */
package com.babybus.base.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void t(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(Exception e) {
        Log.e(TAG, e.toString(), e);
    }
}
