package www.project.golf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import www.project.golf.fragment.H5WebViewNoRefreshFragment;
import www.project.golf.util.LogUtil;

/**
 * Fourth-level web page: the comment forms (添加评论) opened from course, club event and exclusive
 * service pages. The page from the "url" extra is shown without pull-to-refresh; a saved course
 * comment closes it from H5WebViewNoRefreshFragment. Opened with the "close_activity" extra, it
 * also closes on the local broadcast "is_need_closed_activity", which ActivityJumper sends when a
 * club comment has been saved.
 */
public class FourthWebViewActivity extends ExtraTitleActivity {

    private LocalBroadcastManager mLocalBroadCastManager;
    private BroadcastReceiver mCloseActivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("close_activity")) {
            registerCloseActivityReceiver();
        }

        // Backslashes are stripped before loading, as in the other web page hosts.
        String url = getIntent().getStringExtra("url").replace("\\", "");
        Fragment fragment = H5WebViewNoRefreshFragment.newInstance(this, url);
        initFragment(fragment);
    }

    private void registerCloseActivityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("is_need_closed_activity");
        mLocalBroadCastManager = LocalBroadcastManager.getInstance(this);
        mCloseActivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("is_need_closed_activity".equals(intent.getAction())) {
                    LogUtil.d(intent.getAction());
                    finish();
                }
            }
        };
        mLocalBroadCastManager.registerReceiver(mCloseActivityReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocalBroadCastManager != null && mCloseActivityReceiver != null) {
            mLocalBroadCastManager.unregisterReceiver(mCloseActivityReceiver);
        }
    }
}
