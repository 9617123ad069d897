/*
 * Hosts either a web page or a video category list behind a back bar, and builds the address used
 * to add a court comment. onCreate assembles that address from the active account's user id, the
 * local IP and, when requested, the court id and type. It then picks a fragment from the intent
 * extras. The web fragment is kept in a field so that onNewIntent and the back key can reload it,
 * and both change the custom title that decides how back behaves. When the launcher asks for it, a
 * local broadcast can close the activity; the receiver is removed in onDestroy.
 */
package www.project.golf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import www.project.golf.application.GolfApplication;
import www.project.golf.fragment.H5WebViewFragment;
import www.project.golf.fragment.VideoCatFragment;
import www.project.golf.util.LogUtil;
import www.project.golf.util.SystemTools;

public class ThirdWebViewActivity extends BackBaseActivity {
    private String url;
    /**
     * This is only the base of the comment address. onCreate appends query parameters to it, so it
     * is complete only after onCreate has run.
     */
    private String addCommentUrl = "https://mo.teeapp.example:8443/golfBack/comment/court-comment!gotoAddCourtComment.action?courtCommentPram.userId=";
    private String courtId;
    private String courtType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getIntent().hasExtra("close_activity")) {
            registerCloseActivityReceiver();
        }

        String userId = null;
        if (GolfApplication.getsInstance().getActiveAccount() != null) {
            userId = GolfApplication.getsInstance().getActiveAccount().getUserId();
        }
        String ipString = "&courtCommentPram.ip=" + SystemTools.getLocalHostIp();
        // With no active account, userId stays null and string concatenation writes the text null
        // into the address.
        addCommentUrl = addCommentUrl + userId + ipString;
        if (getIntent().hasExtra("title")) {
            String titleStr = getIntent().getStringExtra("title");
            if (titleStr.length() > 13) {
                titleStr = titleStr.substring(0, 12) + "...";
            }
            setCustomTitle(titleStr);
        }

        // The action bar button is shown whenever this extra exists, but the court parameters are
        // added only when its value is addcomment.
        if (getIntent().hasExtra("showActionBar")) {
            showActionBar("addcomment");
            if ("addcomment".equals(getIntent().getStringExtra("showActionBar"))) {
                courtId = getIntent().getStringExtra("courtId");
                courtType = getIntent().getStringExtra("courtType");
                addCommentUrl += "&courtCommentPram.courtId=" + courtId + "&courtCommentPram.courtType=" + courtType;
            }
        }

        Fragment fragment;
        // A secondCats extra takes priority over url. With neither extra, no fragment is attached
        // and the fragment field stays null.
        if (getIntent().hasExtra("secondCats")) {
            fragment = VideoCatFragment.newInstance(this, getIntent().getStringExtra("secondCats"), getIntent().getStringExtra("thirdCats"));
            initFragment(fragment);
        } else if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");

            url = url.replace("\\", "");
            LogUtil.d(getIntent().getExtras().toString() + "--");

            setActivityInstance(this);
            fragment = H5WebViewFragment.newInstance(this, url);
            // The local variable shadows the field, so only this branch stores the fragment that
            // onNewIntent and dispatchKeyEvent reload.
            this.fragment = fragment;
            initFragment(fragment);
        }

    }

    Fragment fragment = null;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("收到 intent");
        // The new intent is not passed to setIntent, so later back-key reloads still use the url
        // extra from the original intent.
        if (null != fragment && fragment instanceof H5WebViewFragment) {
            setCustomTitle("填写订单");
            ((H5WebViewFragment) fragment).reloadWebView(intent.getStringExtra("url"));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtil.d("添加打球人:" + getCustomTitle() + getIntent().getStringExtra("url"));
            // When the title is the one onNewIntent sets, back finishes the activity. Under the
            // second checked title, back restores the first title and reloads the original url.
            // Both paths return without calling super, so default back handling does not run.
            if ("填写订单".equals(getCustomTitle())) {
                finish();
                return false;
            } else if ("添加打球人".equals(getCustomTitle())) {
                if (null != fragment && fragment instanceof H5WebViewFragment) {
                    setCustomTitle("填写订单");
                    ((H5WebViewFragment) fragment).reloadWebView(getIntent().getStringExtra("url"));
                }

                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public boolean keyPress(int keycode, KeyEvent event) {
        return super.keyPress(keycode, event);
    }


    @Override
    protected void onClickAddComment() {
        super.onClickAddComment();


        startActivity(new Intent(ThirdWebViewActivity.this, FourthWebViewActivity.class).putExtra("title", "添加评论").putExtra("url", addCommentUrl));

    }

    private LocalBroadcastManager mLocalBroadCastManager;
    private BroadcastReceiver mCloseActivityReceiver;

    private void registerCloseActivityReceiver() {

        // 注册activity 广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("is_need_closed_activity");
        mLocalBroadCastManager = LocalBroadcastManager.getInstance(this);
        mCloseActivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("is_need_closed_activity")) {
                    LogUtil.d(intent.getAction());
                    finish();

                }
            }
        };
        mLocalBroadCastManager.registerReceiver(mCloseActivityReceiver, intentFilter);
    }

    /**
     * Does nothing when the receiver was never registered because the close_activity extra was
     * absent.
     */
    private void unRegisterCloseActivityReceiver() {
        if (null != mLocalBroadCastManager && null != mCloseActivityReceiver) {
            mLocalBroadCastManager.unregisterReceiver(mCloseActivityReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("---");
        unRegisterCloseActivityReceiver();
    }


}
