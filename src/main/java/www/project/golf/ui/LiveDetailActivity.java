/*
 * Plays a video page: the launching intent's extras, or the query of a url passed back by the
 * fragment, fill the video fields, and those fields build a LiveDetailFragment in content_area. On
 * a connection that is not Wi-Fi, the fragment is created only after the user confirms a dialog.
 * updateVideo, called through the fragment's Callbacks interface, swaps in a fragment for another
 * video. onClickShare builds a share link from whichever videoId is current.
 */
package www.project.golf.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import www.project.golf.R;
import www.project.golf.fragment.LiveDetailFragment;
import www.project.golf.util.LogUtil;
import www.project.golf.util.NetUtils;
import www.project.golf.util.volley.ShareSdkUtil;

public class LiveDetailActivity extends BackBaseActivity
        implements LiveDetailFragment.H5webFragment.Callbacks {

    /**
     * The current video's fields; every fragment is built from them, and onClickShare reads
     * videoName, videoId and content.
     */
    private String videoName, url, videoId, summary, content,
            adPos, adUrl, price, relatedVideoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        // Extras are read only when videoName is present; otherwise every field stays null and the
        // fragment is built with nulls.
        if (getIntent().hasExtra("videoName")) {
            videoName = getIntent().getStringExtra("videoName");
            setCustomTitle(videoName);
            showActionBar("share");

            url = getIntent().getStringExtra("url");
            videoId = getIntent().getStringExtra("videoId");
            summary = getIntent().getStringExtra("summary");
            content = getIntent().getStringExtra("content");
            adPos = getIntent().getStringExtra("adPos");
            adUrl = getIntent().getStringExtra("adUrl");
            price = getIntent().getStringExtra("price");
            relatedVideoUrl = getIntent().getStringExtra("relatedVideoUrl");
            // relatedVideoUrl is kept only if it already has a videoId parameter; when it is
            // missing or has none, it is rebuilt from the relation endpoint and videoId. For
            // example, a value ending in ?page=1 is replaced, while one with ?videoId=5 is kept.
            if (!TextUtils.isEmpty(relatedVideoUrl)) {
                Uri uri = Uri.parse(relatedVideoUrl);
                String id = uri.getQueryParameter("videoId");
                if (TextUtils.isEmpty(id)) {
                    relatedVideoUrl = "https://api.example:8443/golfBack/video/video!relation.action?videoId=" + videoId;
                }
            } else {
                relatedVideoUrl = "https://api.example:8443/golfBack/video/video!relation.action?videoId=" + videoId;
            }
            LogUtil.d("vedioId:" + videoId + "-->" + videoName + "--" + content);
            LogUtil.d("-->" + url + "\n" + relatedVideoUrl);
        }

        // Choosing cancel in the dialog finishes the activity without ever creating the fragment.
        if (NetUtils.isNotWifiConntected(this)) {
            //非wifi模式
            showFlowDialog();
        } else {
            initFragment();
        }
    }

    private void showFlowDialog() {
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.dialog_title)
                .setMessage(R.string.dialog_message)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        initFragment();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                }).create().show();
    }

    /**
     * Removes the old fragment and adds the new one in a single transaction, so the swap is
     * committed as one step. Every field is overwritten from tempUrl's query, so a parameter
     * absent there becomes null; the video url comes from the videoUrl parameter. An empty tempUrl
     * changes nothing.
     */
    @Override
    public void updateVideo(String tempUrl) {
        if (!TextUtils.isEmpty(tempUrl)) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment old = fm.findFragmentById(R.id.content_area);

            if (old != null) {
                ft.remove(old);
                LogUtil.d("callbacks" + old.getClass().getName());
            }
            Uri uri = Uri.parse(tempUrl);
            videoName = uri.getQueryParameter("videoName");
            url = uri.getQueryParameter("videoUrl");
            summary = uri.getQueryParameter("summary");
            videoId = uri.getQueryParameter("videoId");
            content = uri.getQueryParameter("content");
            adPos = uri.getQueryParameter("adPos");
            adUrl = uri.getQueryParameter("adUrl");
            price = uri.getQueryParameter("price");
            relatedVideoUrl = uri.getQueryParameter("relatedVideoUrl");

            setCustomTitle(videoName);

            // Applies the same relatedVideoUrl fallback as onCreate.
            if (!TextUtils.isEmpty(relatedVideoUrl)) {
                Uri uriUrlTemp = Uri.parse(relatedVideoUrl);
                String relatedVideoIdTemp = uriUrlTemp.getQueryParameter("videoId");
                if (TextUtils.isEmpty(relatedVideoIdTemp)) {
                    relatedVideoUrl = "https://api.example:8443/golfBack/video/video!relation.action?videoId=" + videoId;
                }
            } else {
                relatedVideoUrl = "https://api.example:8443/golfBack/video/video!relation.action?videoId=" + videoId;
            }
            LogUtil.d("relatedVideoUrl " + relatedVideoUrl);
            Fragment newFragment = LiveDetailFragment.newInstance(videoName, url, videoId, summary,
                    content, adPos, adUrl, price, relatedVideoUrl);
            ft.add(R.id.content_area, newFragment);
            ft.commit();
        }
    }

    /**
     * Builds the fragment from the fields as they stand, so it must run after onCreate has read
     * the extras.
     */
    private void initFragment() {
        Fragment fragment = LiveDetailFragment.newInstance(videoName, url,
                videoId, summary, content, adPos, adUrl, price, relatedVideoUrl);
        addFragment(fragment);
    }

    /**
     * Like updateVideo, this stores the videoId, videoName and content that a later share uses.
     */
    public void restartVideo(String videoName, String url, String vedioId, String summary,
                             String content, String adPos, String adUrl, String price, String relatedVideoUrl) {
        // Only these three fields change; url, summary, adPos, adUrl, price and relatedVideoUrl
        // keep their earlier values, which share does not use.
        this.videoName = videoName;
        this.videoId = vedioId;
        this.content = content;
        setCustomTitle(videoName);
        Fragment fragment = LiveDetailFragment.newInstance(videoName, url,
                vedioId, summary, content, adPos, adUrl, price, relatedVideoUrl);
        initFragment(fragment);
    }

    /**
     * The link uses the current videoId, with videoName as the title and content as the
     * description; the launcher icon is saved through ShareSdkUtil and passed as the image.
     */
    @Override
    protected void onClickShare() {
        super.onClickShare();
        String shareUrl = "https://api.example:8443/golfBack/video/video!shareDetail.action?videoId=" + videoId;
        LogUtil.d("vedioId:" + videoId + "-->" + videoName + "--" + content);
        LogUtil.d("-->" + content);
        ShareSdkUtil.selectSharePlatform(this, R.id.backbase_layout,
                ShareSdkUtil.SHARE_VIDEO, videoName, content,
                ShareSdkUtil.saveDrawableToSdcard(this, R.mipmap.ic_launcher), shareUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("tag");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d("tag");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("tag");
    }
}
