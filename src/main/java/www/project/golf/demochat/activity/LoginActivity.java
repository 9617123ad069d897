package www.project.golf.demochat.activity;

import android.content.Intent;
import android.os.Bundle;

import www.project.golf.application.DemoHXSDKHelper;
import www.project.golf.application.GolfApplication;
import www.project.golf.ui.BaseActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.util.HuanxinLoginUtil;

/**
 * Chat sign-in: drops the chat user left from a lost connection, then signs the app's active
 * account back into chat, or, when no account is signed in, sends the user to the app's login
 * screen (whose login signs in to chat). It shows nothing itself and closes at once.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DemoHXSDKHelper.getInstance().isLogined()) {
            DemoHXSDKHelper.getInstance().logout(null);
        }
        if (GolfApplication.getsInstance().getActiveAccount() != null) {
            HuanxinLoginUtil.loginChartServer(this);
        } else {
            startActivity(new Intent(this, UserLoginActivity.class));
        }
        finish();
    }
}
