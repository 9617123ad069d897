/*
 * Runs the practice-range search screen. When the activity is created it reads the stored
 * latitude, longitude and city and requests home data. That response fills the nearby-range
 * labels, caches the city list and writes the COURT_* preference keys. The city row, date popup
 * and time popup then adjust the query: the date and time confirm buttons write strDate and
 * strTime. The search button reads the COURT_* keys back and, on success, opens WebViewActivity
 * with one URL per sort tab. sph is assigned in onActivityCreated, and every later handler that
 * reads preferences depends on it.
 */
package www.project.golf.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateChangedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import www.project.golf.R;
import www.project.golf.View.TimePickerView;
import www.project.golf.adapter.CourtScheduleListAdapter;
import www.project.golf.callback.GolfCallBack;
import www.project.golf.model.ScheduleHome;
import www.project.golf.model.SerResultPage;
import www.project.golf.ui.CityListActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.ui.WebViewActivity;
import www.project.golf.ui.datetime.WheelMain;
import www.project.golf.ui.widget.DatePopupWindow;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.HuanxinLoginUtil;
import www.project.golf.util.LogUtil;
import www.project.golf.util.SharedPreferencesHelper;
import www.project.golf.util.SystemTools;

/**
 * 练习场fragment
 */

public class PracticeScheduleFragment extends BaseFragment  implements OnDateChangedListener, OnMonthChangedListener, View.OnClickListener,GolfCallBack {
    @InjectView(R.id.tv_CityContent)
    TextView tv_CityContent;

    @InjectView(R.id.tv_dateContent)
    TextView tv_dateContent;

    @InjectView(R.id.tv_keyWordContent)
    TextView tv_keyWordContent;

    @InjectView(R.id.tv_discountNum)
    TextView tv_discountNum;

    @InjectView(R.id.tv_timeContent)
    TextView tv_timeContent;

    @InjectView(R.id.tv_Info)
    TextView tv_Info;

    private CourtScheduleListAdapter courtScheduleListAdapter;

    private SharedPreferencesHelper sph;

    /**
     * Loaded from the LATITUDE/LONGITUDE preferences in onActivityCreated and sent unchanged with
     * both the home request and the search request.
     */
    private String latitude;
    private String longitude;

    private MaterialCalendarView calendarView;

    private String strCity;
    private String strProviceId;
    private String strCityId,strIsCity;
    private String strDate;

    private String strTime;
    private String strKeyWord;

    /**
     * Map page for the nearby row, set from the home response; the row does nothing while this is
     * null or empty.
     */
    private String strMapUrl;

    @InjectView(R.id.rl_time)
    RelativeLayout rl_time;

    //选择时间
    private String hour,minute;
    private TimePickerView pv_hour,pv_minute;
    private WheelMain wheelMain;

    /**
     * Last successful home response; the city row passes it to CityListActivity and requires its
     * all_city list to be non-empty.
     */
    private ScheduleHome scheduleHome;

    private GolfCallBack golfCallBack;

    /**
     * Produces zero-padded dates such as 2-digit month and day; used only when the date popup is
     * confirmed.
     */
    private DateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
    private DateFormat TimeFormat = new SimpleDateFormat("HH:mm");

    private Calendar datecalendar = Calendar.getInstance();
    private Calendar timeCalendar = Calendar.getInstance();

    private DatePopupWindow datePopupWindow;

    private DatePopupWindow timePopupWindow;
    private ProgressDialog mProgressDialog = null;

    /**
     * Sent as the course type with the search and forwarded to the results WebView.
     */
    private String courseType = "1";//默认练习场

    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:ss");
    /**
     * Passed as "type" to CityListActivity, alongside FROM_TYPE_PRATICE as "from_type".
     */
    private int TYPE_SCHEDULE = 1;

    public static PracticeScheduleFragment newInstance() {
        return new PracticeScheduleFragment();
    }

    public static final String FROM_TYPE_PRATICE_CHOOSE = "from_type_pratice_choose";

    public static final  int FROM_TYPE_PRATICE = 4;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData runs here, before onActivityCreated assigns sph, so it touches only views and
        // local fields, not preferences.
        View view = inflater.inflate(R.layout.fragment_practiceschedule, container, false);
        ButterKnife.inject(this, view);
        initData();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sph = SharedPreferencesHelper.getInstance(getActivity());
        latitude = sph.getValue("LATITUDE");
        longitude = sph.getValue("LONGITUDE");
        sph.getValue("PROVINCE");
        String city = sph.getValue("CITY");

        // hideProgress in the home listener or error listener dismisses this dialog when the
        // request finishes.
        showProgress("正在查询附近球场..");
        HttpRequest.getScheduleHome(getActivity(),city,latitude,longitude,scheduleHomeListener,errorListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onActivityCreated, so sph is already set; this picks up a city chosen in
        // CityListActivity while the fragment was paused.
        initView();
    }

    //初始化时间数据
    private void initData() {
        //时间初始化
        hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)+"";
        // hour and minute are only seeded here; strTime is fixed to 09:00 and changes only through
        // the time confirm button.
        minute = Calendar.getInstance().get(Calendar.MINUTE)+"";

        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH)+1;//java从0开始
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)+1;//默认设置成第二天
        Log.e("days",SystemTools.getCurrentMonthDay()+"");
        if(day>SystemTools.getCurrentMonthDay()){
            day = 1;
            month++;
        }
        if(month>12){
            month = 1;
            year++;
        }
        // Month and day are not zero-padded here, unlike dates written through FORMATTER on
        // confirm.
        strDate = year +"-"+month+"-"+day;
        strTime = "09:00";
        tv_dateContent.setText(strDate);
        tv_timeContent.setText(strTime);
    }


    /**
     * Copies the stored COURT_* city selection into the fields and the city label.
     */
    public void updateCity(){
        strCityId = sph.getValue("COURT_CITYID");
        strIsCity = sph.getValue("COURT_ISCITY");
        tv_CityContent.setText(sph.getValue("COURT_CITY"));
       LogUtil.d("udpate city: "+strCityId+"----"+strIsCity+"---"+sph.getValue("COURT_CITY"));
    }

    private void initView() {
        try {
            // The try guards against sph or the view being unavailable; on any exception the label
            // is simply left unchanged.
            if(!TextUtils.isEmpty(sph.getValue("COURT_CITY")))
                tv_CityContent.setText(sph.getValue("COURT_CITY"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @OnClick({R.id.btn_search,R.id.rl_city,R.id.rl_nearBy,R.id.rl_date,R.id.rl_time})
    public void onclick(View v){
        switch (v.getId()){
            case R.id.btn_search:
                // The search always rereads the city from preferences, so a city written by the
                // home response or by CityListActivity is the one sent, not the label text.
                strProviceId = sph.getValue("COURT_PROVINCEID");
                strCityId = sph.getValue("COURT_CITYID");
                String  city = sph.getValue("COURT_CITY");
                strIsCity = sph.getValue("COURT_ISCITY");
                LogUtil.d("getSerResultPage provinceId: "+strProviceId+"--cityId: "+strCityId+"--isCity: "+strIsCity+"--"+city);
                HttpRequest.getSerResultPage(getActivity(),sph.getValue("EXCLUSIVEID_"),courseType,strCityId,strIsCity,strDate,
                        strTime,tv_keyWordContent.getText().toString(),longitude,latitude,serResultPageListener,errorListener);
                // Volley delivers responses on the main thread, so the dialog is shown before
                // either listener can run, even though the request is queued first.
                showProgress("正在查询..");
                break;
            case R.id.rl_city://选择城市
                Bundle bundle = new Bundle();
                bundle.putSerializable("citys",scheduleHome);
                bundle.putInt("type",TYPE_SCHEDULE);
                bundle.putInt("from_type",FROM_TYPE_PRATICE);

                // Before the home response arrives, or when it listed no cities, tapping the city
                // row does nothing.
                if(scheduleHome != null&&scheduleHome.getData() != null&&scheduleHome.getData().getAll_city() != null&&scheduleHome.getData().getAll_city().size()>0)
                    getActivity().startActivity(new Intent(getActivity(), CityListActivity.class).putExtras(bundle));
                break;

            case R.id.rl_nearBy://附近
                if(strMapUrl!=null && !strMapUrl.equals("")){
                    getActivity().startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("title","地图")
                            .setData(Uri.parse(strMapUrl)).putExtra("type","map"));
                }
                break;
            case R.id.rl_date://选择日期
                //datePicker
                View view = getActivity().getLayoutInflater().inflate(R.layout.date_time_alert_dialog,null );
                calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
                calendarView.setOnDateChangedListener(this);
                calendarView.setOnMonthChangedListener(this);
                // strDate may be unpadded (from initData) or padded (from FORMATTER); stringToDate
                // must accept both.
                calendarView.setSelectedDate(stringToDate(strDate));
                Button btn_confirm = (Button)view.findViewById(R.id.btn_confirm);
                btn_confirm.setOnClickListener(this);
                datePopupWindow = new DatePopupWindow(tv_dateContent,getActivity(),view);

                break;
            case R.id.rl_time:
                //时间选择
                String selectedTimes = (String) tv_timeContent.getText();
                View v_time = getActivity().getLayoutInflater().inflate(R.layout.view_timepicker,null );
                pv_hour = (TimePickerView) v_time.findViewById(R.id.pv_hour);
                pv_minute = (TimePickerView) v_time.findViewById(R.id.pv_minute);
                pv_hour.setHourData();
                // These listeners track scrolling only; the confirm button reads getSelectedTime
                // again, so hour and minute end up from the wheels either way.
                pv_hour.setOnSelectListener(new TimePickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text, int index) {
                        hour = text;
                    }
                });
                pv_minute.setMinuteData();
                pv_minute.setOnSelectListener(new TimePickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text, int index) {
                        minute = text;
                    }
                });
                try{
                    if(!TextUtils.isEmpty(selectedTimes)){
                        String[] times = selectedTimes.split(":");
                        pv_hour.setSelected(times[0]);
                        pv_minute.setSelected(times[1]);

                    }
                }


                catch (Exception e){
                    e.printStackTrace();
                }
                Button btn_TimeConfirm = (Button) v_time.findViewById(R.id.btn_TimeConfirm);
                btn_TimeConfirm.setOnClickListener(this);
                timePopupWindow = new DatePopupWindow(rl_time,getActivity(),v_time);
                break;
        }
    }

    @Override
    public void onDateChanged(MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {
        // A tap only moves the calendar's selection; strDate and the label change together on
        // confirm, so the search sends the date shown.
    }

    @Override
    public void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {

    }


    /**
     * Handles the confirm buttons inside the two popups, which register this fragment as their
     * click listener; the row clicks go through onclick instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                // Reformats the calendar's selection through FORMATTER, so after the first confirm
                // strDate is zero-padded.
                strDate = FORMATTER.format(calendarView.getSelectedDate().getDate());
                tv_dateContent.setText(strDate);
                datePopupWindow.dismissPop();
                break;
            case R.id.btn_TimeConfirm:
                hour  = pv_hour.getSelectedTime();
                minute = pv_minute.getSelectedTime();
                // Joins the two wheel texts as given, so strTime takes whatever padding the wheels
                // supply.
                strTime = hour+":"+minute;
                tv_timeContent.setText(strTime);
                timePopupWindow.dismissPop();
                break;
        }
    }

    /**
     * Handles the home data. Error code "0" stores the response; any other code shows the server
     * message. The dialog is hidden in both cases.
     */
    Response.Listener<ScheduleHome> scheduleHomeListener = new Response.Listener<ScheduleHome>() {
            @Override
            public void onResponse(ScheduleHome response) {
                //省,省id,市，市id,经度，维度,城市id是否为市
                if (response.getErrorCode().equals("0")) {
                    if (response.getData() != null && response.getData().getAll_city() != null)
                        LogUtil.d("练习场城市:"+response.getData().getAll_city().size()+"------");
                    scheduleHome = response;

                    if (response != null && response.getData() != null) {
                        //本地存储 CITYLIST
                        if(sph.getIntValue("CITY_VERSION") == 0){
                            sph.setValue("CITY_VERSION",
                                    Integer.parseInt(scheduleHome.getData().getCity_version()));
                            sph.setValue("CITYLIST",JSON.toJSONString(scheduleHome));
                        }
                        if(Integer.parseInt(scheduleHome.getData().getCity_version())
                                >sph.getIntValue("CITY_VERSION")){
                            sph.setValue("CITYLIST",JSON.toJSONString(scheduleHome));
                        }

                        // A missing field anywhere in this chain throws, and the catch skips the
                        // remaining steps. strMapUrl is assigned first, so the map link can
                        // survive a failure further on.
                        try{

                            strMapUrl = response.getData().getNearByPractice().getPracticeMap_url().trim();

                            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                            boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                            // Labels and COURT_* keys are updated only when the GPS or network
                            // provider is enabled. Otherwise the keys keep their earlier values
                            // and the info line turns red.
                            if (gps || network) {
                                tv_Info.setText(response.getData().getNearByCourt().getCourt_name().trim());
                                tv_discountNum.setText("附近优惠球场: "+response.getData().getNearByCourt().getDiscountNum());
                                if(!TextUtils.isEmpty(response.getData().getCurrent_city().getName()))
                                tv_CityContent.setText(response.getData().getCurrent_city().getName());
                                sph.setValue("COURT_PROVINCEID",response.getData().getCurrent_city().getProvinceId());
                                sph.setValue("COURT_CITYID",response.getData().getCurrent_city().getId());
                                sph.setValue("COURT_CITY",response.getData().getCurrent_city().getName());
                                sph.setValue("COURT_ISCITY",response.getData().getCurrent_city().getIsCity());
                            }else{
                                tv_Info.setTextColor(getResources().getColor(R.color.red));
                                tv_Info.setText("未开启定位，获取练习场失败");
                                tv_discountNum.setText("附近优惠球场: (0)");
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), response.getMessage(),Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }
        };

    Response.Listener<SerResultPage> serResultPageListener = new Response.Listener<SerResultPage>() {
        @Override
        public void onResponse(SerResultPage response) {
            // A response arriving after the fragment detaches is dropped before any toast or
            // intent is built.
            if (getActivity() == null) return;
            if(response != null && !TextUtils.isEmpty(response.getIsValid())){
                LogUtil.d("练习场: "+response.getIsValid());
            }
            if("0".equals(response.getErrorCode())){
                Toast.makeText(getActivity(), "搜索成功！",Toast.LENGTH_SHORT).show();

                // Tab titles and URLs are paired by index: default order, lowest price, most
                // popular.
                String[] tabs = {"默认排序", "价格最低", "人气最高"};
                String[] urls = {response.getData().getDefault_url(),
                        response.getData().getPrice_url(),
                        response.getData().getPopularity_url()};

                // strDate, strTime and the keyword are passed along so the results page can show
                // the query that produced them.
                getActivity().startActivity(new Intent(getActivity(), WebViewActivity.class)
                        .putExtra("strDate", strDate)
                        .putExtra("strTime", strTime)
                        .putExtra("tv_keyWordContent", tv_keyWordContent.getText().toString())
                        .putExtra("type", "more").putExtra("tab",tabs)
                        .putExtra("url",urls)
                        .putExtra("title", "预订").putExtra("courseType",courseType));
            }
            else{
                Toast.makeText(getActivity(), "搜索失败！",Toast.LENGTH_SHORT).show();
            }
            hideProgress();
        }
    };

    /**
     * Shared by both requests. The dialog is hidden first, then the message decides the branch.
     * Any message containing "error" is treated as an expired login: the user is sent to
     * UserLoginActivity and logged out through HuanxinLoginUtil. Everything else shows a generic
     * failure toast.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
    @Override
    public void onErrorResponse(VolleyError error) {
        if (getActivity() == null) return;
        hideProgress();
        LogUtil.d("练习场: "+error.getMessage());
        if(error != null && error.getMessage() != null && error.getMessage().contains("error")){
            if(getActivity() != null){
                Toast.makeText(getActivity(), "用户登录状态失效,请重新登录",Toast.LENGTH_SHORT).show();
                getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
                HuanxinLoginUtil.logOut(getActivity());
            }
        }else{
            Toast.makeText(getActivity(), "获得练习场列表失败！",Toast.LENGTH_SHORT).show();
        }
    }
};

    @Override
    public void onCityChange(String CityName) {
        tv_CityContent.setText(CityName);
    }

    /**
     * The dialog is built once, so only the first message is applied. Later calls reshow it with
     * that original text, and calling again while it is visible does nothing.
     */
    private void showProgress(String message){
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(message);
        }
        if(mProgressDialog != null && !mProgressDialog.isShowing()){
            mProgressDialog.show();
        }
    }

    /**
     * Skipped while detached, so a late response never touches a dialog whose activity is gone.
     */
    private void hideProgress(){
        if(getActivity()!=null){
            if(mProgressDialog != null && mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
        }
    }


    //字符转日期
    public Date stringToDate(String str){
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return java.sql.Date.valueOf(str);
    }

}
