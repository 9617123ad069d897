/*
 * Hosts a club web page in a pull-to-refresh web view fragment and adds comment, share and
 * add-comment actions, chosen by the "type" query parameter of the launching url extra. onCreate
 * reads intent extras to set the title, action bar menus and footer, then places one fragment in
 * content_area. The button overrides parse the same url field again to pick server endpoints for
 * HttpRequest, and their results arrive in the listener fields at the end of the class. The
 * comment path stores ids in fields that its listener reads later, and the share path sets
 * shareUrl for fenXiangListener to read when the response arrives. Local broadcasts, registered
 * only when the matching extras are present and released in onDestroy, let other screens close
 * this one or reload its web view.
 */
package www.project.golf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import www.project.golf.R;
import www.project.golf.fragment.PulltoRefreshWebViewFragment;
import www.project.golf.fragment.WebViewFragment;
import www.project.golf.model.ClubComment;
import www.project.golf.model.ClubCommentItem;
import www.project.golf.model.ClubShare;
import www.project.golf.model.ClubShareItem;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.LogUtil;
import www.project.golf.util.volley.ShareSdkUtil;

/**
 * WebView界面,带有返回键功能.
 */
public class LauchWebViewActivity extends BackBaseActivity {

    /**
     * Ids read from the launching url in addClubActivityPinglun and kept until the comment check
     * responds, when the comment listeners append them to the comment page url; they stay null
     * until that method runs.
     */
    private String queryBean_teamzxId = null;
    private String queryBean_userId = null;
    private String queryBean_teamId = null;
    private String eventZan_eventId = null;

    /**
     * Used both as the broadcast action that closes this screen and as the extra value passed to
     * FourthWebViewActivity. KEY_CLOSE_ACTIVITY and REFRESH_ACTIVITY are extra keys whose presence
     * in the launching intent decides which receivers onCreate registers, and REFRESH_ACTIVITY is
     * also a broadcast action.
     */
    public static final String VALUE_IS_NEED_CLOSE_ACTIVITY = "is_need_closed_activity";
    public static final String KEY_CLOSE_ACTIVITY = "close_activity";
    public static final String REFRESH_ACTIVITY = "refresh_activity";
    private BroadcastReceiver mCloseActivityReceiver;
    private BroadcastReceiver mUpdateReceiver;
    private LocalBroadcastManager mLocalBroadCastManager;

    /**
     * title and id are overwritten on each addClubActivityShare call; shareUrl is set there before
     * the request and read later by fenXiangListener.
     */
    private String title, id;
    private String url;
    private String shareUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Receivers are registered before the content is set up; the close receiver also reacts to
        // the refresh action.
        if (intent.hasExtra(KEY_CLOSE_ACTIVITY)) {
            registerCloseActivityReceiver();
        }
        if (intent.hasExtra(REFRESH_ACTIVITY)) {
            registerUpdateReceiver();
        }

        // A missing title extra clears the title; a present but empty one leaves the title
        // unchanged.
        if (intent.hasExtra("title")) {
            String titleStr = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(titleStr)) {

                LogUtil.d(titleStr.length() + "標題");
                // With both menu extras the title has less room: a 10-character title becomes its
                // first 7 characters plus "..", 9 in all. Otherwise only titles longer than 12 are
                // cut, so a 15-character title becomes 12 characters plus "..", 14 in all.
                if (intent.hasExtra("showActionBarMenuPinglun") && intent.hasExtra("showActionBarMenuShare")) {
                    if (titleStr.length() > 8) {
                        titleStr = titleStr.substring(0, 7) + "..";
                    }
                } else {
                    if (titleStr.length() > 12) {
                        titleStr = titleStr.substring(0, 12) + "..";
                    }
                }
                setCustomTitle(titleStr);
            }
        } else {
            setCustomTitle("");
        }

        if (intent.hasExtra("showActionBarMenuPinglun")) {
            showActionBar("showActionBarMenuPinglun");
            LogUtil.d(intent.getStringExtra("showActionBarMenuPinglun"));
        }
        if (intent.hasExtra("showActionBarMenuShare")) {
            showActionBar("showActionBarMenuShare");
            LogUtil.d(intent.getStringExtra("showActionBarMenuShare"));
        }
        if (intent.hasExtra("showFooterPinglun")) {
            // The footer label is the num extra with a fixed suffix appended.
            setCommentText(getIntent().getStringExtra("num") + "跟帖");
            showActionBar("comment");
            LogUtil.d(intent.getStringExtra("showActionBarMenuShare"));
        }

        //带有刷新的webview请求
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
            Uri uri = Uri.parse(url);
            String type = uri.getQueryParameter("type");

            // For clubInfoDetail the launching url is a wrapper whose own url query parameter
            // holds the page to load; other types load the launching url itself. Either way a
            // fragment is only added when content_area is empty, so a fragment restored by the
            // FragmentManager after recreation is kept instead of being added twice.
            if ("clubInfoDetail".equals(type)) {
                String tempUrl = uri.getQueryParameter("url");
                FragmentManager fm = getSupportFragmentManager();
                Fragment fragment = fm.findFragmentById(R.id.content_area);
                if (fragment == null) {
                    fragment = PulltoRefreshWebViewFragment.newInstance(tempUrl);
                    LogUtil.d("--" + fragment.getClass().getSimpleName());
                    addFragmentStack(fragment);
                }
            } else {
                FragmentManager fm = getSupportFragmentManager();
                Fragment fragment = fm.findFragmentById(R.id.content_area);
                if (fragment == null) {
                    fragment = PulltoRefreshWebViewFragment.newInstance(url);
                    LogUtil.d("--" + fragment.getClass().getSimpleName());
                    addFragmentStack(fragment);
                }
            }

        } else {
            // Without a url there is nothing to show, so the screen closes at once.
            finish();
        }


    }

    /**
     * Before opening a comment page, asks the server whether the user may comment.
     * clubExclusiveServiceDetail and clubActivityDetail use different endpoints and listeners; any
     * other type, or an empty url, does nothing. The ids parsed here go into fields because the
     * listener runs later and builds the comment page url from them.
     */
    @Override
    protected void addClubActivityPinglun() {
        super.addClubActivityPinglun();
        String type;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            type = uri.getQueryParameter("type");
            LogUtil.d("专享id--" + url);
            if ("clubExclusiveServiceDetail".equals(type)) {
                queryBean_teamzxId = uri.getQueryParameter("queryBean.teamzxId");
                queryBean_userId = uri.getQueryParameter("queryBean.userId");
                queryBean_teamId = uri.getQueryParameter("queryBean.teamId");

                // The check url carries only userId and teamzxId; teamId is kept for the comment
                // page url the listener builds.
                String gotoCommentPreUrl = Uri.parse("https://api.example:8443/golfBack/team/teamzx!loadTeamzxOrder.action").buildUpon()
                        .appendQueryParameter("queryBean.userId", queryBean_userId)
                        .appendQueryParameter("queryBean.teamzxId", queryBean_teamzxId)
                        .build().toString();
                LogUtil.d("专享详情评论接口:" + gotoCommentPreUrl);
                HttpRequest.saveClubComment(this, gotoCommentPreUrl, saveZhuanxiangComentListener, saveCourtComentErrorListener);

            } else if ("clubActivityDetail".equals(type)) {//俱乐部活动详情
                queryBean_userId = uri.getQueryParameter("queryBean.userId");
                // The activity ids are sent under eventZan names here, and eventZan_eventId is
                // read again by saveActivityComentListener.
                eventZan_eventId = uri.getQueryParameter("queryBean.eventId");
                String gotoCommentPreUrl = Uri.parse("https://api.example:8443/golfBack/team/events!loadEventApply.action").buildUpon()
                        .appendQueryParameter("eventZan.userId", queryBean_userId)
                        .appendQueryParameter("eventZan.eventId", eventZan_eventId)
                        .build().toString();
                LogUtil.d(gotoCommentPreUrl);
                HttpRequest.saveClubComment(this, gotoCommentPreUrl, saveActivityComentListener, saveCourtComentErrorListener);
            }

        }

    }

    @Override
    protected void addClubActivityCollect() {
        super.addClubActivityCollect();
    }

    /**
     * Loads share metadata for the current page, and fenXiangListener then opens the share panel
     * with it. Each supported type sets id and shareUrl from a different query parameter before
     * the request; unknown types and an empty url send nothing.
     */
    @Override
    protected void addClubActivityShare() {
        super.addClubActivityShare();
        String type;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            type = uri.getQueryParameter("type");
            if ("clubActivityDetail".equals(type)) {//球会活动
                // The share title shown to the user comes from the server response, not from this
                // field.
                title = uri.getQueryParameter("title");
                id = uri.getQueryParameter("queryBean.eventId");
                shareUrl = "https://api.example:8443/golfBack/team/events!share.action?event.id=" + id;
                LogUtil.d(url);
                HttpRequest.clubShareLoadInfo(this,
                        "https://api.example:8443/golfBack/team/events!loadShareInfo.action?event.id=" + id,
                        fenXiangListener, shareErrorListener);
            } else if ("clubExclusiveServiceDetail".equals(type)) {//专项
                id = uri.getQueryParameter("queryBean.teamzxId");
                shareUrl = "https://api.example:8443/golfBack/team/teamzx!share.action?queryBean.teamzxId=" + id;
                HttpRequest.clubShareLoadInfo(this,
                        "https://api.example:8443/golfBack/team/teamzx!loadShareInfo.action?queryBean.teamzxId=" + id,
                        fenXiangListener, shareErrorListener);
            } else if ("clubProductDetail".equals(type)) {//产品详情
                id = uri.getQueryParameter("queryBean.productId");
                shareUrl = "https://api.example:8443/golfBack/team/team-product!share.action?queryBean.productId=" + id;
                HttpRequest.clubShareLoadInfo(this,
                        "https://api.example:8443/golfBack/team/team-product!loadShareInfo.action?queryBean.productId=" + id,
                        fenXiangListener, shareErrorListener);
            } else if ("clubInfoDetail".equals(type)) {//资讯详情
                // Info pages keep their id inside the wrapped url, so it is parsed a second time;
                // when the inner url is empty no request is made.
                String tempUrl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(tempUrl)) {
                    Uri pageUri = Uri.parse(tempUrl);
                    id = pageUri.getQueryParameter("queryBean.newId");
                    shareUrl = "https://api.example:8443/golfBack/team/team-news!share.action?queryBean.newId=" + id;
                    HttpRequest.clubShareLoadInfo(this,
                            "https://api.example:8443/golfBack/team/team-news!loadShareInfo.action?queryBean.newId=" + id,
                            fenXiangListener, shareErrorListener);
                }

            }
        }

    }

    /**
     * Shows the comment list in a plain WebViewFragment built from the commentUrl and newId extras
     * of the launching intent, not from the url field.
     */
    @Override
    protected void onClickComment() {
        super.onClickComment();
        Fragment fragment = WebViewFragment.newInstance(getIntent().getStringExtra("commentUrl"),
                false, "clubInfoDetail", getIntent().getStringExtra("newId"));

        initFragment(fragment);
    }

    /**
     * commentUrl is found only for clubInfoDetail, inside the wrapped url. For other types the
     * add-comment screen still opens, with a null url extra, and nothing opens when url is empty.
     */
    @Override
    protected void onClickAddComment() {
        super.onClickAddComment();
        String commentUrl = null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String type = uri.getQueryParameter("type");
            if ("clubInfoDetail".equals(type)) {//球会资讯  跳转第四层活动评论页面
                String tempUrl = uri.getQueryParameter("url");//url为公用参数
                if (!TextUtils.isEmpty(tempUrl)) {
                    Uri pageUri = Uri.parse(tempUrl);
                    commentUrl = pageUri.getQueryParameter("commentUrl");
                }
            }
            //进入第四层评论页面
            startActivity(new Intent(this, FourthWebViewActivity.class)
                    .putExtra("title", "添加评论").putExtra("url",commentUrl));
        }
    }

    /**
     * For clubInfoDetail pages the title view gets new layout params: full width, wrap-content
     * height and a 1 pixel right margin. Other types keep their existing params.
     */
    private void processTitle() {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String type = uri.getQueryParameter("type");
            if ("clubInfoDetail".equals(type)) {
                if (mTitleText != null) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, 1, 0);
                    mTitleText.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Listens for both the close action and the refresh action. It goes through
     * LocalBroadcastManager, so only broadcasts sent inside this app reach it.
     */
    private void registerCloseActivityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VALUE_IS_NEED_CLOSE_ACTIVITY);
        intentFilter.addAction(REFRESH_ACTIVITY);
        mLocalBroadCastManager = LocalBroadcastManager.getInstance(this);
        mCloseActivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The close branch only finishes the activity; unregistering happens later in
                // onDestroy.
                if (intent.getAction().equals(VALUE_IS_NEED_CLOSE_ACTIVITY)) {
                    LogUtil.d(intent.getAction());
                    finish();
                }
                if (intent.getAction().equals(REFRESH_ACTIVITY)) {
                    FragmentManager fm = getSupportFragmentManager();

                    // The fragment in content_area is cast to PulltoRefreshWebViewFragment, the
                    // type onCreate places there; an empty content_area is skipped.
                    Fragment fragment = fm.findFragmentById(R.id.content_area);
                    if (fragment != null) {
                        ((PulltoRefreshWebViewFragment) fragment).ReloadWebView();
                    }
                    LogUtil.d(intent.getAction());
                }
            }
        };
        mLocalBroadCastManager.registerReceiver(mCloseActivityReceiver, intentFilter);
    }

    /**
     * Registered apart from the close receiver. When the intent has both extras, both receivers
     * get the refresh action and each reloads the web view.
     */
    private void registerUpdateReceiver() {
        LogUtil.d("注册更新广播");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(REFRESH_ACTIVITY);
        // getInstance returns a shared instance, so both receivers end up on the same manager that
        // onDestroy unregisters from.
        mLocalBroadCastManager = LocalBroadcastManager.getInstance(this);
        mUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(REFRESH_ACTIVITY)) {
                    FragmentManager fm = getSupportFragmentManager();
                    Fragment fragment = fm.findFragmentById(R.id.content_area);
                    if (fragment != null) {
                        ((PulltoRefreshWebViewFragment) fragment).ReloadWebView();
                    }
                    LogUtil.d(intent.getAction());
                }
            }
        };
        mLocalBroadCastManager.registerReceiver(mUpdateReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("---");
        unRegisterCloseActivityReceiver();
    }

    /**
     * Each receiver is non-null only when onCreate registered it, so the checks skip the ones that
     * were never created.
     */
    private void unRegisterCloseActivityReceiver() {
        if (mLocalBroadCastManager != null && mCloseActivityReceiver != null) {
            mLocalBroadCastManager.unregisterReceiver(mCloseActivityReceiver);
        }
        if (mLocalBroadCastManager != null && mUpdateReceiver != null) {
            mLocalBroadCastManager.unregisterReceiver(mUpdateReceiver);
        }
    }

    /**
     * Handles the comment check for club activities. A data comment value of "0" opens the
     * add-comment page for this event, with the close extra attached, and the server message is
     * toasted in both branches. A null response shows the failure toast, while null data shows
     * nothing.
     */
    Response.Listener<ClubComment> saveActivityComentListener =
            new Response.Listener<ClubComment>() {
                @Override
                public void onResponse(ClubComment clubComment) {
                    if (clubComment != null) {
                        LogUtil.d(clubComment.getMessage());
                        ClubCommentItem conditionalGotoComment = clubComment.getData();
                        String resultMsg = null;
                        if (conditionalGotoComment != null) {
                            if ("0".equals(conditionalGotoComment.getComment())) {
                                // The comment page url carries the event and user ids saved by
                                // addClubActivityPinglun, plus fixed type and title parameters.
                                String gotoCommentUrl = Uri.parse("https://api.example:8443/golfBack/team/events!toComment.action").buildUpon()
                                        .appendQueryParameter("eventsComment.eventId", eventZan_eventId)
                                        .appendQueryParameter("eventsComment.userId", queryBean_userId)
                                        .appendQueryParameter("type", "clubActivityDetailComment")
                                        .appendQueryParameter("title", "活动评论")
                                        .build().toString();

                                startActivity(new Intent(LauchWebViewActivity.this, FourthWebViewActivity.class)
                                        .putExtra("title", "添加评论")
                                        .putExtra("url", gotoCommentUrl)
                                        .putExtra(KEY_CLOSE_ACTIVITY, VALUE_IS_NEED_CLOSE_ACTIVITY));

                                resultMsg = conditionalGotoComment.getMessage();
                                if (!TextUtils.isEmpty(resultMsg)) {
                                    Toast.makeText(LauchWebViewActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                resultMsg = conditionalGotoComment.getMessage();
                                if (!TextUtils.isEmpty(resultMsg)) {
                                    Toast.makeText(LauchWebViewActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(LauchWebViewActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };

    /**
     * Follows the same flow as the activity listener for exclusive-service pages, using the
     * teamzx, user and team ids saved in addClubActivityPinglun.
     */
    Response.Listener<ClubComment> saveZhuanxiangComentListener =
            new Response.Listener<ClubComment>() {
                @Override
                public void onResponse(ClubComment clubComment) {
                    if (clubComment != null) {
                        ClubCommentItem conditionalGotoComment = clubComment.getData();
                        String resultMsg = null;
                        if (conditionalGotoComment != null) {
                            if ("0".equals(conditionalGotoComment.getRegist())) {
                            }
                            if ("0".equals(conditionalGotoComment.getComment())) {
                                // The base url already holds type and title in its query;
                                // appendQueryParameter adds the three ids after them.
                                String gotoCommentUrl = Uri.parse("https://api.example:8443/golfBack/team/teamzx!toComment.action?&type=clubExclusiveServiceDetailComment&title=专享评论").buildUpon()
                                        .appendQueryParameter("queryBean.teamzxId", queryBean_teamzxId)
                                        .appendQueryParameter("queryBean.userId", queryBean_userId)
                                        .appendQueryParameter("queryBean.teamId", queryBean_teamId)
                                        .build().toString();
                                LogUtil.d("评论接口: " + gotoCommentUrl);
                                startActivity(new Intent(LauchWebViewActivity.this, FourthWebViewActivity.class)
                                        .putExtra("title", "添加评论")
                                        .putExtra("url", gotoCommentUrl)
                                        .putExtra(KEY_CLOSE_ACTIVITY, VALUE_IS_NEED_CLOSE_ACTIVITY));
                            } else {
                                resultMsg = conditionalGotoComment.getMessage();
                                if (!TextUtils.isEmpty(resultMsg)) {
                                    Toast.makeText(LauchWebViewActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // This message toast runs after either branch, whatever the comment
                            // value.
                            resultMsg = conditionalGotoComment.getMessage();
                            if (!TextUtils.isEmpty(resultMsg)) {
                                Toast.makeText(LauchWebViewActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(LauchWebViewActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };

    /**
     * Used by both comment checks; any Volley error shows the same fixed failure toast.
     */
    Response.ErrorListener saveCourtComentErrorListener =
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(LauchWebViewActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            };

    /**
     * Errors while loading share metadata show the same toast as comment errors.
     */
    Response.ErrorListener shareErrorListener =
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(LauchWebViewActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            };

    /**
     * Opens the share panel with the title, description and thumbnail from the server, and with
     * the shareUrl field as the link. shareUrl is read when the response arrives, so it holds the
     * value set by the latest addClubActivityShare call. Null data shows nothing; only a null
     * response shows the failure toast.
     */
    Response.Listener<ClubShare> fenXiangListener =
            new Response.Listener<ClubShare>() {
                @Override
                public void onResponse(ClubShare clubShare) {
                    if (clubShare != null) {
                        LogUtil.d(clubShare.getMessage() + "--" + shareUrl);
                        ClubShareItem clubShareItem = clubShare.getData();
                        if (clubShareItem != null) {
                            LogUtil.d(clubShareItem.getTitle() + "-->" + clubShareItem.getDesc() + "-->" + clubShareItem.getThumb());
                            ShareSdkUtil.selectSharePlatform(LauchWebViewActivity.this,
                                    R.id.backbase_layout,
                                    ShareSdkUtil.SHARE_CONTENT,
                                    clubShareItem.getTitle(),
                                    clubShareItem.getDesc(),
                                    clubShareItem.getThumb(),
                                    shareUrl);
                        }
                    } else {
                        Toast.makeText(LauchWebViewActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };
}
