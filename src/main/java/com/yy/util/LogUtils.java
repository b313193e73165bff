/*
 * Sends error and debug messages to the Android log, under the tag "YY" unless a tag is passed.
 */
package com.yy.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "YY";

    public static boolean DEBUG = false;

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
