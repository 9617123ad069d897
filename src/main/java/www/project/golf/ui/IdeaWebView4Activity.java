/*
 * Opens a web page in IdeaWebViewFragment, titled from the "title" extra, for the URL in the
 * intent data, which must be present. When the URL carries an experienceVo.experienceId parameter,
 * its value is passed to the fragment too.
 */
package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;

import www.project.golf.fragment.IdeaWebViewFragment;
import www.project.golf.util.ParamatersUtils;

/**
 * 用户体验 4
 */
public class IdeaWebView4Activity extends BackBaseActivity {

    private static HashMap<String, String> mHashMap;
    private String experienceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("title")) {
            String ideaTitle = getIntent().getStringExtra("title");
            // Titles over 13 characters keep their first 12 plus "...", so 14 characters become
            // 15; a 13-character title stays whole.
            if(ideaTitle.length() > 13){
                ideaTitle = ideaTitle.substring(0, 12) + "...";
            }
            setCustomTitle(ideaTitle);
        } else {
            setCustomTitle("");
        }
        String type = getIntent().getStringExtra("type");
        if ("ideaOthers".equals(type)){
        }


        String url = getIntent().getData().toString();
        mHashMap = ParamatersUtils.getParamHashMap(url);
        Fragment fragment;
        // The text test picks the factory method, while the id itself comes from the parsed
        // parameter map.
        if(url.indexOf("experienceVo.experienceId") > -1) {
            experienceId = mHashMap.get("experienceVo.experienceId");
            fragment = IdeaWebViewFragment.newInstance(IdeaWebView4Activity.this,url, experienceId);
        } else {
            fragment = IdeaWebViewFragment.newInstance(IdeaWebView4Activity.this,url);
        }
        initFragment(fragment);
    }

    @Override
    protected void onClickMessage() {
        super.onClickMessage();
    }
}
