package www.project.golf.Service;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.List;

import www.project.golf.dao.Center;
import www.project.golf.dao.Exclusive;

/**
 * Local store of the personal center: the Center of each user, filled at login, and the list of
 * the user's exclusives, filled at login and when a bank card is bound. Both are kept as JSON in
 * preference files of their own and are cleared at logout.
 */
public class CenterService {
    private static final String PREFS_CENTER = "center";
    private static final String PREFS_EXCLUSIVE = "exclusive";
    private static final String KEY_EXCLUSIVE_LIST = "list";

    private SharedPreferences mCenterPrefs;
    private SharedPreferences mExclusivePrefs;

    /**
     * The service keeps nothing but the files, so each call may give a new service over the same
     * data.
     */
    public static CenterService getInstance(Context context) {
        return new CenterService(context);
    }

    private CenterService(Context context) {
        mCenterPrefs = context.getSharedPreferences(PREFS_CENTER, Context.MODE_PRIVATE);
        mExclusivePrefs = context.getSharedPreferences(PREFS_EXCLUSIVE, Context.MODE_PRIVATE);
    }

    /**
     * Stores the center under its userId, replacing an earlier one. Unset fields are stored as "".
     */
    public void insertCenter(Center center) {
        mCenterPrefs.edit().putString(center.getUserId(),
                JSON.toJSONString(center, SerializerFeature.WriteNullStringAsEmpty)).commit();
    }

    /**
     * Never null: for a user with no stored center, a center with only the userId set. Every
     * field that was never set reads as "".
     */
    public Center getCenter(String userId) {
        String json = mCenterPrefs.getString(userId, null);
        if (json == null) {
            json = JSON.toJSONString(new Center(userId), SerializerFeature.WriteNullStringAsEmpty);
        }
        return JSON.parseObject(json, Center.class);
    }

    /**
     * Adds the exclusive at the end of the list. One with the same exclusiveId is replaced in its
     * place instead, so logging in again or binding the same card twice adds no duplicate.
     */
    public void insertExclusive(Exclusive exclusive) {
        List<Exclusive> exclusives = getExclusive();
        boolean replaced = false;
        for (int i = 0; i < exclusives.size() && !replaced; i++) {
            String id = exclusives.get(i).getExclusiveId();
            if (id != null && id.equals(exclusive.getExclusiveId())) {
                exclusives.set(i, exclusive);
                replaced = true;
            }
        }
        if (!replaced) {
            exclusives.add(exclusive);
        }
        mExclusivePrefs.edit().putString(KEY_EXCLUSIVE_LIST, JSON.toJSONString(exclusives)).commit();
    }

    /**
     * Never null: the stored exclusives in the order they were added, or an empty list.
     */
    public List<Exclusive> getExclusive() {
        String json = mExclusivePrefs.getString(KEY_EXCLUSIVE_LIST, null);
        if (json == null) {
            return new ArrayList<Exclusive>();
        }
        return JSON.parseArray(json, Exclusive.class);
    }

    public void clearExclusive() {
        mExclusivePrefs.edit().clear().commit();
    }

    public void clearCenter() {
        mCenterPrefs.edit().clear().commit();
    }
}
