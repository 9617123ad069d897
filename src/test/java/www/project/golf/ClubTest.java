/*
 * Checks the club flow from the home tile. The tile opens a screen whose web view loads the
 * signed-in user's club index. A club-detail link tapped in that page starts the club screen with
 * the link's fields as extras.
 */
package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;

import www.project.golf.ui.VideoCatActivity;

/** G10 browse clubs from the home tile. */
public class ClubTest extends TeamTestCase {

    @Test
    public void clubTileOpensTheClubPageWhoseLinksOpenAClub() {
        Activity clubs = homeTile(R.id.ll_club);
        assertEquals("俱乐部", text(clubs.getWindow().getDecorView(), R.id.custom_title));
        WebView page = ((PullToRefreshWebView) content(clubs).findViewById(R.id.ptr_webview)).getRefreshableView();
        assertEquals("https://mobile.example:8443/golfBack/team/team!newIndex.action?type=golfClub&queryBean.userId=1001",
                shadowOf(page).getLastLoadedUrl());

        // The link nests a url parameter; groupId, teamId and isJoin follow it and are read as
        // link fields, not as part of that url.
        assertTrue(tapLink(page, "https://mobile.example:8443/golfBack/team/team!detail.action?type=clubDetail"
                + "&title=湾畔俱乐部&url=https://mobile.example:8443/golfBack/team/team!detail.action?id=801"
                + "&groupId=c801&teamId=801&isJoin=1"));
        Intent club = nextStarted();
        assertEquals(VideoCatActivity.class.getName(), club.getComponent().getClassName());
        assertEquals("湾畔俱乐部", club.getStringExtra("title"));
        // User id 1001 is appended to the nested url, giving
        // ...detail.action?id=801&queryBean.userId=1001.
        assertEquals("https://mobile.example:8443/golfBack/team/team!detail.action?id=801&queryBean.userId=1001",
                club.getStringExtra("url"));
        assertEquals("c801", club.getStringExtra("groupId"));
        assertEquals("1", club.getStringExtra("isJoin"));
        // Set although the link carries no teamOrClub field.
        assertEquals("club", club.getStringExtra("teamOrClub"));
    }
}
