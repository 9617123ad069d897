package www.project.golf.application;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

import www.project.golf.auth.UserService;
import www.project.golf.demochat.domain.User;
import www.project.golf.model.UserDataAccount;
import www.project.golf.util.SharedPreferencesHelper;

/**
 * The application: holds the signed-in account, the session id of the back end, the Volley
 * request queue and the chat contacts for every screen.
 */
public class GolfApplication extends Application {

    private static GolfApplication sInstance;

    /**
     * null while nobody is signed in.
     */
    private UserDataAccount activeAccount;

    /**
     * The back end's session cookie ("JSESSIONID=…"), "" before a login.
     */
    private String jessionId = "";

    private RequestQueue requestQueue;

    private Map<String, User> contactList = new HashMap<String, User>();

    /**
     * Whether the "location is off" hint has been shown since the app started.
     */
    private boolean hasShowOnce;

    public static GolfApplication getsInstance() {
        return sInstance;
    }

    /**
     * Restores the account of the last login. sInstance is set first, because UserService
     * clears the active account through it when the stored account is gone.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        UserService userService = UserService.getInstance(this);
        if (userService.hasActiveAccount()) {
            activeAccount = userService.getActiveAccountInfo();
        }
    }

    public UserDataAccount getActiveAccount() {
        return activeAccount;
    }

    public void setActiveAccount(UserDataAccount activeAccount) {
        this.activeAccount = activeAccount;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public void addToRequestQueue(Request<?> request) {
        getRequestQueue().add(request);
    }

    public String getJessionId() {
        return jessionId;
    }

    public void setJessionId(String jessionId) {
        this.jessionId = jessionId;
    }

    /**
     * The session cookie saved at the last login (the "jessionid" setting), "" if none.
     */
    public String getJessionIdFromLocalCookie(Context context) {
        return SharedPreferencesHelper.getInstance(context).getValue("jessionid");
    }

    /**
     * Gives the web views the cookie for the url. Returns whether the cookie manager now holds a
     * cookie for that url.
     */
    public boolean syncCookie(Context context, String url, String cookie) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
        return !TextUtils.isEmpty(cookieManager.getCookie(url));
    }

    /**
     * Signs the app account out: no active account, and UserService removes the stored account
     * and the personal center. The chat stays as it is. callback, if any, is told of the success.
     */
    public void logout(EMCallBack callback) {
        activeAccount = null;
        UserService.getInstance(this).logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public Map<String, User> getContactList() {
        return contactList;
    }

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    public boolean isHasShowOnce() {
        return hasShowOnce;
    }

    public void setHasShowOnce(boolean hasShowOnce) {
        this.hasShowOnce = hasShowOnce;
    }
}
