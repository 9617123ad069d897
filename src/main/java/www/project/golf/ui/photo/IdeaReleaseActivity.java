package www.project.golf.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import www.project.golf.R;
import www.project.golf.application.GolfApplication;
import www.project.golf.ui.BackBaseActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.ui.photo.util.PhotoPickUtil;
import www.project.golf.ui.photo.util.UploadService;
import www.project.golf.util.SharedPreferencesHelper;

/**
 * Posts a course experience: text, photos from the gallery, the course chosen in
 * SelectCourtActivity ("IDEA_COURT_NAME") and the audience chosen in WhoCanSeeActivity
 * ("WHOCANSEE" 0-3). On success it stores "RELEASE_SUCCESS"=1, so the experience feed reloads,
 * and finishes. Needs a signed-in account.
 */
public class IdeaReleaseActivity extends BackBaseActivity {

    private EditText et_idea_content;
    private LinearLayout ll_photos;
    private TextView tv_done;
    private TextView tv_idea_court;
    private TextView tv_idea_whocansee;
    private SharedPreferencesHelper sph;
    /**
     * The picked photos, copied into the cache folder, in the order they were picked.
     */
    private ArrayList<File> files = new ArrayList<>();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            disMissProgressDialog();
            switch (msg.what) {
                case UploadService.UPLOAD_SUCCESS:
                    sph.setValue("RELEASE_SUCCESS", 1);
                    Toast.makeText(IdeaReleaseActivity.this, R.string.screens2_publish_success, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case UploadService.UPLOAD_FAIL:
                    tv_done.setEnabled(true);
                    Toast.makeText(IdeaReleaseActivity.this, R.string.screens2_publish_fail, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GolfApplication.getsInstance().getActiveAccount() == null) {
            Toast.makeText(this, R.string.please_login_text, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, UserLoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_idea_release);
        sph = SharedPreferencesHelper.getInstance(this);
        ((TextView) findViewById(R.id.tv_bar_title)).setText(R.string.idea_release_title);
        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_done.setText(R.string.screens2_publish);
        tv_done.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        et_idea_content = (EditText) findViewById(R.id.et_idea_content);
        ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
        findViewById(R.id.tv_add_photo).setOnClickListener(this);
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
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_done:
                release();
                break;
            case R.id.tv_add_photo:
                PhotoPickUtil.pick(this);
                break;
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

    private void release() {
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
        tv_done.setEnabled(false);
        showProgressDialog();
        new UploadService(handler).uploadFileToServer(params, files);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PhotoPickUtil.IMG_FROM_PICTURE && resultCode == RESULT_OK
                && !PhotoPickUtil.addPicked(this, data, ll_photos, files)) {
            Toast.makeText(this, R.string.screens2_photo_unreadable, Toast.LENGTH_SHORT).show();
        }
    }
}
