// Stand-in for the Umeng online-config SDK: parameters set on the server and read by the app. The
// "server" is the Java system properties umeng.config.<key>.
package com.umeng.onlineconfig;

import android.content.Context;

/**
 * Reads online parameters. They are read from the system properties at each call, so
 * updateOnlineConfig has nothing to fetch.
 */
public class OnlineConfigAgent {

    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    private OnlineConfigAgent() {
    }

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public void updateOnlineConfig(Context context) {
    }

    /** The value of the system property umeng.config.&lt;key&gt;, or "" when it is not set. */
    public String getConfigParams(Context context, String key) {
        return System.getProperty("umeng.config." + key, "");
    }
}
