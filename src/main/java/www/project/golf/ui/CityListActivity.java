/*
 * Lets the user pick a city from the data passed in the "citys" extra, and saves the choice to
 * shared preferences. onCreate starts getCityListTask, which builds the full list in the
 * background behind the progress dialog and then calls initView to set the adapter, the click
 * handler and the search box. Each edit of the search box cancels the running SearchListTask and
 * starts a new one, whose result replaces the adapter. A click reads the item from the filtered or
 * the full list, stores four values under a key prefix chosen by type, and closes the screen.
 */
package www.project.golf.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import www.project.golf.R;
import www.project.golf.model.ScheduleHome;
import www.project.golf.model.ScheduleHomeAllCity;
import www.project.golf.ui.citylist.adapter.CityAdapter;
import www.project.golf.ui.citylist.data.CityData;
import www.project.golf.ui.citylist.model.CityItem;
import www.project.golf.ui.citylist.widget.ContactItemInterface;
import www.project.golf.ui.citylist.widget.ContactListViewImpl;
import www.project.golf.util.DeviceUtils;
import www.project.golf.util.LogUtil;
import www.project.golf.util.SharedPreferencesHelper;

public class CityListActivity extends BackBaseActivity implements TextWatcher, View.OnClickListener {

    private static final String TAG = "MainActivity2";
    /**
     * Kept as a field so the inner tasks can pass the activity as a Context, where this would mean
     * the task.
     */
    private Context context_ = this;

    private EditText searchBox;
    /**
     * Results of the last finished search; click positions index into it while inSearchMode is
     * true.
     */
    List<ContactItemInterface> filterList;

    /**
     * Guards only the hand-over of the results and the adapter swap in onPostExecute.
     */
    private Object searchLock = new Object();
    private String searchString;
    /**
     * Set with filterList when a search's adapter is shown. It is true while the trimmed keyword is
     * non-empty, and it picks the list that click positions index.
     */
    boolean inSearchMode = false;
    /**
     * The most recent search; it is cancelled when the text changes again, so an older, slower
     * search cannot replace a newer result.
     */
    private SearchListTask curSearchTask = null;

    private SharedPreferencesHelper sph;

    /**
     * Full city list, null until getCityListTask finishes; the search box listener is only added
     * in initView, so no search runs before then.
     */
    public List<ContactItemInterface> contactList;
    private ContactListViewImpl listview;

    private TextView custom_title;
    private LinearLayout action_bar_back;
    private ScheduleHome scheduleHome;
    /**
     * A value of 3 or 4 also opens ScheduleActivity on a click; other values only save the choice.
     */
    private int fromType;
    private List<ScheduleHomeAllCity> scheduleHomeAllCityList;

    private int TYPE_SCHEDULE = 1;//教学安排
    private int TYPE_MEET = 2;//同城约球
    private int TYPE_MEETLAUNCH = 3;//发起约球
    /**
     * Compared against the three TYPE_ values on click; 0, the default when no "type" extra is
     * sent, saves nothing but still closes the screen.
     */
    private int type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citylist);

        filterList = new ArrayList<ContactItemInterface>();

        action_bar_back = (LinearLayout) findViewById(R.id.action_bar_back);
        action_bar_back.setOnClickListener(this);

        custom_title = (TextView) findViewById(R.id.custom_title);
        custom_title.setText("城市列表");

        //from_type   3/4 用户测试教学安排
        if (getIntent().hasExtra("from_type")) {
            fromType = getIntent().getIntExtra("from_type", 0);
        }
        // Without the "citys" extra there is nothing to show, so the screen warns and closes.
        if (getIntent().hasExtra("citys")) {
            scheduleHome = (ScheduleHome) getIntent().getSerializableExtra("citys");
            // Also passed to CityData when the list is built, so it shapes the list as well as
            // where the choice is saved.
            type = getIntent().getIntExtra("type", 0);
            getCityListsThread(scheduleHome);
        } else {
            Toast.makeText(this, "无法获取城市列表！", Toast.LENGTH_SHORT).show();
            finish();
        }

    }


    /**
     * Must run only after contactList is set; getCityListTask.onPostExecute calls it on the UI
     * thread.
     */
    public void initView() {
        sph = SharedPreferencesHelper.getInstance(CityListActivity.this);
        CityAdapter adapter = new CityAdapter(this,
                R.layout.city_item, contactList);

        listview = (ContactListViewImpl) findViewById(R.id.listview);
        listview.setFastScrollEnabled(true);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {

                // Positions match the adapter on screen, so inSearchMode picks the list; in search
                // mode, position 0 is the first match, not the first city.
                List<ContactItemInterface> searchList = null;
                if (inSearchMode) {
                    searchList = filterList;
                } else {
                    searchList = contactList;
                }

                if (type == TYPE_SCHEDULE) {
                    //from_type   3/4 用户测试练习
                    if (3 == fromType) {
                        // ScheduleActivity is started with an action naming which flow asked for
                        // it; this screen finishes right after the values are stored.
                        startActivity(new Intent(CityListActivity.this, ScheduleActivity.class).setAction("from_type_sourt_choose"));
                    } else if (4 == fromType) {
                        startActivity(new Intent(CityListActivity.this, ScheduleActivity.class).setAction("from_type_pratice_choose"));
                    }
                    // Each type writes the same four values under its own prefix; for example,
                    // type 2 writes MEET_PROVINCEID, MEET_CITYID, MEET_CITY and MEET_ISCITY.
                    sph.setValue("COURT_PROVINCEID", searchList.get(position).getItemProvinceId());
                    sph.setValue("COURT_CITYID", searchList.get(position).getItemCityId());
                    sph.setValue("COURT_CITY", searchList.get(position).getDisplayInfo());
                    sph.setValue("COURT_ISCITY", searchList.get(position).getItemIsCity());

                    LogUtil.d(searchList.get(position).getDisplayInfo() + "--" + searchList.get(position).getItemCityId());
                } else if (type == TYPE_MEET) {
                    sph.setValue("MEET_PROVINCEID", searchList.get(position).getItemProvinceId());
                    sph.setValue("MEET_CITYID", searchList.get(position).getItemCityId());
                    sph.setValue("MEET_CITY", searchList.get(position).getDisplayInfo());
                    sph.setValue("MEET_ISCITY", searchList.get(position).getItemIsCity());
                } else if (type == TYPE_MEETLAUNCH) {
                    sph.setValue("MEETLAUNCH_PROVINCEID", searchList.get(position).getItemProvinceId());
                    sph.setValue("MEETLAUNCH_CITYID", searchList.get(position).getItemCityId());
                    sph.setValue("MEETLAUNCH_CITY", searchList.get(position).getDisplayInfo());
                    sph.setValue("MEETLAUNCH_ISCITY", searchList.get(position).getItemIsCity());
                }

                // The keyboard is hidden first so it does not stay open after this screen closes.
                DeviceUtils.hideSoftInput(CityListActivity.this);

                finish();

            }
        });

        searchBox = (EditText) findViewById(R.id.input_search_query);

        // Clearing focus keeps the keyboard from opening when the list first appears.
        searchBox.clearFocus();
        // Adding the listener last means every text change finds listview and contactList ready.
        searchBox.addTextChangedListener(this);
    }

    //获取城市列表
    private void getCityListsThread(ScheduleHome scheduleHome) {
        getCityListTask task = new getCityListTask();
        task.execute(scheduleHome);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back: {
                finish();
            }
            break;
        }
    }

    /**
     * Need to debounce or store search box string for searching later on.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The keyword is trimmed and upper-cased before matching, so " sh " becomes "SH".
        searchString = searchBox.getText().toString().trim().toUpperCase();

        // A cancelled AsyncTask does not reach onPostExecute, so only the latest search can swap
        // the adapter.
        if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
            try {
                curSearchTask.cancel(true);
            } catch (Exception e) {
                Log.i(TAG, "Fail to cancel running search task");
            }
        }
        // A fresh task is made for each edit, since an AsyncTask can be executed only once.
        curSearchTask = new SearchListTask();
        curSearchTask.execute(searchString);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private class SearchListTask extends AsyncTask<String, Void, String> {
        // Filled on the background thread, and handed to filterList and inSearchMode only in
        // onPostExecute, with the adapter that shows them.
        private List<ContactItemInterface> found = new ArrayList<ContactItemInterface>();
        /**
         * Whether the keyword was non-empty; copied into inSearchMode on the UI thread.
         */
        private boolean searching;

        @Override
        protected String doInBackground(String... params) {
            String keyword = params[0];
            // An empty keyword leaves the list empty and restores the full list.
            searching = (keyword.length() > 0);

            if (searching) {
                for (ContactItemInterface item : contactList) {
                    CityItem contact = (CityItem) item;
                    // The full name is upper-cased before the substring test, so "SH" matches
                    // "Shanghai"; the nick name is compared as stored.
                    boolean isPinyin = contact.getFullName().toUpperCase().indexOf(keyword) > -1;
                    boolean isName = contact.getNickName().indexOf(keyword) > -1;
                    if (isPinyin || isName) {
                        found.add(item);
                    }
                }
            }
            // The result is unused, because onPostExecute reads the task's own fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            synchronized (searchLock) {
                filterList = found;
                inSearchMode = searching;
                // Both branches rebuild the adapter and set the same search flag on the adapter
                // and the list view, so clearing the box restores the full list.
                if (inSearchMode) {
                    CityAdapter adapter = new CityAdapter(context_,
                            R.layout.city_item, filterList);
                    adapter.setInSearchMode(true);
                    listview.setInSearchMode(true);
                    listview.setAdapter(adapter);
                } else {
                    CityAdapter adapter = new CityAdapter(context_,
                            R.layout.city_item, contactList);
                    adapter.setInSearchMode(false);
                    listview.setInSearchMode(false);
                    listview.setAdapter(adapter);
                }
            }
        }

    }


    private class getCityListTask extends AsyncTask<ScheduleHome, Void, List<ContactItemInterface>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared dialog from BaseActivity while the list is built; onPostExecute
            // dismisses it.
            showProgressDialog();
        }

        @Override
        protected List<ContactItemInterface> doInBackground(ScheduleHome... params) {
            // params[0] is the ScheduleHome from the intent; its all-city data and the screen type
            // are turned into list items off the UI thread.
            contactList = CityData.getSampleContactList(params[0].getData().getAll_city(), type);
            return contactList;
        }

        @Override
        protected void onPostExecute(List<ContactItemInterface> contactItemInterfaces) {
            disMissProgressDialog();
            // Assigned again on the UI thread from the returned list before initView reads it.
            contactList = contactItemInterfaces;
            initView();
        }
    }
}
