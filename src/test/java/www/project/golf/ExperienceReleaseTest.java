/*
 * Drives the experience-posting flow end to end under Robolectric against the test backend.
 * openRelease locates the phone in 深圳, opens the feed and follows its release button into
 * IdeaReleaseActivity, keeping that controller in release so later steps can pause and resume it.
 * open taps a row and starts the screen that tap launched, tapRow clicks a list row either as a
 * whole item or through one child view, and backToRelease pauses and resumes the release screen so
 * it shows what the other screens chose. The tests check the course and audience pickers, the
 * preferences that carry choices between screens, and the saveExper.action request.
 */
package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLDecoder;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import www.project.golf.standin.BackendServer;
import www.project.golf.ui.photo.IdeaReleaseActivity;
import www.project.golf.ui.photo.SelectCourtActivity;
import www.project.golf.ui.photo.SelectPersionActivity;
import www.project.golf.ui.photo.WhoCanSeeActivity;
import www.project.golf.util.SharedPreferencesHelper;

/** Jobs H8-H9: posting an experience with photos, its course and its audience. */
public class ExperienceReleaseTest extends ExperienceBaseTest {

    /**
     * Set by openRelease; backToRelease and the audience test pause and resume it, so each test
     * must call openRelease before using them.
     */
    private ActivityController<IdeaReleaseActivity> release;
    /**
     * Also set by openRelease, so every preference check in these tests relies on that call having
     * run.
     */
    private SharedPreferencesHelper prefs;

    /**
     * The phone is in 深圳 (a fix and its address), so the app's start stores CITY and
     * CITYLIST; then the feed's release button opens the release screen.
     */
    private IdeaReleaseActivity openRelease() {
        // Must come before the feed opens, because the app's start is what turns the fix into CITY
        // and CITYLIST.
        locateInShenzhen();
        prefs = SharedPreferencesHelper.getInstance(app);

        openFeed(true);
        // CITYLIST is only filled once the city list answer is stored, so waiting on it makes sure
        // the location work is over before the release button is pressed.
        waitFor(() -> !prefs.getValue("CITYLIST").isEmpty());
        assertEquals("深圳", prefs.getValue("CITY"));
        click(feed.getView().findViewById(R.id.tv_Release));
        // Pausing main matches leaving the feed; the first test resumes it later to see the feed
        // reload.
        main.pause();
        release = start(IdeaReleaseActivity.class, nextStarted());
        return release.get();
    }

    /** Taps a row of the screen and starts the screen it opens. */
    private <T extends Activity> ActivityController<T> open(Activity from, int row, Class<T> type) {
        click(from.findViewById(row));
        Intent opened = nextStarted();
        // Fails before starting anything if the tap launched a different screen than the caller
        // expects.
        assertEquals(type.getName(), opened.getComponent().getClassName());
        return start(type, opened);
    }

    /** Taps the row at position of a list, as its own view. */
    private static void tapRow(ListView list, int position, int target) {
        ListAdapter adapter = list.getAdapter();
        // Takes the row's view straight from the adapter, with no recycled view, instead of
        // looking it up among the list's children.
        View row = adapter.getView(position, null, list);
        // Target 0 means a whole-row click through the list's item-click path, with the position
        // also used as the id; any other id is clicked inside the row, e.g. R.id.rl_court on a
        // course row.
        if (target == 0) {
            list.performItemClick(row, position, position);
        } else {
            click(row.findViewById(target));
        }
    }

    /** Back on the release screen: it shows what the other screens chose. */
    private void backToRelease() {
        release.pause().resume();
    }

    @Test
    public void h8PostAnExperienceWithAPhoto() throws Exception {
        IdeaReleaseActivity screen = openRelease();
        type(screen, R.id.et_idea_content, "今天推杆很稳");
        LinearLayout photos = (LinearLayout) screen.findViewById(R.id.ll_photos);
        // Counted before adding so the later check expects exactly one new tile, whatever the
        // screen starts with.
        int tiles = photos.getChildCount();
        click(screen.findViewById(R.id.tv_add_photo));
        // The add tap must start a GET_CONTENT picker for a result; the test then plays the
        // picker's part itself.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(app.getFilesDir(), "green.png");
        // Writes a real 40×30 PNG into app storage so the screen receives a readable file URI.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Returns the file as RESULT_OK data, as a picker would.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(tiles + 1, photos.getChildCount());

        SelectCourtActivity courts = open(screen, R.id.rl_idea_court, SelectCourtActivity.class).get();
        // The course request carries the stored city URL-encoded, so it is decoded before
        // comparing with 深圳.
        assertEquals("深圳", URLDecoder.decode(waitForRequest("getCourtsPageByLocalpos.action").param("cityName"), "UTF-8"));
        ListView list = (ListView) courts.findViewById(R.id.list);
        // The list fills asynchronously; for this city the backend answers with three courses.
        waitFor(() -> list.getAdapter().getCount() == 3);
        tapRow(list, 0, R.id.rl_court);
        click(courts.findViewById(R.id.tv_done));
        // Done finishes the course screen; the release screen shows the choice only after
        // backToRelease.
        assertTrue(courts.isFinishing());
        backToRelease();
        assertEquals("湾畔高尔夫球场", text(screen, R.id.tv_idea_court));
        // With no audience chosen the label stays 公开, matching authority 0 in the request below.
        assertEquals("公开", text(screen, R.id.tv_idea_whocansee));

        // Reload count of the feed's web view before posting, so the end of the test can require
        // exactly one more.
        int reloads = shadowOf(web).getReloadInvocations();
        click(screen.findViewById(R.id.tv_done));
        BackendServer.Received sent = waitForRequest("saveExper.action");
        assertEquals("POST", sent.method);
        // The post goes to the upload host, not the API host.
        assertEquals("upload.example", sent.host);
        assertEquals("今天推杆很稳", sent.param("experienceParams.content"));
        assertEquals("湾畔高尔夫球场", sent.param("experienceParams.courtName"));
        assertEquals("1001", sent.param("experienceParams.userId"));
        // pictype is 1 with a photo attached; the text-only post in the next test sends 0.
        assertEquals("1", sent.param("experienceParams.pictype"));
        assertEquals("0", sent.param("experienceParams.authority"));
        assertEquals(1, sent.files.get("experienceParams.image").size());
        waitFor(screen::isFinishing);
        assertEquals("发布成功", lastToast());
        // RELEASE_SUCCESS 1 is the flag the feed reads when it comes back.
        assertEquals(1, prefs.getIntValue("RELEASE_SUCCESS"));

        // Resuming main consumes the flag: the web view reloads once and RELEASE_SUCCESS is reset
        // to 0.
        main.resume();
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        assertEquals(0, prefs.getIntValue("RELEASE_SUCCESS"));
    }

    @Test
    public void h8EmptyTextOrFailedUploadKeepsTheScreenForARetry() {
        IdeaReleaseActivity screen = openRelease();
        View done = screen.findViewById(R.id.tv_done);
        click(done);
        // Empty text is rejected on the device; after settle no saveExper request has reached the
        // backend.
        assertEquals("内容不能为空", lastToast());
        settle();
        assertNull(backend.last("saveExper.action"));

        type(screen, R.id.et_idea_content, "只有文字");
        // With the backend stopped the upload fails, and the screen must stay open with done still
        // enabled.
        backend.stop();
        click(done);
        waitFor(() -> "发布失败".equals(lastToast()));
        assertTrue(done.isEnabled());
        assertFalse(screen.isFinishing());
        // A failed post sets no flag, so the feed would not reload.
        assertEquals(0, prefs.getIntValue("RELEASE_SUCCESS"));

        // A fresh backend lets the same screen retry with the text it still holds.
        backend = BackendServer.start();
        click(done);
        // Text only, so pictype is 0.
        assertEquals("0", waitForRequest("saveExper.action").param("experienceParams.pictype"));
        waitFor(screen::isFinishing);
        assertEquals(1, prefs.getIntValue("RELEASE_SUCCESS"));
    }

    /** Picks the province at index in the title's picker and confirms it. */
    private void province(SelectCourtActivity courts, int index) {
        // The title opens a popup picker of provinces.
        click(courts.findViewById(R.id.tv_title));
        View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        ListView provinces = (ListView) picker.findViewById(R.id.pv_notice);
        tapRow(provinces, index, 0);
        // Clears the recorded requests so the following waitForRequest sees only this province's
        // query, not an earlier one.
        backend.reset();
        click(picker.findViewById(R.id.btn_noticeConfirm));
    }

    @Test
    public void h9CourseOfAProvinceFoundByName() {
        SelectCourtActivity courts = open(openRelease(), R.id.rl_idea_court, SelectCourtActivity.class).get();
        ListView list = (ListView) courts.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Index 2 leads to province id 25, for which the backend has no courses.
        province(courts, 2);
        assertEquals("25", waitForRequest("getCourtsPage.action").param("queryBean.provinceId"));
        // An empty answer gives the 换个城市试试呢 toast, puts the province name in the title and empties
        // the list.
        waitFor(() -> "换个城市试试呢".equals(lastToast()));
        assertEquals("云南", text(courts, R.id.tv_title));
        assertEquals(0, list.getAdapter().getCount());

        province(courts, 0);
        // Index 0 leads to province id 19, which brings four courses.
        assertEquals("19", waitForRequest("getCourtsPage.action").param("queryBean.provinceId"));
        waitFor(() -> list.getAdapter().getCount() == 4);
        // Filtering works on the loaded rows: 山景 leaves one, and clearing the box brings back all
        // four.
        type(courts, R.id.et_search, "山景");
        assertEquals(1, list.getAdapter().getCount());
        type(courts, R.id.et_search, "");
        assertEquals(4, list.getAdapter().getCount());
        type(courts, R.id.et_search, "山景");
        // Row 0 of the filtered list is the matching course, so the stored name and id are 山景高尔夫球场
        // and 3002.
        tapRow(list, 0, R.id.rl_court);
        click(courts.findViewById(R.id.tv_done));
        // Done stores the name and id under IDEA_COURT_NAME and IDEA_COURT_ID, which the release
        // screen reads back.
        assertEquals("山景高尔夫球场", prefs.getValue("IDEA_COURT_NAME"));
        assertEquals("3002", prefs.getValue("IDEA_COURT_ID"));
        backToRelease();
        assertEquals("山景高尔夫球场", text(release.get(), R.id.tv_idea_court));
    }

    @Test
    public void h9EmptyProvincePickerLooksNothingUp() {
        // Started straight from an intent with no location set up; confirming the picker with no
        // province chosen must send no query.
        SelectCourtActivity courts = start(SelectCourtActivity.class, new Intent(app, SelectCourtActivity.class)).get();
        click(courts.findViewById(R.id.tv_title));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_noticeConfirm));
        // settle lets pending work finish, so a null record means no request was made rather than
        // one not made yet.
        settle();
        assertNull(backend.last("getCourtsPage.action"));
    }

    /** Ticks the first friend on the friend picker the screen just opened and taps done. */
    private void tickFriend(String type) {
        Intent opened = nextStarted();
        // The type extra tells the friend picker which audience it serves, Part or Dont.
        assertEquals(type, opened.getStringExtra("type"));
        SelectPersionActivity friends = start(SelectPersionActivity.class, opened).get();
        // Friends are loaded for the signed-in user 1001.
        assertEquals("1001", waitForRequest("getFriendList.action").param("fansVo.userId"));
        ListView list = (ListView) friends.findViewById(R.id.lv_select_persion);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Target 0: a whole-row click ticks the friend.
        tapRow(list, 0, 0);
        click(friends.findViewById(R.id.tv_done));
        assertTrue(friends.isFinishing());
    }

    @Test
    public void h9AudienceChosenAmongFriends() {
        ActivityController<WhoCanSeeActivity> who = open(openRelease(), R.id.rl_idea_whocansee, WhoCanSeeActivity.class);
        click(who.get().findViewById(R.id.rl_part));
        // Tapping the part row started the friend picker with type Part.
        tickFriend("Part");
        // Pause and resume so the audience screen shows the picked friend's name.
        who.pause().resume();
        assertEquals("小鸟", text(who.get(), R.id.tv_PartContent));
        assertEquals(View.VISIBLE, who.get().findViewById(R.id.rl_PartContent).getVisibility());
        click(who.get().findViewById(R.id.tv_done));
        // Done stores mode 2, which the release screen shows as 部分可见.
        assertEquals(2, prefs.getIntValue("WHOCANSEE"));
        backToRelease();
        assertEquals("部分可见", text(release.get(), R.id.tv_idea_whocansee));

        who = open(release.get(), R.id.rl_idea_whocansee, WhoCanSeeActivity.class);
        // Reopened, the screen shows the mode that done stores.
        assertTrue(((RadioButton) who.get().findViewById(R.id.rb_part)).isChecked());
        assertFalse(((RadioButton) who.get().findViewById(R.id.rb_public)).isChecked());
        // Choosing the excluded list stores the friend under DONT_NAME and shows that block
        // instead of the partial one.
        click(who.get().findViewById(R.id.rl_dont));
        tickFriend("Dont");
        who.pause().resume();
        assertEquals("小鸟", prefs.getValue("DONT_NAME"));
        assertEquals(View.GONE, who.get().findViewById(R.id.rl_PartContent).getVisibility());
        assertEquals(View.VISIBLE, who.get().findViewById(R.id.rl_DontNameContent).getVisibility());
        // Switching back to part only toggles the blocks; this time no picker is started.
        click(who.get().findViewById(R.id.rl_part));
        assertEquals(View.VISIBLE, who.get().findViewById(R.id.rl_PartContent).getVisibility());
        assertEquals(View.GONE, who.get().findViewById(R.id.rl_DontNameContent).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Private hides both friend blocks.
        click(who.get().findViewById(R.id.rl_private));
        assertEquals(View.GONE, who.get().findViewById(R.id.rl_PartContent).getVisibility());
        assertEquals(View.GONE, who.get().findViewById(R.id.rl_DontNameContent).getVisibility());
        // Back leaves without saving: WHOCANSEE stays 2 despite the private tap.
        click(who.get().findViewById(R.id.tv_back));
        assertEquals(2, prefs.getIntValue("WHOCANSEE"));
    }
}
