/*
 * Video home screen: a pull-to-refresh list whose header is a banner view filled from a banner
 * request, plus a popup of video categories fetched once in onCreate. The banner response is kept
 * in page_data, so a recreated view reuses it instead of requesting again. Each banner outcome
 * goes through initData, which falls back to a single placeholder item when there is no usable
 * data. While the fragment is resumed, a Handler advances the banner every three seconds, and
 * network callbacks return early when there is no activity.
 */
package www.project.golf.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import www.project.golf.R;
import www.project.golf.View.VideoBannerView;
import www.project.golf.adapter.VideoHomeAdapter;
import www.project.golf.model.VideoBanner;
import www.project.golf.model.VideoBannerItem;
import www.project.golf.model.VideoCat;
import www.project.golf.model.VideoCats;
import www.project.golf.ui.SearchActivity;
import www.project.golf.ui.widget.VideoHomePopWindow;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.ToastUtil;
import www.project.golf.widget.OverScrollListView;

/**
 * description:视频首页
 */
public class VideoHomeFragment extends BaseFragment {
    private OverScrollListView listview;
    private VideoHomeAdapter adapter;
    private VideoBanner page_data;
    private List<VideoCat> videoCats;
    private Context mContext;
    /**
     * Both constants are 1 but are used apart: one is a Handler message code, the other a
     * load_data request id.
     */
    private static final int SCROLL_VIEWPAGER = 1;
    private static final int load_media = 1;
    /**
     * Created lazily by getHeaderView and kept across view recreation, since it lives on the
     * fragment instance.
     */
    VideoBannerView header_view;
    @InjectView(android.R.id.empty)
    RelativeLayout empty;
    @InjectView(R.id.action_bar_back)
    LinearLayout action_bar_back;
    @InjectView(R.id.tv_videoType)
    TextView tv_videoType;
    @InjectView(R.id.custom_title)
   TextView custom_title;
    public static VideoHomeFragment newInstance(Context context){
        VideoHomeFragment fragment = new VideoHomeFragment();
        fragment.mContext = context;
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment, not once per view; the answer fills videoCats for the category
        // popup.
        HttpRequest.getVideoCat(getActivity(), videoCatListener,errorListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videohome,container,false);
        // Injection has to come before initListView and initView, which use empty, tv_videoType
        // and the title views.
        ButterKnife.inject(this,view);
        initListView(view);
        initView();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Starts the banner loop; each handled message posts the next one, so the loop runs until
        // onPause removes pending messages.
        handler.sendEmptyMessageDelayed(SCROLL_VIEWPAGER, 3000L);
    }
    @Override
    public void onPause() {
        super.onPause();
        handler.removeMessages(SCROLL_VIEWPAGER);
    }
    private void initListView(View v) {
        listview = (OverScrollListView) v.findViewById(android.R.id.list);
        adapter = new VideoHomeAdapter(getActivity());
        listview.enableLoadMore(false);
        listview.setDividerHeight(0);
        // The header is added before setAdapter, which ListView on older Android versions
        // requires.
        listview.addHeaderView(getHeaderView());
        listview.setEmptyView(empty);
        listview.setOnRefreshListener(refresh_listener);//设置下拉刷新监听
        listview.setAdapter(adapter);
        // page_data is null on the first view creation and after a failed response, so only then
        // is a request made.
        if (page_data == null) {
            showLoad(v);
            load_data(load_media);
        } else {
            initData(true);
        }
    }
    private void initView() {
        tv_videoType.setVisibility(View.VISIBLE);
        custom_title.setText("视频首页");
        action_bar_back.setVisibility(View.GONE);
    }

    @OnClick({R.id.action_bar_back, R.id.tv_videoType,R.id.tv_mainSearch})
     void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                getActivity().finish();
                break;
            case R.id.tv_videoType:
                // Until the category response arrives, a tap on the type button does nothing.
                if(videoCats!=null){
                    VideoHomePopWindow addPopWindow =new VideoHomePopWindow(getActivity(),videoCats);
                    addPopWindow.showPopupWindow(tv_videoType);
                }
                break;
            case R.id.tv_mainSearch:
                getActivity().startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("type", "video"));
                break;

        }
    }
    private OverScrollListView.OnRefreshListener refresh_listener = new OverScrollListView.OnRefreshListener() {

        @Override
        public void onRefresh(Object bizContext) {
            showLoad(getView());
            load_data(load_media);
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_VIEWPAGER:
                    // A message may arrive before the header exists; the page step is then
                    // skipped, but the loop continues.
                    if (header_view != null) {
                        header_view.showNextPage();
                    }
                    handler.sendEmptyMessageDelayed(SCROLL_VIEWPAGER, 3000L);
                    break;
            }
        }
    };
    @Override
    protected void load_data(int id) {
        // Without an attached activity, no request is sent.
        if (getActivity() == null) {
            return;
        }
        switch (id) {
            case load_media:
                HttpRequest.getVideoHomeBanner(getActivity(), loadPageListener, loadPageErrorListener);
                break;
        }
    }

    /**
     * With isFirst and a non-empty page_data, its items go to the header and adapter. In any other
     * case, a one-item VideoBanner with an empty catId and a fixed name is built and shown
     * instead, so the header never gets an empty list.
     */
    private void initData(boolean isFirst) {

        if (isFirst) {
            if (page_data != null && page_data.getData().size() > 0) {
                header_view.setData(page_data.getData());
                showConnectionFail(getView(),R.string.load_no_data,load_media);
                adapter.refreshData(page_data, isFirst);
            } else {
                VideoBanner bannerHome =new VideoBanner();
                List<VideoBannerItem> list =new ArrayList<>();
                VideoBannerItem bannerHomeItem1 =new VideoBannerItem();
                bannerHomeItem1.setCatId("");
                bannerHomeItem1.setVideoName("示例视频网");
                list.add(bannerHomeItem1);
                bannerHome.setData(list);
                header_view.setData(list);
                showConnectionFail(getView(),R.string.load_no_data,load_media);
                adapter.refreshData(bannerHome, isFirst);
            }
        } else {
            VideoBanner bannerHome =new VideoBanner();
            List<VideoBannerItem> list =new ArrayList<>();
            VideoBannerItem bannerHomeItem1 =new VideoBannerItem();
            bannerHomeItem1.setCatId("");
            bannerHomeItem1.setVideoName("示例视频网");
            list.add(bannerHomeItem1);
            bannerHome.setData(list);
            header_view.setData(list);
            showConnectionFail(getView(),R.string.load_no_data,load_media);
            adapter.refreshData(bannerHome, isFirst);
        }

    }
    /**
     * Returns the existing header, which may still be null, when there is no activity; otherwise
     * creates one the first time.
     */
    private VideoBannerView getHeaderView() {
        if (getActivity() == null) {
            return header_view;
        }
        if (header_view == null) {
            header_view = new VideoBannerView(getActivity());
             }
        return header_view;
    }
    //============================================= 网络请求回调 ===============================================
    /**
     * 首页视频Banner返回
     */
    private Response.Listener<VideoBanner> loadPageListener = new Response.Listener<VideoBanner>() {

        @Override
        public void onResponse(VideoBanner response) {
            // The response can come back after the fragment has left its activity.
            if (getActivity() == null) return;
            // Only errorCode "0" counts as success. Any other response is not kept, so a
            // recreated view requests again.
            page_data = response;
            if (response != null && response.getErrorCode().equals("0")) {
                initData(true);
                listview.finishRefreshing();
            } else {
                // Cleared so that a later view creation requests again.
                page_data = null;
                ToastUtil.show(getActivity(), "没有数据唉，在try一下吧！");
                initData(false);
                showConnectionFail(getView(),R.string.load_fail,load_media);
                listview.finishRefreshing();
            }
        }
    };
    Response.ErrorListener loadPageErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Handled like a failed response in loadPageListener, except that page_data is not
            // touched, so earlier data stays for a recreated view.
            if (getActivity() == null) return;
            ToastUtil.show(getActivity(), "没有数据唉，在try一下吧！");
            initData(false);
            showConnectionFail(getView(),R.string.load_fail,load_media);
            listview.finishRefreshing();
        }
    };
    Response.Listener<VideoCats> videoCatListener =new Response.Listener<VideoCats>() {
        @Override
        public void onResponse(VideoCats response) {
            if (getActivity() == null) return;
            // Any message other than "success" keeps the previous videoCats, which stays null if
            // no list has arrived.
            if("success".equals(response.getMessage())){
                videoCats =response.getData();

            }else {
                Toast.makeText(getActivity(),"视频分类获取失败",Toast.LENGTH_SHORT).show();
            }
        }
    };
    Response.ErrorListener errorListener =new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };
}
