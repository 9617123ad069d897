/*
 * Shows a back-button page that holds a single BankLoginFragment, placed through initFragment.
 */
package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import www.project.golf.fragment.BankLoginFragment;

/**
 * 银行卡用户登录: hosts BankLoginFragment.
 */
public class BankLoginActivity extends BackBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("银行卡用户登录");

        // Takes no arguments, so any extras in the intent are ignored here.
        Fragment fragment = BankLoginFragment.newInstance();
        initFragment(fragment);
    }
}
