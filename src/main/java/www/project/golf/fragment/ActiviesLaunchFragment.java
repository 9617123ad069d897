/*
 * Form for publishing a team activity: title, city, attendee limit, three date-time pairs
 * (enrollment deadline, start, end), address and body, sent through
 * HttpRequest.teamActiviesLaunch. Each date or time label opens a popup whose picker callbacks
 * write into shared pending fields, and the popup's confirm button, routed through onClick with
 * dateType naming the target, copies that value into its label. The release button reads the
 * labels back, appends seconds, validates the text fields and sends the request. The response
 * listener closes the activity on error code "0"; the chosen city comes from SharedPreferences.
 */
package www.project.golf.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateChangedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import www.project.golf.R;
import www.project.golf.View.TimePickerView;
import www.project.golf.application.GolfApplication;
import www.project.golf.model.NormalData;
import www.project.golf.model.ScheduleHome;
import www.project.golf.model.TeamActiviesItem;
import www.project.golf.ui.CityListActivity;
import www.project.golf.ui.widget.DatePopupWindow;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.SharedPreferencesHelper;

/**
 * Teams 活动发布界面
 */
public class ActiviesLaunchFragment extends BaseFragment implements View.OnClickListener , OnDateChangedListener, OnMonthChangedListener {

    /**
     * Date and time codes overlap (1, 2, 3 each); they do not clash because onClick checks the
     * button id before switching on dateType, and onDateChanged fires only from calendars opened
     * by the date labels.
     */
    private static final int ENROLLENDDATE = 1; //报名截止时间
    private static final int ACTIVITIESSTARTDATE = 2;//活动开始时间
    private static final int ACTIVITIESENDDATE = 3;//活动结束时间
    private static final int ENROLLENDTIME = 1; //报名截止时间
    private static final int ACTIVITIESSTARTTIME = 2;//活动开始时间
    private static final int ACTIVITIESENDTIME = 3;//活动结束时间

    @InjectView(R.id.iv_activiesHeader)
    ImageView iv_activiesHeader;
    @InjectView(R.id.et_title)
    EditText et_title;
    @InjectView(R.id.tv_city)
    TextView tv_city;
    @InjectView(R.id.et_number)
    EditText et_number;
    @InjectView(R.id.tv_enrollEndDate)
    TextView tv_enrollEndDate;
    @InjectView(R.id.tv_enrollEndTime)
    TextView tv_enrollEndTime;
    @InjectView(R.id.tv_activitiesStartDate)
    TextView tv_activitiesStartDate;
    @InjectView(R.id.tv_activitiesStartTime)
    TextView tv_activitiesStartTime;
    @InjectView(R.id.tv_activitiesEndDate)
    TextView tv_activitiesEndDate;
    @InjectView(R.id.tv_activitiesEndTime)
    TextView tv_activitiesEndTime;
    @InjectView(R.id.et_content)
    EditText et_content;
    @InjectView(R.id.et_Address)
    EditText et_Address;
    /**
     * Sent as the "type" extra when CityListActivity is opened from the city label.
     */
    private int TYPE_MEETLAUNCH=3;
    /**
     * Copied from the arguments in onCreateView and sent with the release request.
     */
    private String teamId;
    private SharedPreferencesHelper sph;
    private ScheduleHome scheduleHome;
    /**
     * Static, so it is shared by every instance and outlives the fragment. The one-argument
     * newInstance clears it, so a new activity opens empty.
     */
    private static TeamActiviesItem teamActiviesItem;//编辑activies实体

    /**
     * Replaced each time a time label is tapped; only the latest pair of pickers is referenced.
     */
    private TimePickerView pv_hour,pv_minute;
    private MaterialCalendarView calendarView;
    /**
     * Created once with the fragment and never moved, so every calendar popup opens on that day
     * rather than on the last day picked.
     */
    private Calendar datecalendar=Calendar.getInstance();
    /**
     * Pending dates, written by onDateChanged as the user taps days and copied into their labels
     * only on confirm; a popup closed without confirm leaves the pick here for the next confirm of
     * that field.
     */
    private String strEnrollDate;
    private String strActivitiStartDate;
    private String strActivitiEndDate;
    /**
     * Hold the most recently opened popups so the confirm handler can dismiss the one that is
     * showing.
     */
    private DatePopupWindow datePopupWindow,timePopupWindow;
    /**
     * Produces the date half of each timestamp sent on release.
     */
    private DateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared by all three time pickers: onSelect writes here and confirm copies the pair into the
     * active label, so a picker confirmed without scrolling reuses the last hour and minute set by
     * another picker or by initData.
     */
    private String hour;
    private String minute;
    private String strCityId;
    /**
     * Field the open popup edits; stays 0 until a label is tapped, in which case both confirm
     * switches fall through to default.
     */
    private int dateType=0;

    public static ActiviesLaunchFragment newInstance(String teamId) {
        ActiviesLaunchFragment fragment = new ActiviesLaunchFragment();
        ActiviesLaunchFragment.teamActiviesItem = null;
        Bundle bundle = new Bundle();
        bundle.putString("teamId", teamId);
        fragment.setArguments(bundle);
        return fragment;
    }
    public static ActiviesLaunchFragment newInstance(String teamId , TeamActiviesItem teamActiviesItem) {
        ActiviesLaunchFragment fragment = new ActiviesLaunchFragment();
        // Kept in the static field rather than in the Bundle and read back in onCreateView, so a
        // later call to either factory replaces it for every instance.
        ActiviesLaunchFragment.teamActiviesItem = teamActiviesItem;
        Bundle bundle = new Bundle();
        bundle.putString("teamId", teamId);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activieslaunch, container, false);
        ButterKnife.inject(this, view);

        // Both factories put teamId, so it is set whenever one of them built the fragment.
        if (getArguments().containsKey("teamId")) {
            teamId = getArguments().getString("teamId");
        }
        sph = SharedPreferencesHelper.getInstance(getActivity());
        // initData must run after inject because it writes into the bound labels; the edit prefill
        // runs after it and sets only picture and title, so dates and times still start at the
        // current moment.
        initData();
        if (teamActiviesItem != null) {
            initConcrolData(teamActiviesItem);
        }
        return view;
    }
    private void initConcrolData(TeamActiviesItem teamActiviesItem){
        // The picture loads only when the item has a URL; the title is set either way.
        if(teamActiviesItem.getEventsPic()!=null){
            Glide.with(getActivity()).load(teamActiviesItem.getEventsPic()).into(iv_activiesHeader);
        }
        et_title.setText(teamActiviesItem.getEventsName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a city stored while another screen such as CityListActivity was
        // in front appears on return; a missing or empty value leaves the label as laid out.
        String city=sph.getValue("MEETLAUNCH_CITY");
        if(city!=null&&!("".equals(city))){
            tv_city.setText(city+" >");
        }

    }
    private void initData(){
        // All six labels start at the current moment; hour and minute are plain integers with no
        // leading zero.
        hour=Integer.toString(Calendar.getInstance().getTime().getHours());
        minute=Integer.toString(Calendar.getInstance().getTime().getMinutes());
        // The three pending dates are seeded here too, so confirming a date popup without tapping
        // a day writes today's date.
        strEnrollDate=FORMATTER.format(Calendar.getInstance().getTime());
        strActivitiStartDate=FORMATTER.format(Calendar.getInstance().getTime());
        strActivitiEndDate=FORMATTER.format(Calendar.getInstance().getTime());
        tv_enrollEndTime.setText(hour+":"+minute);
        tv_activitiesStartTime.setText(hour+":"+minute);
        tv_activitiesEndTime.setText(hour+":"+minute);
        tv_enrollEndDate.setText(strEnrollDate);
        tv_activitiesStartDate.setText(strActivitiStartDate);
        tv_activitiesEndDate.setText(strActivitiEndDate);
    }
    @OnClick({R.id.tv_enrollEndDate,R.id.tv_enrollEndTime,R.id.tv_activitiesStartDate,R.id.tv_activitiesStartTime,R.id.tv_activitiesEndDate,R.id.tv_activitiesEndTime,
            R.id.btn_release,R.id.tv_city})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city:
                Bundle bundle = new Bundle();
                // The city list comes from cached JSON under CITYLIST; when that is missing,
                // empty, or parses to an empty all_city list, the tap does nothing.
                String citys = sph.getValue("CITYLIST");
                if (citys != null && !"".equals(citys)) {
                    scheduleHome = JSON.parseObject(citys, ScheduleHome.class);
                    bundle.putSerializable("citys", scheduleHome);
                    bundle.putInt("type", TYPE_MEETLAUNCH);
                    if (scheduleHome != null && scheduleHome.getData().getAll_city().size() > 0) {
                        getActivity().startActivity(new Intent(getActivity(), CityListActivity.class).putExtras(bundle));
                    }
                }
                break;
            case R.id.tv_enrollEndDate:
                dateType=ENROLLENDDATE;
                // Each date label inflates a fresh calendar; this fragment listens for day and
                // month changes and for the confirm button, whose click returns through onClick
                // with dateType choosing the target label.
                View view = getActivity().getLayoutInflater().inflate(R.layout.date_time_alert_dialog, null);
                calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
                calendarView.setOnDateChangedListener(this);
                calendarView.setOnMonthChangedListener(this);
                // Preselects the day held in datecalendar, not the date shown in the label.
                calendarView.setSelectedDate(datecalendar.getTime());
                Button btn_enrollEndConfirm = (Button) view.findViewById(R.id.btn_confirm);
                btn_enrollEndConfirm.setOnClickListener(this);
                // Kept in datePopupWindow so the confirm handler can dismiss it.
                datePopupWindow=new DatePopupWindow(tv_enrollEndDate,getActivity(),view);
                break;
            case R.id.tv_enrollEndTime:
                dateType=ENROLLENDTIME;
                View v_enrollEndTime = getActivity().getLayoutInflater().inflate(R.layout.view_timepicker, null);
                pv_hour=(TimePickerView)v_enrollEndTime.findViewById(R.id.pv_hour);
                pv_minute=(TimePickerView)v_enrollEndTime.findViewById(R.id.pv_minute);
                // Each picker reports the chosen text on select; hour and minute change at once,
                // while the label changes only on confirm.
                pv_hour.setHourData();
                pv_hour.setOnSelectListener(new TimePickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text, int position) {
                        hour=text;
                    }
                });
                pv_minute.setMinuteData();
                pv_minute.setOnSelectListener(new TimePickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text, int position) {
                        minute=text;
                    }
                });
                Button btn_Timeconfirm=(Button)v_enrollEndTime.findViewById(R.id.btn_TimeConfirm);
                btn_Timeconfirm.setOnClickListener(this);
                timePopupWindow=new DatePopupWindow(tv_enrollEndTime,getActivity(),v_enrollEndTime);
                break;
            case R.id.tv_activitiesStartDate:
                // Same flow as the enrollment date, but confirm writes to the start-date label.
                dateType=ACTIVITIESSTARTDATE;
                View activitiStartView = getActivity().getLayoutInflater().inflate(R.layout.date_time_alert_dialog, null);
                calendarView = (MaterialCalendarView) activitiStartView.findViewById(R.id.calendarView);
                calendarView.setOnDateChangedListener(this);
                calendarView.setOnMonthChangedListener(this);
                calendarView.setSelectedDate(datecalendar.getTime());
                Button btn_activitiStartConfirm = (Button) activitiStartView.findViewById(R.id.btn_confirm);
                btn_activitiStartConfirm.setOnClickListener(this);
                datePopupWindow=new DatePopupWindow(tv_enrollEndDate,getActivity(),activitiStartView);
                break;
            case R.id.tv_activitiesStartTime:
                // Same flow as the enrollment time, but confirm writes to the start-time label.
                dateType=ACTIVITIESSTARTTIME;
                View v_activitiesStartTime = getActivity().getLayoutInflater().inflate(R.layout.view_timepicker, null);
                pv_hour=(TimePickerView)v_activitiesStartTime.findViewById(R.id.pv_hour);
                pv_minute=(TimePickerView)v_activitiesStartTime.findViewById(R.id.pv_minute);
                pv_hour.setHourData();
                pv_hour.setOnSelectListener(new TimePickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text, int position) {
                        hour=text;
                    }
                });
                pv_minute.setMinuteData();
                pv_minute.setOnSelectListener(new TimePickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text, int position) {
                        minute=text;
                    }
                });
                Button btn_StartTimeconfirm=(Button)v_activitiesStartTime.findViewById(R.id.btn_TimeConfirm);
                btn_StartTimeconfirm.setOnClickListener(this);
                timePopupWindow=new DatePopupWindow(tv_enrollEndTime,getActivity(),v_activitiesStartTime);
                break;
            case R.id.tv_activitiesEndDate:
                dateType=ACTIVITIESENDDATE;
                View activitiEndView = getActivity().getLayoutInflater().inflate(R.layout.date_time_alert_dialog, null);
                calendarView = (MaterialCalendarView) activitiEndView.findViewById(R.id.calendarView);
                calendarView.setOnDateChangedListener(this);
                calendarView.setOnMonthChangedListener(this);
                calendarView.setSelectedDate(datecalendar.getTime());
                Button btn_activitiEndConfirm = (Button) activitiEndView.findViewById(R.id.btn_confirm);
                btn_activitiEndConfirm.setOnClickListener(this);
                datePopupWindow=new DatePopupWindow(tv_enrollEndDate,getActivity(),activitiEndView);
                break;
            case R.id.tv_activitiesEndTime:
                dateType=ACTIVITIESENDTIME;
                View v_activitiesEndTime = getActivity().getLayoutInflater().inflate(R.layout.view_timepicker, null);
                pv_hour=(TimePickerView)v_activitiesEndTime.findViewById(R.id.pv_hour);
                pv_minute=(TimePickerView)v_activitiesEndTime.findViewById(R.id.pv_minute);
                pv_hour.setHourData();
                pv_hour.setOnSelectListener(new TimePickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text, int position) {
                        hour=text;
                    }
                });
                pv_minute.setMinuteData();
                pv_minute.setOnSelectListener(new TimePickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text, int position) {
                        minute=text;
                    }
                });
                Button btn_EndTimeconfirm = (Button) v_activitiesEndTime.findViewById(R.id.btn_TimeConfirm);
                btn_EndTimeconfirm.setOnClickListener(this);
                timePopupWindow = new DatePopupWindow(tv_enrollEndTime, getActivity(), v_activitiesEndTime);
                break;
            case R.id.btn_release:
                // With no logged-in account nothing is sent and no message is shown.
                if(GolfApplication.getsInstance().getActiveAccount()!=null) {
                    String userId = GolfApplication.getsInstance().getActiveAccount().getUserId();
                    String title= et_title.getText().toString();
                    Log.e("title",title);
                    // The city id is taken from the MEETLAUNCH_CITYID preference rather than from
                    // the tv_city label.
                    String cityId = sph.getValue("MEETLAUNCH_CITYID");
                    String address=et_Address.getText().toString();
                    String userLimit = et_number.getText().toString();
                    // Each timestamp is the date label, a space, the time label and ":00", so a
                    // time label of 14:30 ends the string in 14:30:00.
                    String applyStopTime = tv_enrollEndDate.getText().toString()+" "+tv_enrollEndTime.getText().toString()+":00";
                    String playBeginTime = tv_activitiesStartDate.getText().toString()+" "+tv_activitiesStartTime.getText().toString()+":00";
                    String activiesEndTime=tv_activitiesEndDate.getText().toString()+" "+tv_activitiesEndTime.getText().toString()+":00";
                    String content=et_content.getText().toString();
                    // Checks run in form order and stop at the first empty field, which gets an
                    // inline error (or a toast for the city); dates, times and the attendee limit
                    // are sent as typed or picked without further checks.
                    if("".equals(title)||title==null){
                        et_title.setError("主题不能为空");
                    }else if("".equals(cityId)||cityId==null){
                        Toast.makeText(getActivity(),"请选择城市",Toast.LENGTH_SHORT).show();
                    }else if("".equals(address)||address==null){
                        et_Address.setError("地点不能为空");
                    }else if("".equals(userLimit)||userLimit==null){
                        et_number.setError("限制人数不能为空");
                    }else if("".equals(content)||content==null){
                        et_content.setError("内容不能为空");
                    }else{
                        // The outcome arrives on teamActiviesLaunchListener or errorListener
                        // below.
                        HttpRequest.teamActiviesLaunch(userId, title, cityId,playBeginTime,applyStopTime,teamId,
                                activiesEndTime,userLimit, content,teamActiviesLaunchListener, errorListener);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the confirm buttons inside the popups; the bound form labels go through OnClick
     * above.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                switch (dateType){
                    case ENROLLENDDATE:
                        tv_enrollEndDate.setText(strEnrollDate);
                        break;
                    case ACTIVITIESSTARTDATE:
                        tv_activitiesStartDate.setText(strActivitiStartDate);
                        break;
                    case ACTIVITIESENDDATE:
                        tv_activitiesEndDate.setText(strActivitiEndDate);
                        break;
                    default:
                        break;
                }
                // Dismisses the date popup opened most recently.
                datePopupWindow.dismissPop();
                break;
            case R.id.btn_TimeConfirm:
                switch (dateType){
                    case ENROLLENDTIME:
                        tv_enrollEndTime.setText(hour+":"+minute);
                        break;
                    case ACTIVITIESSTARTTIME:
                        tv_activitiesStartTime.setText(hour+":"+minute);
                        break;
                    case ACTIVITIESENDTIME:
                        tv_activitiesEndTime.setText(hour+":"+minute);
                        break;
                    default:
                        break;
                }
                // Dismisses the time popup opened most recently.
                timePopupWindow.dismissPop();
                break;
            default:
                break;
        }
    }

    /**
     * Month paging needs no action; only day taps change the pending dates.
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    /**
     * 监听日期选择
     */
    @Override
    public void onDateChanged(MaterialCalendarView widget, CalendarDay date) {
        // Only records the pending date for the field being edited; the label is updated when
        // confirm is pressed.
        switch (dateType){
            case ENROLLENDDATE:
                strEnrollDate=FORMATTER.format(date.getDate());
                break;
            case ACTIVITIESSTARTDATE:
                strActivitiStartDate=FORMATTER.format(date.getDate());
                break;
            case ACTIVITIESENDDATE:
                strActivitiEndDate=FORMATTER.format(date.getDate());
                break;
            default:
                break;
        }
    }
    Response.Listener<NormalData> teamActiviesLaunchListener = new Response.Listener<NormalData>() {
        @Override
        public void onResponse(NormalData normalData) {
            // Volley may deliver after the user has left the screen; with no activity attached
            // there is nothing to toast or finish.
            if (getActivity() == null) return;
            // Error code "0" counts as success and closes the host activity; a null body or any
            // other code shows a failure toast and keeps the form filled for another try.
            if (normalData != null && "0".equals(normalData.getErrorCode())) {
                Toast.makeText(getActivity(), "发布成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }else{
                Toast.makeText(getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (getActivity() == null) return;
            // Network or server failures only show a toast; the form stays as filled.
            Toast.makeText(getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
        }
    };
}
