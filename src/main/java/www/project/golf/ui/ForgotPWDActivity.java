/*
 * Shows the forgot-password screen: it sets the title, then puts a new ForgotPWDFragment in place
 * through the inherited initFragment.
 */
package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import www.project.golf.fragment.ForgotPWDFragment;

/**忘记密码
 */
public class ForgotPWDActivity extends BackBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setCustomTitle("忘记密码");
        Fragment fragment = ForgotPWDFragment.newInstance();
        initFragment(fragment);
    }

}
