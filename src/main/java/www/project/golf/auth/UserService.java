/*
 * Keeps the app's signed-in user in the Android AccountManager and remembers which account is the
 * default through a shared-preferences entry holding its name. The instance looks up that default
 * when it is built and holds it as the active account. signIn creates or reuses an account of the
 * app's account type, makes it active and default, and copies the profile fields into the
 * account's user data. getActiveAccountInfo reads those fields back into a UserDataAccount. logout
 * removes the account, drops the preference entry and clears the data held by CenterService.
 */
package www.project.golf.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import www.project.golf.R;
import www.project.golf.Service.CenterService;
import www.project.golf.application.GolfApplication;
import www.project.golf.model.UserDataAccount;
import www.project.golf.util.LogUtils;
import www.project.golf.util.SharedPreferencesHelper;

/**
 * Helper class to perform a set of user's authentication-related operations,
 * like "login" and "logout".
 */
public class UserService {

    /**
     * Created lazily by getInstance; the constructor is public too, so an instance built directly
     * keeps its own active account apart from this one.
     */
    private static UserService mInstance;

    /**
     * Preference key whose value is the name of the default account, not the account itself.
     */
    private final String KEY_DEFAULT_ACCOUNT = "defaultAccount";
    /**
     * Keys for per-account user data in AccountManager; getAccountInfo and updateAccountInfo must
     * use the same key for a field, or a value written at sign-in reads back as null.
     */
    private final String KEY_USER_DATA_USERID = "userId";
    private final String KEY_USER_DATA_USERNAME = "userName";
    private final String KEY_USER_DATA_NICKNAME = "nickname";
    private final String KEY_USER_DATA_TRUENAME = "trueName";
    private final String KEY_USER_DATA_UCHATID = "uchatId";
    private final String KEY_USER_DATA_HEADURL = "headUrl";
    private final String KEY_USER_DATA_GENDER = "gender";
    private final String KEY_USER_DATA_LOCATION = "location";
    private final String KEY_USER_DATA_DATEBIRTH = "dateBirth";
    private final String KEY_USER_DATA_AGEGROUP = "ageGroup";
    private final String KEY_USER_DATA_EMAIL = "email";
    private final String KEY_USER_DATA_PHONE = "phone";
    private final String KEY_USER_DATA_MOBILE = "mobile";

    private Context mContext;
    private SharedPreferencesHelper sharedPrefs;
    private AccountManager mAccountManager;

    /**
     * The account that the other public methods act on; null until a default is found at
     * construction or an account is set, and reset to null by the no-argument logout.
     */
    private Account activeAccount;

    /**
     * synchronized so two threads calling this first at the same moment cannot build two
     * instances; the context passed on later calls is ignored.
     */
    public static synchronized UserService getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new UserService(context);
        }

        return mInstance;
    }

    public UserService(Context context) {
        mContext = context;
        sharedPrefs = new SharedPreferencesHelper(context);
        mAccountManager = AccountManager.get(context);
        // The default is looked up twice here, once by hasDefaultAccount and again for the
        // assignment; if the stored name no longer matches an account of the app's type,
        // activeAccount stays null and findAccountByUsername also clears the application's active
        // account.
        if (hasDefaultAccount()) {
            activeAccount = getDefaultAccount();
        }
    }

    //pref 中保存默认账号

    private boolean hasDefaultAccount() {
        return getDefaultAccount() != null;
    }

    /**
     * Resolves the stored name to a live account, so a name left in preferences after its account
     * was removed yields null.
     */
    private Account getDefaultAccount() {
        String accountName = sharedPrefs.getValue(KEY_DEFAULT_ACCOUNT);
        return findAccountByUsername(accountName);
    }

    /**
     * Only the account name is persisted, so on the next start the default is found again by name.
     */
    private void setDefaultAccount(Account defaultAccount) {
        sharedPrefs.setValue(KEY_DEFAULT_ACCOUNT, defaultAccount.name);

        boolean foundAccount = false;
        Account[] accounts = mAccountManager.getAccounts();
        for (int i = 0; i < accounts.length && !foundAccount; i++) {
            if (accounts[i].name.equals(defaultAccount.name)) {
                foundAccount = true;
            }
        }
    }

    public boolean hasActiveAccount() {
        return (activeAccount != null);
    }


    /**
     * Returns an empty UserDataAccount rather than null when nobody is active.
     */
    public UserDataAccount getActiveAccountInfo() {
        return (activeAccount != null) ?
                getAccountInfo(activeAccount) : new UserDataAccount();
    }

    public Account getActiveAccount() {
        return activeAccount;
    }

    public void setActiveAccount(Account activeAccount) {
        this.activeAccount = activeAccount;
    }
    /**
     * An existing account with this name is reused as it is and its stored password is not
     * changed; only a newly created account gets the given password. When the lookup misses,
     * findAccountByUsername has already set the application's active account to null before the
     * new account is added.
     */
    public Account setActiveAccount(String username, String password) {
        Account account = findAccountByUsername(username);

        if (account == null) {
            account = new Account(
                    username, mContext.getString(R.string.ACCOUNT_TYPE));
            mAccountManager.addAccountExplicitly(account, password, null);
        }

        activeAccount = account;
        return account;
    }

    /**
     * A null profile returns false and changes nothing. Otherwise order matters: the account is
     * found or created first, so updateAccountInfo has an existing account to write to.
     */
    public boolean signIn(String username, String password, UserDataAccount user) {
        if (user == null) {
            return false;
        } else {
            Account account = setActiveAccount(username, password);
            setDefaultAccount(account);
            updateAccountInfo(account, user);
            return true;
        }
    }

    /**
     * Each field is read with the same key that updateAccountInfo writes; a key that was never
     * written comes back as null.
     */
    private UserDataAccount getAccountInfo(Account account) {
        UserDataAccount user = new UserDataAccount();
        user.setUserId(mAccountManager.getUserData(account, KEY_USER_DATA_USERID));
        user.setUserName(mAccountManager.getUserData(account, KEY_USER_DATA_USERNAME));
        user.setNickName(mAccountManager.getUserData(account, KEY_USER_DATA_NICKNAME));
        user.setTrueName(mAccountManager.getUserData(account, KEY_USER_DATA_TRUENAME));
        user.setUchatId(mAccountManager.getUserData(account, KEY_USER_DATA_UCHATID));
        user.setHeadUrl(mAccountManager.getUserData(account, KEY_USER_DATA_HEADURL));
        user.setGender(mAccountManager.getUserData(account, KEY_USER_DATA_GENDER));
        user.setLocation(mAccountManager.getUserData(account, KEY_USER_DATA_LOCATION));
        user.setDateBirth(mAccountManager.getUserData(account, KEY_USER_DATA_DATEBIRTH));
        user.setAgeGroup(mAccountManager.getUserData(account, KEY_USER_DATA_AGEGROUP));
        user.setEmail(mAccountManager.getUserData(account, KEY_USER_DATA_EMAIL));
        user.setPhone(mAccountManager.getUserData(account, KEY_USER_DATA_PHONE));
        return user;
    }

    /**
     * Writes to activeAccount, so call this only after signIn or setActiveAccount has set one.
     */
    public void updateActiveAccountInfo(UserDataAccount userProfile) {
        updateAccountInfo(this.activeAccount, userProfile);
    }

    /**
     * Changes only the head URL entry and leaves the other profile fields as they were.
     */
    public void updateActiveAccountForOne (String value) {
        mAccountManager.setUserData(this.activeAccount, KEY_USER_DATA_HEADURL, value);
    }

    public void updateAccountInfo(Account account, UserDataAccount userProfile) {

        mAccountManager.setUserData(account, KEY_USER_DATA_USERID, userProfile.getUserId());
        mAccountManager.setUserData(account, KEY_USER_DATA_USERNAME, userProfile.getUserName());
        mAccountManager.setUserData(account, KEY_USER_DATA_NICKNAME, userProfile.getNickName());
        mAccountManager.setUserData(account, KEY_USER_DATA_TRUENAME, userProfile.getTrueName());
        mAccountManager.setUserData(account, KEY_USER_DATA_UCHATID, userProfile.getUchatId());
        mAccountManager.setUserData(account, KEY_USER_DATA_HEADURL, userProfile.getHeadUrl());
        mAccountManager.setUserData(account, KEY_USER_DATA_GENDER, userProfile.getGender());
        mAccountManager.setUserData(account, KEY_USER_DATA_LOCATION, userProfile.getLocation());
        mAccountManager.setUserData(account, KEY_USER_DATA_DATEBIRTH, userProfile.getDateBirth());
        mAccountManager.setUserData(account, KEY_USER_DATA_AGEGROUP, userProfile.getAgeGroup());
        mAccountManager.setUserData(account, KEY_USER_DATA_EMAIL, userProfile.getEmail());
        mAccountManager.setUserData(account, KEY_USER_DATA_PHONE, userProfile.getPhone());
    }

    /**
     * Matches an exact, case-sensitive name, and only among accounts of the app's type; an empty
     * name skips the scan. Every miss, the empty case included, also sets the application-wide
     * active account to null before returning.
     */
    private Account findAccountByUsername(String username) {
        LogUtils.LOGD("tab", "findAccountByUsername, username: " + username);
        if (username.length() > 0) {
            Account[] accounts = mAccountManager.getAccountsByType(
                    mContext.getString(R.string.ACCOUNT_TYPE));

            for (Account a : accounts) {
                LogUtils.LOGD("tab", "findAccountByUsername, a.name: " + a.name);
                if (a.name.equals(username)) return a;
            }
        }

        GolfApplication.getsInstance().setActiveAccount(null);
        return null;
    }

    /**
     * Removes the named account and drops the stored default name even if another account was the
     * default; unlike logout(), it leaves activeAccount and the CenterService data as they are.
     */
    public void logout(String username) {

        Account account = findAccountByUsername(username);

        if (account != null) {

            // With no callback and no handler given, the removal is started without waiting for
            // its result.
            mAccountManager.removeAccount(account, null, null);

            // removing the default account
            sharedPrefs.remove(KEY_DEFAULT_ACCOUNT);
        }

    }

    /**
     * Acts on the default account from preferences, not on activeAccount; if no default is found,
     * activeAccount stays set but the CenterService data below is still cleared.
     */
    public void logout() {
        Account account = getDefaultAccount();

        if (account != null) {

            mAccountManager.removeAccount(account, null, null);

            // removing the default account
            sharedPrefs.remove(KEY_DEFAULT_ACCOUNT);

            activeAccount = null;
        }

        //退出后清除数据
        CenterService.getInstance(mContext).clearExclusive();
        CenterService.getInstance(mContext).clearCenter();
    }
}
