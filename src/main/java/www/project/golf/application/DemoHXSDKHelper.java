package www.project.golf.application;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * Chat (Easemob) sign-in state of the app account. Signing in is done by
 * {@link www.project.golf.util.HuanxinLoginUtil#loginChartServer}; this helper tells whether a
 * chat user is signed in and signs it out.
 */
public class DemoHXSDKHelper {

    private static DemoHXSDKHelper instance;

    public static synchronized DemoHXSDKHelper getInstance() {
        if (instance == null) {
            instance = new DemoHXSDKHelper();
        }
        return instance;
    }

    /**
     * True while a chat user is signed in to the chat server.
     */
    public boolean isLogined() {
        return !TextUtils.isEmpty(EMChatManager.getInstance().getCurrentUser());
    }

    /**
     * Signs the chat user out. callback (may be null) hears the outcome.
     */
    public void logout(EMCallBack callback) {
        EMChatManager.getInstance().logout(callback);
    }
}
