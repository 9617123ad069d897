package www.project.golf.ui.photo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import www.project.golf.R;
import www.project.golf.ui.BackBaseActivity;
import www.project.golf.ui.photo.util.PhotoPickUtil;
import www.project.golf.ui.photo.util.UploadService;

/**
 * A screen that posts text with photos from the gallery through UploadService
 * (IdeaReleaseActivity, TeamPublishInfoActivity): its bar's back and 发布 buttons, the photo row,
 * and the upload's answer (success finishes the screen, failure lets 发布 be pressed again).
 */
public abstract class PhotoPostActivity extends BackBaseActivity {

    private LinearLayout ll_photos;
    private TextView tv_done;
    /**
     * The picked photos, copied into the cache folder, in the order they were picked.
     */
    protected ArrayList<File> files = new ArrayList<>();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            disMissProgressDialog();
            switch (msg.what) {
                case UploadService.UPLOAD_SUCCESS:
                    onPosted();
                    Toast.makeText(PhotoPostActivity.this, R.string.screens2_publish_success, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case UploadService.UPLOAD_FAIL:
                    tv_done.setEnabled(true);
                    Toast.makeText(PhotoPostActivity.this, R.string.screens2_publish_fail, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows this layout with this bar title and wires its back, 发布 and add-photo buttons.
     */
    protected void setPostContentView(int layoutResID, int titleId) {
        setContentView(layoutResID);
        ((TextView) findViewById(R.id.tv_bar_title)).setText(titleId);
        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_done.setText(R.string.screens2_publish);
        tv_done.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
        findViewById(R.id.tv_add_photo).setOnClickListener(this);
    }

    /**
     * 发布 was pressed: checks the input and sends it with startUpload().
     */
    protected abstract void post();

    /**
     * Called when the post went through, before the screen finishes.
     */
    protected void onPosted() {
    }

    /**
     * Disables 发布 and shows the progress dialog until the upload answers.
     */
    protected UploadService startUpload() {
        tv_done.setEnabled(false);
        showProgressDialog();
        return new UploadService(handler);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_done:
                post();
                break;
            case R.id.tv_add_photo:
                PhotoPickUtil.pick(this);
                break;
            default:
                break;
        }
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
