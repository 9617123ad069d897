/*
 * Checks the app's foundation services against the test backend under Robolectric: API requests
 * and their parsing, the session cookie, the stored account, link routing, location, updates and
 * sharing. Each test drives the app through launch, signIn or direct static calls, then asserts on
 * recorded requests, preferences, started intents, dialogs and toasts. Update offers are fed in
 * through system properties, which the @After hook clears so one test's offer never reaches
 * another. Location is faked by loading the geocoder inside the location proxy with a chosen
 * address and then simulating a GPS fix at 22.5 / 113.95.
 */
package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.CookieManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import www.project.golf.Service.CenterService;
import www.project.golf.application.GolfApplication;
import www.project.golf.auth.UserService;
import www.project.golf.ui.LauchWebViewActivity;
import www.project.golf.ui.LiveDetailActivity;
import www.project.golf.ui.MainActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.util.ActivityJumper;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.SharedPreferencesHelper;
import www.project.golf.util.UmengUpdateUtil;

/** Area A: the API layer, the session, the stored account, links, location, update and share. */
public class FoundationTest extends GolfTestCase {

    /**
     * System properties the update check reads; offerVersion sets all five and clearUpdateService
     * removes them.
     */
    private static final String[] UPDATE_KEYS = {"umeng.update.versionCode", "umeng.update.version",
            "umeng.update.log", "umeng.update.url", "umeng.config.isForceUpdate"};

    /**
     * Properties live on in the same JVM after a test ends, so each one is cleared.
     */
    @After
    public void clearUpdateService() {
        for (String key : UPDATE_KEYS) {
            System.clearProperty(key);
        }
    }

    /**
     * Looked up on each call instead of being kept in a field.
     */
    private SharedPreferencesHelper prefs() {
        return SharedPreferencesHelper.getInstance(app);
    }

    // A1: the home banner is a GET through HttpRequest/FastJsonRequest, parsed into BannerHome.
    @Test
    public void homeBannerComesThroughTheApiLayer() {
        MainActivity main = launch().get();
        // The banner must come as a GET; waitFor then polls until the parsed title shows, since
        // the answer is handled off the test thread.
        assertEquals("GET", waitForRequest("content!getIndexBanner.action").method);
        waitFor(() -> {
            TextView title = (TextView) main.findViewById(R.id.banner_title);
            return title != null && "春季球场优惠".equals(title.getText().toString());
        });
    }

    private void login(String password) {
        UserLoginActivity login = start(UserLoginActivity.class, new Intent(app, UserLoginActivity.class)).get();
        type(login, R.id.input_username, USER);
        type(login, R.id.input_password, password);
        click(login.findViewById(R.id.btn_Userlogin));
    }

    /**
     * When nothing was kept, the session id and the default account read as empty strings and the
     * active account is null.
     */
    private void assertNothingKept() {
        assertEquals("", GolfApplication.getsInstance().getJessionId());
        assertEquals("", prefs().getValue("jessionid"));
        assertNull(GolfApplication.getsInstance().getActiveAccount());
        assertEquals("", prefs().getValue("defaultAccount"));
    }

    // A1-A3: a refused login (errorCode "1") and a request that cannot reach the server keep nothing.
    @Test
    public void refusedOrFailedLoginKeepsNoSessionAndNoAccount() {
        // A refused login and one whose request cannot connect each show their own toast and leave
        // all four stores empty.
        login("wrong");
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        assertNothingKept();
        // With the backend stopped the second login fails at the network level instead of being
        // refused.
        backend.stop();
        login(PASSWORD);
        waitFor(() -> "登录失败".equals(lastToast()));
        assertNothingKept();
    }

    // A2: the login's Set-Cookie is kept and sent again, also after a restart.
    @Test
    public void loginSessionIsKeptAndSentAfterARestart() {
        signIn();
        String session = GolfApplication.getsInstance().getJessionId();
        // Only the name=value part of Set-Cookie is kept, without attributes such as path.
        assertTrue(session, session.matches("JSESSIONID=[^;]+"));
        assertEquals(session, prefs().getValue("jessionid"));
        // It is also put into the web view cookie store for the API base URL, so pages send the
        // same session.
        assertEquals(session, CookieManager.getInstance().getCookie(HttpRequest.BASE_URL + "/user/user!login.action"));
        // Clearing the in-memory value and launching again shows it is read back from the
        // jessionid preference and sent as the Cookie header.
        GolfApplication.getsInstance().setJessionId("");
        launch();
        assertEquals(session, waitForRequest("content!getIndexBanner.action").cookie);
        assertEquals(session, GolfApplication.getsInstance().getJessionId());
    }

    // A3: the signed-in account is stored in AccountManager with the personal center, and restored.
    @Test
    public void signedInAccountIsStoredAndRestoredAtStart() {
        signIn();
        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getString(R.string.ACCOUNT_TYPE));
        // Exactly one account of the app's account type, named after the nickname.
        assertEquals(1, accounts.length);
        assertEquals("老高", accounts[0].name);
        assertEquals("老高", prefs().getValue("defaultAccount"));
        // Sign-in also fills the personal center service with the membership entry and the order
        // links.
        assertEquals("普通会员", CenterService.getInstance(app).getExclusive().get(0).getExclusiveName());
        assertFalse(CenterService.getInstance(app).getCenter("1001").getAllOrderUrl().isEmpty());

        // Dropping the UserService singleton and the active account, then running onCreate again,
        // acts as a cold start that must restore user 1001 from the stored account.
        ReflectionHelpers.setStaticField(UserService.class, "mInstance", null);
        GolfApplication.getsInstance().setActiveAccount(null);
        GolfApplication.getsInstance().onCreate();
        assertEquals("1001", GolfApplication.getsInstance().getActiveAccount().getUserId());
        assertEquals("u1001", GolfApplication.getsInstance().getActiveAccount().getUchatId());
    }

    /**
     * The outer link has type=joinClub and a url parameter whose value has its own query; the
     * router must take everything after url= as the inner link.
     */
    private static final String JOIN_CLUB = "https://mo.fairway.example:8443/golfBack/team/team!detail.action"
            + "?type=joinClub&url=https://mo.fairway.example:8443/golfBack/team/team!apply.action?queryBean.teamId=801";

    // A4: a page link is split into its parameters and its inner link gets the user id.
    @Test
    public void pageLinkIsParsedAndGetsTheUserId() {
        signIn();
        assertTrue(ActivityJumper.HtmlJumpByType(app, JOIN_CLUB, ""));
        Intent opened = nextStarted();
        assertEquals(LauchWebViewActivity.class.getName(), opened.getComponent().getClassName());
        // Signed in, &queryBean.userId=1001 is appended to the inner link: ...teamId=801 becomes
        // ...teamId=801&queryBean.userId=1001.
        assertEquals("https://mo.fairway.example:8443/golfBack/team/team!apply.action?queryBean.teamId=801"
                + "&queryBean.userId=1001", opened.getStringExtra("url"));
    }

    // A4: signed out the link stays as it is; an empty link or one without parameters opens nothing.
    @Test
    public void linkRulesWhenSignedOutOrMalformed() {
        // Signed out, the inner link opens unchanged.
        assertTrue(ActivityJumper.HtmlJumpByType(app, JOIN_CLUB, ""));
        assertEquals("https://mo.fairway.example:8443/golfBack/team/team!apply.action?queryBean.teamId=801",
                nextStarted().getStringExtra("url"));
        // An empty link gives null from getContainsUserIdUrl and false from the router; a link
        // with a type but no url parameter is refused too, and neither starts a screen.
        assertNull(HttpRequest.getContainsUserIdUrl(""));
        assertFalse(ActivityJumper.HtmlJumpByType(app, "", ""));
        assertFalse(ActivityJumper.HtmlJumpByType(app, "https://mo.fairway.example:8443/golfBack/x.action?type=joinClub", ""));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private Address address(String province, String city) {
        // Same coordinates as the simulated fix, so the geocoded place and the device position
        // agree.
        Address address = new Address(Locale.SIMPLIFIED_CHINESE);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setLatitude(22.5);
        address.setLongitude(113.95);
        return address;
    }

    /** Starts the app, which asks for a fix; the device then reports one at 22.5 / 113.95. */
    private void launchAndLocate(Address place) {
        // The location proxy holds its own Geocoder in a private field; its shadow is loaded with
        // the address to return, or with an empty list for a fix with no address.
        Geocoder geocoder = ReflectionHelpers.getField(LocationManagerProxy.getInstance(app), "geocoder");
        shadowOf(geocoder).setFromLocation(place == null ? Collections.<Address>emptyList()
                : Collections.singletonList(place));
        // Launch first, so the app is already waiting for a fix when simulateLocation reports one.
        launch();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.5);
        location.setLongitude(113.95);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    // A5: a fix stores the place and caches the city list of the answer.
    @Test
    public void locationFixStoresThePlaceAndCachesTheCityList() throws Exception {
        launchAndLocate(address("广东省", "深圳市"));
        // The city list is asked for with the geocoded locality, URL-encoded.
        assertEquals("深圳市", URLDecoder.decode(waitForRequest("getSearchPageJson.action").param("cityName"), "UTF-8"));
        // The answer carries version 3; waiting on CITY_VERSION means the list has been stored.
        waitFor(() -> prefs().getIntValue("CITY_VERSION") == 3);
        assertEquals("22.5", prefs().getValue("LATITUDE"));
        assertEquals("113.95", prefs().getValue("LONGITUDE"));
        assertEquals("广东省", prefs().getValue("PROVINCE"));
        // CITY drops the trailing 市 of the locality: 深圳市 becomes 深圳.
        assertEquals("深圳", prefs().getValue("CITY"));
        assertTrue(prefs().getValue("CITYLIST").contains("湾畔"));
    }

    // A5: no address → nothing stored; a cached list of the same version is kept.
    @Test
    public void locationRulesWithoutAddressOrWithACurrentCache() {
        // Seeds a cache already at version 3.
        prefs().setValue("CITY_VERSION", 3);
        prefs().setValue("CITYLIST", "cached");
        // With no address nothing is stored and no city list is asked for.
        launchAndLocate(null);
        settle();
        assertEquals("", prefs().getValue("CITY"));
        assertNull(backend.last("getSearchPageJson.action"));

        launchAndLocate(address("广东省", "深圳市"));
        waitFor(() -> "深圳".equals(prefs().getValue("CITY")));
        // With an address the list is fetched, but since the answer carries the same version 3 the
        // cached text stays.
        waitForRequest("getSearchPageJson.action");
        settle();
        assertEquals("cached", prefs().getValue("CITYLIST"));
    }

    /**
     * Version code and forced flag change per test; the version name, log and download URL stay
     * the same.
     */
    private void offerVersion(String versionCode, String force) {
        System.setProperty("umeng.update.versionCode", versionCode);
        System.setProperty("umeng.update.version", "1.1");
        System.setProperty("umeng.update.log", "修复问题");
        System.setProperty("umeng.update.url", HttpRequest.BASE_URL + "/upload/app-1.1.png");
        System.setProperty("umeng.config.isForceUpdate", force);
    }

    // A6: a newer version with the forced flag gives the app's own dialog; 升级 downloads and installs.
    @Test
    public void forcedUpdateShowsTheDialogAndInstalls() {
        // Code 2 is offered as newer than the installed build; code 1 in the next test is not.
        offerVersion("2", "true");
        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("应用升级提示!", shadowOf(dialog).getTitle().toString());
        // The message is the version, a blank line, then the change log.
        assertEquals("最新版本:1.1\n\n更新内容:\n修复问题", shadowOf(dialog).getMessage().toString());
        // Not cancelable, so a forced update cannot be dismissed with back.
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(UmengUpdateUtil.isHasUpdate());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The download runs in the background; poll until the installer intent is queued.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    // A6: without the forced flag the update service's dialog; no newer version, no dialog.
    @Test
    public void updateRulesOptionalOrNone() {
        offerVersion("2", "false");
        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Without the forced flag the dialog comes from the update service, with its own title.
        assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Reset so the next check sees only dialogs from the second launch.
        ShadowAlertDialog.reset();
        offerVersion("1", "true");
        launch();
        // isHasUpdate turning false shows the check has run; after that no dialog may exist.
        waitFor(() -> !UmengUpdateUtil.isHasUpdate());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Opens a video page as the router does, then its share sheet, and picks a platform. */
    private PopupWindow share(String content, int platform) {
        signIn();
        // Builds a player link the way the router expects it, with name, id, optional content and
        // video URL as parameters.
        ActivityJumper.HtmlJumpByType(app, HttpRequest.BASE_URL + "/video/video!detail.action?type=player"
                + "&videoName=挥杆要领&videoId=501" + content + "&videoUrl=" + HttpRequest.BASE_URL + "/v/501.mp4", "");
        // Starts the video screen the router just launched.
        LiveDetailActivity video = follow();
        click(video.findViewById(R.id.tv_share));
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        click(sheet.getContentView().findViewById(platform));
        return sheet;
    }

    // A7: a platform of the share sheet shares the video and toasts the result.
    @Test
    public void shareSheetSharesToAPlatform() {
        PopupWindow sheet = share("&content=三步学会挥杆", R.id.share_weiXin);
        waitFor(() -> "分享成功".equals(lastToast()));
        // After success the sheet is dismissed and the share image is written to the external
        // cache as sharePicName.png.
        assertFalse(sheet.isShowing());
        assertTrue(new java.io.File(app.getExternalCacheDir(), "sharePicName.png").isFile());
    }

    // A7: Moments shares a web page titled with the content: without content the share fails.
    @Test
    public void momentsShareWithoutContentFails() {
        // Without content the Moments page has no title, so the share ends with the failure toast.
        share("", R.id.share_circle);
        waitFor(() -> "分享失败".equals(lastToast()));
    }
}
