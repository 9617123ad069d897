package www.project.golf.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import www.project.golf.R;
import www.project.golf.application.GolfApplication;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.util.SharedPreferencesHelper;

/**
 * Posts a course experience: text, photos from the gallery, the course chosen in
 * SelectCourtActivity ("IDEA_COURT_NAME") and the audience chosen in WhoCanSeeActivity
 * ("WHOCANSEE" 0-3). On success it stores "RELEASE_SUCCESS"=1, so the experience feed reloads,
 * and finishes. Needs a signed-in account.
 */
public class IdeaReleaseActivity extends PhotoPostActivity {

    private EditText et_idea_content;
    private TextView tv_idea_court;
    private TextView tv_idea_whocansee;
    private SharedPreferencesHelper sph;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GolfApplication.getsInstance().getActiveAccount() == null) {
            Toast.makeText(this, R.string.please_login_text, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, UserLoginActivity.class));
            finish();
            return;
        }
        setPostContentView(R.layout.activity_idea_release, R.string.idea_release_title);
        sph = SharedPreferencesHelper.getInstance(this);
        et_idea_content = (EditText) findViewById(R.id.et_idea_content);
        tv_idea_court = (TextView) findViewById(R.id.tv_idea_court);
        tv_idea_whocansee = (TextView) findViewById(R.id.tv_idea_whocansee);
        findViewById(R.id.rl_idea_court).setOnClickListener(this);
        findViewById(R.id.rl_idea_whocansee).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Signed out, onCreate has finished the screen without building it.
        if (isFinishing()) {
            return;
        }
        // Both choices are made on other screens and read back on return.
        tv_idea_court.setText(sph.getValue("IDEA_COURT_NAME"));
        String[] whoCanSee = getResources().getStringArray(R.array.idea_release_whocansee_items);
        tv_idea_whocansee.setText(whoCanSee[sph.getIntValue("WHOCANSEE")]);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_idea_court:
                startActivity(new Intent(this, SelectCourtActivity.class));
                break;
            case R.id.rl_idea_whocansee:
                startActivity(new Intent(this, WhoCanSeeActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void post() {
        String content = et_idea_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.screens2_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("courtName", sph.getValue("IDEA_COURT_NAME"));
        params.put("userId", GolfApplication.getsInstance().getActiveAccount().getUserId());
        // "1" when photos go with the text, "0" for text only.
        params.put("pictype", files.isEmpty() ? "0" : "1");
        params.put("authority", String.valueOf(sph.getIntValue("WHOCANSEE")));
        startUpload().uploadFileToServer(params, files);
    }

    @Override
    protected void onPosted() {
        sph.setValue("RELEASE_SUCCESS", 1);
    }
}
