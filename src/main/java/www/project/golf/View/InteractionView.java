/*
 * Custom layout for the interactive home section: it inflates its children, binds them, and
 * straight away fires two network requests whose callbacks fill this object's state. The
 * recommended-video response builds the grid adapter. The category response caches the name and
 * sub-category strings of one category, which the click handler reads when the video entry is
 * tapped. Taps on the other entries open further screens, and several of them send the user to the
 * login screen first when no active account exists.
 */
package www.project.golf.View;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Random;

import www.project.golf.R;
import www.project.golf.adapter.HomeVideoGrideAdapter;
import www.project.golf.application.GolfApplication;
import www.project.golf.model.BannerHome;
import www.project.golf.model.VideoBanner;
import www.project.golf.model.VideoCat;
import www.project.golf.model.VideoCats;
import www.project.golf.ui.InformationActivity;
import www.project.golf.ui.LauchWebViewActivity;
import www.project.golf.ui.OnlineCoachActivity;
import www.project.golf.ui.PulltoRefreshWebViewActivity;
import www.project.golf.ui.ScheduleActivity;
import www.project.golf.ui.SearchActivity;
import www.project.golf.ui.TeamActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.ui.VideoCatActivity;
import www.project.golf.util.HttpRequest;

public class InteractionView extends RelativeLayout {
    /**
     * Used to start activities, show toasts and build the adapter; the three-argument constructor
     * assigns it before init runs.
     */
    private Context mContext;

    @InjectView(R.id.gv_video)
    GridView gv_video;

    /**
     * Filled only by jsonCatListListener, so they stay null until that response arrives; the
     * ll_video branch of onclick checks for this.
     */
    private String catName,secondsCats,thirdCats;
    private VideoCat videoCat;
    private static final int REFRESH_ANIMATION = 1;


    /**
     * Both tables hold four entries, and their length is the bound handed to getRandom.
     */
    int[] animation_in = {R.anim.alpha_in,R.anim.rotate_in,R.anim.zoom_in,R.anim.zoom_in_big};
    int[] animation_out = {R.anim.alpha_out,R.anim.rotate_out,R.anim.zoom_out,R.anim.zoom_out_big};


    private HomeVideoGrideAdapter homeVideoGrideAdapter;

    /**
     * Every constructor path ends here, because the one- and two-argument forms chain down to this
     * one. As a result init and its network requests run once per instance, after mContext is
     * assigned.
     */
    public InteractionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();

    }

    public InteractionView(Context context) {
        this(context, null);
        mContext = context;
    }

    public InteractionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    private void init() {

        initInteractiveLayout();
    }

    public void refreshData(BannerHome page_data, boolean isFirst) {

        refreshAnimation();
    }




    /*
    接口回调
     */
    Response.Listener<VideoCats> jsonCatListListener = new Response.Listener<VideoCats>(){

        @Override
        public void onResponse(VideoCats response) {

            // A null body or any error code other than the string "0" leaves the cached category
            // values untouched.
            if (response == null || !"0".equals(response.getErrorCode())) {
                return;
            }

            if(response.getData().size()>0) {
                // Scans every category and keeps the fields of the one whose id is "8". If several
                // match, the last one wins; if none match, the fields keep their earlier values.
                for (int i = 0; i < response.getData().size(); i++) {
                    if ("8".equals(response.getData().get(i).getCatId())) {

                        catName = response.getData().get(i).getCatName();
                        secondsCats = response.getData().get(i).getSecondCats();
                        thirdCats = response.getData().get(i).getThirdCats();

                    }
                }
            }
        }
    };
    Response.ErrorListener jsonCatListError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };


    Response.Listener<VideoBanner> jsonRecommendVideoListener  = new Response.Listener<VideoBanner>(){

        @Override
        public void onResponse(VideoBanner response) {
            if (response == null || !"0".equals(response.getErrorCode())) {
                return;
            }
            // A fresh adapter over the returned list replaces any earlier one. This relies on
            // gv_video having been injected before the request was sent.
            homeVideoGrideAdapter = new HomeVideoGrideAdapter(mContext,response.getData());
            gv_video.setAdapter(homeVideoGrideAdapter);
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
        }
    };


    /**
     * 互动部分
     */
    private void initInteractiveLayout() {
        // Order matters: the layout must be inflated into this view before ButterKnife.inject can
        // find gv_video and the clickable children. Both requests are sent only after that, so
        // their callbacks never see an unbound grid.
        LayoutInflater.from(getContext()).inflate(R.layout.media_interactive_layout, this);
        ButterKnife.inject(this);
        //获取视频列表
        HttpRequest.jsonRecommendVideo(mContext,jsonRecommendVideoListener,errorListener);
        HttpRequest.jsonCatList(mContext,jsonCatListListener,jsonCatListError);

    }

    /**
     * Returns an index from 0 to length - 1, e.g. 0 to 3 for the four animation entries. A length
     * of zero or less makes nextInt throw IllegalArgumentException.
     */
    private int getRandom(int length){
        return new Random().nextInt(length);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only REFRESH_ANIMATION messages are handled; any other what value is ignored.
            switch (msg.what){
                case REFRESH_ANIMATION:
                    getRandom(animation_in.length);
                    break;
                default:
                    break;
            }
        }
    };

    public void refreshAnimation(){
    }

    @OnClick({R.id.ll_reserve, R.id.ll_information,R.id.ll_team,R.id.ll_club,R.id.ll_ballmeet,R.id.tv_mainSearch,R.id.ll_activies,R.id.ll_video,R.id.ll_jingying})
    void onclick(View view){
        // Branches on the id of the tapped child. The reserve, team, club and ballmeet entries
        // check the application's active account and open the login screen instead when it is
        // null.
        switch (view.getId()) {
            case R.id.tv_mainSearch:


                mContext.startActivity(new Intent(mContext, SearchActivity.class).putExtra("type","video"));

                break;
            case R.id.ll_video:
                // TextUtils.isEmpty treats null and "" alike, so this toast shows while the
                // category response is missing or when it carried neither sub-category string.
                if(TextUtils.isEmpty(secondsCats) && TextUtils.isEmpty(thirdCats)){
                    Toast.makeText(mContext,"暂无数据,请稍后再试",Toast.LENGTH_SHORT).show();
                    break;
                }

                Intent videoIntent = new Intent(mContext, VideoCatActivity.class).putExtra("title",catName);
                videoIntent.putExtra("secondCats",secondsCats);
                videoIntent.putExtra("thirdCats",thirdCats);
                // The screen opens unless secondsCats is exactly "". For example, secondsCats ""
                // with thirdCats "x" passes the check above but stops here, while a null
                // secondsCats with a non-empty thirdCats still opens it.
                if(!"".equals(secondsCats)){
                    mContext.startActivity(videoIntent);
                }
                break;

            case R.id.ll_reserve://预定时间
                if (GolfApplication.getsInstance().getActiveAccount() != null) {
                    mContext.startActivity(new Intent(mContext, ScheduleActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext, UserLoginActivity.class));
                }
                break;
            case R.id.ll_information:
                mContext.startActivity(new Intent(mContext, InformationActivity.class).putExtra("title","高球资讯"));

                break;
            case R.id.ll_team:
                if (GolfApplication.getsInstance().getActiveAccount() != null) {
                    mContext.startActivity(new Intent(mContext, TeamActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext, UserLoginActivity.class));
                }

                break;

            case R.id.ll_club:
                if (GolfApplication.getsInstance().getActiveAccount() == null) {
                    mContext.startActivity(new Intent(mContext, UserLoginActivity.class));
                } else {
                    // The club page address goes through HttpRequest.getContainsUserIdUrl before
                    // it is handed to the web-view screen.
                    mContext.startActivity(new Intent(mContext, LauchWebViewActivity.class).
                            putExtra("title", "俱乐部")
                            .putExtra("url", HttpRequest.getContainsUserIdUrl("https://mobile.example:8443/golfBack/team/team!newIndex.action?type=golfClub")));
                }
                break;

            case R.id.ll_ballmeet:
                if (GolfApplication.getsInstance().getActiveAccount() != null) {
                    mContext.startActivity(new Intent(mContext, OnlineCoachActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext, UserLoginActivity.class));
                }
                break;
            case R.id.ll_activies:
                mContext.startActivity(new Intent(mContext, PulltoRefreshWebViewActivity.class).
                        putExtra("title", "活动赛事")
                        .putExtra("url", "https://mobile.example:8443/golfBack/team/events!getAll.action"));


                break;
            case R.id.ll_jingying:

                mContext.startActivity(new Intent(mContext, VideoCatActivity.class).
                        putExtra("title", "精鹰之旅")
                        .putExtra("url", "https://mobile.example:8443/golfBack/info/content!getActivityinfo.action"));
                break;
            default:
                break;
        }


    }
}
