/*
 * Lets the user pick a golf course, narrowing the list by search text or by choosing a city in a
 * popup picker. onCreate fills the picker from the cached "CITYLIST" JSON, keeping entries whose
 * isCity is "false", and loads courses for the saved "CITY" name. Confirming a picker choice
 * reloads courses by that entry's id through the same response listener. Tapping a row records
 * courtName and courtId, and "done" writes them to shared preferences and closes. CourtAdapter
 * draws the rows and checks the radio button of the tapped position.
 */
package www.project.golf.ui.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import www.project.golf.R;
import www.project.golf.View.TimePickerView;
import www.project.golf.model.ScheduleHome;
import www.project.golf.model.ScheduleHomeAllCity;
import www.project.golf.ui.BackBaseActivity;
import www.project.golf.ui.citylist.pinyin.PinYin;
import www.project.golf.ui.citylist.widget.ContactItemInterface;
import www.project.golf.ui.photo.model.Court;
import www.project.golf.ui.photo.model.CourtItem;
import www.project.golf.ui.widget.DatePopupWindow;
import www.project.golf.util.DeviceUtils;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.SharedPreferencesHelper;

public class SelectCourtActivity extends BackBaseActivity implements View.OnClickListener{

    /**
     * Bound by ButterKnife.inject in onCreate, which must run before initView uses these views.
     */
    @InjectView(R.id.list)
    ListView listView;

    @InjectView(R.id.et_search)
    EditText et_search;

    @InjectView(R.id.iv_search)
    ImageView iv_search;

    @InjectView(R.id.tv_title)
    TextView tv_title;

    private DatePopupWindow courtPopupWindow;
    /**
     * Set by the picker's onSelect; the confirm button reads them.
     */
    private String strCourt;
    /**
     * Set when a row is tapped; still null if "done" is pressed before any tap.
     */
    private String courtName,courtId;
    private TimePickerView pv_court;
    private CourtAdapter courtAdapter;
    private SharedPreferencesHelper sph;

    /**
     * Replaced by each successful course response, so filtering always searches the latest city's
     * courses.
     */
    private List<CourtItem> courtList = new ArrayList<>();
    List<ContactItemInterface> contactList;
    /**
     * The three lists run in parallel: index i in each describes the same city entry.
     */
    List<String> cityNameList = new ArrayList<>();
    List<String> copyCityNameList = new ArrayList<>();
    /**
     * Holds each entry's getId() value, not getProvinceId(); this is the id sent to getCourtsPage.
     */
    List<String> provinceIdList = new ArrayList<>();
    private int courtIndex;
    
    private ScheduleHome scheduleHome;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcourt);
        ButterKnife.inject(this);
        sph = SharedPreferencesHelper.getInstance(this);
        new Bundle();
        String citys = sph.getValue("CITYLIST");
        // The character "市" is removed wherever it occurs, so "上海市" becomes "上海".
        String cityName = sph.getValue("CITY").replace("市","");
        // Cleared so the lists cannot pick up duplicates if onCreate runs again.
        cityNameList.clear();
        provinceIdList.clear();
        copyCityNameList.clear();
        // Without a cached city list the picker has no entries.
        if (citys != null && !"".equals(citys)) {
            scheduleHome = JSON.parseObject(citys,ScheduleHome.class);
            courtListString(scheduleHome.getData().getAll_city());
        }
        
        initView();
        if (!"".equals(cityName)) {
            // The name is URL-encoded twice, so a space becomes "+" and then "%2B".
            HttpRequest.getCourtsByCityName(this,URLEncoder.encode(URLEncoder.encode(cityName)),getCourtsPageListener, getCourtsPageErrorListener);
        }
    }


    private void initView(){
        // Non-empty text keeps courses whose name contains the trimmed query; text of only spaces
        // trims to "", which every name contains, so all courses match. Each change builds a new
        // adapter, so the checked row resets while courtName and courtId stay as last tapped.
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    String query = et_search.getText().toString().trim();
                    List<CourtItem> matchingCourts = new ArrayList<>();
                    for (CourtItem court : courtList) {
                        String name = court.getCourtName();

                        if (name.contains(query)) {
                            matchingCourts.add(court);
                        }
                        courtAdapter = new CourtAdapter(SelectCourtActivity.this, R.layout.select_court_list_item, matchingCourts);
                        listView.setAdapter(courtAdapter);
                    }

                } else {
                    courtAdapter = new CourtAdapter(SelectCourtActivity.this, R.layout.select_court_list_item, courtList);
                    listView.setAdapter(courtAdapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The first adapter shares the courtList reference that the response listener later
        // replaces.
        courtAdapter = new CourtAdapter(this, R.layout.select_court_list_item, courtList);
        listView.setAdapter(courtAdapter);
    }

    /**
     * Entries whose isCity is anything other than exactly "false" are skipped, keeping the three
     * lists the same length.
     */
    private void courtListString(List<ScheduleHomeAllCity> scheduleHomeAllCityList) {
        for (int i = 0; i < scheduleHomeAllCityList.size(); i++) {
            String cityName = scheduleHomeAllCityList.get(i).getName();
            String cityId = scheduleHomeAllCityList.get(i).getId();
            scheduleHomeAllCityList.get(i).getProvinceId();
            String isCity = scheduleHomeAllCityList.get(i).getIsCity();
            if ("false".equals(isCity)) {
                cityNameList.add(cityName);
                copyCityNameList.add(cityName);
                provinceIdList.add(cityId);
            }
        }
    }



    /**
     * tv_title opens the city picker; tv_done saves the current selection, null values included,
     * and closes.
     */
    @OnClick({R.id.tv_title,R.id.tv_done})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                DeviceUtils.hideSoftInput(this);
                View cityPickerView = getLayoutInflater().inflate(R.layout.view_notice, null);
                pv_court = (TimePickerView) cityPickerView.findViewById(R.id.pv_notice);
                pv_court.setData(cityNameList);
                pv_court.setCourtData(cityNameList);
                // Choosing an entry only records it; nothing loads until the confirm button is
                // pressed.
                pv_court.setOnSelectListener(new TimePickerView.onSelectListener() {

                    @Override
                    public void onSelect(String text, int index) {
                        strCourt = text;
                        courtIndex = index;

                    }
                });
                Button btn_CourtConfirm = (Button) cityPickerView.findViewById(R.id.btn_noticeConfirm);
                btn_CourtConfirm.setOnClickListener(this);
                //构造函数：控件、空间、布局
                courtPopupWindow = new DatePopupWindow(tv_title, this, cityPickerView);
                break;
            case R.id.tv_done:
                sph.setValue("IDEA_COURT_NAME",courtName);
                sph.setValue("IDEA_COURT_ID",courtId);
                finish();
            default:
                break;
        }
    }

    Response.Listener<Court> getCourtsPageListener = new Response.Listener<Court>() {

        @Override
        public void onResponse(Court response) {
            // A non-zero error code is ignored; an empty course list shows a toast and blanks the
            // rows.
            if (response != null && "0".equals(response.getErrorCode())) {
                if (response.getData().size()>0){
                    courtList = response.getData();
                    courtAdapter.refresh(courtList);
                }else{
                    Toast.makeText(SelectCourtActivity.this,"换个城市试试呢",Toast.LENGTH_SHORT).show();
                    courtList.clear();
                    courtAdapter.refresh(courtList);
                }

            }
        }
    };

    Response.ErrorListener getCourtsPageErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(SelectCourtActivity.this,"换个城市试试呢",Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // The index comes from the last name in copyCityNameList that equals the choice: with
            // matches at 2 and 5 it is 5. With no match, the picker's own index is kept.
            case R.id.btn_noticeConfirm:
                tv_title.setText(strCourt);
                for (int i = 0; i < copyCityNameList.size(); i++) {
                    if (copyCityNameList.get(i).equals(strCourt)) {
                        courtIndex = i;
                    }
                }
                // With no city in the picker there is nothing to look up.
                if (!provinceIdList.isEmpty()) {
                    HttpRequest.getCourtsPage(this,
                            provinceIdList.get(courtIndex), getCourtsPageListener,
                            getCourtsPageErrorListener);
                }
                // The popup is dismissed whether or not a request was sent.
                courtPopupWindow.dismissPop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void back(View view) {
        finish();
    }
    /**
     * Draws courses with a radio button; index is the checked position, -1 when nothing is
     * checked.
     */
    private class CourtAdapter extends BaseAdapter {
        private List<CourtItem> list = new ArrayList<>();
        private LayoutInflater layoutInflater;
        private int res;
        private viewHolder mViewHolder;
        private int index=-1;
        public CourtAdapter(Context context, int resource, List<CourtItem> courtItems) {
            this.layoutInflater = LayoutInflater.from(context);
            this.res = resource;
            list = courtItems;
        }

        /**
         * Swaps in the caller's list without copying; index is kept, so the same position stays
         * checked after the data changes.
         */
        public void refresh(List<CourtItem> courtItems) {

            list = courtItems;
            notifyDataSetChanged();
        }


        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row's tagged holder replaces this new one, so the views are looked up
            // only once per row view.
            mViewHolder = new viewHolder();
            if (convertView == null) {
                convertView = layoutInflater.inflate(res, null);
                mViewHolder.rl_court = (RelativeLayout) convertView
                        .findViewById(R.id.rl_court);
                mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                mViewHolder.rb_court =  (RadioButton) convertView.findViewById(R.id.rb_court);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (viewHolder) convertView.getTag();
            }
            if (list.size() > 0) {
                final CourtItem court = list.get(position);

                final String name = court.getCourtName();
                mViewHolder.tv_name.setText(name);
                // A tap stores the position and the course in the activity's fields, then redraws
                // every row so only that radio button is checked.
                mViewHolder.rl_court.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        index = position;
                        courtName = court.getCourtName();
                        courtId = court.getCourtId();
                        notifyDataSetChanged();
                    }
                });
            }else {
                mViewHolder.tv_name.setText("");
            }
            // Unchecking explicitly matters because a recycled row keeps the checked state of
            // whatever row it last showed.
            if(index == position){
                mViewHolder.rb_court.setChecked(true);
            }else {
                mViewHolder.rb_court.setChecked(false);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Returns the first letter of the course name from PinYin rather than the CourtItem; a
         * negative position gives "".
         */
        @Override
        public String getItem(int position) {
            String s;
            if(position < 0){
                s = "";
            }else{
                String name = list.get(position).getCourtName();
                s = PinYin.getFirstLetter(name);
            }
            return s;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Caches one row's views between getView calls.
         */
        public class viewHolder {
            public RelativeLayout rl_court;
            public TextView tv_name;
            public RadioButton rb_court;
        }
    }
}
