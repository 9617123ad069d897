package www.project.golf.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import www.project.golf.R;

/**
 * Control bar of the video player: back, retry (play the video again) and the full-screen toggle,
 * which reads "全屏" in portrait and "退出全屏" in landscape. The taps go to the
 * MediaControllerListener.
 */
public class MediaController extends LinearLayout {

    /**
     * Told of the taps on the bar's buttons.
     */
    public interface MediaControllerListener {
        void clickScreenOrientationListener();

        void backPressed();

        void retry();
    }

    private Button mFullScreen;
    private MediaControllerListener mListener;

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.widgets_controller_background);
        LayoutInflater.from(context).inflate(R.layout.view_media_controller, this, true);
        mFullScreen = (Button) findViewById(R.id.controller_fullscreen);
        OnClickListener onClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                if (v.getId() == R.id.controller_back) {
                    mListener.backPressed();
                } else if (v.getId() == R.id.controller_retry) {
                    mListener.retry();
                } else if (v.getId() == R.id.controller_fullscreen) {
                    mListener.clickScreenOrientationListener();
                }
            }
        };
        findViewById(R.id.controller_back).setOnClickListener(onClick);
        findViewById(R.id.controller_retry).setOnClickListener(onClick);
        mFullScreen.setOnClickListener(onClick);
    }

    public void setMediaControllerListener(MediaControllerListener listener) {
        mListener = listener;
    }

    /**
     * Fits the bar to the orientation the player is now shown in.
     */
    public void refresh(boolean portrait) {
        mFullScreen.setText(portrait ? R.string.widgets_fullscreen : R.string.widgets_exit_fullscreen);
    }

    /**
     * Takes the bar off the screen.
     */
    public void hide() {
        setVisibility(GONE);
    }
}
