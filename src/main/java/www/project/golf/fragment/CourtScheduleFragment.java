/*
 * Court booking search form: a city, a date, a time and a keyword, plus a line about nearby
 * discounted courts. onCreateView injects the views, and initData fills in tomorrow's date and
 * 09:00. onActivityCreated reads the stored coordinates and city and requests the schedule home
 * data. Its listener caches the city list and stores the current city under the COURT_* preference
 * keys. The search button reads those keys back and requests a result page; its listener opens a
 * web view with three sorted tabs. The date and time popups change strDate and strTime only
 * through their confirm buttons, handled in onClick. Both requests share errorListener and one
 * progress dialog.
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
import com.amap.api.location.LocationManagerProxy;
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
import www.project.golf.application.GolfApplication;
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
 * 球场预订
 */
public class CourtScheduleFragment extends BaseFragment implements OnDateChangedListener, OnMonthChangedListener, View.OnClickListener, GolfCallBack {

    /**
     * City label, set from stored COURT_CITY (initView, updateCity), from the home response's
     * current city, and by onCityChange.
     */
    @InjectView(R.id.tv_CityContent)
    TextView tv_CityContent;
    //地图一栏附近优惠球场
    @InjectView(R.id.tv_discountNum)
    TextView tv_discountNum;
    /**
     * Shows the nearby court's name, or a red notice when no location provider is enabled.
     */
    @InjectView(R.id.tv_Info)
    TextView tv_Info;
    @InjectView(R.id.tv_dateContent)
    TextView tv_dateContent;
    @InjectView(R.id.tv_timeContent)
    TextView tv_timeContent;
    //关键字
    @InjectView(R.id.tv_keyWordContent)
    TextView tv_keyWordContent;

    @InjectView(R.id.rl_time)
    RelativeLayout rl_time;

    public static final String FROM_TYPE_SOURT_CHOOSE = "from_type_sourt_choose";
    public static final int FROM_TYPE_SOURT = 3;
    /**
     * Bundle key under which rl_city passes FROM_TYPE_SOURT (3) to CityListActivity.
     */
    public static final String FROM_TYPE = "from_type";

    /**
     * Reloaded from the COURT_* preference keys before each search and in updateCity, so the
     * search sends the stored values rather than whatever the label shows.
     */
    public String strProviceId;
    public String strCityId;
    public String strIsCity;
    private static final String HAS_SHOW_ONCE = "show_once";
    /**
     * Date sent with the search and passed on to WebViewActivity; unpadded from initData until a
     * calendar confirm writes yyyy-MM-dd.
     */
    private String strDate;
    /**
     * Time sent with the search; "09:00" until btn_TimeConfirm joins the picked hour and minute.
     */
    private String strTime;
    private SharedPreferencesHelper sph;

    /**
     * Read once from preferences in onActivityCreated as strings and sent with both requests.
     */
    private String latitude;
    private String longitude;

    /**
     * Formats the confirmed calendar date as zero-padded yyyy-MM-dd.
     */
    private DateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
    private DateFormat TimeFormat = new SimpleDateFormat("HH:mm");

    private MaterialCalendarView calendarView;
    private Calendar datecalendar = Calendar.getInstance();
    private Calendar timeCalendar = Calendar.getInstance();

    // 日期弹窗
    private DatePopupWindow datePopupWindow;
    private DatePopupWindow timePopupWindow;
    private CourtScheduleListAdapter courtScheduleListAdapter;

    /**
     * Built lazily by showProgress, so the message given on the first call stays for later calls.
     */
    private ProgressDialog mProgressDialog = null;
    private String strCity;
    //地图地址
    private String strMapUrl;
    //api返回来的城市列表
    private ScheduleHome scheduleHome;
    /**
     * Fixed at "0" here; sent with the search and passed to WebViewActivity.
     */
    private String courseType = "0";
    private GolfCallBack golfCallBack;
    DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd hh:ss");

    private boolean isFirstShow;


    public static CourtScheduleFragment newInstance() {
        return new CourtScheduleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Injection must come before initData, which writes to tv_dateContent and tv_timeContent.
        View view = inflater.inflate(R.layout.fragment_courtschedule, container, false);
        ButterKnife.inject(this, view);
        initData();
        return view;
    }


    /**
     * 从本地存储更新当前城市
     */
    public void updateCity() {
        // sph is created in onActivityCreated, so this must not run before it.
        strCityId=sph.getValue("COURT_CITYID");
        strIsCity=sph.getValue("COURT_ISCITY");
        tv_CityContent.setText(sph.getValue("COURT_CITY"));
        LogUtil.d("udpate city: " + strCityId + "----" + strIsCity+"---"+sph.getValue("COURT_CITY"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 启动页面首次启动
        isFirstShow=true;
        LogUtil.d("第一次进入:"+isFirstShow);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取定位信息
        sph = SharedPreferencesHelper.getInstance(getActivity());
        latitude = sph.getValue("LATITUDE");
        longitude = sph.getValue("LONGITUDE");
        String province = sph.getValue("PROVINCE");
        String city = sph.getValue("CITY");
        LogUtil.e(latitude + "--" + longitude + "--" + province + "--" + city);
        // Only logs the location library's provider state; the branch below uses the system
        // LocationManager.
        LogUtil.d("定位是否可用:" + LocationManagerProxy.getInstance(getActivity()).isProviderEnabled("lbs"));
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        LogUtil.d("系统定位是否可用:gps:" + gpsEnabled + "wifi: " + networkEnabled);

        // Both branches send the same request. When neither provider is enabled, a toast is shown
        // first, but only while GolfApplication's hasShowOnce flag is still false; the flag is
        // then set to true.
        if (networkEnabled || gpsEnabled) {
                HttpRequest.getScheduleHome(getActivity(), city, latitude, longitude, scheduleHomeListener, errorListener);
            }else{
            // 第一次启动提示定位没打开
            if (!GolfApplication.getsInstance().isHasShowOnce()) {
                Toast.makeText(getActivity(), R.string.get_loaction_faild, Toast.LENGTH_LONG)
                        .show();
            }
            GolfApplication.getsInstance().setHasShowOnce(true);
                HttpRequest.getScheduleHome(getActivity(), city, latitude, longitude, scheduleHomeListener, errorListener);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
    }

    /**
     * Put under "type" in the bundle for CityListActivity.
     */
    private int TYPE_SCHEDULE = 1;


    private void initData() {
        //当前默认时间
        hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "";
        minute = Calendar.getInstance().get(Calendar.MINUTE) + "";
        int year = Calendar.getInstance().get(Calendar.YEAR);
        //月份从0开始计算
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        //默认日期为明天
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + 1;
        // Default date rolls forward past the month end. If SystemTools.getCurrentMonthDay returns
        // 31 on the 31st of December, day 32 becomes 1 and month 13; the next check then makes it
        // month 1 of the next year.
        if (day > SystemTools.getCurrentMonthDay()) {
            day = 1;
            month += 1;
        }
        if (month > 12) {
            month = 1;
            year += 1;
        }

        // Parts are not zero-padded, so month 3 and day 5 give "-3-5". After a pick in the
        // calendar, btn_confirm replaces this with the padded yyyy-MM-dd form.
        strDate = year + "-" + month + "-" + day;
        strTime = "09:00";
        tv_dateContent.setText(strDate);
        tv_timeContent.setText(strTime);
    }

    /**
     * Runs on each onResume, so a city stored under COURT_CITY elsewhere appears when the user
     * returns. An empty value leaves the label as it is, and any exception is only printed.
     */
    private void initView() {
        try {
          if(!TextUtils.isEmpty(sph.getValue("COURT_CITY")))
          {
            tv_CityContent.setText(sph.getValue("COURT_CITY"));
          }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Response.Listener<ScheduleHome> scheduleHomeListener = new Response.Listener<ScheduleHome>() {
        @Override
        public void onResponse(ScheduleHome response) {
            LogUtil.d("session是否失效: " + response.getIsValid());
            // errorCode "0" means success; otherwise the server's message is shown if attached.
            // Either way hideProgress runs at the end.
            if (response.getErrorCode().equals("0")) {
                if (response.getData() != null && response.getData().getAll_city() != null)
                    LogUtil.d("球场城市:" + response.getData().getAll_city().size() + "------");
                  scheduleHome = response;
                if (response != null && response.getData() != null) {
                  // Stored CITY_VERSION 0 means no city list is cached yet, so the version and the
                  // whole response as JSON are saved.
                  if(sph.getIntValue("CITY_VERSION") == 0)
                  {
                    sph.setValue("CITY_VERSION",Integer.parseInt(scheduleHome.getData().getCity_version()));
                    String citylist = JSON.toJSONString(scheduleHome);
                    sph.setValue("CITYLIST", citylist);
                  }
                  // A server version above the stored one rewrites CITYLIST, e.g. stored 3 and
                  // received 4.
                  if(Integer.parseInt(scheduleHome.getData().getCity_version()) > sph.getIntValue("CITY_VERSION"))
                  {
                    String citylist = JSON.toJSONString(scheduleHome);
                    sph.setValue("CITYLIST", citylist);
                  }
                    // Any exception from missing nested data is printed and the rest of this block
                    // is skipped, but hideProgress below still runs.
                    try {
                        strMapUrl = response.getData().getNearByCourt().getCourtMap_url().trim();
                        //判断定位是否开启
                        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        // Providers are checked again at response time. When both are off, the
                        // COURT_* keys are left unchanged, so the search keeps the last stored
                        // city.
                        if (gpsEnabled || networkEnabled) {
                            tv_Info.setText(response.getData().getNearByCourt().getCourt_name().trim());
                            tv_discountNum.setText("附近优惠球场: " + response.getData().getNearByCourt().getDiscountNum());
                            if (!TextUtils.isEmpty(response.getData().getCurrent_city().getName())) {
                                tv_CityContent.setText(response.getData().getCurrent_city().getName());
                            }
                            LogUtil.d("返回来的定位城市id:" + response.getData().getCurrent_city().getId() + "--" + response.getData().getCurrent_city().getIsCity());
                            // These four keys are what btn_search, updateCity and initView read
                            // back.
                            sph.setValue("COURT_PROVINCEID",response.getData().getCurrent_city().getProvinceId());
                            sph.setValue("COURT_CITYID", response.getData().getCurrent_city().getId());
                            sph.setValue("COURT_CITY", response.getData().getCurrent_city().getName());
                            sph.setValue("COURT_ISCITY", response.getData().getCurrent_city().getIsCity());

                      } else {
                            tv_Info.setTextColor(getResources().getColor(R.color.red));
                            tv_Info.setText("未开启定位，获取球场失败");
                            tv_discountNum.setText("附近优惠球场: (0)");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
            }

            hideProgress();
        }
    };

    Response.Listener<SerResultPage> serResultPageListener = new Response.Listener<SerResultPage>() {
        @Override
        public void onResponse(SerResultPage response) {
            // A detached fragment ignores the result.
            if (getActivity() == null) return;
            if (response != null && !TextUtils.isEmpty(response.getIsValid())) {
                LogUtil.d("球场: " + response.getIsValid());
            }
            if ("0".equals(response.getErrorCode())) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "搜索成功！", Toast.LENGTH_SHORT).show();
                }
                // tabs and urls are index-matched: tab i opens urls[i] in WebViewActivity, along
                // with the search inputs.
                String tabs[] = {"默认排序", "价格最低", "人气最高"};
                String urls[] = {response.getData().getDefault_url(), response.getData().getPrice_url(), response.getData().getPopularity_url()};
                getActivity().startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("strDate", strDate).putExtra("strTime", strTime).putExtra("tv_keyWordContent", tv_keyWordContent.getText().toString())
                  .putExtra("type", "more").putExtra("tab", tabs).putExtra("url", urls).putExtra("title", "预订").putExtra("courseType",courseType));
            } else {
                Toast.makeText(getActivity(), "搜索失败！", Toast.LENGTH_SHORT).show();
            }
            hideProgress();
        }
    };

    /**
     * Shared by the home and search requests; it does nothing once the fragment is detached.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() == null) return;
            hideProgress();
            // An error message containing "error" is treated as an expired session: a toast, then
            // the login screen, then a chat logout.
            if (error != null && !TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("error")) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "用户登录状态失效,请重新登录", Toast.LENGTH_SHORT).show();
                    getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
                    HuanxinLoginUtil.logOut(getActivity());
                }
            } else {
                // Any other failure, including a null error or an empty message, gets this generic
                // toast.
                Toast.makeText(getActivity(), "获得练习场列表失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @OnClick({R.id.btn_search, R.id.rl_city, R.id.rl_nearBy, R.id.rl_date, R.id.rl_time})
    public void onclick(View view) {
        switch (view.getId()) {
            //搜索
            case R.id.btn_search:
                // The COURT_* keys hold the city last stored by the home response or elsewhere;
                // these reads decide which city is searched.
                strProviceId=sph.getValue("COURT_PROVINCEID");
                try {
                  strCityId = sph.getValue("COURT_CITYID");
                  String city = sph.getValue("COURT_CITY");
                  strIsCity = sph.getValue("COURT_ISCITY");
                  LogUtil.d("getSerResultPage provinceId: " + strProviceId + "--cityId: " + strCityId + "--isCity: " + strIsCity + "--" + city);
                } catch (Exception e) {
                  e.printStackTrace();
                }
                // Volley delivers responses on the main thread after this handler returns, so
                // showProgress below still runs before either listener's hideProgress.
                HttpRequest.getSerResultPage(getActivity(), sph.getValue("EXCLUSIVEID_"), courseType, strCityId, strIsCity, strDate, strTime,  tv_keyWordContent.getText().toString(), longitude, latitude, serResultPageListener, errorListener);
                showProgress("正在查询..");
                break;
            //城市
            case R.id.rl_city:
                // The whole scheduleHome goes in as "citys". A tap before the home response
                // arrives, or with an empty city list, opens nothing.
                Bundle bundle = new Bundle();
                bundle.putSerializable("citys", scheduleHome);
                bundle.putInt("type", TYPE_SCHEDULE);
                bundle.putInt(FROM_TYPE, FROM_TYPE_SOURT);
                if (scheduleHome != null && scheduleHome.getData() != null && scheduleHome.getData().getAll_city() != null && scheduleHome.getData().getAll_city().size() > 0) {
                    getActivity().startActivity(new Intent(getActivity(), CityListActivity.class).putExtras(bundle));
                }
                break;
            //地图
            case R.id.rl_nearBy:
                // strMapUrl comes from the home response; until it arrives, or if it is empty, the
                // tap does nothing.
                if (strMapUrl != null && !strMapUrl.equals("")) {
                    getActivity().startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("title", "地图").setData(Uri.parse(strMapUrl)).putExtra("type", "map"));
                }
                break;
            //日期
            case R.id.rl_date:
                // A new view and popup are built on each tap, and calendarView is replaced, so
                // onClick reads the calendar that is currently open.
                View dateView = getActivity().getLayoutInflater().inflate(R.layout.date_time_alert_dialog, null);
                calendarView = (MaterialCalendarView) dateView.findViewById(R.id.calendarView);
                calendarView.setOnDateChangedListener(this);
                calendarView.setOnMonthChangedListener(this);
                Log.e("Date", datecalendar.getTime() + "");
                // Preselects the current strDate. A pick changes strDate and tv_dateContent only
                // when btn_confirm is pressed, which reads the calendar's selected date.
                calendarView.setSelectedDate(stringToDate(strDate));
                Button btn_confirm = (Button) dateView.findViewById(R.id.btn_confirm);
                btn_confirm.setOnClickListener(this);
                datePopupWindow = new DatePopupWindow(tv_dateContent, getActivity(), dateView);

                break;
            //时间
            case R.id.rl_time:
                // Splits the label on ":" to preselect both pickers; a label with no colon throws,
                // the exception is caught, and the pickers keep their defaults.
                String selectedTimes = (String) tv_timeContent.getText();
                View v_time = getActivity().getLayoutInflater().inflate(R.layout.view_timepicker, null);
                pv_hour = (TimePickerView) v_time.findViewById(R.id.pv_hour);
                pv_minute = (TimePickerView) v_time.findViewById(R.id.pv_minute);
                pv_hour.setHourData();
                // These listeners track the picker live, but btn_TimeConfirm reads getSelectedTime
                // again, so only the selection at confirm counts.
                pv_hour.setOnSelectListener(new TimePickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text, int position) {
                        hour = text;
                    }
                });
                pv_minute.setMinuteData();
                try {
                    if (!TextUtils.isEmpty(selectedTimes))
                        {
                            String[] times=selectedTimes.split(":");
                            pv_hour.setSelected(times[0]);
                            pv_minute.setSelected(times[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pv_minute.setOnSelectListener(new TimePickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text, int position) {
                        minute = text;
                    }
                });
                Button btn_TimeConfirm = (Button) v_time.findViewById(R.id.btn_TimeConfirm);
                btn_TimeConfirm.setOnClickListener(this);
                // The time popup is anchored at rl_time; timePopupWindow is kept so that confirm
                // can dismiss it.
                timePopupWindow = new DatePopupWindow(rl_time, getActivity(), v_time);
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

    private WheelMain wheelMain;


    /**
     * Pickers from the latest time popup; onClick reads their selections on confirm.
     */
    private TimePickerView pv_hour;

    private TimePickerView pv_minute;

    /**
     * Seeded from the current clock in initData, updated by the picker listeners, and overwritten
     * on confirm before being joined into strTime.
     */
    private String hour;

    private String minute;



    /**
     * This fragment is the click listener for both popup confirm buttons, registered when each
     * popup is built.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The date is zero-padded, so month 3 and day 5 give "-03-05" in strDate.
                strDate = FORMATTER.format(calendarView.getSelectedDate().getDate());
                tv_dateContent.setText(strDate);
                datePopupWindow.dismissPop();
                break;
            case R.id.btn_TimeConfirm:
                hour = pv_hour.getSelectedTime();
                minute = pv_minute.getSelectedTime();
                // strTime is the two picker texts joined with ":", e.g. "10" and "30" give
                // "10:30".
                strTime = hour + ":" + minute;
                tv_timeContent.setText(strTime);
                timePopupWindow.dismissPop();
                break;
        }
    }

    @Override
    public void onCityChange(String CityName) {
        tv_CityContent.setText(CityName);
    }


    private void showProgress(String message) {
        // Shown only when attached and not already showing, so a second search while one is
        // pending does not show it twice.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(message);
        }
        if (getActivity() != null && mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void hideProgress() {
        if (getActivity() != null && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 将字符串转为时间
     */
    public Date stringToDate(String dateString)
    {
        // The returned value comes from java.sql.Date.valueOf on the same string, not from this
        // parse; a ParseException is printed and execution continues.
        DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
        try {
            dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return java.sql.Date.valueOf(dateString);
    }
}
