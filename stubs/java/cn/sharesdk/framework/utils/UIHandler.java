// Stand-in for ShareSDK: its helper that hands a message to the main (UI) thread.
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers messages to a callback on the main thread, whichever thread sends them.
 */
public class UIHandler {

    private UIHandler() {
    }

    /**
     * Posts msg to the main thread, where callback.handleMessage(msg) is called.
     *
     * @return whether the message was queued
     */
    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
