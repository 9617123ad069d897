/*
 * Turns a tapped link into a screen launch: the link's query parameters are parsed, and the "type"
 * parameter picks the target activity and the extras it receives. Parameters are parsed into the
 * shared static mHashMap. One long if/else chain then reads from that map to fill a single Intent,
 * which is started at the end. Several types open the login screen instead when no account is
 * active. Some fallback types send local "is_need_closed_activity" or "refresh_activity"
 * broadcasts first. A few link shapes return false without starting anything.
 */
package www.project.golf.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import www.project.golf.application.GolfApplication;
import www.project.golf.ui.IdeaWebViewActivity;
import www.project.golf.ui.LauchWebViewActivity;
import www.project.golf.ui.LiveDetailActivity;
import www.project.golf.ui.PrivateLetterActivity;
import www.project.golf.ui.ThirdWebViewActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.ui.VideoCatActivity;
import www.project.golf.ui.WebViewActivity;

/**
 * Only static state and a static method, so callers use it without creating an instance.
 */
public class ActivityJumper
{

    /**
     * Values of the link's "type" parameter that select branches in the fallback part of the chain
     * in HtmlJumpByType.
     */
    public static final String TYPE_CLUB_INFO_DETAIL="clubInfoDetail";
    public static final String TYPE_CLUB_ACTIVITY="clubActivity";
    public static final String TYPE_CLUB_PRODUCT_DETAIL="clubProductDetail";
    public static final String TYPE_CLUB_ACTIVITY_DETAIL="clubActivityDetail";
    /**
     * Matched at the top of the fallback chain: it returns false when the link carries
     * queryBean.categoryId, and otherwise falls into the shared LauchWebViewActivity branch.
     */
    private static final String TYPE_GOLF_EXCLUSIVE_SERVICE="clubExclusiveService";

    private static final String TYPE_GOLF_EXCLUSIVE_SERVICE_SIGNUP_DETAIL="clubExclusiveServiceSignUp";
    public static final String TYPE_GOLF_EXCLUSIVE_SERVICE_DETAIL="clubExclusiveServiceDetail";
    private static final String TYPE_GOLF_CLUB_DETAIL = "golfClubDetail";
    public static final String TYPE_JOIN_EVENTS = "joinEvents";
    /**
     * Signup-success type that sends both the close broadcast and the refresh broadcast before its
     * screen opens.
     */
    private static final String TYPE_CLUB_TEAMZX_SIGNUP_SUCESS = "clubTeamzxRegistSuccess";
    /**
     * Like the signup-success type, eventstoPay sends the refresh broadcast in addition to the
     * close broadcast.
     */
    private static final String TYPE_EVENTSTOPAY = "eventstoPay";


    /**
     * Holds the parameters of the most recent link that contained "&". Each such call replaces it,
     * and every branch below reads only from it, so its contents belong to the call in progress.
     */
    private static HashMap<String, String> mHashMap;
    /**
     * Returns true once startActivity has been called, including when the login screen is opened
     * instead of the target. Returns false when the link has no "&" or matches one of the early
     * exits in the fallback chain. The from argument is read only by the scheduleInfo branch.
     */
    public static boolean HtmlJumpByType(Context context, String url,String from)
    {
        boolean hasJump;
        Intent mIntent = new Intent();
        // Set before any branch because the context may not be an Activity, and Android requires
        // NEW_TASK to start an activity from a non-Activity context. Later setFlags calls replace
        // all flags with this same value.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        // A link with at most one query parameter, such as "page?type=x", has no "&". It returns
        // false here without being parsed or starting anything.
        if (url.indexOf("&") < 0)
        {
            hasJump = false;
        }
        else
        {
            // 获取Url中的参数值
            Log.d("volley", url + "--");
            // Because this is a HashMap, a parameter missing from the link reads as null. putExtra
            // stores that null as is, while string concatenation below turns it into the text
            // "null", e.g. "&queryBean.teeDate=null".
            mHashMap = ParamatersUtils.getParamHashMap(url);
            Log.d("volley", mHashMap.toString());
            // The branches are tested in order and the first match wins. The literal is the
            // receiver of equals, so a link without a type parameter fails every comparison and
            // ends in the final fallback else.
            if ("informationInfo".equals(mHashMap.get("type")))
            {
                mIntent.setClass(context, WebViewActivity.class);
                mIntent.setData(Uri.parse(mHashMap.get("url")));
                mIntent.putExtra("type", mHashMap.get("type"));
                mIntent.putExtra("commentUrl", mHashMap.get("commentUrl"));
                mIntent.putExtra("catId", mHashMap.get("catId"));
                mIntent.putExtra("contentId", mHashMap.get("contentId"));
                mIntent.putExtra("num", mHashMap.get("num"));
                mIntent.putExtra("title", "资讯详情");
            }
            else if ("player".equals(mHashMap.get("type")))
            {
                // With no active account only the login screen is opened; none of the video extras
                // are attached to the intent.
                if (GolfApplication.getsInstance().getActiveAccount() == null)
                {
                    mIntent.setClass(context, UserLoginActivity.class);
                }
                else
                {
                    mIntent.setClass(context, LiveDetailActivity.class);
                    mIntent.putExtra("videoName", mHashMap.get("videoName"));
                    mIntent.putExtra("url", mHashMap.get("videoUrl"));
                    mIntent.putExtra("videoId", mHashMap.get("videoId"));
                    mIntent.putExtra("summary", mHashMap.get("summary"));
                    mIntent.putExtra("content", mHashMap.get("content"));
                    mIntent.putExtra("adPos", mHashMap.get("adPos"));
                    mIntent.putExtra("adUrl", mHashMap.get("adUrl"));
                    mIntent.putExtra("price", mHashMap.get("price"));
                    // The related-video endpoint is fixed, and only the videoId parameter varies.
                    mIntent.putExtra("relatedVideoUrl",
                            "https://api" +
                                    ".sportclub.example:8443/golfBack/video/video!relation.action?videoId="
                                    + mHashMap.get("videoId"));
                }
            }
            else if ("videolist".equals(mHashMap.get("type")))
            {
                mIntent.setClass(context, VideoCatActivity.class);
                mIntent.putExtra("title", mHashMap.get("catName"));
                // Missing, the literal text "null" and the empty string all count as having no
                // second-level categories.
                if ((mHashMap.get("secondCats") == null)
                        || "null".equals(mHashMap.get("secondCats"))
                        || "".equals(mHashMap.get("secondCats")))
                {
                    // These three category names all get the same list address built from catId.
                    // Any other name passes the link's own url parameter through.
                    if ("热门".equals(mHashMap.get("catName")))
                    {
                        mIntent.putExtra("url",
                                "https://api" +
                                        ".sportclub.example:8443/golfBack/video/video!list.action?queryBean" +
                                        ".catId=" + mHashMap.get("catId"));
                    }
                    else if ("赛事快报".equals(mHashMap.get("catName")))
                    {
                        mIntent.putExtra("url",
                                "https://api" +
                                        ".sportclub.example:8443/golfBack/video/video!list.action?queryBean" +
                                        ".catId=" + mHashMap.get("catId"));
                    }
                    else if ("球场影像".equals(mHashMap.get("catName")))
                    {
                        mIntent.putExtra("url",
                                "https://api" +
                                        ".sportclub.example:8443/golfBack/video/video!list.action?queryBean" +
                                        ".catId=" + mHashMap.get("catId"));
                    }
                    else
                    {
                        mIntent.putExtra("url", mHashMap.get("url"));
                    }
                }
                else
                {
                    // With second-level categories present, no url extra is set; only the two
                    // category strings are passed on.
                    mIntent.putExtra("secondCats", mHashMap.get("secondCats"));
                    mIntent.putExtra("thirdCats", mHashMap.get("thirdCats"));
                }
            }
            else if ("scheduleInfo".equals(mHashMap.get("type")))
            {
                if (GolfApplication.getsInstance().getActiveAccount() == null)
                {
                    mIntent.setClass(context, UserLoginActivity.class);
                }
                else
                {
                    mIntent.setClass(context, VideoCatActivity.class);
                    // The schedule address is completed in steps. courseId is added only if
                    // absent, and cardTypeId (from preferences) only if absent. courseType,
                    // userId, teeDate and teeTime are then always appended. Example: "s?a=1" with
                    // courseId 5 becomes
                    // "s?a=1&queryBean.courseId=5&cardTypeId=…&queryBean.courseType=…" and so on.
                    String sheduleUrl = mHashMap.get("scheduleUrl");
                    if (sheduleUrl.indexOf("queryBean.courseId") < 0)
                    {
                        sheduleUrl = sheduleUrl + "&queryBean.courseId=" +
                                mHashMap.get("queryBean.courseId");
                    }
                    if (sheduleUrl.indexOf("cardTypeId") < 0)
                    {
                        // The card type comes from the stored "EXCLUSIVEID_" preference value
                        // rather than from the link.
                        String exclusiveid =
                                SharedPreferencesHelper.getInstance(context).getValue
                                        ("EXCLUSIVEID_");
                        sheduleUrl = sheduleUrl + "&cardTypeId=" + exclusiveid;
                    }
                    // Appended without the presence checks used for courseId and cardTypeId above.
                    sheduleUrl =
                            sheduleUrl + "&queryBean.courseType=" + mHashMap.get
                                    ("queryBean.courseType")
                                    + "&queryBean.userId=" +
                                    GolfApplication.getsInstance().getActiveAccount().getUserId()
                                    + "&queryBean.teeDate=" + mHashMap.get
                                    ("queryBean.teeDate") + "&queryBean.teeTime=" +
                                    mHashMap.get(
                                            "queryBean.teeTime");
                    LogUtil.d("预定详情页面: " + sheduleUrl);
                    mIntent.putExtra("url", sheduleUrl);
                    mIntent.putExtra("title", mHashMap.get("title"));
                    mIntent.putExtra("showActionBar", "collect");
                    if(!TextUtils.isEmpty(from)){
                        // indexOf must be greater than 0, so the marker has to appear after the
                        // first character of the referring page's address; a match flags the
                        // screen as opened from the collection list.
                        if (from.indexOf("user/user!getAboutcourt.action")>0)
                        {
                            LogUtil.d("从收藏列表过来");
                            mIntent.putExtra("from_collect", "from_collect");
                        }
                    }

                }
            }
            else if ("otherscheduleInfo".equals(mHashMap.get("type")))
            {
                if (GolfApplication.getsInstance().getActiveAccount() == null)
                {
                    mIntent.setClass(context, UserLoginActivity.class);
                }
                else
                {
                    mIntent.setClass(context, WebViewActivity.class);
                    mIntent.putExtra("title", mHashMap.get("title"));
                    mIntent.putExtra("showActionBar", "collect");
                    // Same appended parameters as scheduleInfo, but without the courseId and
                    // cardTypeId checks. The address goes into the intent data rather than a url
                    // extra.
                    mIntent.setData(Uri.parse(mHashMap.get("scheduleUrl") +
                            "&queryBean.courseType=" + mHashMap.get("queryBean.courseType")
                            + "&queryBean.userId=" +
                            GolfApplication.getsInstance().getActiveAccount().getUserId()
                            + "&queryBean.teeDate=" + mHashMap.get("queryBean.teeDate") +
                            "&queryBean" +
                            ".teeTime=" + mHashMap.get("queryBean.teeTime")));
                }
            }
            else if ("orderInfo".equals(mHashMap.get("type")))
            {
                mIntent.setClass(context, ThirdWebViewActivity.class);
                mIntent.putExtra("title", mHashMap.get("title"));
                mIntent.putExtra("url", mHashMap.get("orderInfoUrl"));
            }
            else if ("courtcommentlist".equals(mHashMap.get("type")))
            {
                mIntent.setClass(context, ThirdWebViewActivity.class);
                mIntent.putExtra("title", mHashMap.get("title"));
                // The comment list address gets the court type appended, and the same court id and
                // type are also passed as separate extras.
                mIntent.putExtra("url",
                        mHashMap.get("commentUrl") + "&courtCommentVo.courtType=" +
                                mHashMap.get("courtCommentVo.courtType"));
                mIntent.putExtra("showActionBar", "addcomment");
                mIntent.putExtra("courtId", mHashMap.get("courtCommentVo.courtId"));
                mIntent.putExtra("courtType", mHashMap.get("courtCommentVo.courtType"));
            }
            else if ("clubDetail".equals(mHashMap.get("type")))
            {
                if (GolfApplication.getsInstance().getActiveAccount() != null)
                {
                    mIntent.setClass(context, VideoCatActivity.class);

                    // Class.toString() yields "class " followed by the full name, so any match
                    // lies past index 0. When launched from that upload screen, the target
                    // receives type "reload".
                    if (context.getClass().toString().indexOf("UploadPhotoWebViewActivity")
                            > 0)
                    {
                        mIntent.putExtra("type", "reload");
                    }

                    mIntent.putExtra("title", mHashMap.get("title"));
                    // The active user's id is appended so the club page is loaded for that user.
                    mIntent.putExtra("url",
                            mHashMap.get("url") + "&queryBean.userId=" +
                                    GolfApplication.getsInstance().getActiveAccount()
                                            .getUserId());
                    mIntent.putExtra("groupId", mHashMap.get("groupId"));
                    mIntent.putExtra("teamId", mHashMap.get("teamId"));
                    mIntent.putExtra("showActionBar", "joinChat");
                    mIntent.putExtra("isJoin", mHashMap.get("isJoin"));
                    mIntent.putExtra("teamOrClub", "club");

                }
                else
                {
                    mIntent.setClass(context, UserLoginActivity.class);
                }

            }
            else if ("eventsList".equals(mHashMap.get("type")))
            {
                mIntent.setClass(context, WebViewActivity.class);
                mIntent.putExtra("title", mHashMap.get("teamName"));
                mIntent.setData(Uri.parse(mHashMap.get("url")));
            }
            else if ("eventsDetail".equals(mHashMap.get("type"))
                    && "team/events!detail.action".indexOf(url) > 0)
            {
                mIntent.setClass(context, ThirdWebViewActivity.class);
                mIntent.putExtra("title", mHashMap.get("title"));
                mIntent.putExtra("url", mHashMap.get("url"));
            }
            else if ("moreMember".equals(mHashMap.get("type")))
            {
                mIntent.setClass(context, WebViewActivity.class);
                mIntent.putExtra("title", mHashMap.get("title"));
                mIntent.setData(Uri.parse(mHashMap.get("url")));
            }
            else if ("moreInformation".equals(mHashMap.get("type")))
            {
                mIntent.setClass(context, ThirdWebViewActivity.class);
                mIntent.putExtra("title", mHashMap.get("title"));
                mIntent.putExtra("url", mHashMap.get("url"));
            }
            else if ("meetInfo".equals(mHashMap.get("type")))
            {
                if (GolfApplication.getsInstance().getActiveAccount() == null)
                {
                    mIntent.setClass(context, UserLoginActivity.class);
                }
                else
                {
                    mIntent.setClass(context, WebViewActivity.class);
                    mIntent.setData(
                            Uri.parse(mHashMap.get("url") + "&userId=" +
                                    GolfApplication.getsInstance().getActiveAccount().getUserId()));
                    mIntent.putExtra("title", mHashMap.get("title"));
                }
            }
            else if ("ideaOthers".equals(mHashMap.get("type")))
            {
                Log.d("ActivityJumper", "--------");
                if (GolfApplication.getsInstance().getActiveAccount() == null)
                {
                    mIntent.setClass(context, UserLoginActivity.class);
                }
                else
                {
                    // url arrives decoded once; the user name in it was encoded twice
                    String userName = mHashMap.get("userName");
                    mIntent.setClass(context, IdeaWebViewActivity.class);
                    mIntent.putExtra("title", userName == null ? "" : Uri.decode(userName));
                    // The whole incoming link is used as data here, not a single parsed parameter.
                    mIntent.setData(Uri.parse(url));
                    mIntent.putExtra("type", "ideaOthers");
                }
            }
            else if ("meetPersonal".equals(mHashMap.get("type")))
            {
                mIntent.setClass(context, ThirdWebViewActivity.class);
                mIntent.putExtra("title", mHashMap.get("title"));
                mIntent.putExtra("url", mHashMap.get("url"));
            }
            else if ("meetView".equals(mHashMap.get("type")))
            {
                mIntent.setClass(context, ThirdWebViewActivity.class);
                mIntent.putExtra("title", mHashMap.get("title"));
                mIntent.putExtra("url", mHashMap.get("url"));
            }
            else if ("meetPrivate".equals(mHashMap.get("type")))
            {
                mIntent.setClass(context, PrivateLetterActivity.class);
                mIntent.putExtra("title", mHashMap.get("title"));
                mIntent.putExtra("msgType", mHashMap.get("msgType"));
                mIntent.putExtra("receiveUserId", mHashMap.get("receiveUserId"));
            }
            else if ("messageDetail".equals(mHashMap.get("type")))
            {
                mIntent.setClass(context, WebViewActivity.class);
                // accessFrom is copied from the parsed parameters back onto the url parameter.
                mIntent.setData(Uri.parse(mHashMap.get("url") + "&accessFrom=" + mHashMap.get
                        ("accessFrom")));
                mIntent.putExtra("title", mHashMap.get("title"));
            }
            else if ("teamDetail".equals(mHashMap.get("type")))
            {
                // Mirrors clubDetail except for teamOrClub being "team" and having no reload
                // check.
                if (GolfApplication.getsInstance().getActiveAccount() != null)
                {
                    mIntent.setClass(context, VideoCatActivity.class);
                    mIntent.putExtra("title", mHashMap.get("title"));
                    mIntent.putExtra("url",
                            mHashMap.get("url") + "&queryBean.userId=" +
                                    GolfApplication.getsInstance().getActiveAccount()
                                            .getUserId());
                    mIntent.putExtra("groupId", mHashMap.get("groupId"));
                    mIntent.putExtra("teamId", mHashMap.get("teamId"));
                    mIntent.putExtra("showActionBar", "joinChat");
                    mIntent.putExtra("isJoin", mHashMap.get("isJoin"));
                    mIntent.putExtra("teamOrClub", "team");
                }
                else
                {
                    mIntent.setClass(context, UserLoginActivity.class);
                }
            }
            else if ("golfEventsDetail".equals(mHashMap.get("type")))
            {
                mIntent.setClass(context, ThirdWebViewActivity.class);
                mIntent.putExtra("title", mHashMap.get("title"));
                mIntent.putExtra("url", mHashMap.get("url"));
            }
            else if ("golfMoreMember".equals(mHashMap.get("type")))
            {
                mIntent.setClass(context, WebViewActivity.class);
                mIntent.putExtra("title", mHashMap.get("title"));
                mIntent.setData(Uri.parse(mHashMap.get("url")));
            }
            else if ("golfEventsList".equals(mHashMap.get("type")))
            {
                mIntent.setClass(context, WebViewActivity.class);
                mIntent.putExtra("title", mHashMap.get("teamName"));
                mIntent.setData(Uri.parse(mHashMap.get("url")));
            }
            else if ("golfMoreInformation".equals(mHashMap.get("type")))
            {
                mIntent.setClass(context, ThirdWebViewActivity.class);
                mIntent.putExtra("title", mHashMap.get("title"));
                mIntent.putExtra("url", mHashMap.get("url"));
            }
            else if ("golfTeamInfoDetail".equals(mHashMap.get("type")))
            {
                // Unlike the other WebViewActivity branches, no title extra is set here.
                mIntent.setClass(context, WebViewActivity.class);
                mIntent.setData(Uri.parse(mHashMap.get("url")));
                mIntent.putExtra("commentUrl", mHashMap.get("commentUrl"));
                mIntent.putExtra("newId", mHashMap.get("newId"));
                mIntent.putExtra("num", mHashMap.get("num"));
                mIntent.putExtra("type", mHashMap.get("type"));
            }
            else
            {
                // Types not matched above end up here. Two link shapes return false first, with
                // mHashMap already updated. Every other case opens LauchWebViewActivity.
                LogUtil.d("--");
                if (url.indexOf("team/teamzx!index.action?") > 0)
                {
                    return false;
                }

                if ("clubExclusiveService".equals(mHashMap.get("type"))
                        && url.indexOf("queryBean.categoryId") > 0)
                {
                    return false;
                }
                // For these four success types a close broadcast goes out to local receivers. The
                // signup-success type also sends a refresh broadcast. Only then is the new screen
                // launched with the full link.
                if (TYPE_CLUB_TEAMZX_SIGNUP_SUCESS.equals(mHashMap.get("type")) || "clubProductRegistSuccess".equals(mHashMap.get("type")) || "clubTeamzxCommentSuccess".equals
                        (mHashMap.get("type"))||"clubActivityCommentSuccess".equals
                        (mHashMap.get("type")))
                {
                    LocalBroadcastManager closeBroadcastManager = LocalBroadcastManager
                            .getInstance(context);
                    Intent closeIntent = new Intent();
                    closeIntent.setAction("is_need_closed_activity");
                    closeBroadcastManager.sendBroadcast(closeIntent);

                    if (TYPE_CLUB_TEAMZX_SIGNUP_SUCESS.equals(mHashMap.get("type")))
                    {

                        LocalBroadcastManager refreshBroadcastManager = LocalBroadcastManager
                                .getInstance(context);
                        Intent refreshIntent = new Intent();
                        refreshIntent.setAction("refresh_activity");
                        refreshBroadcastManager.sendBroadcast(refreshIntent);

                    }

                    mIntent.setClass(context, LauchWebViewActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("title", mHashMap.get("title"));
                    mIntent.putExtra("url", url);
                }
                else if ("clubActivity".equals(mHashMap.get("type")))
                {
                    LogUtil.d("活动列表页面:");
                    mIntent.setClass(context, LauchWebViewActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The extra value is passed exactly as spelled; a receiver comparing against
                    // it must use the same text.
                    mIntent.putExtra("refresh_activity", "udapte");
                    mIntent.putExtra("title", mHashMap.get("title"));
                    mIntent.putExtra("url", url);
                }
                else if ("eventsDetail".equals(mHashMap.get("type"))||"eventstoPay".equals(mHashMap.get("type"))){
                    LocalBroadcastManager closeBroadcastManager = LocalBroadcastManager
                            .getInstance(context);
                    Intent closeIntent = new Intent();
                    closeIntent.setAction("is_need_closed_activity");
                    closeBroadcastManager.sendBroadcast(closeIntent);

                    if(TYPE_EVENTSTOPAY.equals(mHashMap.get("type"))){
                        LocalBroadcastManager refreshBroadcastManager = LocalBroadcastManager
                                .getInstance(context);
                        Intent refreshIntent = new Intent();
                        refreshIntent.setAction("refresh_activity");
                        refreshBroadcastManager.sendBroadcast(refreshIntent);
                    }


                    mIntent.setClass(context, LauchWebViewActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("title", mHashMap.get("title"));
                    mIntent.putExtra("url",  mHashMap.get("url"));
                }
                else if ("clubProductDisplay".equals(mHashMap.get("type"))
                        || TYPE_CLUB_PRODUCT_DETAIL.equals(mHashMap.get
                        ("type")) || "clubProductRegist".equals(mHashMap
                        .get("type")) || TYPE_CLUB_ACTIVITY_DETAIL.equals(mHashMap.get("type"))||TYPE_GOLF_EXCLUSIVE_SERVICE_DETAIL.equals(mHashMap.get("type"))||TYPE_GOLF_EXCLUSIVE_SERVICE_SIGNUP_DETAIL.equals(mHashMap.get("type"))
                        ||TYPE_CLUB_INFO_DETAIL.equals(mHashMap.get("type"))||TYPE_GOLF_EXCLUSIVE_SERVICE.equals(mHashMap.get("type")))
                {
                    LogUtil.d(mHashMap.get("type"));
                    mIntent.setClass(context, LauchWebViewActivity.class);

                    // Skipping this call does not clear NEW_TASK for clubInfoDetail, since the
                    // flag was already set at the start of the method.
                    if(!TYPE_CLUB_INFO_DETAIL.equals(mHashMap.get("type"))){
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    // Every type in this group except exclusive service and info detail asks the
                    // target to listen for the close broadcast.
                    if(!TYPE_GOLF_EXCLUSIVE_SERVICE.equals(mHashMap.get("type")) && !TYPE_CLUB_INFO_DETAIL.equals(mHashMap.get("type"))){
                        LogUtil.d("注册关闭广播:" + mHashMap.get("type"));
                        mIntent.putExtra("close_activity", "is_need_closed_activity");
                    }

                    if(TYPE_GOLF_EXCLUSIVE_SERVICE.equals(mHashMap.get("type"))){
                        LogUtil.d("注册更新广播:" + mHashMap.get("type"));
                        mIntent.putExtra("refresh_activity", "udapte");
                    }

                    // The comment menu goes to two types, and the share menu to four.
                    if(TYPE_GOLF_EXCLUSIVE_SERVICE_DETAIL.equals(mHashMap.get("type"))||TYPE_CLUB_ACTIVITY_DETAIL.equals(mHashMap.get("type"))){
                        mIntent.putExtra("showActionBarMenuPinglun", "collect");
                    LogUtil.d(""+mIntent);
                    }
                    if(TYPE_GOLF_EXCLUSIVE_SERVICE_DETAIL.equals(mHashMap.get("type"))||TYPE_CLUB_PRODUCT_DETAIL.equals(mHashMap.get("type"))||TYPE_CLUB_ACTIVITY_DETAIL.equals (mHashMap.get("type"))||
                            TYPE_CLUB_INFO_DETAIL.equals(mHashMap.get("type"))){
                        mIntent.putExtra("showActionBarMenuShare", "collect");
                    }


                    // Info detail also gets the url parameter as data, comment extras and a fixed
                    // title instead of the link's title.
                    if(TYPE_CLUB_INFO_DETAIL.equals(mHashMap.get("type"))){
                        mIntent.setData(Uri.parse(mHashMap.get("url")));
                        mIntent.putExtra("commentUrl", mHashMap.get("commentUrl"));
                        mIntent.putExtra("showFooterPinglun", "评论");
                        mIntent.putExtra("newId", mHashMap.get("newId"));
                        mIntent.putExtra("num", mHashMap.get("num"));
                        mIntent.putExtra("type", mHashMap.get("type"));
                        mIntent.putExtra("title", "资讯详情");
                    }else{
                        mIntent.putExtra("title", mHashMap.get("title"));
                    }

                    // Every type in this group receives the whole incoming link as the url extra.
                    mIntent.putExtra("url", url);

                }else if(TYPE_JOIN_EVENTS.equals(mHashMap.get("type"))){//参加活动
                    LogUtil.d(mHashMap.get("type")+url);
                    mIntent.setClass(context, LauchWebViewActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("close_activity", "is_need_closed_activity");
                    mIntent.putExtra("title", mHashMap.get("title"));
                    // The url parameter is rewritten by HttpRequest.getContainsUserIdUrl before
                    // being passed on.
                    mIntent.putExtra("url",  HttpRequest.getContainsUserIdUrl(mHashMap.get("url"))  );
                }
                else if(url.indexOf("user!getUserCourses.action?holderId=31759&cardTypeId=62")>0){
                    mIntent.setClass(context, LauchWebViewActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("title", "专享");
                    mIntent.putExtra("url",url);
                }else if ("joinClub".equals(mHashMap.get("type")))
                {
                    LogUtil.d("申请加入俱乐部");
                    mIntent.setClass(context, LauchWebViewActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("title", "申请加入俱乐部");
                    // The check for "userid" is case-sensitive. When the url parameter already has
                    // it, a key found in the whole link is appended. Example: parameter
                    // "p?userid=3" and link "…&key=abc" give "p?userid=3&key=abc". Without "key="
                    // the parameter is passed unchanged.
                    if(mHashMap.get("url").indexOf("userid")<0){
                        mIntent.putExtra("url", HttpRequest.getContainsUserIdUrl(mHashMap.get("url")) );
                    }else{
                        LogUtil.d("ddd"+Uri.parse(mHashMap.get("url")).getEncodedPath()+"--"+Uri.parse(mHashMap.get("url")).getPath());
                        if (url.indexOf("key=") > 0)
                        {
                            String key = Uri.parse(url).getQueryParameter("key");
                            LogUtil.d("申请加入俱乐部2" + mHashMap.get("url")+"&key="+key);
                            mIntent.putExtra("url", mHashMap.get("url")+"&key="+key);
                        }else{
                            mIntent.putExtra("url", mHashMap.get("url"));
                        }}
                }
                else
                {
                    // Any other type, including a missing one, opens the launch web view with the
                    // link's title and the whole link.
                    mIntent.setClass(context, LauchWebViewActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("title", mHashMap.get("title"));
                    mIntent.putExtra("url", url);
                }

            }
            // Reached by every branch that did not return false, including login redirects, so
            // exactly one activity starts per such call.
            context.startActivity(mIntent);
            hasJump = true;
        }
        return hasJump;
    }
}
