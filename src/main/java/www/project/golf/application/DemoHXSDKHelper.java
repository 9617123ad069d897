package www.project.golf.application;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;

import www.project.golf.ui.MainActivity;

/**
 * Chat (Easemob) sign-in state of the app account. Signing in is done by
 * {@link www.project.golf.util.HuanxinLoginUtil#loginChartServer}; this helper tells whether a
 * chat user is signed in, signs it out, and watches the connection of the signed-in user.
 */
public class DemoHXSDKHelper {

    /** onDisconnected codes: the account signed in on another device, or was removed. */
    private static final int CONFLICT = -1014;
    private static final int ACCOUNT_REMOVED = -1023;

    private static DemoHXSDKHelper instance;

    private Context appContext;

    /**
     * On a conflict or a removal MainActivity is brought up with the boolean extra "conflict" or
     * "account_removed", which shows the matching dialog when it is created (a running
     * MainActivity shows it through its own connection listener).
     */
    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(int error) {
            String extra = error == CONFLICT ? "conflict" : error == ACCOUNT_REMOVED ? "account_removed" : null;
            if (extra != null) {
                appContext.startActivity(new Intent(appContext, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(extra, true));
            }
        }
    };

    public static synchronized DemoHXSDKHelper getInstance() {
        if (instance == null) {
            instance = new DemoHXSDKHelper();
        }
        return instance;
    }

    /**
     * Watches the chat connection from now on (called when a chat user signs in).
     */
    public void watchConnection(Context context) {
        appContext = context.getApplicationContext();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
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
