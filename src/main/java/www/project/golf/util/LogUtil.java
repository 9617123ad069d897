package www.project.golf.util;

import android.util.Log;

/**
 * The app's log. DEBUG switches its output (and the debug-only code elsewhere) on; TEST_DEBUG
 * switches on the web view tweaks used while testing pages.
 */
public class LogUtil {
    public static final boolean DEBUG = true;
    public static final boolean TEST_DEBUG = false;

    private static final String TAG = "golf";

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, msg);
    }

    public static void v(String msg) {
        if (DEBUG) Log.v(TAG, msg);
    }

    /**
     * Errors are logged whatever DEBUG says.
     */
    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
