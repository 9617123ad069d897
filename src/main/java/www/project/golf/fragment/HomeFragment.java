/*
 * Loads the home banner data over HTTP and shows it in a BannerView header above an
 * OverScrollListView backed by a MediaAdapter. A request starts when the view is built and on each
 * pull-to-refresh, and its result arrives in loadPageListener or errorListener. Both feed
 * initData, which uses the response when it has items and otherwise shows a single placeholder
 * banner. mPageData keeps the last good response, so a rebuilt view reuses it instead of
 * requesting again. A Handler moves the banner to its next page every 3 seconds from onResume
 * until onPause.
 */
package www.project.golf.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import www.project.golf.R;
import www.project.golf.View.BannerView;
import www.project.golf.adapter.MediaAdapter;
import www.project.golf.model.BannerHome;
import www.project.golf.model.BannerHomeItem;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.ToastUtil;
import www.project.golf.widget.OverScrollListView;

public class HomeFragment extends BaseFragment {

    private static final String TAG = HomeFragment.class.getSimpleName();
    private MediaAdapter mAdapter;
    private BannerHome mPageData;
    /**
     * Created once by getHeaderView and kept across view rebuilds of the same fragment instance.
     */
    private BannerView header_view;

    /**
     * Pull-to-refresh shows the loading state and sends the request again; both response listeners
     * call finishRefreshing to end the refresh.
     */
    private OverScrollListView.OnRefreshListener refresh_listener = new OverScrollListView.OnRefreshListener() {

        @Override
        public void onRefresh(Object bizContext) {
            showLoad(getView());
            load_data(load_media);

        }
    };

    private OverScrollListView mListview;
    /**
     * Request flag for load_data, also passed to showConnectionFail together with the failure
     * message.
     */
    private static final int load_media=0x01;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        initView(v);
        return v;
    }

    private void initView(View v){
        mAdapter = new MediaAdapter(getActivity());
        mListview = (OverScrollListView) v.findViewById(android.R.id.list);
        // Only pull-to-refresh is used; paging at the bottom of the list is turned off.
        mListview.enableLoadMore(false);
        mListview.setDividerHeight(0);
        // The header is added before setAdapter so the list is wrapped with its header from the
        // start.
        mListview.addHeaderView(getHeaderView());
        mListview.setEmptyView(v.findViewById(android.R.id.empty));
        mListview.setOnRefreshListener(refresh_listener);
        mListview.setAdapter(mAdapter);
        // With cached data from an earlier view, the list is rebuilt without a network call.
        if(mPageData==null){
            showLoad(v);
            load_data(load_media);
        }else{
            initData(true);
        }
    }

    @Override
    protected void load_data(int flag) {

        // A detached fragment has no Activity to give the request, so nothing is sent.
        if(getActivity()==null){
            return;
        }

        switch(flag){

            case load_media:
                HttpRequest.getBannerHome(getActivity(),loadPageListener,errorListener);
                break;
        }
    }
    /**
     * mPageData is stored before the check, and a null or failed response leaves it null, so the
     * next initView requests again.
     */
    private Response.Listener<BannerHome> loadPageListener=new Response.Listener<BannerHome>() {

        @Override
        public void onResponse(BannerHome response) {

            mPageData=response;
            // Success needs a non-null response with error code "0"; any other code takes the
            // failure path just like a network error.
            if((response != null) && response.getErrorCode().equals("0")){
                initData(true);
                mListview.finishRefreshing();
            }else{
                mPageData=null;
                ToastUtil.show(getActivity(), "没有数据唉，在try一下吧！");
                // The failure path still fills the header and adapter, using the placeholder item.
                initData(false);
                showConnectionFail(getView(), R.string.load_fail, load_media);
                mListview.finishRefreshing();
            }

        }
    };

    private Response.ErrorListener errorListener=new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {

            // Same steps as a bad response, except that mPageData keeps whatever it held before.
            ToastUtil.show(getActivity(), "没有数据唉，在try一下吧！");
            initData(false);
            showConnectionFail(getView(), R.string.load_fail, load_media);
            mListview.finishRefreshing();

        }
    };

    /**
     * The flag true means mPageData holds a good response and must be non-null. For example, three
     * items go to the header as three pages. An empty list or the flag false both build one
     * placeholder item with an empty category id and link type "3". The flag is passed on to the
     * adapter unchanged.
     */
    private void initData(boolean isResopnse){
        if(isResopnse){
            if(mPageData.getData().size()>0){
                for(int i = 0;i<mPageData.getData().size();i++){
                }

                header_view.setData(mPageData.getData());
                showConnectionFail(getView(), R.string.load_no_data, load_media);
                mAdapter.refreshData(mPageData, isResopnse);
            }else{
                BannerHome pageData=new BannerHome();
                List<BannerHomeItem> bannerHomeItems=new ArrayList<BannerHomeItem>();
                BannerHomeItem bannerHomeItem=new BannerHomeItem();
                bannerHomeItem.setCatId("");
                bannerHomeItem.setTitle("中国高尔夫网");
                bannerHomeItem.setIsLink("3");
                bannerHomeItems.add(bannerHomeItem);
                pageData.setData(bannerHomeItems);

                header_view.setData(bannerHomeItems);
                showConnectionFail(getView(), R.string.load_no_data, load_media);
                mAdapter.refreshData(pageData, isResopnse);
            }

        }else{

            BannerHome pageData=new BannerHome();
            List<BannerHomeItem> bannerHomeItems=new ArrayList<BannerHomeItem>();
            BannerHomeItem bannerHomeItem=new BannerHomeItem();
            bannerHomeItem.setCatId("");
            bannerHomeItem.setTitle("中国高尔夫网");
            bannerHomeItem.setIsLink("3");
            bannerHomeItems.add(bannerHomeItem);
            pageData.setData(bannerHomeItems);

            header_view.setData(bannerHomeItems);
            showConnectionFail(getView(), R.string.load_no_data, load_media);
            mAdapter.refreshData(pageData, isResopnse);
        }
    }


    @Override
    public void onResume() {

        super.onResume();
        mAdapter.refreshAnimation();
        // Starts the auto-scroll chain; onPause removes the pending message, which stops it.
        mHandler.sendEmptyMessageDelayed(SCROLL_VIEWPAGER, 3000);
    }

    @Override
    public void onPause() {

        super.onPause();
        mHandler.removeMessages(SCROLL_VIEWPAGER);
    }

    private static final int SCROLL_VIEWPAGER = 1;
    // Advances the banner every 3 seconds while the fragment is resumed
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
            case SCROLL_VIEWPAGER:
                // The header can be null if the Activity was missing when the list was built.
                if (header_view != null) {
                    header_view.showNextPage();
                }
                mHandler.sendEmptyMessageDelayed(SCROLL_VIEWPAGER, 3000);
                break;

            default:
                break;
            }
        }
    };

    /**
     * Returns the existing header or null while detached; otherwise builds it once with the
     * Activity as context.
     */
    private BannerView getHeaderView() {
        if (getActivity() == null) {
            return header_view;
        } else if (header_view == null) {
            header_view = new BannerView(getActivity());
        }
        return header_view;

    }
}
