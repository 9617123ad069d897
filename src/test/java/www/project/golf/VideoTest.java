/*
 * Checks video categories and the video detail page under Robolectric. home() waits for the home
 * tab's three video tiles and the category request. openVideo taps the second tile and answers the
 * dialog shown off Wi-Fi. pages and tabs read the pager's loaded URLs and the indicator's titles.
 * playing asserts that the player is started and returns its URI. Some tests call listeners or
 * fields directly through shadows and ReflectionHelpers to reach player errors, coach answers and
 * share values.
 */
package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.easemob.chat.EMChatManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import www.project.golf.demochat.activity.ChatActivity;
import www.project.golf.fragment.LiveDetailFragment;
import www.project.golf.fragment.VideoCatFragment;
import www.project.golf.model.AllCoachs;
import www.project.golf.model.AllCoachsItem;
import www.project.golf.ui.LiveDetailActivity;
import www.project.golf.ui.MainActivity;
import www.project.golf.ui.ThirdWebViewActivity;
import www.project.golf.ui.VideoCatActivity;

/**
 * Jobs E1-E5: video categories, the video page (player, full screen, related videos, coaches,
 * share).
 */
public class VideoTest extends GolfTestCase {

    /**
     * Prefix of category list pages; appending a category id such as 811 gives the page a tab
     * loads.
     */
    static final String LIST = "https://mobile.example:8443/golfBack/video/video!list.action?queryBean.catId=";
    /**
     * Prefix of video streams; the video id plus .m3u8 names the stream, 502 for the second home
     * tile.
     */
    private static final String M3U8 = "https://mo.fairway.example:8443/golfBack/media/video/";

    /** The home tab once its video tiles and the video categories have come. */
    private MainActivity home() {
        final MainActivity main = launch().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                GridView tiles = (GridView) main.findViewById(R.id.gv_video);
                // Ready once exactly three tiles exist and the category list has been requested;
                // settle then processes the remaining answers.
                return tiles != null && tiles.getChildCount() == 3 && backend.last("jsonCatList") != null;
            }
        });
        settle();
        return main;
    }

    /** Taps the second video tile (502) on the home tab and answers the not-on-Wi-Fi dialog. */
    private LiveDetailActivity openVideo(int dialogButton) {
        GridView tiles = (GridView) home().findViewById(R.id.gv_video);
        click(tiles.getChildAt(1).findViewById(R.id.ll_video));
        LiveDetailActivity live = follow();
        // 0 means no dialog is expected, as on Wi-Fi; otherwise the latest alert must show
        // dialog_message and is answered with the given button.
        if (dialogButton != 0) {
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.dialog_message), shadowOf(dialog).getMessage().toString());
            click(dialog.getButton(dialogButton));
        }
        settle();
        return live;
    }

    /** The addresses loaded by the pages of the pager. */
    static List<String> pages(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pager children without a WebView are skipped, and only pages already made are
            // listed, so contains checks that a page was created, not that it is on screen.
            WebView page = webView(pager.getChildAt(i));
            if (page != null) {
                urls.add(shadowOf(page).getLastLoadedUrl());
            }
        }
        return urls;
    }

    static String tabs(Activity activity) {
        // The indicator's first child is the row of tab views, whose titles are joined by single
        // spaces.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            titles.append(i > 0 ? " " : "").append(((TextView) row.getChildAt(i)).getText());
        }
        return titles.toString();
    }

    private static void pressBack(Activity activity) {
        // Down then up, so the activity sees a whole back press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String playing(Activity live) {
        ShadowVideoView video = shadowOf((VideoView) live.findViewById(R.id.video_view));
        // Fails unless the player is in START state, so a stopped or never-started video cannot
        // pass.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        return video.getVideoURIString();
    }

    @Test
    public void videoTileOpensGroupedCategoryTabs() {
        click(home().findViewById(R.id.ll_video));
        VideoCatActivity cat = follow();
        assertEquals("教学", text(cat, R.id.custom_title));
        // Three groups came, so three buttons are labelled and rb_4 is hidden.
        assertEquals("入门 进阶 短杆", text(cat, R.id.rb_1) + " " + text(cat, R.id.rb_2) + " " + text(cat, R.id.rb_3));
        assertEquals(View.GONE, cat.findViewById(R.id.rb_4).getVisibility());
        assertEquals("握杆 站位 挥杆 切杆 推杆", tabs(cat));
        // The first tab's page is the list for category 811.
        assertTrue(pages(cat).contains(LIST + "811"));

        // The last tab of a group keeps its group's button, though the next group's page is made.
        ((ViewPager) cat.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertTrue(((RadioButton) cat.findViewById(R.id.rb_1)).isChecked());

        // A group button shows the first tab of its group.
        click(cat.findViewById(R.id.rb_2));
        // rb_2 jumps to pager index 2, so the first group holds the tabs at indices 0 and 1.
        assertEquals(2, ((ViewPager) cat.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(pages(cat).contains(LIST + "821"));

        // The pages come back with the fragment's view.
        Fragment fragment = cat.getSupportFragmentManager().findFragmentById(R.id.content_area);
        // Detaching and attaching with commitNow destroys and recreates the fragment's view at
        // once; the pager must then rebuild its pages.
        cat.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        cat.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertTrue(pages(cat).contains(LIST + "821"));
    }

    @Test
    public void eachCategoryFragmentKeepsItsOwnLayout() {
        // Category extras are URL-encoded id|name pairs; thirdCats gives this screen its grouped
        // layout.
        VideoCatActivity cat = start(VideoCatActivity.class, new Intent(app, VideoCatActivity.class)
                .putExtra("secondCats", "91%7C%E5%9B%BD%E5%86%85").putExtra("thirdCats", "911%7Ca")).get();
        // flat has no third categories, so its tab group is hidden and each second category gets
        // one tab. The second newInstance result is discarded; creating it must not change flat.
        VideoCatFragment flat = VideoCatFragment.newInstance(cat, "92%7C%E5%9B%BD%E9%99%85", null);
        VideoCatFragment.newInstance(cat, "91%7C%E5%9B%BD%E5%86%85", "911%7Ca");
        cat.getSupportFragmentManager().beginTransaction().replace(R.id.content_area, flat).commitNow();
        assertEquals(View.GONE, cat.findViewById(R.id.rg_tab_group).getVisibility());
        assertEquals("国际", tabs(cat));
    }

    @Test
    public void withoutThirdCatsOneTabPerSecondCat() throws Exception {
        // Each id|name pair is encoded on its own and the pairs are joined by ;, giving two tabs,
        // the first loading list 91.
        String secondCats = URLEncoder.encode("91|国内赛事", "UTF-8") + ";" + URLEncoder.encode("92|国际赛事", "UTF-8");
        Activity cat = start(ThirdWebViewActivity.class,
                new Intent(app, ThirdWebViewActivity.class).putExtra("secondCats", secondCats)).get();
        settle();
        assertEquals(View.GONE, cat.findViewById(R.id.rg_tab_group).getVisibility());
        assertEquals("国内赛事 国际赛事", tabs(cat));
        assertTrue(pages(cat).contains(LIST + "91"));
    }

    @Test
    public void videoTileAsksOffWifiThenPlaysFullScreenAndBack() {
        // With no Wi-Fi network set, the dialog appears and the positive button starts playback.
        LiveDetailActivity live = openVideo(DialogInterface.BUTTON_POSITIVE);
        assertEquals(M3U8 + "502.m3u8", playing(live));
        assertEquals("果岭推杆三步", text(live, R.id.custom_title));
        assertEquals("相关视频 详情简介", tabs(live));
        assertTrue(pages(live).contains("https://mo.videohost.example:8443/golfBack/video/video!relation.action?videoId=502"));
        // The pager's WebView never allows mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                webView(live.findViewById(R.id.viewpager)).getSettings().getMixedContentMode());
        // Taps the indicator's second tab, the details tab, which shows the summary.
        click(((ViewGroup) ((ViewGroup) live.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1));
        settle();
        assertEquals("三步练好果岭推杆。", text(live, R.id.tv_summary));

        click(live.findViewById(R.id.controller_fullscreen));
        // Full screen switches to landscape, relabels the button and hides the action bar and the
        // other area.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        assertEquals("退出全屏", text(live, R.id.controller_fullscreen));
        assertEquals(View.GONE, live.findViewById(R.id.custom_actionbar).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.other).getVisibility());

        // The first back press leaves full screen without finishing; only the second one finishes
        // the screen.
        pressBack(live);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        assertEquals(View.VISIBLE, live.findViewById(R.id.custom_actionbar).getVisibility());
        assertFalse(live.isFinishing());
        pressBack(live);
        assertTrue(live.isFinishing());
    }

    @Test
    public void onWifiPlaysAtOnceAndCancelLeaves() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network skips the dialog and plays at once; a mobile network brings
        // the dialog back.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(M3U8 + "502.m3u8", playing(openVideo(0)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        LiveDetailActivity live = openVideo(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(live.isFinishing());
        // Cancel finishes the screen and no video view is present.
        assertNull(live.findViewById(R.id.video_view));
    }

    @Test
    public void preparedHidesCoverAndRetryPlaysAgainAfterError() {
        LiveDetailActivity live = openVideo(DialogInterface.BUTTON_POSITIVE);
        ShadowVideoView video = shadowOf((VideoView) live.findViewById(R.id.video_view));
        View cover = live.findViewById(R.id.player_prepare);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // The listeners are called directly with a null player; prepared hides the cover.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, cover.getVisibility());

        // The error listener returns true and shows the controls; retry hides them, shows the
        // cover, stops the player and starts the same stream again.
        assertTrue(video.getOnErrorListener().onError(null, 1, 0));
        View controls = live.findViewById(R.id.media_controller);
        assertEquals(View.VISIBLE, controls.getVisibility());
        click(live.findViewById(R.id.controller_retry));
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(ShadowVideoView.STOP, video.getPrevVideoState());
        assertEquals(M3U8 + "502.m3u8", playing(live));
    }

    @Test
    public void relatedVideoLinkSwitchesTheVideo() {
        LiveDetailActivity live = openVideo(DialogInterface.BUTTON_POSITIVE);
        WebView related = webView(live.findViewById(R.id.viewpager));
        // The link carries the name, id 503, an empty relatedVideoUrl and the stream URL with :
        // and / percent-encoded.
        String link = "https://mo.videohost.example:8443/golfBack/video/video!detail.action?videoName="
                + "%E6%B2%99%E5%9D%91%E6%95%91%E7%90%83&videoId=503&content=x&relatedVideoUrl="
                + "&videoUrl=" + M3U8.replace(":", "%3A").replace("/", "%2F") + "503.m3u8";
        assertTrue(shadowOf(related).getWebViewClient().shouldOverrideUrlLoading(related, link));
        settle();
        assertEquals("沙坑救球", text(live, R.id.custom_title));
        assertEquals(M3U8 + "503.m3u8", playing(live));
        // Counts added player fragments: switching videos must reuse the one player rather than
        // add another.
        int players = 0;
        for (Fragment fragment : live.getSupportFragmentManager().getFragments()) {
            players += fragment instanceof LiveDetailFragment && fragment.isAdded() ? 1 : 0;
        }
        assertEquals(1, players);
        // No H5webFragment may remain after the switch.
        for (Fragment fragment : live.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof LiveDetailFragment.H5webFragment);
        }
        // An empty relatedVideoUrl falls back to the relation page of the new video.
        assertTrue(pages(live).contains("https://api.example:8443/golfBack/video/video!relation.action?videoId=503"));
    }

    @Test
    public void coachLinkOpensChatWithTheCoach() {
        signIn();
        LiveDetailActivity live = openVideo(DialogInterface.BUTTON_POSITIVE);
        waitForRequest("getAllCoachs");
        settle();
        // The coach answer fills tv_Coach2 with the second coach's name.
        assertEquals("张教练", text(live, R.id.tv_Coach2));
        View sheet = live.findViewById(R.id.fab_sheet);
        // The sheet starts invisible and the fab shows it.
        assertEquals(View.INVISIBLE, sheet.getVisibility());
        click(live.findViewById(R.id.fab));
        assertEquals(View.VISIBLE, sheet.getVisibility());
        click(live.findViewById(R.id.tv_Coach2));
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the coach's user id; the test then waits until the chat manager
        // reports a connection.
        assertEquals("coach2002", chat.getStringExtra("userId"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return EMChatManager.getInstance().isConnected();
            }
        });
    }

    @Test
    public void coachLinkSignedOutOnlyAsksToSignIn() {
        LiveDetailActivity live = openVideo(DialogInterface.BUTTON_POSITIVE);
        waitForRequest("getAllCoachs");
        settle();
        click(live.findViewById(R.id.tv_Coach1));
        // Signed out, a coach tap only shows please_login_text and starts no screen.
        assertEquals(app.getString(R.string.please_login_text), lastToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A list of one coach leaves the links as they are.
        AllCoachs one = new AllCoachs();
        one.setData(Collections.singletonList(new AllCoachsItem()));
        Fragment player = live.getSupportFragmentManager().findFragmentById(R.id.content_area);
        // The fragment's private listener is read by reflection and fed a list holding one empty
        // item; tv_Coach2 keeps its name from the earlier answer.
        ReflectionHelpers.<com.android.volley.Response.Listener<AllCoachs>>getField(player, "getAllCoachsListener").onResponse(one);
        assertEquals("张教练", text(live, R.id.tv_Coach2));
    }

    @Test
    public void shareSheetSharesTheVideo() {
        LiveDetailActivity live = openVideo(DialogInterface.BUTTON_POSITIVE);
        // restartVideo switches to 503; the fields read by reflection must hold the new id, name
        // and content that the share uses.
        live.restartVideo("沙坑救球", M3U8 + "503.m3u8", "503", "", "出沙三要点。", "0", "", "0", "");
        settle();
        assertEquals("503", ReflectionHelpers.getField(live, "videoId"));
        assertEquals("沙坑救球", ReflectionHelpers.getField(live, "videoName"));
        assertEquals("出沙三要点。", ReflectionHelpers.getField(live, "content"));
        click(live.findViewById(R.id.tv_share));
        // The share sheet is the latest popup; after the WeiXin button the success toast is
        // awaited and the sheet must be closed.
        View sheet = shadowOf(app).getLatestPopupWindow().getContentView();
        click(sheet.findViewById(R.id.share_weiXin));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.getString(R.string.toast_msg_share_success).equals(lastToast());
            }
        });
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }
}
