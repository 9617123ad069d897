/*
 * Shows a back-button page that holds a single BankCardFragment, placed through initFragment.
 */
package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import www.project.golf.fragment.BankCardFragment;

/**
 * 身份认证: binds a bank or membership card through BankCardFragment.
 */
public class BankCardActivity extends BackBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("身份认证");

        // Built with no arguments, so nothing from the intent reaches the fragment.
        Fragment fragment = BankCardFragment.newInstance();
        initFragment(fragment);
    }
}
