package www.project.golf.Service;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import www.project.golf.util.SharedPreferencesHelper;

/**
 * The words the user has searched for, newest first and each once, kept as a JSON list in the
 * SEARCH_HISTORY setting.
 */
public class SearchHistoryService {
    private static final String KEY_SEARCH_HISTORY = "SEARCH_HISTORY";

    private SharedPreferencesHelper sph;

    public SearchHistoryService(Context context) {
        sph = SharedPreferencesHelper.getInstance(context);
    }

    /**
     * Puts the word first; an earlier search for the same word is removed.
     */
    public void insertSearchingTable(String keyword) {
        List<String> keywords = getSearchingList();
        keywords.remove(keyword);
        keywords.add(0, keyword);
        sph.setValue(KEY_SEARCH_HISTORY, JSON.toJSONString(keywords));
    }

    /**
     * Never null; empty before the first search.
     */
    public List<String> getSearchingList() {
        String json = sph.getValue(KEY_SEARCH_HISTORY);
        if (json.length() == 0) {
            return new ArrayList<String>();
        }
        return JSON.parseArray(json, String.class);
    }
}
