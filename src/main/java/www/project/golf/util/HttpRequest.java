/*
 * Builds the golf backend's endpoint URLs and queues one Volley request per call on the request
 * queue held by the GolfApplication singleton; each call returns at once and results reach the
 * caller only through the listeners it passes in. Most methods decode the reply into a model class
 * through FastJsonRequest, while form posts supply their fields from an anonymous getParams
 * override. Session state is shared through the application: login pulls the session cookie out of
 * the response headers and stores it in the application and in SharedPreferences. The private
 * myRequest subclass, used by logOut, reads that value back through getCookie and sends it as a
 * Cookie header, so logOut carries a session only after a login response has been parsed.
 */
package www.project.golf.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import www.project.golf.application.GolfApplication;
import www.project.golf.model.AllCoachs;
import www.project.golf.model.BackAccount;
import www.project.golf.model.BallMeetHome;
import www.project.golf.model.BannerHome;
import www.project.golf.model.CategoryHome;
import www.project.golf.model.ChatGourpMember;
import www.project.golf.model.ClubCitys;
import www.project.golf.model.ClubComment;
import www.project.golf.model.ClubShare;
import www.project.golf.model.GolfErrorMessage;
import www.project.golf.model.InterPage;
import www.project.golf.model.MyTeam;
import www.project.golf.model.NormalData;
import www.project.golf.model.OrganizationCardType;
import www.project.golf.model.PrivateLetter;
import www.project.golf.model.SaveOrderResult;
import www.project.golf.model.ScheduleHome;
import www.project.golf.model.SerResultPage;
import www.project.golf.model.TeamActivies;
import www.project.golf.model.TeamCircleList;
import www.project.golf.model.User;
import www.project.golf.model.UserDataAccount;
import www.project.golf.model.VideoBanner;
import www.project.golf.model.VideoCats;
import www.project.golf.model.VideoOrder;
import www.project.golf.model.updateAccount;
import www.project.golf.ui.photo.model.Court;
import www.project.golf.ui.photo.model.Friend;
import www.project.golf.util.volley.FastJsonRequest;

/**
 * Stateless holder of static request builders and endpoint constants; nothing here is
 * instantiated, and all shared state (queue, active account, session id) lives in GolfApplication.
 */
public class HttpRequest {
    public static final String TAG = LogUtils.makeLogTag(HttpRequest.class);

    /**
     * Besides being the prefix of most endpoints, this value is split on "/golfBack" by getCookie
     * to find the cookie domain, so changing its shape changes the domain sent with the session
     * cookie.
     */
    public static final String BASE_URL = "https://mo.fairway.example:8443/golfBack";
    /**
     * Holds the same value as BASE_URL; getVideoHomeBanner and jsonTaocan build on this one, so
     * both constants must be kept in step.
     */
    public static final String BASE_URL2 = "https://mo.fairway.example:8443/golfBack";

    /**
     * BEANER_URL is the base for getInterPage; Base_AD_URI is not read by any method in this
     * class.
     */
    public static final String BEANER_URL = "http://intertv.cnlive.com/intertv/api_v1";
    public static final String Base_AD_URI = "http://www.adlive.cn/adliveinf";
    /**
     * The constants from here down are complete URLs rather than paths, so they do not follow
     * later edits to BASE_URL.
     */
    public static final String JINGYING_URL = "https://mo.fairway.example:8443/golfBack/info/content!getActivityinfo.action";
    public static final String ACTIVITY_URL = "https://mo.fairway.example:8443/golfBack/team/events!getAll.action";
    public static final String CLUB_URL = "https://mo.fairway.example:8443/golfBack/team/team!newIndex.action?type=golfClub";
    /**
     * Each constant that ends in "=" expects the caller to append an id directly, e.g.
     * CLUB_PRODUCT_URL + productId, with no encoding added here.
     */
    public static final String CLUB_PRODUCT_URL = "https://mo.fairway.example:8443/golfBack/team/team-product!share.action?queryBean.productId=";
    public static final String CLUB_MESSAGE_URL = "https://mo.fairway.example:8443/golfBack/team/team-news!share.action?queryBean.newId=";
    public static final String CLUB_ACTIVITY_URL = "https://mo.fairway.example:8443/golfBack/team/events!share.action?event.id=";
    public static final String CLUB_ZHUANXIANG_URL = "https://mo.fairway.example:8443/golfBack/team/teamzx!share.action?queryBean.teamzxId=";
    public static final String CLUB_PRODUCT_SHARE_URL = "https://mo.fairway.example:8443/golfBack/team/team-product!loadShareInfo.action?queryBean.productId=";
    public static final String CLUB_MESSAGE_SHARE_URL = "https://mo.fairway.example:8443/golfBack/team/team-news!loadShareInfo.action?queryBean.newId=";
    public static final String CLUB_ACTIVITY_SHARE_URL = "https://mo.fairway.example:8443/golfBack/team/events!loadShareInfo.action?event.id=";
    public static final String CLUB_ZHUANXIANG_SHARE_URL = "https://mo.fairway.example:8443/golfBack/team/teamzx!loadShareInfo.action?queryBean.teamzxId=";
    public static final String CLUB_ACTIVITY_COMMENT_URL = "https://mo.fairway.example:8443/golfBack/team/events!loadEventApply.action";
    public static final String CLUB_ZHUANXIANG_COMMENT_URL = "https://mo.fairway.example:8443/golfBack/team/teamzx!loadTeamzxOrder.action";
    public static final String CLUB_ACTIVITY_GOTO_COMMNENT_URL = "https://mo.fairway.example:8443/golfBack/team/events!toComment.action";
    /**
     * This URL already carries a query string and a literal title, so further parameters must be
     * joined with '&', not '?'.
     */
    public static final String CLUB_ZHUANXIANG_GOTO_COMMENT_URL = "https://mo.fairway.example:8443/golfBack/team/teamzx!toComment.action?&type=clubExclusiveServiceDetailComment&title=专享评论";

    public static final String VIDEO_INDEX_URL = "https://mo.fairway.example:8443/golfBack/video/video!index.action";
    public static final String VIDEO_TEACH_URL = "https://mo.fairway.example:8443/golfBack/video/video!list.action?queryBean.catId=";
    public static final String VIDEO_RELATION_URL = "https://mo.fairway.example:8443/golfBack/video/video!relation.action?videoId=";
    public static final String VIDEO_SEARCH_URL = "https://mo.fairway.example:8443/golfBack/video/video!search.action?queryBean.keywords=";

    public static final String CONTENT_SEARCH_URL = "https://mo.fairway.example:8443/golfBack/info/content!search.action?queryBean.keyWords=";

    /**
     * Sent as the "systemId" form field by login, register, backLogin, getCheckCode, resetPassword
     * and bindAccount.
     */
    private static final String SYSTEM_ID = "57";
    public static final String UPDATE_HEAD = "";

    /**
     * Relative path with no base; a caller must prefix it with BASE_URL and a '/' before
     * requesting it.
     */
    public static final String GOLF_COLLECTED_URL = "user/user!getAboutcourt.action";

    public static String getRealUrl(String url, String urlKey, String urlValue) {
        String realUrl = null;
        if (!TextUtils.isEmpty(url)) {

            // Parsing and rebuilding keeps any query already on the url, so the new pair is
            // appended after the existing ones.
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            realUrl = builder.appendQueryParameter(urlKey, urlValue).build().toString();
        }
        return realUrl;
    }

    /**
     * Returns url with "queryBean.userId" set to the active account's id. With no active account
     * the url comes back unchanged, and a null or empty url gives null.
     */
    public static String getContainsUserIdUrl(String url) {
        String userIdUrl = null;
        String userId = "";
        if (!TextUtils.isEmpty(url)) {
            // Read at call time, so a login or logout after the URL is built does not change the
            // id already embedded.
            UserDataAccount activeAccount = GolfApplication.getsInstance().getActiveAccount();
            LogUtil.d("user id " + userId);
            userIdUrl = url;
            // Only a non-null account contributes an id; otherwise userIdUrl keeps the plain url
            // assigned just above.
            if (activeAccount != null) {
                userId = activeAccount.getUserId();
                Uri uri = Uri.parse(userIdUrl);
                Uri.Builder builder = uri.buildUpon();
                userIdUrl = builder.appendQueryParameter("queryBean.userId", userId).build().toString();
            }
        }
        return userIdUrl;
    }

    /**
     * Fetches a bitmap and hands it to listener; errors go to errorListener.
     */
    public static void showImage(String url, Response.Listener<Bitmap> listener,
            Response.ErrorListener errorListener) {
        // Max width and height of 0 tell Volley not to scale the image. RGB_565 stores 2 bytes per
        // pixel with no alpha channel, so transparent areas are lost.
        ImageRequest imgRequest = new ImageRequest(url, listener, 0, 0, Bitmap.Config.RGB_565,
                errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(imgRequest);
    }

    /**
     * Queues a GET to the logout action and delivers the raw response body as a String. The
     * session cookie is attached only because myRequest is used here rather than a plain
     * StringRequest.
     */
    public static void logOut(String username, String password, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/user/user!logout.action", BASE_URL);
        LogUtil.d(requestStr);
        // myRequest adds the Cookie header only when GolfApplication already holds a session id,
        // i.e. after login has parsed one.
        myRequest stringRequest = new myRequest(Request.Method.GET, requestStr, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(stringRequest);
    }

    // Builds the session cookie with the domain and path of BASE_URL
    private static String getCookie() {
        String jessionId = GolfApplication.getsInstance().getJessionId();
        // Only element 0, the scheme, host and port before the first "/golfBack", is used.
        String[] urlStrings = BASE_URL.split("/golfBack");
        StringBuilder sbCookie = new StringBuilder();
        sbCookie.append(jessionId);
        // The http branch is tested first. A base with neither scheme gets no domain part, and the
        // cookie becomes "<session>;path=/".
        if (urlStrings[0].contains("http://")) {
            sbCookie.append(String.format(";domain=%s",
                    urlStrings[0].replace("http://", "").split(":")[0]));
        } else if (urlStrings[0].contains("https://")) {
            sbCookie.append(String.format(";domain=%s",
                    urlStrings[0].replace("https://", "").split(":")[0]));
        }

        // The path is always "/", whatever path BASE_URL has.
        sbCookie.append(String.format(";path=%s", "/"));

        return sbCookie.toString();
    }

    /**
     * StringRequest that sends the stored session as a Cookie header; the response body is
     * delivered unchanged as a String.
     */
    private static class myRequest extends StringRequest {

        /**
         * Created lazily on the first getHeaders call that finds a session id, then reused for
         * every later call on this request.
         */
        private HashMap<String, String> mHeader;

        public myRequest(int method, String url, Response.Listener<String> listener,
                Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        /**
         * Chooses the header set each time Volley asks. With a session id it returns the cached
         * map holding Cookie; without one it falls back to StringRequest's default headers.
         */
        public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
            if (!TextUtils.isEmpty(GolfApplication.getsInstance().getJessionId())) {
                // Lazy creation keeps requests made without a session from allocating a map.
                if (mHeader == null) {
                    mHeader = new HashMap<String, String>();
                }
                // The cookie is computed once per request object; a session id that changes
                // between two getHeaders calls on the same request is not picked up.
                if (TextUtils.isEmpty(mHeader.get("Cookie"))) {
                    mHeader.put("Cookie", getCookie());
                }

                // getCookie runs again here only to build the log text; the header already stored
                // is not replaced.
                LogUtil.d("jsessionid header " + getCookie());
                return mHeader;
            } else {
                return super.getHeaders();
            }
        }
    }

    /**
     * Requests the interstitial page from the BEANER_URL service. context is not read; the reply
     * is decoded into InterPage.
     */
    public static void getInterPage(Context context, Response.Listener<InterPage> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/hdindex.do", BEANER_URL);
        FastJsonRequest<InterPage> fastJsonRequest = new FastJsonRequest<InterPage>(requestStr,
                InterPage.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    public static void getBannerHome(Context context, Response.Listener<BannerHome> listener,
            Response.ErrorListener errorListener) {
        // Uses the FastJsonRequest constructor with no method argument, as do the other read-only
        // calls below; the reply is decoded into BannerHome.
        String requestStr = String.format("%s/info/content!getIndexBanner.action", BASE_URL);
        FastJsonRequest<BannerHome> fastJsonRequest = new FastJsonRequest<BannerHome>(requestStr,
                BannerHome.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Loads the video category list into VideoCats; getVideoCat queues the same endpoint.
     */
    public static void jsonCatList(Context context, Response.Listener<VideoCats> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/video/video-cat!jsonCatList.action", BASE_URL);
        FastJsonRequest<VideoCats> fastJsonRequest = new FastJsonRequest<VideoCats>(requestStr,
                VideoCats.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    public static void jsonRecommendVideo(Context context, Response.Listener<VideoBanner> listener,
            Response.ErrorListener errorListener) {
        // The category id and page size are fixed in the query string, so every call asks for the
        // same category and page size. getVideoHomeBanner hits the same action without these
        // parameters.
        String requestStr = String.format(
                "%s/video/video!jsonRecommendVideo.action?queryBean.catId=10&queryBean.pageSize=3",
                BASE_URL);
        FastJsonRequest<VideoBanner> fastJsonRequest = new FastJsonRequest<VideoBanner>(
                requestStr, VideoBanner.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    public static void getSubCategoryByParentId(Context context,
            Response.Listener<CategoryHome> listener, Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/base/category!getSubCategoryByParentId.action",
                BASE_URL);
        FastJsonRequest<CategoryHome> fastJsonRequest = new FastJsonRequest<CategoryHome>(
                requestStr, CategoryHome.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Posts a comment as form fields; the GolfErrorMessage reply is passed to listener.
     */
    public static void commentSave(final String userId, final String catId, final String contentId,
            final String content, Response.Listener<GolfErrorMessage> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/info/comment!save.action", BASE_URL);
        FastJsonRequest<GolfErrorMessage> fastJsonRequest = new FastJsonRequest<GolfErrorMessage>(
                Request.Method.POST, requestStr, GolfErrorMessage.class, null, listener, errorListener) {

            // Volley calls this when it builds the body, after the method has returned, which is
            // why the arguments are captured as finals.
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryBean.userId", userId);
                params.put("queryBean.catId", catId);
                params.put("queryBean.contentId", contentId);
                // The key is sent with this exact spelling; renaming it changes which field the
                // server receives.
                params.put("queryBean.contont", content);
                return params;
            };
        };
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Same endpoint and model as jsonCatList; the only difference is the log line written first.
     */
    public static void getVideoCat(Context context, Response.Listener<VideoCats> listener,
            Response.ErrorListener errorListener) {
        LogUtil.d("获取视频分类");
        String requestStr = String.format("%s/video/video-cat!jsonCatList.action", BASE_URL);
        FastJsonRequest<VideoCats> fastJsonRequest = new FastJsonRequest<VideoCats>(requestStr,
                VideoCats.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    public static void getVideoHomeBanner(Context context,
            Response.Listener<VideoBanner> listener, Response.ErrorListener errorListener) {
        // Built on BASE_URL2 and with no query parameters, unlike jsonRecommendVideo.
        String requestStr = String.format("%s/video/video!jsonRecommendVideo.action", BASE_URL2);
        FastJsonRequest<VideoBanner> fastJsonRequest = new FastJsonRequest<VideoBanner>(
                requestStr, VideoBanner.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);

    }

    public static void jsonTaocan(Response.Listener<VideoOrder> listener,
            Response.ErrorListener errorListener) {
        // Requests the video package list from BASE_URL2 and decodes it into VideoOrder.
        String requestStr = String.format("%s/video/video-order!jsonTaocan.action", BASE_URL2);
        FastJsonRequest<VideoOrder> fastJsonRequest = new FastJsonRequest<VideoOrder>(requestStr,
                VideoOrder.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }


    /**
     * Fetches the ad list from an external host and delivers the body as a raw String. listener is
     * the raw type and the error listener is null, so a failed request reaches no callback.
     */
    public static void getADVideoList(Context context, Response.Listener listener) {
        StringRequest stringRequest = new StringRequest(String.format(
                "http://data.cnlive.com/export/ad/ads.json?%s", getDefaultParams(context)),
                listener, null) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String body;
                try {
                    body = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Fallback to the platform default charset, used only if UTF-8 is reported
                    // unsupported.
                    body = new String(response.data);
                }
                // Cache entries are still computed from the response headers, so Volley's caching
                // works as for a normal StringRequest.
                return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Queued through addToRequestQueue, while the other methods call getRequestQueue().add
        // directly.
        GolfApplication.getsInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The query string is a fixed "plat=...&version=...&appid=..." triple. context is not read.
     */
    private static String getDefaultParams(Context context) {
        // Every value is a literal, so each call yields the same string.
        return String.format("plat=%s&version=%s&appid=%s", "a", "5.1.5", "YOUR_APP_ID");
    }

    /**
     * Posts a comment on a club news item; the fields are read from the captured arguments when
     * Volley builds the body.
     */
    public static void clubCommentSave(final String userId, final String newId,
            final String content, Response.Listener<GolfErrorMessage> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/team/team-news!saveComment.action", BASE_URL);
        FastJsonRequest<GolfErrorMessage> fastJsonRequest = new FastJsonRequest<GolfErrorMessage>(
                Request.Method.POST, requestStr, GolfErrorMessage.class, null, listener, errorListener) {

            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("queryBean.userId", userId);
                params.put("queryBean.newId", newId);
                params.put("queryBean.content", content);
                return params;
            };
        };
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Loads the cities used for club listings into ClubCitys.
     */
    public static void getClubCitys(Context context, Response.Listener<ClubCitys> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/base/region!getClubCitys.action", BASE_URL);
        FastJsonRequest<ClubCitys> fastJsonRequest = new FastJsonRequest<ClubCitys>(requestStr,
                ClubCitys.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * teamId is concatenated into the format pattern before %s is filled with BASE_URL, and it is
     * not encoded.
     */
    public static void getChatGroupMember(Context context, String teamId,
            Response.Listener<ChatGourpMember> listener, Response.ErrorListener errorListener) {
        String requestStr = String.format(
                "%s/team/team-member!getClubMembers.action?queryBean.teamId=" + teamId, BASE_URL);
        FastJsonRequest<ChatGourpMember> fastJsonRequest = new FastJsonRequest<ChatGourpMember>(
                requestStr, ChatGourpMember.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }
    /**
     * Same shape as getChatGroupMember but calls the golf-team-member action, so the two can
     * return different member sets for the same teamId.
     */
    public static void getChatGroupMemberByTeam(Context context, String teamId,
            Response.Listener<ChatGourpMember> listener, Response.ErrorListener errorListener) {
       String requestStr = String.format(
       				"%s/team/golf-team-member!getClubMembers.action?queryBean.teamId=" + teamId, BASE_URL);
        FastJsonRequest<ChatGourpMember> fastJsonRequest = new FastJsonRequest<ChatGourpMember>(
                requestStr, ChatGourpMember.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }


    /**
     * Searches bookable courses near a point. The query is built by concatenation, so only
     * cityName is encoded; latitude and longitude are appended as given.
     */
    public static void getScheduleHome(Context context, String cityName, String latitude,
            String longitude, Response.Listener<ScheduleHome> listener,
            Response.ErrorListener errorListener) {
        // cityName is URL-encoded twice. A space, for example, becomes "+" and then "%2B", and '%'
        // becomes "%25" and then "%2525". A null cityName makes URLEncoder throw before anything
        // is queued.
        String requestStr = BASE_URL
                + "/bookcourse/book-course!getSearchPageJson.action?cityName="
                + java.net.URLEncoder.encode(java.net.URLEncoder.encode(cityName)) + "&latitude="
                + latitude + "&longitude=" + longitude;
        // The full request URL is written to the error log on every call.
        Log.e("requestStr", requestStr);
        FastJsonRequest<ScheduleHome> fastJsonRequest = new FastJsonRequest<ScheduleHome>(
                requestStr, ScheduleHome.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Posts the course search filters and decodes the reply into SerResultPage. The URL ends in
     * '?' with nothing after it, and all filters go in the body.
     */
    public static void getSerResultPage(Context context, final String cardTypeId,
            final String courseType, final String cityId, final String isCity, final String teeDate,
            final String teeTime, final String keyWord, final String longitude,
            final String latitude, Response.Listener<SerResultPage> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format(
                "%s/bookcourse/book-course!getSerResultPage.action?", BASE_URL);
        FastJsonRequest<SerResultPage> fastJsonRequest = new FastJsonRequest<SerResultPage>(
                Request.Method.POST, requestStr, SerResultPage.class, null, listener, errorListener) {
            // Runs when Volley builds the body, so the active account is read then, not when the
            // method is called.
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("cardTypeId", cardTypeId);
                params.put("queryBean.courseType", courseType);
                // An active account is required; with none, this line throws while the body is
                // being built.
                params.put("queryBean.userId", GolfApplication.getsInstance().getActiveAccount()
                        .getUserId());
                params.put("queryBean.isCity", isCity);
                params.put("queryBean.cityId", cityId);
                params.put("queryBean.teeDate", teeDate);
                params.put("queryBean.teeTime", teeTime);
                // Only a non-null keyWord is encoded, twice, as in getScheduleHome. A null keyWord
                // is sent empty, since Volley cannot encode a null value.
                if (keyWord != null) {
                    params.put("queryBean.keyWord",
                            java.net.URLEncoder.encode(java.net.URLEncoder.encode(keyWord)));
                } else {
                    params.put("queryBean.keyWord", "");
                }
                params.put("queryBean.longitude", longitude);
                params.put("queryBean.latitude", latitude);
                return params;
            };
        };
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Toggles a court as liked through a query-string request. The three ids are concatenated into
     * the format pattern without encoding.
     */
    public static void courtCollection(Context context, String userId, String courtId,
            String courtType, Response.Listener<NormalData> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format(
                "%s/bookcourse/book-course!likeCourt?cFavorQueryDto.userId=" + userId
                        + "&cFavorQueryDto.courtId=" + courtId + "&cFavorQueryDto.courtType="
                        + courtType, BASE_URL);
        FastJsonRequest<NormalData> fastJsonRequest = new FastJsonRequest<NormalData>(requestStr,
                NormalData.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Asks whether the court is liked, using the same three parameters as courtCollection, and
     * returns the answer in NormalData.
     */
    public static void isCollection(Context context, String userId, String courtId,
            String courtType, Response.Listener<NormalData> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format(
                "%s/bookcourse/book-course!isLiked.action?cFavorQueryDto.userId=" + userId
                        + "&cFavorQueryDto.courtId=" + courtId + "&cFavorQueryDto.courtType="
                        + courtType, BASE_URL);
        FastJsonRequest<NormalData> fastJsonRequest = new FastJsonRequest<NormalData>(requestStr,
                NormalData.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Requests a URL the caller has already built in full and decodes the reply into
     * SaveOrderResult; nothing is added to the URL here.
     */
    public static void saveOrder(Context context, final String requestStr,
            Response.Listener<SaveOrderResult> listener, Response.ErrorListener errorListener) {
        FastJsonRequest<SaveOrderResult> fastJsonRequest = new FastJsonRequest<SaveOrderResult>(
                requestStr, SaveOrderResult.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Same pass-through pattern as saveOrder, decoding into ClubComment.
     */
    public static void saveClubComment(Context context, final String requestStr,
            Response.Listener<ClubComment> listener, Response.ErrorListener errorListener) {
        FastJsonRequest<ClubComment> fastJsonRequest = new FastJsonRequest<ClubComment>(
                requestStr, ClubComment.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }
    /**
     * Pass-through request for club share info; callers typically append an id to one of the
     * *_SHARE_URL constants.
     */
    public static void clubShareLoadInfo(Context context, final String requestStr,
            Response.Listener<ClubShare> listener, Response.ErrorListener errorListener) {
        FastJsonRequest<ClubShare> fastJsonRequest = new FastJsonRequest<ClubShare>(
        		requestStr, ClubShare.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Pass-through request whose reply is read as NormalData.
     */
    public static void saveCourtComment(Context context, final String requestStr,
            Response.Listener<NormalData> listener, Response.ErrorListener errorListener) {
        FastJsonRequest<NormalData> fastJsonRequest = new FastJsonRequest<NormalData>(requestStr,
                NormalData.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Posts the credentials and the system id, then, while parsing the reply, captures the session
     * cookie so that later myRequest calls can send it.
     */
    public static void login(final Context context, final String username, final String password,
            Response.Listener<User> listener, Response.ErrorListener errorListener) {
    	  // Declared final because the parser below passes it to syncCookie as the URL the cookie
    	  // belongs to.
    	  final String requestStr = String.format("%s/user/user!login.action", BASE_URL);
        FastJsonRequest<User> fastJsonRequest = new FastJsonRequest<User>(Request.Method.POST, requestStr,
                User.class, null, listener, errorListener) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                params.put("systemId", SYSTEM_ID);
                return params;
            };

            // Runs on Volley's worker thread. Any failure while extracting the cookie is caught,
            // and the User is still parsed from the unchanged response by FastJsonRequest.
            protected Response<User> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header through HttpHeaderParser.
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    String cookieFromResponse = null;
                    // The regex runs on the map's toString form, "{Set-Cookie=JSESSIONID=x;
                    // Path=/, ...}", so key and value appear joined by '='.
                    String headerText = response.headers.toString();
                    LogUtil.d("get headers in parseNetworkResponse " + response.headers.toString());
                    LogUtil.d(response.headers.get("JSESSIONID") + response.headers
                            .get("Set-Cookie"));
                    // Take the first "Set-Cookie=...;" entry from the header map's text
                    Pattern pattern = Pattern.compile("Set-Cookie.*?;");
                    // The reluctant ".*?" stops at the first ';'. For that example it captures
                    // "Set-Cookie=JSESSIONID=x;", and substring(11, length - 1) then leaves
                    // "JSESSIONID=x".
                    Matcher m = pattern.matcher(headerText);
                    // With no Set-Cookie header, cookieFromResponse stays null and the substring
                    // call below throws; the catch block absorbs this, so the stored session stays
                    // as it was.
                    if (m.find()) {
                        cookieFromResponse = m.group();
                        LogUtil.d("LOG", "cookie from server " + cookieFromResponse);
                    }
                    // Strip the leading "Set-Cookie=" and the trailing ';'
                    cookieFromResponse = cookieFromResponse.substring(11,
                            cookieFromResponse.length() - 1);
                    // The empty check below guards only against an empty result after stripping,
                    // since a null value has already left through the exception.
                    LogUtil.d("cookie substring " + cookieFromResponse);

                    if (!TextUtils.isEmpty(cookieFromResponse)) {
                        // Hands the cookie to the application together with the login URL.
                        GolfApplication.getsInstance().syncCookie(context, requestStr,
                                cookieFromResponse);

                        // The in-memory copy is what getCookie reads; the SharedPreferences copy
                        // under "jessionid" keeps the value across restarts.
                        GolfApplication.getsInstance().setJessionId(cookieFromResponse);
                        SharedPreferencesHelper.getInstance(context).setValue("jessionid", cookieFromResponse);
                    }

                    // A parse error here lands in the same catch block, but the cookie has already
                    // been stored by this point.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    jsonObject.put("Cookie", cookieFromResponse);
                    LogUtil.d("jsonObject " + jsonObject.toString());
                    LogUtil.d("jsessionid " + GolfApplication.getsInstance().getJessionId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Always reached, whether or not a cookie was found, so login success is decided
                // by FastJsonRequest's parsing alone.
                return super.parseNetworkResponse(response);
            };

        };
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Posts the registration form with the verification code and decodes the reply into User. No
     * cookie is captured here, unlike login.
     */
    public static void register(final String nickName, final String phone, final String code,
            final String password, Response.Listener<User> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/user/user!register.action", BASE_URL);
        FastJsonRequest<User> fastJsonRequest = new FastJsonRequest<User>(
                Request.Method.POST,
                requestStr,
                User.class,
                null,
                listener,
                errorListener) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("nickName", nickName);
                params.put("systemId", SYSTEM_ID);
                params.put("phone", phone);
                params.put("code", code);
                params.put("password", password);
                return params;
            };
        };
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Posts trueName, phone and password to the backLogin action and returns a User. The session
     * cookie is not captured.
     */
    public static void backLogin(final String trueName, final String phone,
            final String password, Response.Listener<User> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/user/user!backLogin.action", BASE_URL);
        FastJsonRequest<User> fastJsonRequest = new FastJsonRequest<User>(
                Request.Method.POST,
                requestStr,
                User.class,
                null,
                listener,
                errorListener) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("trueName", trueName);
                params.put("phone", phone);
                params.put("password", password);
                params.put("systemId", SYSTEM_ID);
                return params;
            };
        };
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Posts phone and code with the system id to the getCheckCode action.
     */
    public static void getCheckCode(final String phone, final String code,
            Response.Listener<NormalData> listener, Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/user/user!getCheckCode.action", BASE_URL);
        FastJsonRequest<NormalData> fastJsonRequest = new FastJsonRequest<NormalData>(
                Request.Method.POST,
                requestStr,
                NormalData.class,
                null,
                listener,
                errorListener) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                params.put("code", code);
                params.put("systemId", SYSTEM_ID);
                return params;
            };
        };
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Posts phone, code and the new password; the outcome arrives as NormalData.
     */
    public static void resetPassword(final String phone, final String code,
            final String password, Response.Listener<NormalData> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/user/user!resetPassword.action", BASE_URL);
        FastJsonRequest<NormalData> fastJsonRequest = new FastJsonRequest<NormalData>(Request.Method.POST,
                requestStr, NormalData.class, null, listener, errorListener) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                params.put("code", code);
                params.put("password", password);
                params.put("systemId", SYSTEM_ID);
                return params;
            };
        };
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Posts the card-binding form; every field, including cardPassword, is sent in the body.
     */
    public static void bindAccount(final String userId, final String organization,
            final String cardType, final String cardNumber, final String phone,
            final String cardPassword, Response.Listener<BackAccount> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/user/user!bindAccount.action", BASE_URL);
        Log.e("Volley", requestStr);
        // The logged parameter string masks cardPassword, while the body still carries the real
        // value.
        Log.e(
                "Volley",
                "userId=" + userId + "&organization=" + organization + "&cardType=" + cardType
                        + "&cardNumber=" + cardNumber + "&phone=" + phone + "&cardPassword=***");
        FastJsonRequest<BackAccount> fastJsonRequest = new FastJsonRequest<BackAccount>(
                Request.Method.POST,
                requestStr,
                BackAccount.class,
                null,
                listener,
                errorListener) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                params.put("organization", organization);
                params.put("cardType", cardType);
                params.put("cardNumber", cardNumber);
                params.put("phone", phone);
                params.put("cardPassword", cardPassword);
                params.put("systemId", SYSTEM_ID);
                return params;
            };
        };
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Posts profile changes. userId is always sent, and each optional field only when it is
     * non-empty.
     */
    public static void updateAccount(final String userId, final String nickname,
            final String gender, final String dateBirth, final String ageGroup,
            final String email, Response.Listener<updateAccount> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/user/user!updateAccount.action", BASE_URL);
        FastJsonRequest<updateAccount> fastJsonRequest = new FastJsonRequest<updateAccount>(
                Request.Method.POST,
                requestStr,
                updateAccount.class,
                null,
                listener,
                errorListener) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                // A null or empty value leaves the key out of the body altogether, so the request
                // cannot be used to set a field to an empty string.
                if (!TextUtils.isEmpty(nickname))
                    params.put("nickname", nickname);
                if (!TextUtils.isEmpty(gender))
                    params.put("gender", gender);
                if (!TextUtils.isEmpty(dateBirth))
                    params.put("dateBirth", dateBirth);
                if (!TextUtils.isEmpty(ageGroup))
                    params.put("ageGroup", ageGroup);
                if (!TextUtils.isEmpty(email))
                    params.put("email", email);
                return params;
            };
        };
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Fetches an account profile into updateAccount.
     */
    public static void getAccount(final String userId, Response.Listener<updateAccount> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/user/user!getAccount.action", BASE_URL);
        FastJsonRequest<updateAccount> fastJsonRequest = new FastJsonRequest<updateAccount>(
                Request.Method.POST,
                requestStr,
                updateAccount.class,
                null,
                listener,
                errorListener) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                // The same id fills both userId and otherId, so this always asks for the caller's
                // own account.
                params.put("otherId", userId);
                return params;
            };
        };
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Loads the organization and card type choices into OrganizationCardType, presumably for
     * bindAccount's form.
     */
    public static void getOrganizationAndType(Context context,
            Response.Listener<OrganizationCardType> listener, Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/user/user!getOrganizationAndType.action", BASE_URL);
        FastJsonRequest<OrganizationCardType> fastJsonRequest = new FastJsonRequest<OrganizationCardType>(
                requestStr, OrganizationCardType.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Asks for the unread message count of the active account.
     */
    public static void getUnreadNum(Context context, Response.Listener<NormalData> listener,
            Response.ErrorListener errorListener) {
        // The account is read when the URL is built; with no active account this line throws
        // before anything is queued.
        String requestStr = BASE_URL
                + "/base/message!getUnreadNum.action?userId="
                + GolfApplication.getsInstance().getActiveAccount().getUserId();
        FastJsonRequest<NormalData> fastJsonRequest = new FastJsonRequest<NormalData>(requestStr,
                NormalData.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * citiId is sent as regionId; both ids are concatenated into the pattern without encoding.
     */
    public static void getBallMeetHome(Context context, String userId, String citiId,
            Response.Listener<BallMeetHome> listener, Response.ErrorListener errorListener) {
        String requestStr = String.format(
                "%s/invitation/invitation!getInvitationInfo.action?regionId=" + citiId
                        + "&userId=" + userId, BASE_URL);
        FastJsonRequest<BallMeetHome> fastJsonRequest = new FastJsonRequest<BallMeetHome>(
                requestStr, BallMeetHome.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Posts an invitation application. The dotted keys such as model.applyUserId.id name nested
     * fields of the server-side model.
     */
    public static void meetApply(final String userId, final String invitationId,
            final String applyName, Response.Listener<NormalData> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/invitation/invitation-user!joinInvitation.action",
                BASE_URL);
        FastJsonRequest<NormalData> fastJsonRequest = new FastJsonRequest<NormalData>(Request.Method.POST,
                requestStr, NormalData.class, null, listener, errorListener) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("model.applyUserId.id", userId);
                params.put("model.invitation.id", invitationId);
                params.put("model.applyName", applyName);
                return params;
            };
        };
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Posts a new invitation with its limits and times. All values go in the body as the caller's
     * strings, without any formatting here.
     */
    public static void meetLaunch(final String userId, final String title, final String regionId,
            final String userLimit, final String applyStopTime, final String playBeginTime,
            final String playEndTime, final String content, Response.Listener<NormalData> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/invitation/invitation!add.action", BASE_URL);
        FastJsonRequest<NormalData> fastJsonRequest = new FastJsonRequest<NormalData>(Request.Method.POST,
                requestStr, NormalData.class, null, listener, errorListener) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("model.user.id", userId);
                params.put("model.title", title);
                params.put("model.region.regionId", regionId);
                params.put("model.userLimit", userLimit);
                params.put("model.applyStopTime", applyStopTime);
                params.put("model.playBeginTime", playBeginTime);
                params.put("model.playEndTime", playEndTime);
                params.put("model.content", content);
                return params;
            };
        };
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Prepares a private message to receiveUserId; the reply is decoded into PrivateLetter.
     */
    public static void getPrivateLetterUserInfo(Context context, String receiveUserId,
            String msgType, Response.Listener<PrivateLetter> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/base/message!preSend.action?receiveUserId="
                + receiveUserId + "&msgType=" + msgType, BASE_URL);
        FastJsonRequest<PrivateLetter> fastJsonRequest = new FastJsonRequest<PrivateLetter>(
                requestStr, PrivateLetter.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Posts a message from sendUserId to receiveUserId. Despite the "get" name it is a form POST
     * whose result is NormalData.
     */
    public static void getSendMsg(Context context, final String sendUserId,
            final String receiveUserId, final String msgType, final String content,
            Response.Listener<NormalData> listener, Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/base/message!sendMsg.action", BASE_URL);
        FastJsonRequest<NormalData> fastJsonRequest = new FastJsonRequest<NormalData>(Request.Method.POST,
                requestStr, NormalData.class, null, listener, errorListener) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("model.sendUserId.id", sendUserId);
                params.put("model.receiveUserId.id", receiveUserId);
                params.put("model.msgType", msgType);
                params.put("model.content", content);
                return params;
            };
        };
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * checkApply, cancelOrder and httpRequest queue the caller's complete URL and decode the reply
     * into NormalData; they differ only in name.
     */
    public static void checkApply(Context context, final String requestStr,
            Response.Listener<NormalData> listener, Response.ErrorListener errorListener) {
        FastJsonRequest<NormalData> fastJsonRequest = new FastJsonRequest<NormalData>(requestStr,
                NormalData.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    public static void cancelOrder(Context context, final String requestStr,
            Response.Listener<NormalData> listener, Response.ErrorListener errorListener) {
        FastJsonRequest<NormalData> fastJsonRequest = new FastJsonRequest<NormalData>(requestStr,
                NormalData.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    public static void httpRequest(Context context, final String requestStr,
            Response.Listener<NormalData> listener, Response.ErrorListener errorListener) {
        FastJsonRequest<NormalData> fastJsonRequest = new FastJsonRequest<NormalData>(requestStr,
                NormalData.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Lists the friends of userId, decoded into Friend.
     */
    public static void getFriendList(Context context, String userId,
            Response.Listener<Friend> listener, Response.ErrorListener errorListener) {
        String requestStr = String.format(
                "%s/courtexperience/court-experience!getFriendList.action?fansVo.userId=" + userId,
                BASE_URL);
        FastJsonRequest<Friend> fastJsonRequest = new FastJsonRequest<Friend>(requestStr,
                Friend.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Deletes a court experience entry; the type parameter is always "deleteExperience".
     */
    public static void DeleteXinde(Context context, String experienceId, String userId,
            Response.Listener<NormalData> listener, Response.ErrorListener errorListener) {
        String requestStr = String
                .format(
                        "%s/courtexperience/court-experience!delete.action?experienceVo.experienceId="
                                + experienceId + "&experienceVo.userId=" + userId
                                + "&type=deleteExperience", BASE_URL);
        FastJsonRequest<NormalData> fastJsonRequest = new FastJsonRequest<NormalData>(requestStr,
                NormalData.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * cityName is appended as given, with no encoding here, unlike the double encoding in
     * getScheduleHome.
     */
    public static void getCourtsByCityName(Context context, String cityName,
            Response.Listener<Court> listener, Response.ErrorListener errorListener) {
        String requestStr = BASE_URL
                + "/courtexperience/court-experience!getCourtsPageByLocalpos.action?cityName="
                + cityName;
        FastJsonRequest<Court> fastJsonRequest = new FastJsonRequest<Court>(requestStr, Court.class,
                listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Lists courts for a province id, decoded into Court.
     */
    public static void getCourtsPage(Context context, String provinceId,
            Response.Listener<Court> listener, Response.ErrorListener errorListener) {
        String requestStr = String.format(
                "%s/courtexperience/court-experience!getCourtsPage.action?queryBean.provinceId="
                        + provinceId, BASE_URL);
        FastJsonRequest<Court> fastJsonRequest = new FastJsonRequest<Court>(requestStr,
                Court.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    public static void commentExperience(Context context, String userId, String experId,
            String content, Response.Listener<NormalData> listener,
            Response.ErrorListener errorListener) {
        // content is put into the query string as given: its caller, IdeaWebViewFragment.sendMsg,
        // encodes it twice, so a '&' or '#' arrives as typed. anwserMessage does the same.
        String requestStr = BASE_URL
                + "/courtexperience/court-experience!commentExperience.action?experienceCommentVo.userId="
                + userId + "&experienceCommentVo.experId=" + experId
                + "&experienceCommentVo.content=" + content;
        // The full URL, including the comment text, is written to the error log.
        Log.e("requestStr", requestStr);
        FastJsonRequest<NormalData> fastJsonRequest = new FastJsonRequest<NormalData>(requestStr,
                NormalData.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Replies to a message; the URL is built the same way as in commentExperience and logged in
     * full.
     */
    public static void anwserMessage(Context context, String userId, String receiveUserId,
            String content, Response.Listener<NormalData> listener,
            Response.ErrorListener errorListener) {
        String requestStr = BASE_URL
                + "/courtexperience/court-experience!anwserMessage.action?messageVo.userId="
                + userId + "&messageVo.receiveUserId=" + receiveUserId + "&messageVo.content="
                + content;
        Log.e("requestStr", requestStr);
        FastJsonRequest<NormalData> fastJsonRequest = new FastJsonRequest<NormalData>(requestStr,
                NormalData.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Loads the circle types into TeamCircleList.
     */
    public static void getCircleList(Context context, Response.Listener<TeamCircleList> listener,
            Response.ErrorListener errorListener) {
        String requestStr = BASE_URL + "/base/circle-type!getCircleList.action";
        FastJsonRequest<TeamCircleList> fastJsonRequest = new FastJsonRequest<TeamCircleList>(
                requestStr, TeamCircleList.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Lists the active account's teams; with no active account the URL build throws.
     */
    public static void myTeam(Context context, Response.Listener<MyTeam> listener,
            Response.ErrorListener errorListener) {
        String requestStr = BASE_URL
                + "/team/golf-team!myTeam.action?queryBean.userId="
                + GolfApplication.getsInstance().getActiveAccount().getUserId();
        FastJsonRequest<MyTeam> fastJsonRequest = new FastJsonRequest<MyTeam>(requestStr,
                MyTeam.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Posts a new team event. Several arguments are sent under keys that differ from their names,
     * as the mapping below shows.
     */
    public static void teamActiviesLaunch(final String userId, final String eventName,
            final String cityId, final String activiesTime, final String playBeginTime,
            final String teamId, final String activiesEndTime, final String applyNum,
            final String eventsContent, Response.Listener<NormalData> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/team/golf-events!save.action", BASE_URL);
        FastJsonRequest<NormalData> fastJsonRequest = new FastJsonRequest<NormalData>(Request.Method.POST,
                requestStr, NormalData.class, null, listener, errorListener) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // The log labels bTime and eTime differ in case from the keys actually sent,
                // event.btime and event.etime.
                Log.e("teamActiviesLaunch", "queryBean.userId=" + userId + "--event.eventsName="
                        + eventName + "--event.cityId=" + cityId + "--event.bTime=" + activiesTime
                        + "--event.deadline=" + playBeginTime + "--event.teamId=" + teamId
                        + "--event.eTime=" + activiesEndTime + "--event.applyNum=" + applyNum
                        + "--event.eventsContent=" + eventsContent);

                params.put("queryBean.userId", userId);
                params.put("event.eventsName", eventName);
                params.put("event.cityId", cityId);
                params.put("event.btime", activiesTime);
                // playBeginTime is sent as event.deadline and activiesTime as event.btime.
                params.put("event.deadline", playBeginTime);
                params.put("event.teamId", teamId);
                params.put("event.etime", activiesEndTime);
                params.put("event.applyNum", applyNum);
                params.put("event.eventsContent", eventsContent);
                return params;
            };
        };
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Posts a team invitation notice from userId to reviceUserId with teamId as the related id.
     */
    public static void InvitedOnTeam(final String userId, final String reviceUserId,
            final String teamId, Response.Listener<NormalData> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/base/team-notice!save.action", BASE_URL);
        FastJsonRequest<NormalData> fastJsonRequest = new FastJsonRequest<NormalData>(Request.Method.POST,
                requestStr, NormalData.class, null, listener, errorListener) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("notice.sendUserId", userId);
                params.put("notice.reviceUserId", reviceUserId);
                // The notice type is the same constant on every call; only the users and the team
                // vary.
                params.put("notice.type", "3");
                params.put("notice.relationId", teamId);
                return params;
            };
        };
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Pass-through request for the caller's complete URL, decoded into TeamActivies.
     */
    public static void teamActiviesEdit(Context context, final String requestStr,
            Response.Listener<TeamActivies> listener, Response.ErrorListener errorListener) {
        FastJsonRequest<TeamActivies> fastJsonRequest = new FastJsonRequest<TeamActivies>(
                requestStr, TeamActivies.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }

    /**
     * Lists all coaches, decoded into AllCoachs; no context or user id is needed.
     */
    public static void getAllCoachs(Response.Listener<AllCoachs> listener,
            Response.ErrorListener errorListener) {
        String requestStr = String.format("%s/user/user!getAllCoachs.action", BASE_URL);
        FastJsonRequest<AllCoachs> fastJsonRequest = new FastJsonRequest<AllCoachs>(requestStr,
                AllCoachs.class, listener, errorListener);
        GolfApplication.getsInstance().getRequestQueue().add(fastJsonRequest);
    }
}
