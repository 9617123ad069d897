/*
 * Lets a signed-in user post a news item for one team. onCreate builds the screen through the
 * parent's setPostContentView and reads the team id from the launching intent. post, an override
 * of the parent's hook, checks the trimmed title and content. It then hands them, the user and
 * team ids, and the parent's files list to the upload started by startUpload().
 */
package www.project.golf.ui.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import www.project.golf.R;
import www.project.golf.application.GolfApplication;

/**
 * Publishes a news item of the team given by extra "teamId": title, content and photos from the
 * gallery. Started from my team's menu, so an account is signed in.
 */
public class TeamPublishInfoActivity extends PhotoPostActivity {

    private EditText et_team_info_title;
    private EditText et_team_info_content;
    private String teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPostContentView(R.layout.activity_team_publish_info, R.string.team_publish_info_title);
        // Read once here. It stays null without a "teamId" extra, and the HashMap in post then
        // sends a null value.
        teamId = getIntent().getStringExtra("teamId");
        et_team_info_title = (EditText) findViewById(R.id.et_team_info_title);
        et_team_info_content = (EditText) findViewById(R.id.et_team_info_content);
    }

    @Override
    protected void post() {
        String title = et_team_info_title.getText().toString().trim();
        String content = et_team_info_content.getText().toString().trim();
        // Title is checked first, so with both fields empty only the title toast appears and
        // nothing is uploaded.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, R.string.screens2_title_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.screens2_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // getActiveAccount() is dereferenced directly, so this needs a signed-in account.
        params.put("userId", GolfApplication.getsInstance().getActiveAccount().getUserId());
        params.put("title", title);
        params.put("teamId", teamId);
        params.put("content", content);
        startUpload().uploadTeamInfoToServer(params, files);
    }
}
