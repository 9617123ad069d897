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
import www.project.golf.ui.photo.util.PhotoPickUtil;
import www.project.golf.ui.photo.util.UploadService;

/**
 * Publishes a news item of the team given by extra "teamId": title, content and photos from the
 * gallery. Started from my team's menu, so an account is signed in.
 */
public class TeamPublishInfoActivity extends BackBaseActivity {

    private EditText et_team_info_title;
    private EditText et_team_info_content;
    private LinearLayout ll_photos;
    private TextView tv_done;
    private String teamId;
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
                    Toast.makeText(TeamPublishInfoActivity.this, R.string.screens2_publish_success, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case UploadService.UPLOAD_FAIL:
                    tv_done.setEnabled(true);
                    Toast.makeText(TeamPublishInfoActivity.this, R.string.screens2_publish_fail, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_publish_info);
        teamId = getIntent().getStringExtra("teamId");
        ((TextView) findViewById(R.id.tv_bar_title)).setText(R.string.team_publish_info_title);
        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_done.setText(R.string.screens2_publish);
        tv_done.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        et_team_info_title = (EditText) findViewById(R.id.et_team_info_title);
        et_team_info_content = (EditText) findViewById(R.id.et_team_info_content);
        ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
        findViewById(R.id.tv_add_photo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_done:
                publish();
                break;
            case R.id.tv_add_photo:
                PhotoPickUtil.pick(this);
                break;
            default:
                break;
        }
    }

    private void publish() {
        String title = et_team_info_title.getText().toString().trim();
        String content = et_team_info_content.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, R.string.screens2_title_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.screens2_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", GolfApplication.getsInstance().getActiveAccount().getUserId());
        params.put("title", title);
        params.put("teamId", teamId);
        params.put("content", content);
        tv_done.setEnabled(false);
        showProgressDialog();
        new UploadService(handler).uploadTeamInfoToServer(params, files);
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
