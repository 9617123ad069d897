/*
 * Drives the booking flow end to end under Robolectric: each test signs in, starts the main screen
 * with or without a GPS fix, and opens the booking screen from the home tile. It then checks both
 * the requests the backend received and what the screens show. Most steps use the same counting
 * pattern: note how many requests with a path fragment have arrived, trigger an action, wait until
 * the count grows, then read the newest request. The `booking` field is set by openBooking and
 * read by view, text and tab, so those helpers only work after openBooking has run. Started
 * activities are read from the shadow application's queue in the order the app starts them, and
 * started drains that queue as it reads.
 */
package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import www.project.golf.View.TimePickerView;
import www.project.golf.application.GolfApplication;
import www.project.golf.model.ScheduleHome;
import www.project.golf.standin.BackendServer.Received;
import www.project.golf.ui.CityListActivity;
import www.project.golf.ui.MainActivity;
import www.project.golf.ui.ScheduleActivity;
import www.project.golf.ui.UserLoginActivity;
import www.project.golf.ui.WebViewActivity;
import www.project.golf.ui.citylist.widget.ContactItemInterface;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.SharedPreferencesHelper;

/**
 * Booking (JOBS.md area F): the home 预定 tile opens the course and practice tabs with the located
 * city, a search opens the result pager, the city list, the map and the identity switch.
 */
public class BookingTest extends GolfTestCase {

    /**
     * Controller of the booking screen under test. searchAndLeaveOnBothTabs replaces it with a
     * fresh screen for its second pass.
     */
    private ActivityController<ScheduleActivity> booking;

    /** Gives the device a GPS fix in 深圳 with its address, or turns every provider off. */
    private void locate(boolean on) {
        // With a fix, later assertions expect latitude 22.5, longitude 113.95 and city 深圳 in the
        // requests.
        if (on) {
            locateInShenzhen();
            return;
        }
        // Both the GPS and network providers are turned off so the app has no source of a
        // position. That is what sends the home request with an empty cityName.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /**
     * Signs in, starts the app (located or not), lets it find its place, taps the home 预定 tile and
     * opens the booking screen; returns its home request.
     */
    private Received openBooking(boolean located) {
        locate(located);
        signIn();
        MainActivity main = launch().get();
        // When located, the main screen sends its own home request first. Waiting for it before
        // counting keeps that request from being taken for the booking screen's one.
        if (located) {
            waitForRequest("getSearchPageJson");
        }
        // The count is taken before the tap, so awaitNew waits for a request beyond this baseline.
        // For example, with one earlier request it waits for a second.
        int before = count("getSearchPageJson");
        click(shown(main, R.id.ll_reserve));
        // Robolectric does not launch the next activity by itself, so the booking screen is built
        // from the intent the tap queued.
        booking = start(ScheduleActivity.class, nextStarted());
        return awaitNew("getSearchPageJson", before);
    }

    /** Chooses the 练习场 tab and waits for its home request. */
    private void openPracticeTab() {
        // Switching tabs makes the practice fragment send its own home request. Counting first
        // makes the wait target that new request.
        int before = count("getSearchPageJson");
        view(R.id.rb_schedule_practice).performClick();
        awaitNew("getSearchPageJson", before);
    }

    /** Waits for the home answer to fill the nearby row of the tab (inside the view) and returns that row. */
    private static TextView awaitHome(View tab) {
        final TextView info = (TextView) tab.findViewById(R.id.tv_Info);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The row starts empty, so any text means the home answer, or the not-located
                // notice, has been applied.
                return info.length() > 0;
            }
        });
        return info;
    }

    /** Whether the app has started an activity of the type since the last look (uses up the record). */
    private boolean started(Class<?> type) {
        boolean found = false;
        // The loop drains every queued start intent and sets found if any of them targets the
        // class. A later call therefore sees only starts made after this one.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            found |= type.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }

    /**
     * Counts every received request whose path contains the fragment. awaitNew and the tests
     * compare later counts against this number.
     */
    private int count(String pathPart) {
        int n = 0;
        for (Received r : backend.requests()) {
            n += r.path.contains(pathPart) ? 1 : 0;
        }
        return n;
    }

    /** The request of the path received after the first `before` ones. */
    private Received awaitNew(final String pathPart, final int before) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(pathPart) > before;
            }
        });
        // Reads the most recent matching request, which is the new one as long as only one arrived
        // during the wait.
        return backend.last(pathPart);
    }

    private View view(int id) {
        return booking.get().findViewById(id);
    }

    /**
     * Looks the view up in the current booking screen.
     */
    private String text(int id) {
        return text(booking.get(), id);
    }

    /** Presses 搜索 on the shown tab and returns the search the backend received. */
    private Received search() {
        // Counts search requests before pressing the button, so the returned request is the one
        // this press caused.
        int before = count("getSerResultPage");
        click(view(R.id.btn_search));
        return awaitNew("getSerResultPage", before);
    }

    /** The results screen a successful search opened. */
    private ActivityController<WebViewActivity> openResults() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for the success toast gives the app time to queue the results intent
                // before nextStarted reads it.
                return "搜索成功！".equals(lastToast());
            }
        });
        return start(WebViewActivity.class, nextStarted());
    }

    private static String tomorrow() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar months are zero-based, hence the +1. The parts are not zero-padded, so month
        // index 2 and day 5 give YYYY-3-5.
        return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }

    private static String decode(String s) throws Exception {
        // Form and query values arrive percent-encoded, and UTF-8 decoding turns them back into
        // the Chinese text.
        return URLDecoder.decode(s, "UTF-8");
    }

    private SharedPreferencesHelper prefs() {
        return SharedPreferencesHelper.getInstance(app);
    }

    // F1
    @Test
    public void bookingOpensOnTheLocatedCityForTomorrowNine() throws Exception {
        // The home request carries the located city and both coordinates.
        Received home = openBooking(true);
        assertEquals("深圳", decode(home.query.get("cityName")));
        assertEquals("22.5", home.query.get("latitude"));
        assertEquals("113.95", home.query.get("longitude"));
        awaitHome(booking.get().findViewById(R.id.schedule_container));
        assertEquals("湾畔高尔夫球场", text(R.id.tv_Info));
        assertEquals("附近优惠球场: 1", text(R.id.tv_discountNum));
        assertEquals("深圳", text(R.id.tv_CityContent));
        // Without any user choice, the date row shows tomorrow and the time row shows 09:00.
        assertEquals(tomorrow(), text(R.id.tv_dateContent));
        assertEquals("09:00", text(R.id.tv_timeContent));
        // The home answer is expected to store city id 1901 and city version 3. Later searches
        // send this id as queryBean.cityId.
        assertEquals("1901", prefs().getValue("COURT_CITYID"));
        assertEquals(3, prefs().getIntValue("CITY_VERSION"));
    }

    // F1 without location: a red notice on both tabs, the toast once
    @Test
    public void withoutLocationBothTabsSayTheNearbyPlaceIsUnknown() {
        Received home = openBooking(false);
        // Without a fix the city name goes out as an empty string, not as a missing parameter.
        assertEquals("", home.query.get("cityName"));
        assertEquals(app.getString(R.string.get_loaction_faild), lastToast());
        awaitHome(booking.get().findViewById(R.id.schedule_container));
        assertEquals("未开启定位，获取球场失败", text(R.id.tv_Info));
        // The notice is drawn in the app's red colour so it stands apart from a course name.
        assertEquals(app.getResources().getColor(R.color.red), ((TextView) view(R.id.tv_Info)).getCurrentTextColor());
        // No city id is stored when the position is unknown.
        assertEquals("", prefs().getValue("COURT_CITYID"));
        openPracticeTab();
        TextView practiceInfo = awaitHome(tab("practice"));
        assertEquals("未开启定位，获取练习场失败", practiceInfo.getText().toString());
    }

    // F2
    @Test
    public void courseSearchOpensTheResultPagerWithItsThreeSortings() throws Exception {
        openBooking(true);
        click(view(R.id.rl_date));
        // The latest popup window is the date picker the tap just opened.
        PopupWindow datePopup = shadowOf(app).getLatestPopupWindow();
        MaterialCalendarView calendar = (MaterialCalendarView) datePopup.getContentView().findViewById(R.id.calendarView);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        // Reflection calls the calendar's onDateClicked with selected true for the day three days
        // ahead, as for a tap on that day.
        ReflectionHelpers.callInstanceMethod(MaterialCalendarView.class, calendar, "onDateClicked",
                ClassParameter.from(CalendarDay.class, CalendarDay.from(day)), ClassParameter.from(boolean.class, true));
        click(datePopup.getContentView().findViewById(R.id.btn_confirm));
        // Unlike tomorrow(), this pattern zero-pads the month and day, so month index 2 and day 7
        // give YYYY-03-07. The confirmed date is expected in this form.
        String date = String.format(Locale.US, "%tY-%<tm-%<td", day);
        assertEquals(date, text(R.id.tv_dateContent));
        assertFalse(datePopup.isShowing());

        click(view(R.id.rl_time));
        PopupWindow timePopup = shadowOf(app).getLatestPopupWindow();
        TimePickerView hours = (TimePickerView) timePopup.getContentView().findViewById(R.id.pv_hour);
        TimePickerView minutes = (TimePickerView) timePopup.getContentView().findViewById(R.id.pv_minute);
        // The hour picker opens on the default 09.
        assertEquals("09", hours.getSelectedTime());
        // Item positions 14 and 30 are expected to select hour 14 and minute 30, which gives 14:30
        // after confirming.
        hours.performItemClick(null, 14, 14);
        minutes.performItemClick(null, 30, 30);
        click(timePopup.getContentView().findViewById(R.id.btn_TimeConfirm));
        assertEquals("14:30", text(R.id.tv_timeContent));

        type(booking.get(), R.id.tv_keyWordContent, "湾畔");
        Received search = search();
        // The search is a POST form. On the course tab courseType is 0, and the card type starts
        // at 0 before any identity is chosen.
        assertEquals("POST", search.method);
        assertEquals("0", search.form.get("cardTypeId"));
        assertEquals("0", search.form.get("queryBean.courseType"));
        assertEquals("1001", search.form.get("queryBean.userId"));
        assertEquals("1901", search.form.get("queryBean.cityId"));
        assertEquals("true", search.form.get("queryBean.isCity"));
        assertEquals(date, search.form.get("queryBean.teeDate"));
        assertEquals("14:30", search.form.get("queryBean.teeTime"));
        // The keyword is percent-encoded twice, so it is decoded twice to get 湾畔 back.
        assertEquals("湾畔", decode(decode(search.form.get("queryBean.keyWord"))));
        assertEquals("22.5", search.form.get("queryBean.latitude"));
        assertEquals("113.95", search.form.get("queryBean.longitude"));

        WebViewActivity results = openResults().get();
        assertEquals("预订", ((TextView) results.findViewById(R.id.custom_title)).getText().toString());
        assertEquals(View.VISIBLE, results.findViewById(R.id.identify_title).getVisibility());
        assertEquals("普通会员", ((TextView) results.findViewById(R.id.identify_title)).getText().toString());
        // The indicator's first child holds one text tab per sorting, in this order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) results.findViewById(R.id.indicator)).getChildAt(0);
        String[] sortings = {"默认排序", "价格最低", "人气最高"};
        for (int i = 0; i < 3; i++) {
            assertEquals(sortings[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // settle lets the pager load its first page before the web view's last URL is read.
        settle();
        String page = shadowOf(webView(results.findViewById(R.id.viewpager))).getLastLoadedUrl();
        assertTrue(page, page.contains("book-course!getSerResult.action?queryBean.userId=1001&queryBean.courseType=0"));
        // The first page always uses the default ordering.
        assertTrue(page, page.endsWith("queryBean.orderBy=default"));
    }

    // F3
    @Test
    public void practiceSearchSendsCourseTypeOne() {
        openBooking(true);
        openPracticeTab();
        View practice = tab("practice");
        // Both tab fragments stay in the fragment manager under their tags. Switching to practice
        // hides the court fragment instead of removing it.
        assertFalse(booking.get().getSupportFragmentManager().findFragmentByTag("practice").isHidden());
        assertTrue(booking.get().getSupportFragmentManager().findFragmentByTag("court").isHidden());
        int searches = count("getSerResultPage");
        click(practice.findViewById(R.id.btn_search));
        Received search = awaitNew("getSerResultPage", searches);
        // The practice search differs from the course search by courseType 1, with the same stored
        // city id.
        assertEquals("1", search.form.get("queryBean.courseType"));
        assertEquals("1901", search.form.get("queryBean.cityId"));
        Intent results = openResults().getIntent();
        // The results intent carries the kind of list and the course type as extras.
        assertEquals("more", results.getStringExtra("type"));
        assertEquals("1", results.getStringExtra("courseType"));
    }

    // F4
    @Test
    public void aCityFoundByPinyinOrNameBecomesTheBookingCity() throws Exception {
        openBooking(true);
        // The course tab opens the list with from_type 3, while the practice tab uses 4.
        CityListActivity cities = openCityList(booking.get().findViewById(R.id.rl_city), 3);
        ListView list = (ListView) cities.findViewById(R.id.listview);
        // The first row shows its visible section letter B, as the list is grouped by initial.
        TextView firstLetter = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.city_item_section);
        assertEquals("B", firstLetter.getText().toString());
        assertEquals(View.VISIBLE, firstLetter.getVisibility());

        // The pinyin prefix guang matches two entries, the character 海 matches by name, and the
        // longer prefix guangz narrows the match to one.
        assertEquals("广东,广州", find(cities, list, "guang"));
        assertEquals("海口,海南", find(cities, list, "海"));
        assertEquals("广州", find(cities, list, "guangz"));

        // Tapping the first row of the last search picks 广州. This stores its city id 1902 and
        // province id 19 and finishes the list.
        list.performItemClick(null, 0, 0);
        assertTrue(cities.isFinishing());
        assertEquals("1902", prefs().getValue("COURT_CITYID"));
        assertEquals("19", prefs().getValue("COURT_PROVINCEID"));
        // The list answers with a start intent whose action names the tab. The test hands that
        // intent to the booking screen through newIntent.
        Intent back = nextStarted();
        assertEquals(ScheduleActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("from_type_sourt_choose", back.getAction());
        booking.newIntent(back);
        assertEquals("广州", text(R.id.tv_CityContent));
        // The next search sends the newly chosen city id.
        assertEquals("1902", search().form.get("queryBean.cityId"));
    }

    // F4 from the practice tab, without location: the choice goes back to that tab
    @Test
    public void aCityChosenOnThePracticeTabIsWhereItSearches() {
        openBooking(false);
        openPracticeTab();
        View practice = tab("practice");
        CityListActivity cities = openCityList(practice.findViewById(R.id.rl_city), 4);
        ((ListView) cities.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // A choice made from the practice tab comes back with its own action, so only that tab's
        // city row changes.
        Intent back = nextStarted();
        assertEquals("from_type_pratice_choose", back.getAction());
        booking.newIntent(back);
        // The first row of the unfiltered list is 北京, and with no location it becomes the practice
        // tab's city with id 1.
        assertEquals("北京", ((TextView) practice.findViewById(R.id.tv_CityContent)).getText().toString());
        int before = count("getSerResultPage");
        click(practice.findViewById(R.id.btn_search));
        Received search = awaitNew("getSerResultPage", before);
        assertEquals("1", search.form.get("queryBean.cityId"));
        assertEquals("true", search.form.get("queryBean.isCity"));
    }

    /** Taps the city row once the home answer is in and opens the city list with its nine places. */
    private CityListActivity openCityList(final View cityRow, int fromType) {
        // The row's parent is passed so awaitHome can find the tab's info row. The city list only
        // opens after the home answer has arrived.
        awaitHome((View) cityRow.getParent());
        click(cityRow);
        Intent open = nextStarted();
        assertEquals(CityListActivity.class.getName(), open.getComponent().getClassName());
        // The from_type extra tells which tab opened the list, and 0 is the fallback when it is
        // missing.
        assertEquals(fromType, open.getIntExtra("from_type", 0));
        CityListActivity cities = start(CityListActivity.class, open).get();
        assertEquals("城市列表", ((TextView) cities.findViewById(R.id.custom_title)).getText().toString());
        final ListView list = (ListView) cities.findViewById(R.id.listview);
        // The list fills asynchronously. Waiting for exactly 9 items ensures the whole city list
        // is shown before filtering.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 9;
            }
        });
        return cities;
    }

    /** Types the search text and returns the names the list shows once the search has run. */
    private static String find(CityListActivity cities, final ListView list, String text) {
        // Each finished search installs a new adapter, so a change of adapter identity, compared
        // by reference, marks the search as done.
        final Object before = list.getAdapter();
        type(cities, R.id.input_search_query, text);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != before;
            }
        });
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Display names are joined by commas in list order, for example 广东,广州.
            names.append(i > 0 ? "," : "").append(((ContactItemInterface) list.getItemAtPosition(i)).getDisplayInfo());
        }
        return names.toString();
    }

    // F4 without the list of cities
    @Test
    public void theCityListWithoutCitiesCloses() {
        // A bare intent brings no city list, so the screen shows a toast and closes at once.
        CityListActivity cities = start(CityListActivity.class, new Intent(app, CityListActivity.class)).get();
        assertEquals("无法获取城市列表！", lastToast());
        assertTrue(cities.isFinishing());
    }

    // F5
    @Test
    public void theNearbyRowOpensTheCourtMap() {
        openBooking(true);
        awaitHome(booking.get().findViewById(R.id.schedule_container));
        // The nearby row opens the map page for the stored city id and the current coordinates.
        click(view(R.id.rl_nearBy));
        Intent open = nextStarted();
        assertEquals("map", open.getStringExtra("type"));
        assertEquals("地图", open.getStringExtra("title"));
        String map = open.getDataString();
        assertTrue(map, map.contains("book-course!courtMap.action?queryBean.cityId=1901&queryBean.latitude=22.5"));
        assertTrue(map, map.endsWith("queryBean.courseType=0"));
        WebViewActivity screen = start(WebViewActivity.class, open).get();
        settle();
        // The web view loads exactly the URL the intent carries as its data.
        assertEquals(map, shadowOf(webView(screen.findViewById(R.id.content_area))).getLastLoadedUrl());

        openPracticeTab();
        View practice = tab("practice");
        awaitHome(practice);
        click(practice.findViewById(R.id.rl_nearBy));
        // The practice tab's map URL differs by ending in courseType=1.
        assertTrue(nextStarted().getDataString().endsWith("queryBean.courseType=1"));
    }

    /** Searches courses with the keyword 湾畔 and opens the results. */
    private ActivityController<WebViewActivity> searchAndOpenResults() {
        openBooking(true);
        type(booking.get(), R.id.tv_keyWordContent, "湾畔");
        search();
        return openResults();
    }

    /** Taps the identity title of the results screen and picks the row. */
    private Intent pickIdentity(WebViewActivity results, int row) {
        // The identity title opens a popup listing the identities. The click goes to the row's
        // ll_identity child, which holds the row's click handling.
        click(results.findViewById(R.id.identify_title));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView rows = (ListView) popup.getContentView().findViewById(R.id.lv_identity);
        click(rows.getAdapter().getView(row, null, rows).findViewById(R.id.ll_identity));
        // Returns the intent that choosing an identity starts.
        return nextStarted();
    }

    // F6
    @Test
    public void anotherIdentitySearchesAgainWithTheFirstForm() throws Exception {
        ActivityController<WebViewActivity> results = searchAndOpenResults();
        // Row 1 is expected to be 金卡 with id 11, stored in shared preferences and shown in the
        // title right away.
        Intent again = pickIdentity(results.get(), 1);
        assertEquals("update_identify", again.getAction());
        assertEquals("11", prefs().getValue("EXCLUSIVEID_"));
        assertEquals("金卡", prefs().getValue("EXCLUSIVENAME"));
        assertEquals(1, prefs().getIntValue("EXCLUSIVEID"));
        assertEquals("金卡", ((TextView) results.get().findViewById(R.id.identify_title)).getText().toString());

        int before = count("getSerResultPage");
        // Delivering the intent makes the results screen search again. The form keeps the first
        // search's date, time, keyword and coordinates, and only cardTypeId becomes 11.
        results.newIntent(again);
        Received search = awaitNew("getSerResultPage", before);
        assertEquals("11", search.form.get("cardTypeId"));
        assertEquals("0", search.form.get("queryBean.courseType"));
        assertEquals(tomorrow(), search.form.get("queryBean.teeDate"));
        assertEquals("09:00", search.form.get("queryBean.teeTime"));
        assertEquals("湾畔", decode(decode(search.form.get("queryBean.keyWord"))));
        assertEquals("22.5", search.form.get("queryBean.latitude"));
        assertEquals("113.95", search.form.get("queryBean.longitude"));
        settle();
        String page = shadowOf(webView(results.get().findViewById(R.id.viewpager))).getLastLoadedUrl();
        // The reloaded page carries the new card type before the ordering.
        assertTrue(page, page.contains("cardTypeId=11&queryBean.orderBy=default"));
    }

    // F2/F6 with the session gone: the booking search fails, the results screen sends to login
    @Test
    public void anExpiredSessionFailsTheSearchAndTheSwitchAsksForLogin() {
        ActivityController<WebViewActivity> results = searchAndOpenResults();
        // Replacing the session id makes the following requests fail as an expired session, as the
        // rest of the test expects.
        GolfApplication.getsInstance().setJessionId("JSESSIONID=ended");
        search();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "搜索失败！".equals(lastToast());
            }
        });
        // A failed booking search only shows a toast. It neither opens login nor clears the
        // signed-in account.
        assertFalse(started(UserLoginActivity.class));
        assertNotNull(GolfApplication.getsInstance().getActiveAccount());

        int before = count("getSerResultPage");
        // The identity switch searches from the results screen. On that failure the account is
        // cleared and the login screen is started.
        results.newIntent(pickIdentity(results.get(), 0));
        awaitNew("getSerResultPage", before);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GolfApplication.getsInstance().getActiveAccount() == null;
            }
        });
        assertEquals("用户登录状态失效,请重新登录", lastToast());
        assertTrue(started(UserLoginActivity.class));
    }

    /** The view of the booking tab with the tag ("court" or "practice"). */
    private View tab(String tag) {
        // The two tab fragments are registered under the tags court and practice.
        return booking.get().getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    // F2: a date tapped in the calendar but not confirmed is neither shown nor searched, on both tabs
    @Test
    public void aDateTappedButNotConfirmedIsNotSearched() {
        openBooking(true);
        for (String tag : new String[] {"court", "practice"}) {
            if ("practice".equals(tag)) {
                openPracticeTab();
            }
            click(tab(tag).findViewById(R.id.rl_date));
            PopupWindow datePopup = shadowOf(app).getLatestPopupWindow();
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, 3);
            ReflectionHelpers.callInstanceMethod(MaterialCalendarView.class,
                    datePopup.getContentView().findViewById(R.id.calendarView), "onDateClicked",
                    ClassParameter.from(CalendarDay.class, CalendarDay.from(day)), ClassParameter.from(boolean.class, true));
            // Dismissing the popup without confirming must leave the row showing tomorrow, and the
            // search must send tomorrow too.
            datePopup.dismiss();
            assertEquals(tomorrow(), text(tab(tag), R.id.tv_dateContent));
            int before = count("getSerResultPage");
            click(tab(tag).findViewById(R.id.btn_search));
            assertEquals(tomorrow(), awaitNew("getSerResultPage", before).form.get("queryBean.teeDate"));
        }
    }

    /** On each tab, of a booking screen of its own: presses 搜索 and closes the screen before the answer comes. */
    private void searchAndLeaveOnBothTabs() {
        openBooking(true);
        for (String tag : new String[] {"court", "practice"}) {
            if ("practice".equals(tag)) {
                // The first pass destroyed the screen, so the practice pass starts a fresh booking
                // screen.
                booking = start(ScheduleActivity.class, new Intent(app, ScheduleActivity.class));
                openPracticeTab();
            }
            // Waiting for the home answer and settling makes sure the only pending work is the
            // search about to be sent.
            awaitHome(tab(tag));
            settle();
            int before = count("getSerResultPage");
            // The screen is destroyed right after the press, so the answer arrives after the
            // screen is gone.
            tab(tag).findViewById(R.id.btn_search).performClick();
            booking.pause().stop().destroy();
            // First wait for the request to reach the backend, then settle so its answer, or
            // failure, is delivered to the closed screen.
            awaitNew("getSerResultPage", before);
            settle();
        }
    }

    // F2/F3: search answers that come after the booking screen is closed are dropped
    @Test
    public void searchAnswersAfterLeavingAreDropped() {
        searchAndLeaveOnBothTabs();
        // A dropped answer opens no results screen.
        assertFalse(started(WebViewActivity.class));
    }

    @Test
    public void searchFailuresAfterLeavingAreDropped() {
        // The backend fails every search request here, and the failure toast must not appear after
        // leaving.
        backend.fail("getSerResultPage");
        searchAndLeaveOnBothTabs();
        assertFalse("获得练习场列表失败！".equals(lastToast()));
    }

    // F1: a home answer without data or without its city list leaves both tabs as they are
    @Test
    public void aHomeAnswerWithoutCitiesIsSkipped() {
        openBooking(true);
        openPracticeTab();
        settle();
        for (String tag : new String[] {"court", "practice"}) {
            // Each fragment's home listener is read from its field by reflection and given crafted
            // answers directly.
            Response.Listener<ScheduleHome> listener = ReflectionHelpers.getField(
                    booking.get().getSupportFragmentManager().findFragmentByTag(tag), "scheduleHomeListener");
            ScheduleHome home = new ScheduleHome();
            // The first answer has error code 0 but no data. The second has data with only a city
            // version and no city list.
            home.setErrorCode("0");
            listener.onResponse(home);
            home.setData(new ScheduleHome.Data());
            home.getData().setCity_version("3");
            listener.onResponse(home);
            // With no city list stored, a tap on the city row must not open the list.
            click(tab(tag).findViewById(R.id.rl_city));
        }
        // The city text keeps the located city, so neither answer changed the tab.
        assertEquals("深圳", text(R.id.tv_CityContent));
        assertFalse(started(CityListActivity.class));
    }

    // F4: while a new search runs the list keeps the rows it shows, and a tap takes the row shown
    @Test
    public void aTapWhileTheNextSearchRunsTakesTheRowShown() throws Exception {
        openBooking(true);
        CityListActivity cities = openCityList(booking.get().findViewById(R.id.rl_city), 3);
        ListView list = (ListView) cities.findViewById(R.id.listview);
        assertEquals("广东,广州", find(cities, list, "guang"));
        // Typing 海 starts a new search. After the half-second pause the list is expected to still
        // show the rows of the earlier guang search.
        type(cities, R.id.input_search_query, "海");
        Thread.sleep(500);
        assertEquals("广东", ((ContactItemInterface) list.getItemAtPosition(0)).getDisplayInfo());
        list.performItemClick(null, 0, 0);
        // The tap stores the name of the row shown, 广东, and not a row from the pending search.
        assertEquals("广东", prefs().getValue("COURT_CITY"));
    }

    // F2: a search without a keyword sends it empty
    @Test
    public void aSearchWithoutKeywordSendsItEmpty() {
        signIn();
        // Calls the request helper directly with a null keyword. The form must then carry the
        // keyword as an empty string.
        HttpRequest.getSerResultPage(app, "0", "0", "1901", "true", tomorrow(), "09:00", null, "113.95", "22.5",
                r -> { }, e -> { });
        assertEquals("", waitForRequest("getSerResultPage").form.get("queryBean.keyWord"));
    }
}
