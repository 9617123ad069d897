/*
 * Drives the activity launch and edit form and the team news form, then checks the request the
 * backend recorded and the result the user sees. Fields are filled through fill or type and the
 * release or done button is tapped. Each test then reads the recorded request's parameters, the
 * toast, and whether the screen finishes. The chosen city lives in shared preferences under
 * MEETLAUNCH_CITYID, which the form reads on release. Most tests therefore write that key directly
 * instead of going through the city list. Date and time pickers appear in popup windows, which
 * popup() lays out and day() searches. Two tests call performClick and then destroy the form at
 * once to show that a late answer is ignored.
 */
package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import www.project.golf.model.TeamActiviesItem;
import www.project.golf.standin.BackendServer.Received;
import www.project.golf.ui.ActiviesLaunchActivity;
import www.project.golf.ui.CityListActivity;
import www.project.golf.ui.photo.TeamPublishInfoActivity;
import www.project.golf.ui.photo.util.UploadService;
import www.project.golf.util.SharedPreferencesHelper;

/** G5 launch or edit a team activity, G6 publish team news with photos. */
public class TeamPostTest extends TeamTestCase {

    /**
     * Reads a value from the same SharedPreferencesHelper store the form and the city list use.
     */
    private String pref(String key) {
        return SharedPreferencesHelper.getInstance(app).getValue(key);
    }

    /** The form as my team's 发起活动 opens it for the team, signed in. */
    private View launchForm(String teamId) {
        // Signs in first because the form sends the signed-in user's id.
        signIn();
        return content(start(ActiviesLaunchActivity.class,
                new Intent(app, ActiviesLaunchActivity.class).putExtra("teamId", teamId)).get());
    }

    /**
     * Sets the text directly on the field, without focus or key events.
     */
    private static void fill(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private static String error(View form, int id) {
        CharSequence error = ((TextView) form.findViewById(id)).getError();
        // Returns the field's error message as a string, or null when the field shows no error, so
        // assertEquals can compare either case.
        return error == null ? null : error.toString();
    }

    /** Lays out the content of the popup on screen (a popup window is not laid out here) and returns it. */
    private View popup() {
        // The latest popup's content is never measured in the test environment, so it is measured
        // against a box 1080 wide and at most 1920 tall and laid out at that size, giving its
        // children real sizes and positions to click.
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        content.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1920, MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return content;
    }

    /** The view showing the text in the current month of the calendar (the pager's first page). */
    private static View day(View view, String text) {
        // Only the pager's first child is searched, so the same day number on another month's page
        // is never matched.
        if (view instanceof ViewPager) {
            return day(((ViewPager) view).getChildAt(0), text);
        }
        // A match needs exactly equal text, so "15" matches the 15th but not 5 or 25.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop re-checks instanceof on each pass, so a plain view runs no iterations and
        // returns null; the search is depth-first and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = day(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void launchingAnActivityPostsItForTheTeam() {
        locateInShenzhen();
        Activity myTeam = myTeam();
        // The form is opened only once the CITYLIST preference holds a value.
        waitFor(() -> !TextUtils.isEmpty(pref("CITYLIST")));
        menu(myTeam, "发起活动");
        ActiviesLaunchActivity launch = follow();
        assertEquals("发起活动", text(launch.getWindow().getDecorView(), R.id.custom_title));
        View form = content(launch);
        fill(form, R.id.et_title, "秋季联赛");

        click(form.findViewById(R.id.tv_city));
        Intent pick = nextStarted();
        // The city picker is started with type 3, and the test starts it from that intent.
        assertEquals(3, pick.getIntExtra("type", 0));
        CityListActivity cities = start(CityListActivity.class, pick).get();
        final ListView list = (ListView) cities.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Walks the adapter until an item displays 深圳; the loop has no bound and stops only on a
        // match.
        int shenzhen = 0;
        while (!"深圳".equals(((www.project.golf.ui.citylist.widget.ContactItemInterface)
                list.getAdapter().getItem(shenzhen)).getDisplayInfo())) {
            shenzhen++;
        }
        shadowOf(list).performItemClick(shenzhen);
        // Picking the city finishes the list and stores id 1901 under MEETLAUNCH_CITYID, which the
        // release request later carries as event.cityId.
        assertTrue(cities.isFinishing());
        assertEquals("1901", pref("MEETLAUNCH_CITYID"));

        fill(form, R.id.et_Address, "湾畔球场");
        fill(form, R.id.et_number, "12");
        fill(form, R.id.et_content, "四人一组比杆赛");
        click(form.findViewById(R.id.btn_release));
        Received save = waitForRequest("golf-events!save.action");
        assertEquals("1001", save.param("queryBean.userId"));
        assertEquals("秋季联赛", save.param("event.eventsName"));
        assertEquals("1901", save.param("event.cityId"));
        assertEquals("901", save.param("event.teamId"));
        assertEquals("12", save.param("event.applyNum"));
        assertEquals("四人一组比杆赛", save.param("event.eventsContent"));
        // No start time was picked, so btime is only required to begin with today's date and a
        // space.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        assertTrue(save.param("event.btime").startsWith(today + " "));
        settle();
        assertEquals("发布成功", lastToast());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void launchChecksEachFieldInTurnAndTellsARefusal() {
        // Team 999 is unknown to the backend, so the final, complete request reaches it and is
        // refused.
        View form = launchForm("999");
        click(form.findViewById(R.id.btn_release));
        // Each click stops at the first empty field in the order title, city, address, number,
        // content; city is reported by a toast, the others as field errors.
        assertEquals("主题不能为空", error(form, R.id.et_title));

        fill(form, R.id.et_title, "秋季联赛");
        click(form.findViewById(R.id.btn_release));
        assertEquals("请选择城市", lastToast());

        // Writing the preference directly passes the city check without the picker.
        SharedPreferencesHelper.getInstance(app).setValue("MEETLAUNCH_CITYID", "1901");
        click(form.findViewById(R.id.btn_release));
        assertEquals("地点不能为空", error(form, R.id.et_Address));
        fill(form, R.id.et_Address, "湾畔球场");
        click(form.findViewById(R.id.btn_release));
        assertEquals("限制人数不能为空", error(form, R.id.et_number));
        fill(form, R.id.et_number, "12");
        click(form.findViewById(R.id.btn_release));
        assertEquals("内容不能为空", error(form, R.id.et_content));
        settle();
        // None of the refused clicks sent a save request.
        assertNull(backend.last("golf-events!save.action"));

        // The server knows no team 999.
        fill(form, R.id.et_content, "四人一组比杆赛");
        click(form.findViewById(R.id.btn_release));
        assertEquals("999", waitForRequest("golf-events!save.action").param("event.teamId"));
        settle();
        assertEquals("发布失败", lastToast());
        // A refused save leaves the form open for another try.
        assertFalse(((Activity) form.getContext()).isFinishing());
    }

    @Test
    public void pickedDatesAndTimesGoIntoTheRequest() {
        View form = launchForm("901");
        SharedPreferencesHelper.getInstance(app).setValue("MEETLAUNCH_CITYID", "1901");
        Calendar now = Calendar.getInstance();
        // The expected deadline is this month's yyyy-MM- prefix followed by 15, the day clicked
        // below.
        String deadline = new SimpleDateFormat("yyyy-MM-").format(now.getTime()) + "15";

        click(form.findViewById(R.id.tv_enrollEndDate));
        View calendar = popup();
        // Day 15 is searched on the calendar's first page; confirm then writes the full date into
        // tv_enrollEndDate.
        click(day(calendar, "15"));
        click(calendar.findViewById(R.id.btn_confirm));
        assertEquals(deadline, text(form, R.id.tv_enrollEndDate));

        click(form.findViewById(R.id.tv_activitiesStartTime));
        View times = popup();
        // Positions 9 and 30 of the hour and minute lists come out as 09:30, so position equals
        // value and is padded to two digits.
        shadowOf((ListView) times.findViewById(R.id.pv_hour)).performItemClick(9);
        shadowOf((ListView) times.findViewById(R.id.pv_minute)).performItemClick(30);
        click(times.findViewById(R.id.btn_TimeConfirm));
        assertEquals("09:30", text(form, R.id.tv_activitiesStartTime));
        // Confirming the time also closes its popup.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());

        fill(form, R.id.et_title, "秋季联赛");
        fill(form, R.id.et_Address, "湾畔球场");
        fill(form, R.id.et_number, "12");
        fill(form, R.id.et_content, "四人一组比杆赛");
        click(form.findViewById(R.id.btn_release));
        Received save = waitForRequest("golf-events!save.action");
        // The deadline parameter joins the picked date, a space, the unchanged tv_enrollEndTime
        // text and :00, so yyyy-MM-15 with HH:mm becomes yyyy-MM-15 HH:mm:00.
        assertEquals(deadline + " " + text(form, R.id.tv_enrollEndTime) + ":00", save.param("event.deadline"));
        // The picked start time is sent with seconds appended.
        assertTrue(save.param("event.btime").endsWith(" 09:30:00"));
    }

    @Test
    public void anActivityPageLinkOpensTheActivityForEditing() {
        Activity myTeam = myTeam();
        click(content(myTeam).findViewById(R.id.rl_Activies));
        Activity events = follow();
        WebView page = (WebView) content(events).findViewById(R.id.main_content);
        // Edit links on the activities page end in an event id; the tests append the id and
        // type=eventEdit.
        String edit = "https://mo.fairway.example:8443/golfBack/team/golf-events!preUpdate.action?event.id=";

        // The client handles the link by requesting preUpdate for event 9101, and only after that
        // answer does it start the form.
        assertTrue(tapLink(page, edit + "9101&type=eventEdit"));
        assertEquals("9101", waitForRequest("golf-events!preUpdate.action").param("event.id"));
        // The edit form is started once the preUpdate answer arrives, so the test waits for a
        // started intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = nextStarted();
        // Edit 1 together with the event in obj puts the form in edit mode with prefilled fields.
        assertEquals("1", open.getStringExtra("Edit"));
        assertEquals("周六友谊赛", ((TeamActiviesItem) open.getSerializableExtra("obj")).getEventsName());
        Activity editing = start(ActiviesLaunchActivity.class, open).get();
        assertEquals("编辑活动", text(editing.getWindow().getDecorView(), R.id.custom_title));
        View form = content(editing);
        assertEquals("周六友谊赛", text(form, R.id.et_title));
        // The form fetches the event's picture from an upload path named by the event id.
        waitForRequest("/upload/team/9101.png");
        fill(form, R.id.et_title, "周日友谊赛");
        SharedPreferencesHelper.getInstance(app).setValue("MEETLAUNCH_CITYID", "1901");
        fill(form, R.id.et_Address, "湾畔球场");
        fill(form, R.id.et_number, "8");
        fill(form, R.id.et_content, "18洞比杆赛");
        click(form.findViewById(R.id.btn_release));
        Received save = waitForRequest("golf-events!save.action");
        // The edited save still carries team 901, along with the changed name and count.
        assertEquals("901", save.param("event.teamId"));
        assertEquals("周日友谊赛", save.param("event.eventsName"));
        assertEquals("8", save.param("event.applyNum"));
        waitForToast("发布成功");
        menu(myTeam, "发起活动");
        // A fresh launch form opened after editing starts with an empty title, so the edited
        // values are not carried over.
        assertEquals("", text(content(follow()), R.id.et_title));

        // The backend is reset before the second link so the wait below concerns the new preUpdate
        // request.
        backend.reset();
        assertTrue(tapLink(page, edit + "9999&type=eventEdit"));
        waitForRequest("golf-events!preUpdate.action");
        settle();
        assertEquals("无法编辑", lastToast());
        // For the unknown event 9999 only the 无法编辑 toast shows and no screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The news form with a title and content typed. */
    private static TeamPublishInfoActivity typed(TeamPublishInfoActivity publish) {
        // Returns the same activity so the call can wrap start(...).get() directly.
        type(publish, R.id.et_team_info_title, "周末捷报");
        type(publish, R.id.et_team_info_content, "我们赢了");
        return publish;
    }

    /** Taps 添加图片 and answers the gallery with the file. */
    private void pickPhoto(Activity publish, File photo) {
        click(publish.findViewById(R.id.tv_add_photo));
        // The add-photo tap starts a GET_CONTENT picker for a result, and receiveResult answers it
        // with the file's URI as if the user had chosen it.
        Intent gallery = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void publishingNewsUploadsTitleContentAndPhotos() throws IOException {
        menu(myTeam(), "发布资讯");
        Intent open = nextStarted();
        assertEquals("901", open.getStringExtra("teamId"));
        TeamPublishInfoActivity publish = typed(start(TeamPublishInfoActivity.class, open).get());
        // An 8×8 PNG is written to the cache dir so the picked photo is a real, readable image.
        File photo = new File(app.getCacheDir(), "green.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickPhoto(publish, photo);
        // One readable photo adds one view to ll_photos, which starts with one child.
        assertEquals(2, ((LinearLayout) publish.findViewById(R.id.ll_photos)).getChildCount());

        click(publish.findViewById(R.id.tv_done));
        Received news = waitForRequest("golf-team-news!save.action");
        // The news request goes to its own upload host, checked by name.
        assertEquals("upload.example", news.host);
        assertEquals("1001", news.param("queryBean.userId"));
        assertEquals("901", news.param("queryBean.teamId"));
        assertEquals("周末捷报", news.param("queryBean.title"));
        assertEquals("我们赢了", news.param("queryBean.content"));
        assertEquals(1, news.files.get("image").size());
        // The single image part must match the PNG on disk byte for byte.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), news.files.get("image").get(0)));
        waitFor(() -> "发布成功".equals(lastToast()));
        // After the success toast the publish screen finishes.
        assertTrue(publish.isFinishing());
    }

    @Test
    public void newsNeedsTitleContentAndReadablePhotosAndTellsARefusal() {
        signIn();
        TeamPublishInfoActivity publish = typed(start(TeamPublishInfoActivity.class,
                new Intent(app, TeamPublishInfoActivity.class).putExtra("teamId", "999")).get());
        // A file that was never written cannot be read: the toast shows and ll_photos keeps its
        // single starting child.
        pickPhoto(publish, new File(app.getCacheDir(), "gone.jpg"));
        assertEquals("对不起,无法读取此图片!", lastToast());
        assertEquals(1, ((LinearLayout) publish.findViewById(R.id.ll_photos)).getChildCount());

        // Content of one space counts as empty.
        type(publish, R.id.et_team_info_content, " ");
        click(publish.findViewById(R.id.tv_done));
        assertEquals("内容不能为空", lastToast());
        // Title is checked before content: with both bad, the title toast shows.
        type(publish, R.id.et_team_info_title, "");
        click(publish.findViewById(R.id.tv_done));
        assertEquals("标题不能为空", lastToast());
        settle();
        assertNull(backend.last("golf-team-news!save.action"));

        // The server knows no team 999: the form stays for another try.
        typed(publish);
        click(publish.findViewById(R.id.tv_done));
        // While the request is out, done is disabled, so a second tap cannot send again; it comes
        // back enabled after the refusal.
        assertFalse(publish.findViewById(R.id.tv_done).isEnabled());
        assertEquals("999", waitForRequest("golf-team-news!save.action").param("queryBean.teamId"));
        waitFor(() -> "发布失败".equals(lastToast()));
        assertTrue(publish.findViewById(R.id.tv_done).isEnabled());
        assertFalse(publish.isFinishing());
        // Another try shows the progress dialog again.
        click(publish.findViewById(R.id.tv_done));
        // A retry shows the progress dialog again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> publish.findViewById(R.id.tv_done).isEnabled());

        // Without the server the form is given back too.
        backend.stop();
        click(publish.findViewById(R.id.tv_done));
        waitFor(() -> publish.findViewById(R.id.tv_done).isEnabled());
    }

    @Test
    public void anActivityPhotoUploadWithoutTheServerFails() {
        // UploadService is driven directly with a handler on the main looper that records each
        // message's what. The file was never written and the server is stopped, and the handler
        // must receive UPLOAD_FAIL.
        backend.stop();
        List<Integer> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message message) {
                results.add(message.what);
            }
        };
        Map<String, String> params = new HashMap<>();
        // Every parameter is set to 1; only the failure message is checked.
        for (String key : new String[] {"userId", "eventsName", "cityId", "btime", "deadline", "teamId", "etime", "applyNum", "eventsContent"}) {
            params.put(key, "1");
        }
        new UploadService(handler).uploadFileToServer(params, new File(app.getCacheDir(), "event.png"));
        waitFor(() -> results.contains(UploadService.UPLOAD_FAIL));
    }

    // G5: the answer to a launch that comes after the form is closed is dropped
    @Test
    public void aLaunchAnsweredAfterTheFormIsClosedIsDropped() {
        signIn();
        SharedPreferencesHelper.getInstance(app).setValue("MEETLAUNCH_CITYID", "1901");
        ActivityController<ActiviesLaunchActivity> launch = start(ActiviesLaunchActivity.class,
                new Intent(app, ActiviesLaunchActivity.class).putExtra("teamId", "901"));
        View form = content(launch.get());
        fill(form, R.id.et_title, "秋季联赛");
        fill(form, R.id.et_Address, "湾畔球场");
        fill(form, R.id.et_number, "12");
        fill(form, R.id.et_content, "四人一组比杆赛");
        // performClick and the immediate teardown happen before the save answer is processed; that
        // answer must not show the success toast.
        form.findViewById(R.id.btn_release).performClick();
        launch.pause().stop().destroy();
        waitForRequest("golf-events!save.action");
        settle();
        assertFalse("发布成功".equals(lastToast()));
    }
}
