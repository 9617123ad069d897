/*
 * Base activity for the app's screens: it reports each resume and pause to MobclickAgent
 * analytics, keeps one reusable progress dialog, and routes key events. A back press is first
 * checked against the first fragment the support manager lists (a LiveDetailFragment, or an
 * H5WebViewFragment on one kind of page). It then goes to the back stack, and when the stack is
 * empty, to the BaseFragment in R.id.content. addFragment stacks fragments by hiding the current
 * one, and onBackStackChanged refreshes fragment titles after a stack change.
 */
package www.project.golf.ui;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import www.project.golf.R;
import www.project.golf.fragment.BaseFragment;
import www.project.golf.fragment.H5WebViewFragment;
import www.project.golf.fragment.LiveDetailFragment;
import www.project.golf.util.DeviceUtils;
import www.project.golf.util.LogUtil;

/**
 * base Activity
 */
public abstract class BaseActivity extends ActionBarActivity implements
        FragmentManager.OnBackStackChangedListener {

    /**
     * Container whose BaseFragment receives key presses through keyPress.
     */
    public static final int fragment_layout_id = R.id.content;
    /**
     * Container whose BaseFragment gets refreshTitle on each back stack change.
     */
    public static final int fragment_foreground_id = R.id.foreground;
    /**
     * Created on the first showProgressDialog and reused afterwards, so repeated calls show the
     * same dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Only read in this class and not assigned here, so it must be set before addFragment or
     * getFragmentById is called.
     */
    protected FragmentManager fragment_manager;

    public void setFragmentChangeListener(
            FragmentManager.OnBackStackChangedListener listener) {
        fragmentChangeListener = listener;
    }

    /**
     * Optional extra listener, called first in onBackStackChanged; null means none.
     */
    private FragmentManager.OnBackStackChangedListener fragmentChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState,
                            PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshData runs on every resume, the first one included, before the analytics call.
        refreshData();
        MobclickAgent.onResume(this);
    }

    /**
     * Empty hook that subclasses override to reload their data whenever the screen returns to the
     * front.
     */
    protected void refreshData() {
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * display Progress.
     */
    public void showProgressDialog() {
        // Builds the dialog only while none has been created yet, and shows it every time.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("\"正在加载...\"");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * dismiss Progress.
     */
    public void disMissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back presses get the checks below; other keys go straight to the dispatch after them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      /* 屏蔽系统back 事件*/
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> list = fragmentManager.getFragments();
            Fragment toFragment = null;
            if (list != null) {
                LogUtil.v(list + "--");
                // Only the first fragment in the manager's list is checked.
                toFragment = list.get(0);
            }
            if (toFragment != null && toFragment instanceof LiveDetailFragment) {

                LogUtil.v("event" + event.getAction());
                // A press comes as DOWN then UP: only UP acts (as in LiveDetailFragment.keyPress),
                // so that leaving full screen does not close the screen as well.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                boolean is_portrait_ = ((LiveDetailFragment) toFragment)
                        .is_portrait;

                // In portrait, back closes the hosting activity; in landscape it only turns the
                // screen back to portrait.
                if (is_portrait_) {
                    ((LiveDetailActivity) ((LiveDetailFragment) toFragment)
                            .getActivity()).finish();
                } else {
                    ((LiveDetailFragment) toFragment)
                            .orientation_change(Configuration.ORIENTATION_PORTRAIT);
                }

                // Returning false without calling super keeps the default back handling from also
                // running.
                return false;
            }

            if (toFragment != null && toFragment instanceof H5WebViewFragment && !TextUtils.isEmpty(((H5WebViewFragment)toFragment).tempUrl)) {
                String url = ((H5WebViewFragment)toFragment).tempUrl;

                if (url.indexOf("gotoAddOthers.action") > 0) {

                    LogUtil.v("event" + event.getAction());
                    return false;
                }
            }
        }

        // With entries on the back stack the default dispatch runs and pops the top fragment. Only
        // an empty stack lets the content fragment decide, and a true answer from it consumes the
        // key.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            return super.dispatchKeyEvent(event);
        } else if (keyPress(event.getKeyCode(), event)) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Forwards the key to the BaseFragment in fragment_layout_id and returns its answer; returns
     * false if that slot is empty or holds another fragment type.
     */
    public boolean keyPress(int keyCode, KeyEvent event) {
        LogUtil.v("keyPress");

        Fragment baseFragment = getSupportFragmentManager().findFragmentById(
                fragment_layout_id);
        if (baseFragment != null && baseFragment instanceof BaseFragment) {
            LogUtil.v("keyPress->baseFragment");
            return ((BaseFragment) baseFragment).keyPress(keyCode, event);
        }
        return false;
    }

    /**
     * Pops the top fragment at once when the back stack has any entry, otherwise closes the
     * activity.
     */
    public void goBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            finish();
        }
    }

    /**
     * Default animations slide in from the right going forward, and the reverse slides run when
     * the entry is popped.
     */
    public void addFragment(int res_id, Fragment fragment) {
        addFragment(res_id, fragment, R.anim.slide_right_in,
                R.anim.slide_left_out, R.anim.slide_left_in,
                R.anim.slide_right_out);
    }

    /**
     * anim must hold at least four ids, in the order enter, exit, pop enter, pop exit; with fewer,
     * the index read throws.
     */
    public void addFragment(int res_id, Fragment fragment, int... anim) {


        Fragment on_res_fragment = fragment_manager.findFragmentById(res_id);
        FragmentTransaction fragment_transaction = fragment_manager
                .beginTransaction();

        fragment_transaction.setCustomAnimations(anim[0], anim[1], anim[2],
                anim[3]);

        // Hiding instead of removing keeps the old fragment and its state; popping the entry
        // undoes both the hide and the add.
        if (on_res_fragment != null)
            fragment_transaction.hide(on_res_fragment);

        fragment_transaction.add(res_id, fragment);

        // Without a back stack entry, goBack and the back key could not return to the hidden
        // fragment.
        fragment_transaction.addToBackStack(null);
        fragment_transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragment_transaction.commit();

        // Runs the commit now, so the new fragment is attached when this method returns.
        fragment_manager.executePendingTransactions();
    }

    @Override
    public void onBackStackChanged() {

        if (fragmentChangeListener != null) {
            fragmentChangeListener.onBackStackChanged();
        }

        // Each of the two slots is checked on its own; a slot that is empty or holds a
        // non-BaseFragment is skipped.
        Fragment fragment = getFragmentById(fragment_foreground_id);
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).refreshTitle();
        }
        fragment = getFragmentById(R.id.container);
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).refreshTitle();
        }

        // Hides the soft keyboard so it does not stay open over the fragment now shown.
        DeviceUtils.hideSoftInput(BaseActivity.this);
    }


    public Fragment getFragmentById(int fragment_id) {
        return fragment_manager.findFragmentById(fragment_id);
    }
}
