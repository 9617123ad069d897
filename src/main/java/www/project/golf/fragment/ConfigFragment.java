/*
 * A user-center screen that is redrawn by initView on creation, on every resume, after logout and
 * after unread-count replies. initView reads the active account, shows either the logged-in header
 * or the login prompt, and loads the avatar. It also copies order, club and message URLs from the
 * account's Center record into static tab/URL arrays and installs a fresh menu adapter. Menu taps
 * are dispatched by row name to activities that receive those titles and URLs, and header taps go
 * through OnClick. An inner popup adapter lets the user pick an exclusive identity, which is kept
 * in SharedPreferences and in ExclusiveId for the exclusive menu row.
 */
package www.project.golf.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import www.project.golf.R;
import www.project.golf.Service.CenterService;
import www.project.golf.adapter.ConfigListAdapter;
import www.project.golf.application.GolfApplication;
import www.project.golf.dao.Center;
import www.project.golf.dao.Exclusive;
import www.project.golf.demochat.db.UserDao;
import www.project.golf.demochat.domain.User;
import www.project.golf.model.ConfigListItem;
import www.project.golf.model.NormalData;
import www.project.golf.model.UserDataAccount;
import www.project.golf.ui.BankCardActivity;
import www.project.golf.ui.PulltoRefreshWebViewActivity;
import www.project.golf.ui.SettingActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.ui.UserPersonalActivity;
import www.project.golf.ui.VideoCatActivity;
import www.project.golf.ui.ViewPagerActivity;
import www.project.golf.ui.WebViewActivity;
import www.project.golf.util.HuanxinLoginUtil;
import www.project.golf.util.LogUtil;
import www.project.golf.util.SharedPreferencesHelper;

public class ConfigFragment extends BaseFragment {
    /**
     * SharedPreferences key for an int image version. When that value is above 0, initView uses it
     * as the avatar's Glide signature.
     */
    public static final String IMAGE_VERSION= "image_version";
    @InjectView(R.id.lv_config)
    ListView lv_config;
    private ConfigListAdapter configListAdapter;
    @InjectView(R.id.ll_islogin)
    LinearLayout ll_islogin;
    @InjectView(R.id.tv_nickname)
    TextView tv_nickname;
    @InjectView(R.id.iv_userIcon)
    CircleImageView iv_userIcon;
    @InjectView(R.id.tv_setting)
    TextView tv_setting;
    @InjectView(R.id.sub_title)
    TextView sub_title;
    @InjectView(R.id.ll_clickLogin)
    LinearLayout ll_clickLogin;
    private SharedPreferencesHelper sph;
    private String receiveTitle;
    private String receiveUrl;
    private String sendTitle;
    private String sendUrl;
    /**
     * Binding must happen before initView, which writes to ll_islogin, tv_nickname and the list.
     * sph must also be set first, because initView reads NOTICE_NUM and the exclusive keys through
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) { //初始化就执行
    	View v = inflater.inflate(R.layout.fragment_config, container, false);
    	
        ButterKnife.inject(this, v);
        sph = SharedPreferencesHelper.getInstance(getActivity());
        LogUtil.d("--");
        
        initView();
        
        return v;
    }

    /**
     * Swaps the two header panels based on ll_islogin's current state. If ll_islogin is INVISIBLE,
     * neither branch matches and nothing changes.
     */
    public void loginStateChange(){
        if (ll_islogin.getVisibility() == View.VISIBLE){
            ll_islogin.setVisibility(View.GONE);
            ll_clickLogin.setVisibility(View.VISIBLE);
        }else if (ll_islogin.getVisibility() == View.GONE){
            ll_islogin.setVisibility(View.VISIBLE);
            ll_clickLogin.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike initView, this loads the avatar with Glide's default caching and no signature. It
     * does nothing when no account is active, and it skips the nickname if the view is not bound.
     */
    void updateHeadIcon() {
        UserDataAccount userDataAccount = GolfApplication.getsInstance().getActiveAccount();

        if (userDataAccount != null) {
            String headUrl = userDataAccount.getHeadUrl();
            Glide.with(getActivity()).load(headUrl).into(iv_userIcon);
            if (tv_nickname != null) {
                tv_nickname.setText(userDataAccount.getNickName());
            }
        }
    }

    /**
     * Rebuilds the whole screen from the current account every time it is called. It sets the
     * panel visibility, the avatar, the nickname, the static tab/URL arrays, the selected
     * exclusive name and a new list adapter with the unread badge.
     */
    public void initView() {
        UserDataAccount userDataAccount = GolfApplication.getsInstance().getActiveAccount();
        if (userDataAccount != null) {
            String headUrl = userDataAccount.getHeadUrl();
            
            ll_islogin.setVisibility(View.VISIBLE);
            iv_userIcon.setVisibility(View.VISIBLE);
            ll_clickLogin.setVisibility(View.GONE);
            LogUtil.d("頭像設置 "+headUrl);
            // Picks the signature: a stored version of 3 gives signature "3", and 0 or no stored
            // value gives the fixed string "Version11". Both branches skip the memory and disk
            // caches, so the avatar is loaded from its source on each call.
            if (!TextUtils.isEmpty(headUrl)) {
                // 头像签名随图片版本变化，避免缓存旧头像
                if (SharedPreferencesHelper.getInstance(getActivity()).getIntValue(IMAGE_VERSION) > 0)
                    Glide.with(getActivity()).load(headUrl)
                            .signature(new StringSignature(SharedPreferencesHelper.getInstance(getActivity()).getIntValue(IMAGE_VERSION) + ""))
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(iv_userIcon);
                else
                    Glide.with(getActivity()).load(headUrl)
                            .signature(new StringSignature("Version11"))
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(iv_userIcon);
            }
           
            tv_nickname.setText(userDataAccount.getNickName());
            // Assumes getCenter returns a non-null record whose online-title getters are non-null,
            // because equals is called on them directly.
            Center center = CenterService.getInstance(getActivity()).getCenter(userDataAccount.getUserId());
            exclusives = CenterService.getInstance(getActivity()).getExclusive();

            // Slot 0 always holds the regular title and URL. A slot 1 exists only when the online
            // title is non-empty. For example, an empty online title gives paidOrderTabs = [paid
            // title], and onItemClick then opens a single page instead of the tabbed pager.
            if (!center.getPaidOrderOnlineTitle().equals("")) {
                paidOrderTabs = new String[2];
                paidOrderUrls = new String[2];
                paidOrderTabs[1] = center.getPaidOrderOnlineTitle();
                paidOrderUrls[1] = center.getPaidOrderOnlineUrl();
            } else {
                paidOrderTabs = new String[1];
                paidOrderUrls = new String[1];
            }
            paidOrderTabs[0] = center.getPaidOrderTitle();
            paidOrderUrls[0] = center.getPaidOrderUrl();

            if(!center.getAllOrderOnlineTitle().equals("")){
                allOrderTabs = new String[2];
                allOrderUrls = new String[2];
                allOrderTabs[1] = center.getAllOrderOnlineTitle();
                allOrderUrls[1] = center.getAllOrderOnlineUrl();
            }else{
                allOrderTabs = new String[1];
                allOrderUrls = new String[1];
            }
            allOrderTabs[0] = center.getAllOrderTitle();
            allOrderUrls[0] = center.getAllOrderUrl();

            if(!center.getMonthsOrderOnlineTitle().equals("")){
                monthsOrderTabs = new String[2];
                monthsOrderUrls = new String[2];
                monthsOrderTabs[1] = center.getMonthsOrderOnlineTitle();
                monthsOrderUrls[1] = center.getMonthsOrderOnlineUrl();
            }else {
                monthsOrderTabs = new String[1];
                monthsOrderUrls = new String[1];
            }
            monthsOrderTabs[0] = center.getMonthsOrderTitle();
            monthsOrderUrls[0] = center.getMonthsOrderUrl();

            // Cancelled orders always get exactly one tab, so that row always takes the
            // single-page branch.
            cancelOrderTabs = new String[1];
            cancelOrderUrls = new String[1];
            cancelOrderTabs[0] = center.getCancelOrderTitle();
            cancelOrderUrls[0] = center.getCancelOrderUrl();

            joinClubUrl = center.getJoinClubUrl();
            joinActivityUrl = center.getJoinActivityUrl();
            courtCollectUrl = center.getCourtcollectUrl();
            // Fills both slots of the instance messageUrl array in the same order as messageTab,
            // receive first and send second.
            messageUrl[0] = center.getReceiveUrl();
            messageUrl[1] = center.getSendUrl();

            // Only the i == 0 pass does any work, so the body runs once for a non-empty list. A
            // name saved by the popup takes precedence and restores its stored position. Otherwise
            // the first exclusive's name and its parsed id string are used, with "" mapped to 0.
            // onItemClick later uses ExclusiveId as a list index and resets it to 0 when it is out
            // of range.
            if (exclusives!=null&&exclusives.size() > 0) {
                for (int i = 0; i < exclusives.size(); i++) {
                    if (i==0){
                        try {
                            if (!TextUtils.isEmpty(sph.getValue("EXCLUSIVENAME"))){
                                sub_title.setText(sph.getValue("EXCLUSIVENAME"));
                                ExclusiveId = sph.getIntValue("EXCLUSIVEID");
                            }else {
                                sub_title.setText(exclusives.get(i).getExclusiveName());
                                if (!"".equals(exclusives.get(i).getExclusiveId()))
                                    ExclusiveId = Integer.parseInt(exclusives.get(i).getExclusiveId());
                                else
                                    ExclusiveId=0;
                            }
                        }catch (Exception e){
                            // A non-numeric id makes parseInt throw. The exception is only
                            // printed, and ExclusiveId keeps its previous value.
                            e.printStackTrace();
                        }

                    }
                }
            }
            	progressShow = true;
        } else {
            // Logged-out view. The static tab and URL arrays keep whatever an earlier logged-in
            // call stored, so onItemClick relies on its own active-account check.
            ll_islogin.setVisibility(View.GONE);
            iv_userIcon.setVisibility(View.GONE);
            ll_clickLogin.setVisibility(View.VISIBLE);

        }
        // A new adapter and click listener are installed on every redraw, so the menu always
        // reflects the latest NOTICE_NUM.
        configListAdapter = new ConfigListAdapter(getActivity());
        lv_config.setOnItemClickListener(onItemClick);
        lv_config.setAdapter(configListAdapter);
        // 没有未读消息数时不显示
        String  noticeNum = sph.getValue("NOTICE_NUM");
        // NOTICE_NUM is written by getUnreadNumListener. The value "" means no count, and then the
        // two-argument refreshData is called without a badge value.
        if (!"".equals(noticeNum))
        	configListAdapter.refreshData(initList(true), sph.getValue("NOTICE_NUM"));
        else
        	configListAdapter.refreshData(initList(true));
        
    }

    /**
     * Wraps the bitmap in a drawable that repeats in both directions, so a small image tiles
     * across the whole view background.
     */
    private void setImage(View v ,Bitmap b) {
        BitmapDrawable d = new BitmapDrawable(getResources(), b);
        d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        v.setBackgroundDrawable(d);
    }

    /**
     * Builds the eight fixed menu rows, and the argument does not change them. onItemClick
     * dispatches on item.getName() against hard-coded Chinese literals, so a row only opens
     * something when its name equals one of those literals.
     */
    private List<ConfigListItem> initList(boolean isLogin) {
        List<ConfigListItem> list = new ArrayList<>();
        list.clear();
        list.add(new ConfigListItem("A", getResources().getString(R.string.config_paid_order), R.drawable.ic_config_paidorder));
        list.add(new ConfigListItem("A", getResources().getString(R.string.config_all_order), R.drawable.ic_config_allorder));
        list.add(new ConfigListItem("A", getResources().getString(R.string.config_months_order), R.drawable.ic_config_monthsorder));
        list.add(new ConfigListItem("A", getResources().getString(R.string.config_cancel_order), R.drawable.ic_config_cancelorder));
        list.add(new ConfigListItem("A", getResources().getString(R.string.config_exclusive), R.drawable.ic_config_cmb));
        list.add(new ConfigListItem("A", getResources().getString(R.string.config_court_collect), R.drawable.ic_config_courtcollect));
        list.add(new ConfigListItem("A", getResources().getString(R.string.config_bankcard), R.drawable.ic_config_bankcard));
        list.add(new ConfigListItem("A", getResources().getString(R.string.config_personal_data), R.drawable.ic_config_info));
        return list;
    }

    /**
     * Creates a new popup on every call, and its list is backed by the current exclusives list.
     * That list must be non-null, because the adapter's getCount reads its size.
     */
    public void initIdentityPopupWindow() {
        View customView = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_identity, null, false);

        mIdentityPopup = new PopupWindow(customView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 弹窗动画
        mIdentityPopup.setAnimationStyle(R.style.AnimationPreview);
        //弹窗获得焦点
        mIdentityPopup.setFocusable(true);
        //允许点击窗口外部
        mIdentityPopup.setOutsideTouchable(true);

        // Touches that reach the popup's root view itself dismiss the popup and drop the
        // reference. Returning false leaves the event unconsumed.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIdentityPopup != null && mIdentityPopup.isShowing()) {
                    mIdentityPopup.dismiss();
                    mIdentityPopup=null;
                }
                return false;
            }
        });
        ListView lv_identity=(ListView)customView.findViewById(R.id.lv_identity);
        IdentityPopupAdapter identityPopupAdapter=new IdentityPopupAdapter(getActivity(),exclusives);
        lv_identity.setAdapter(identityPopupAdapter);

    }

    /**
     * Single handler for the five header ids. The ids listed here match the views the injector
     * wires to OnClick.
     */
    @OnClick({R.id.tv_setting, R.id.iv_userIcon, R.id.tv_logout, R.id.sub_title,R.id.btn_Configlogin})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_userIcon:
                getActivity().startActivity(new Intent(getActivity(), UserPersonalActivity.class));
                break;
            case R.id.sub_title:
            	// sub_title toggles the identity popup. If it is showing, the popup is dismissed;
            	// otherwise a fresh popup is built and dropped below ll_islogin, 5 px lower.
            	if (mIdentityPopup!=null && mIdentityPopup.isShowing()) {
            		mIdentityPopup.dismiss();
            	}  else {
                    initIdentityPopupWindow();
                    mIdentityPopup.showAsDropDown(ll_islogin, 0, 5);
                }
                break;
            case R.id.tv_logout:
            	// initView re-reads the active account afterwards, so the header shows whatever
            	// login state logOut leaves behind.
            	HuanxinLoginUtil.logOut(getActivity());
            	initView();
                break;
            case R.id.tv_setting:
                getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.btn_Configlogin:
                getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * Index into exclusives for the exclusive menu row. It is set from the popup position or from
     * preferences in initView, and it is range-checked before use.
     */
    private int ExclusiveId=0;
    /**
     * messageTab and messageUrl are parallel arrays passed as the tabs and urls extras; initView
     * fills the URLs.
     */
    private String[] messageTab =new String[]{"收到的消息","发送的消息"};
    private String[] messageUrl = new String[]{"","",};
    private PopupWindow mIdentityPopup;
    private List<Exclusive> exclusives;
    /**
     * Every branch first requires an active account and otherwise shows a login toast. For order
     * rows, a one-element tab array opens a single page with that URL, and any other array,
     * including null, goes to ViewPagerActivity with the tab and URL arrays as extras.
     */
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ConfigListItem item = (ConfigListItem) parent.getAdapter().getItem(position);
            if (item != null) {
                if (item.getName().equals("待支付订单")) {
                    if (LogUtil.DEBUG && paidOrderUrls != null) {
                        for (int i = 0; i < paidOrderUrls.length; i++) {
                            LogUtil.d("待支付订单"+paidOrderUrls[i]);
                        }
                    }
                    if (GolfApplication.getsInstance().getActiveAccount() != null) {
                        // The length check matches the one- or two-slot arrays built in initView.
                        // An online title present means two tabs and therefore the pager.
                        if (paidOrderTabs != null && paidOrderTabs.length == 1) {
                        	
                            getActivity().startActivity(new Intent(getActivity(), VideoCatActivity.class)
                                            .putExtra("title", "待支付订单")
                                            .putExtra("url",paidOrderUrls[0])

                            );
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), ViewPagerActivity.class)
                                            .putExtra("title", "待支付订单")
                                            .putExtra("tabs", paidOrderTabs)
                                            .putExtra("urls", paidOrderUrls)
                            );
                        }
                    } else {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getName().equals("全部订单")) {
                    if (GolfApplication.getsInstance().getActiveAccount() != null) {
                        if( allOrderTabs != null && allOrderTabs.length==1) {
                            getActivity().startActivity(new Intent(getActivity(), VideoCatActivity.class)
                                            .putExtra("title", "全部订单")
                                            .putExtra("url",allOrderUrls[0])
                                        	);
                            LogUtil.d(allOrderUrls[0]);
                        }else{
                            getActivity().startActivity(new Intent(getActivity(), ViewPagerActivity.class)
                                            .putExtra("title", "全部订单")
                                            .putExtra("tabs", allOrderTabs)
                                            .putExtra("urls", allOrderUrls)

                            );
                        }
                    } else {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getName().equals("本月订单")) {
                	if (GolfApplication.getsInstance().getActiveAccount() != null) {
                        if(monthsOrderTabs != null && monthsOrderTabs.length==1) {
                          // The monthly single-page case passes its URL as Intent data to
                          // WebViewActivity instead of as a "url" extra.
                          getActivity().startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("title", "本月订单").setData(Uri.parse(monthsOrderUrls[0])));
                            
                        }else{
                        	getActivity().startActivity(new Intent(getActivity(), ViewPagerActivity.class)
                                            .putExtra("title", "本月订单")
                                            .putExtra("tabs", monthsOrderTabs)
                                            .putExtra("urls", monthsOrderUrls)

                            );
                        }
                	} else {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getName().equals("已取消订单")) {
                    if (GolfApplication.getsInstance().getActiveAccount() != null) {
                        if( cancelOrderTabs != null && cancelOrderTabs.length==1) {
                            getActivity().startActivity(new Intent(getActivity(), VideoCatActivity.class)
                                            .putExtra("title","已取消订单")
                                            .putExtra("url",cancelOrderUrls[0])

                            );
                        }else{
                            getActivity().startActivity(new Intent(getActivity(), ViewPagerActivity.class)
                                            .putExtra("title", "已取消订单")
                                            .putExtra("tabs", cancelOrderTabs)
                                            .putExtra("urls", cancelOrderUrls)

                            );
                        }
                    } else {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getName().equals("我的专享")) {
                    if (GolfApplication.getsInstance().getActiveAccount() != null) {
                        // With no exclusives there is nothing to open.
                        if (exclusives.isEmpty()) {
                            return;
                        }
                        // For example, with 3 exclusives and a stored value of 5, the index resets
                        // to 0 and the first exclusive opens.
                        if (ExclusiveId>=exclusives.size()){
                            ExclusiveId=0;
                        }

                        // cmbTabs and cmbUrls are static and are overwritten in place on each tap.
                        // The pager always gets two tabs here, court and practice.
                        cmbTabs[0] = exclusives.get(ExclusiveId).getCourt_title();
                        cmbTabs[1] = exclusives.get(ExclusiveId).getPractice_title();
                        cmbUrls[0] = exclusives.get(ExclusiveId).getCourt_url();
                        cmbUrls[1] = exclusives.get(ExclusiveId).getPractice_url();
                        getActivity().startActivity(new Intent(getActivity(), ViewPagerActivity.class)
                                        .putExtra("title", "专享")
                                        .putExtra("tabs", cmbTabs)
                                        .putExtra("urls", cmbUrls)

                        );
                    } else {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getName().equals("球场收藏")) {
                    if (GolfApplication.getsInstance().getActiveAccount() != null) {
                        // Opens only when the URL contains "getAboutcourt" at a position after 0.
                        // Otherwise the tap does nothing, without a message.
                        if (!TextUtils.isEmpty(courtCollectUrl)&&courtCollectUrl.indexOf("getAboutcourt")>0) {
                        	getActivity().startActivity(new Intent(getActivity(), WebViewActivity.class)
									.putExtra("title", "球场收藏")
									.putExtra("from_collect","from_collect")
									.setData(Uri.parse(courtCollectUrl)));
                        }
                    } else {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getName().equals("获取身份认证")) {
                    if (GolfApplication.getsInstance().getActiveAccount() != null) {
                        getActivity().startActivity(new Intent(getActivity(), BankCardActivity.class));
                    } else {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getName().equals("参加的俱乐部")) {//参加的俱乐部
                    if (GolfApplication.getsInstance().getActiveAccount() != null) {
                        if (!TextUtils.isEmpty(joinClubUrl)) {
                            getActivity().startActivity(new Intent(getActivity(), PulltoRefreshWebViewActivity.class).putExtra("title", "参加的俱乐部").putExtra("url",joinClubUrl));
                        }
                    } else {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    }
                }else if (item.getName().equals("参加的活动")) {
                    if (GolfApplication.getsInstance().getActiveAccount() != null) {
                        if (!TextUtils.isEmpty(joinActivityUrl)) {
                            getActivity().startActivity(new Intent(getActivity(), VideoCatActivity.class).putExtra("title", "参加的活动").putExtra("url",joinActivityUrl));
                        }
                    } else {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getName().equals("我的消息")) {
                    if (GolfApplication.getsInstance().getActiveAccount() != null) {
                    	// Only the receive URL in slot 0 is checked. The pager is opened with both
                    	// slots even if the send URL is empty.
                    	if (messageUrl!= null && messageUrl[0]!=null && !"".equals(messageUrl[0]))
                    		getActivity().startActivity(new Intent(getActivity(), ViewPagerActivity.class)
							.putExtra("title", "我的消息")
							.putExtra("tabs", messageTab)
							.putExtra("urls", messageUrl)

                    		);
                    	
                    } else {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    }
                }  else if (item.getName().equals("个人资料")) {
                    if (GolfApplication.getsInstance().getActiveAccount() != null) {
                        getActivity().startActivity(new Intent(getActivity(), UserPersonalActivity.class));
                    } else {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    };


    /**
     * logOut_listener and errorListener only log the response or the error message.
     */
    Response.Listener<String> logOut_listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            LogUtil.d(response);
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.d(error.getMessage());
        }
    };
    
    /**
     * On errorCode "0", the count is stored, or "" when the count is "0", and initView redraws the
     * badge. For example, data "4" stores NOTICE_NUM = "4". Any other reply clears NOTICE_NUM
     * without a redraw, so the old badge stays until the next initView.
     */
    Response.Listener<NormalData> getUnreadNumListener = new Response.Listener<NormalData>() {
        @Override
        public void onResponse(NormalData response) {
            if (response != null &&  "0".equals(response.getErrorCode())) {
            	if (!"0".equals(response.getData())) {
            		sph.setValue("NOTICE_NUM", "" + response.getData());
            		initView();
            		
            	} else {
            		sph.setValue("NOTICE_NUM", "");
            		initView();
            	}
            } else {
            	sph.setValue("NOTICE_NUM", "");
            }
        }
    };

    /**
     * On a network error, the screen is redrawn with whatever NOTICE_NUM already holds.
     */
    Response.ErrorListener getUnreadNumErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            initView();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume picks up login, avatar or exclusive changes made in other
        // activities.
        initView();
    }

    /**
     * Reads contact names from the EaseMob contact manager and builds a username-to-User map with
     * a header letter for each. It then adds three fixed entries for new friends, group chat and
     * chat rooms. The map is stored in the application and saved through UserDao, and the
     * blacklist and group list are then fetched. Any EaseMob failure propagates to the caller.
     */
    private void processContactsAndGroups() throws EaseMobException {
        // 每次都从服务器获取好友username
        List<String> usernames = EMContactManager.getInstance().getContactUserNames();
        EMLog.d("roster", "contacts size: " + usernames.size());
        Map<String, User> userlist = new HashMap<String, User>();
        for (String username : usernames) {
            User user = new User();
            user.setUsername(username);
            // No nick is set yet at this point, so setUserHearder derives the header from the
            // username.
            setUserHearder(username, user);
            userlist.put(username, user);
        }
        // 添加user"申请与通知"
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = getActivity().getString(R.string.Application_and_notify);
        newFriends.setNick(strChat);

        // The fixed entries are keyed by reserved usernames. A real contact with the same username
        // is replaced in the map, so only one entry per key reaches the database.
        userlist.put("item_new_friends", newFriends);
        // 添加"群聊"
        User groupUser = new User();
        String strGroup = getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        groupUser.setHeader("");
        userlist.put("item_groups", groupUser);

        // 添加"聊天室"
        User chatRoomItem = new User();
        String strChatRoom = getString(R.string.chat_room);
        chatRoomItem.setUsername("item_chatroom");
        chatRoomItem.setNick(strChatRoom);
        chatRoomItem.setHeader("");
        userlist.put("item_chatroom", chatRoomItem);

        // 存入内存
        GolfApplication.getsInstance().setContactList(userlist);
        System.out.println("----------------"+userlist.values().toString());
        // 存入db
        UserDao dao = new UserDao(getActivity());
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
        
        // 获取黑名单列表
        List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
        EMContactManager.getInstance().saveBlackList(blackList);
        // 获取群聊列表
        EMGroupManager.getInstance().getGroupsFromServer();

    }
    /**
     * set header
     */
    protected void setUserHearder(String username, User user) {
        // Uses the nick if it is non-empty, otherwise the username. item_new_friends gets "", a
        // leading digit gives "#", and anything else gives the upper-cased first letter of the
        // first character's pinyin. Examples: "zhang" gives "Z", "9ball" gives "#", and a first
        // letter outside a–z falls back to "#". An empty name makes charAt(0) throw.
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
                    .toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }
    /**
     * These arrays are static, so they are shared by every instance and survive fragment
     * recreation. They are written only by initView while an account is active.
     */
    private static String[] paidOrderTabs;
    private static String[] paidOrderUrls;

    private static String[] allOrderTabs;
    private static String[] allOrderUrls;

    private static String[] monthsOrderTabs;
    private static String[] monthsOrderUrls;

    private static String[] cancelOrderTabs;
    private static String[] cancelOrderUrls;

    private static String joinClubUrl, joinActivityUrl, courtCollectUrl;
    private boolean progressShow;
    /**
     * The default labels are replaced by the chosen exclusive's titles in onItemClick before each
     * use.
     */
    private static String[] cmbTabs = new String[]{"球场专享", "练习场专享"};
    private static String[] cmbUrls = new String[]{"", ""};

    /**
     * One row per exclusive. getItem returns null and getItemId returns 0, so selection does not
     * go through the ListView item click. It goes through a click listener set on each row's
     * ll_identity.
     */
    public class IdentityPopupAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private Context context;

        private List<Exclusive> exclusiveItems;

        public IdentityPopupAdapter(Context context, List<Exclusive> exclusiveItems) {

            this.context = context;
            inflater = LayoutInflater.from(context);

            this.exclusiveItems = exclusiveItems;
        }

        @Override
        public int getCount() {
            // Throws if the list passed in is null.
            return exclusiveItems.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row inflates its views once and caches them in a ViewHolder tag. A recycled
            // row reuses the holder, and its click listener is replaced below with one for the new
            // position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.popup_identity_item, viewGroup, false);
                holder = new ViewHolder();
                holder.tv_identity_name = (TextView) convertView.findViewById(R.id.tv_identity_name);
                holder.line = convertView.findViewById(R.id.v_line);
                holder.ll_identity = (LinearLayout) convertView.findViewById(R.id.ll_identity);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both branches hide the divider, so no row shows a line.
            if (position == 0) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.GONE);
            }
            if (exclusiveItems.size() > 0) {
                holder.tv_identity_name.setText(exclusiveItems.get(position).getExclusiveName());
                holder.ll_identity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Updates the header label and saves the name, the row position
                        // (EXCLUSIVEID) and the exclusive's own id (EXCLUSIVEID_). ExclusiveId is
                        // set to the position, which is what initView restores from EXCLUSIVEID on
                        // the next redraw.
                        sub_title.setText(exclusiveItems.get(position).getExclusiveName());
                        sph.setValue("EXCLUSIVENAME", exclusiveItems.get(position).getExclusiveName());
                        sph.setValue("EXCLUSIVEID", position);
                        sph.setValue("EXCLUSIVEID_",exclusiveItems.get(position).getExclusiveId());
                        ExclusiveId=position;
                        if (mIdentityPopup!=null && mIdentityPopup.isShowing()) {
                        	mIdentityPopup.dismiss();
                        }   
                    }
                });

            }
            return convertView;
        }

        //缓存
        public class ViewHolder {
            /**
             * Views looked up once per inflated row and reused when the ListView recycles it.
             */
            public TextView tv_identity_name;
            public View line;
            public LinearLayout ll_identity;
        }
    }
}
