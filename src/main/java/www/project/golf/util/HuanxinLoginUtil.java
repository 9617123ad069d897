package www.project.golf.util;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.regex.Pattern;

import www.project.golf.application.DemoHXSDKHelper;
import www.project.golf.application.GolfApplication;
import www.project.golf.model.UserDataAccount;

/**
 * Chat (Huanxin/Easemob) sign-in and sign-out of the app account, and the mobile number check
 * used by the account forms.
 */
public class HuanxinLoginUtil {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * Signs the active account into the chat server: the chat user is the account's uchatId and
     * the password its userId. Needs an active account. The login runs in the background; its
     * outcome is only logged. The chat helper watches the connection from then on.
     */
    public static void loginChartServer(Context context) {
        UserDataAccount account = GolfApplication.getsInstance().getActiveAccount();
        DemoHXSDKHelper.getInstance().watchConnection(context);
        EMChatManager.getInstance().login(account.getUchatId(), account.getUserId(), new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("chat login success");
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.d("chat login failed: " + code + " " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Signs the app account out, then the chat user when one is signed in.
     */
    public static void logOut(Context context) {
        GolfApplication.getsInstance().logout(null);
        if (DemoHXSDKHelper.getInstance().isLogined()) {
            DemoHXSDKHelper.getInstance().logout(null);
        }
    }

    /**
     * True for a mainland mobile number: 11 digits starting with 1.
     */
    public static boolean checkMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
