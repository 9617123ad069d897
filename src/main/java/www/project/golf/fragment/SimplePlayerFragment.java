package www.project.golf.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import www.project.golf.R;
import www.project.golf.model.Program;
import www.project.golf.ui.player.MediaController;

/**
 * A video player: the video, a cover shown while the video prepares (title and a spinner) and the
 * player controls (back, full screen, retry). It plays the m3u8 address of a Program. Used alone
 * by SimplePlayerActivity; LiveDetailFragment builds on it and places the player views
 * (layout simple_player) inside its own layout.
 * <p>
 * Order of the hooks: initDada reads the arguments, initView finds the player views, loadData
 * builds the Program and initLoadData starts it.
 */
public class SimplePlayerFragment extends BaseFragment {

    protected String title;
    protected String url;
    protected String activeId;
    protected String roomId;
    protected Program mProgram;
    /**
     * How often the user has asked to play the video again after an error.
     */
    protected int retryCount;
    protected PrepareView mPrepareView;
    protected MediaController mediaController;
    private VideoView mVideoView;

    public SimplePlayerFragment() {
    }

    public static Fragment newInstance(String title, String url) {
        SimplePlayerFragment fragment = new SimplePlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_player, container, false);
        initDada();
        initView(view);
        loadData();
        return view;
    }

    protected void initDada() {
        title = getArguments().getString("title");
        url = getArguments().getString("url");
    }

    /**
     * Finds the player views in v, which must hold the views of layout simple_player. The
     * controls' listener set here is the player's own; a subclass may set another.
     */
    protected void initView(View v) {
        mVideoView = (VideoView) v.findViewById(R.id.video_view);
        mPrepareView = new PrepareView(v.findViewById(R.id.player_prepare));
        mPrepareView.setTitle(title);
        mediaController = (MediaController) v.findViewById(R.id.media_controller);
        mediaController.setMediaControllerListener(controllerListener);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepareView.hide();
            }
        });
        // An error is consumed here (no system dialog); the controls show, with their retry.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPrepareView.hide();
                showControls();
                return true;
            }
        });
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showControls();
            }
        });
    }

    protected void loadData() {
        if (mProgram == null) {
            mProgram = new Program();
            mProgram.setM3u8(url);
            mProgram.setTitle(title);
        }
        initLoadData(mProgram);
    }

    protected void initLoadData(Program program) {
        mProgram = program;
        mPrepareView.show();
        processVideoUrl(program.getM3u8());
    }

    /**
     * Starts playing the address. Without one there is nothing to play, which is shown like a
     * playback error.
     */
    public void processVideoUrl(String m3u8) {
        if (TextUtils.isEmpty(m3u8)) {
            mPrepareView.hide();
            showControls();
            return;
        }
        mVideoView.setVideoURI(Uri.parse(m3u8));
        mVideoView.start();
    }

    public void releasePlayer() {
        mVideoView.stopPlayback();
    }

    public void showControls() {
        mediaController.setVisibility(View.VISIBLE);
    }

    /**
     * Width of the video: the short side of the screen, so that the video fills the screen's
     * width in portrait and its height in landscape.
     */
    public int getVideoWidth(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Height of the video in portrait: 16:9 of its width.
     */
    public int getVideoHeight(Activity activity) {
        return getVideoWidth(activity) * 9 / 16;
    }

    public void backPressed() {
        getActivity().onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mProgram != null) {
            mVideoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    public void onDestroyView() {
        releasePlayer();
        super.onDestroyView();
    }

    private MediaController.MediaControllerListener controllerListener = new MediaController.MediaControllerListener() {

        @Override
        public void clickScreenOrientationListener() {
            boolean is_portrait = getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            getActivity().setRequestedOrientation(is_portrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public void backPressed() {
            SimplePlayerFragment.this.backPressed();
        }

        @Override
        public void retry() {
            releasePlayer();
            mediaController.hide();
            mPrepareView.show();
            retryCount++;
            processVideoUrl(mProgram.getM3u8());
        }
    };

    /**
     * The cover over the video while it prepares: the title and a spinner. The title shows only in
     * landscape; in portrait the screen's bar above the player carries it.
     */
    public static class PrepareView {

        private View view;
        private TextView tv_title;

        public PrepareView(View view) {
            this.view = view;
            this.tv_title = (TextView) view.findViewById(R.id.tv_prepare_title);
        }

        public void setTitle(String title) {
            tv_title.setText(title);
        }

        public void orientation_change(boolean is_portrait) {
            tv_title.setVisibility(is_portrait ? View.GONE : View.VISIBLE);
        }

        public void show() {
            view.setVisibility(View.VISIBLE);
        }

        public void hide() {
            view.setVisibility(View.GONE);
        }
    }
}
