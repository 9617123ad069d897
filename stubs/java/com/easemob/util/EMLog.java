// Stand-in for the Easemob chat SDK: its logger, which writes to android.util.Log.
package com.easemob.util;

import android.util.Log;

/**
 * Chat log lines, written to the Android log under the given tag.
 */
public class EMLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
