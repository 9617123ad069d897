package www.project.golf.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in the one preferences file "golf". A key never written reads as "" or
 * 0.
 */
public class SharedPreferencesHelper {
    private static final String PREFS_NAME = "golf";

    private SharedPreferences mPrefs;

    /**
     * The helper keeps nothing but the file, so each call may give a new helper over the same
     * settings.
     */
    public static SharedPreferencesHelper getInstance(Context context) {
        return new SharedPreferencesHelper(context);
    }

    public SharedPreferencesHelper(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getValue(String key) {
        return mPrefs.getString(key, "");
    }

    public int getIntValue(String key) {
        return mPrefs.getInt(key, 0);
    }

    /**
     * A null value removes the key, so it reads as "" again.
     */
    public void setValue(String key, String value) {
        mPrefs.edit().putString(key, value).commit();
    }

    public void setValue(String key, int value) {
        mPrefs.edit().putInt(key, value).commit();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).commit();
    }
}
