/*
 * Sends messages to Android's Log only when either LmAPI.isShowLog or LmAPILite.isShowLog is true.
 * Otherwise it writes nothing. The two-argument form logs at info level.
 */
package com.lm.sdk.utils;

import android.util.Log;

import com.lm.sdk.LmAPI;
import com.lm.sdk.LmAPILite;

public class Logger {
    public static void show(String TAG, String msg) {
        if (LmAPI.isShowLog || LmAPILite.isShowLog)
            show(TAG, msg, Log.INFO);
    }

    public static void show(String TAG, String msg, int level) {
        if (LmAPI.isShowLog || LmAPILite.isShowLog) {
            // The level maps onto the matching Log priority constant. Any other number, such as 0,
            // falls back to info.
            switch (level) {
                case Log.VERBOSE:
                    Log.v(TAG, msg);
                    break;
                case Log.DEBUG:
                    Log.d(TAG, msg);
                    break;
                case Log.INFO:
                    Log.i(TAG, msg);
                    break;
                case Log.WARN:
                    Log.w(TAG, msg);
                    break;
                case Log.ERROR:
                    Log.e(TAG, msg);
                    break;
                default:
                    Log.i(TAG, msg); // Default to INFO level
                    break;
            }
        }
    }
}
