/*
 * Only an error-level method exists, so every message goes out at Log.e priority under the one
 * tag.
 */
package com.renvanex.ymnsdk.util;

import android.util.Log;

/**
 * Writes the SDK's messages to Android's log under one tag.
 */
public class Logger {

    private static final String TAG = "YMNSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
