package www.project.golf.util;

import android.util.Log;

/**
 * Log helpers with a tag per class.
 */
public class LogUtils {
    private static final String LOG_PREFIX = "golf_";

    /**
     * The tag of a class: "golf_" and its simple name.
     */
    public static String makeLogTag(Class cls) {
        return LOG_PREFIX + cls.getSimpleName();
    }

    public static void LOGD(String tag, String message) {
        if (LogUtil.DEBUG) Log.d(tag, message);
    }
}
