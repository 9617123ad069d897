package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;

import www.project.golf.fragment.IdeaWebViewFragment;
import www.project.golf.util.ParamatersUtils;

/**
 * 用户体验 2
 * <p>
 * List pages of the experience section (我关注的好友, 我的粉丝, 查看留言, 添加好友) opened from a page
 * shown in IdeaWebViewActivity. IdeaWebViewFragment alternates list pages between
 * IdeaWebViewActivity and this class by the host's class name, so the name must stay.
 */
public class IdeaWebView2Activity extends BackBaseActivity {

    private static HashMap<String, String> mHashMap;
    private String experienceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("title")) {
            String ideaTitle = getIntent().getStringExtra("title");
            // Titles longer than 13 characters are cut to 12 plus "...".
            if (ideaTitle.length() > 13) {
                ideaTitle = ideaTitle.substring(0, 12) + "...";
            }
            setCustomTitle(ideaTitle);
        } else {
            setCustomTitle("");
        }

        // The page URL comes from the intent data. When it carries experienceVo.experienceId, that
        // value is passed to the fragment too.
        String url = getIntent().getData().toString();
        mHashMap = ParamatersUtils.getParamHashMap(url);
        Fragment fragment;
        if (url.indexOf("experienceVo.experienceId") > -1) {
            experienceId = mHashMap.get("experienceVo.experienceId");
            fragment = IdeaWebViewFragment.newInstance(IdeaWebView2Activity.this, url, experienceId);
        } else {
            fragment = IdeaWebViewFragment.newInstance(IdeaWebView2Activity.this, url);
        }
        initFragment(fragment);
    }
}
