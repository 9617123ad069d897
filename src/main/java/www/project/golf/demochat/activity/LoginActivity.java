package www.project.golf.demochat.activity;

import android.content.Intent;
import android.os.Bundle;

import www.project.golf.application.GolfApplication;
import www.project.golf.ui.BaseActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.util.HuanxinLoginUtil;

/**
 * Chat sign-in: signs the app's active account back into chat, or, when no account is signed
 * in, sends the user to the app's login screen. It shows nothing itself and closes at once.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GolfApplication.getsInstance().getActiveAccount() != null) {
            HuanxinLoginUtil.loginChartServer(this);
        } else {
            startActivity(new Intent(this, UserLoginActivity.class));
        }
        finish();
    }
}
