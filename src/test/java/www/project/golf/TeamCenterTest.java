/*
 * Exercises TeamActivity, the team center opened from the home tile ll_team: its WebView team
 * list, a header button that reads "我的球队" or "创建球队" depending on whether the user has a team,
 * sort, industry and city popups that reload the list, the team search screen, and the behaviour
 * after the account is logged out. It builds on the TeamTestCase helpers homeTile, content,
 * teamPage and tapLink. Every filter check compares the WebView's last loaded URL with LIST plus
 * the user id and exactly one filter parameter, so choosing a filter must drop the parameter of
 * the one chosen before. The backend fixture's data can be changed by reflection before the
 * launch, as the province test does.
 */
package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import www.project.golf.application.GolfApplication;
import www.project.golf.ui.FiveWebViewActivity;
import www.project.golf.ui.MyTeamActivity;
import www.project.golf.ui.TeamActivity;
import www.project.golf.ui.TeamSearchActivity;
import www.project.golf.ui.UploadPhotoWebViewActivity;

/** G1 team center, G2 its filters, G3 team search. */
public class TeamCenterTest extends TeamTestCase {

    /**
     * Team list URL ending with the user id parameter; tests append 1001 for the default account,
     * 1002 for birdie or 0 after logout, then at most one filter.
     */
    private static final String LIST = "https://mo.golf.example:8443/golfBack/team/golf-team!listTeam.action"
            + "?queryBean.isClub=0&queryBean.userId=";

    @Test
    public void teamTileOpensTheTeamCenterAndMyTeam() {
        Activity teamCenter = homeTile(R.id.ll_team);
        View center = content(teamCenter);
        assertEquals("球队中心", text(center, R.id.custom_title));
        // The list URL and the teamIndex request both carry the user id; the header text only
        // arrives after the teamIndex answer, hence waitForText.
        assertEquals(LIST + "1001", shadowOf(teamPage(teamCenter)).getLastLoadedUrl());
        assertEquals("1001", waitForRequest("golf-team!teamIndex.action").param("queryBean.userId"));
        waitForText(center, R.id.tv_creat, "我的球队");

        click(center.findViewById(R.id.tv_creat));
        assertEquals(MyTeamActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aUserWithoutATeamIsOfferedToCreateOneAndTeamLinksAskToJoin() {
        // birdie has no team, so the header offers 创建球队, which opens UploadPhotoWebViewActivity on
        // preAdd with userId 1002 as the intent data.
        Activity teamCenter = homeTile("birdie", "birdie123", R.id.ll_team);
        waitForRequest("golf-team!teamIndex.action");
        settle();
        View center = content(teamCenter);
        assertEquals("创建球队", text(center, R.id.tv_creat));

        click(center.findViewById(R.id.tv_creat));
        Intent create = nextStarted();
        assertEquals(UploadPhotoWebViewActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("创建球队", create.getStringExtra("title"));
        assertEquals("https://mo.golf.example:8443/golfBack/team/golf-team!preAdd.action?queryBean.userId=1002",
                create.getDataString());

        String join = "https://mo.golf.example:8443/golfBack/team/golf-team!detail.action?teamId=901&type=joinTeam";
        // tapLink reports whether the page's client took the link; a joinTeam detail link is taken
        // and opens FiveWebViewActivity with the user id appended to the URL.
        assertTrue(tapLink(teamPage(teamCenter), join));
        Intent apply = nextStarted();
        assertEquals(FiveWebViewActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("申请加入球队", apply.getStringExtra("title"));
        assertEquals(join + "&queryBean.userId=1002", apply.getStringExtra("url"));
    }

    @Test
    public void sortTabsReloadTheListWithOneOrderAtATime() {
        Activity teamCenter = homeTile(R.id.ll_team);
        View center = content(teamCenter);
        WebView page = teamPage(teamCenter);

        // The time tab opens a popup; choosing late-to-early reloads with timeSort=2, relabels the
        // tab and closes the popup.
        click(center.findViewById(R.id.rb_team_time_tab));
        PopupWindow times = shadowOf(app).getLatestPopupWindow();
        assertTrue(times.isShowing());
        click(times.getContentView().findViewById(R.id.rl_lateToEarly));
        assertEquals(LIST + "1001&queryBean.timeSort=2", shadowOf(page).getLastLoadedUrl());
        assertEquals("从晚到早", text(center, R.id.rb_team_time_tab));
        assertFalse(times.isShowing());

        // The member-count choice reloads with sortMember=0 and without timeSort, so only one
        // order is in force at a time.
        click(center.findViewById(R.id.rb_team_num_tab));
        PopupWindow numbers = shadowOf(app).getLatestPopupWindow();
        click(numbers.getContentView().findViewById(R.id.rl_LessToMore));
        assertEquals(LIST + "1001&queryBean.sortMember=0", shadowOf(page).getLastLoadedUrl());
        assertEquals("从少到多", text(center, R.id.rb_team_num_tab));
        assertFalse(numbers.isShowing());

        // The hot tab has no popup and reloads straight away with isRecommend=1.
        click(center.findViewById(R.id.rb_team_hot_tab));
        assertEquals(LIST + "1001&queryBean.isRecommend=1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void industryAndCityPopupsListTheServersCirclesAndProvinces() {
        Activity teamCenter = homeTile(R.id.ll_team);
        View center = content(teamCenter);
        WebView page = teamPage(teamCenter);
        // The industry and city popups are filled from these two answers, so both are awaited and
        // laid out before either popup opens.
        waitForRequest("circle-type!getCircleList.action");
        waitForRequest("region!getClubCitys.action");
        settle();

        click(center.findViewById(R.id.rb_team_industry_tab));
        ListView circles = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_industry);
        assertEquals(3, circles.getAdapter().getCount());
        // getView with a null convertView builds row 1 fresh from the adapter; the fixture's
        // second circle is 金融 with id 2.
        View finance = circles.getAdapter().getView(1, null, circles);
        assertEquals("金融", text(finance, R.id.tv_industry_name));
        click(finance.findViewById(R.id.rl_industry));
        assertEquals(LIST + "1001&queryBean.circleId=2", shadowOf(page).getLastLoadedUrl());
        assertEquals("金融", text(center, R.id.rb_team_industry_tab));

        click(center.findViewById(R.id.tv_city));
        PopupWindow cities = shadowOf(app).getLatestPopupWindow();
        View popup = cities.getContentView();
        assertEquals("北京", text(popup, R.id.tv_hotcity1));
        assertEquals("海南", text(popup, R.id.tv_hotcity3));
        // A hot city pick replaces the earlier circleId with provinceId=21 and sets the label
        // without a trailing " >".
        click(popup.findViewById(R.id.tv_hotcity3));
        assertEquals(LIST + "1001&queryBean.provinceId=21", shadowOf(page).getLastLoadedUrl());
        assertEquals("海南", text(center, R.id.tv_city));
        assertFalse(cities.isShowing());

        // The letter groups B, G | H, Y are split between the left and the right list.
        click(center.findViewById(R.id.tv_city));
        ListView right = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_right);
        assertEquals(2, right.getAdapter().getCount());
        // Row 1 of the right list is the Y group; its first province loads provinceId=25 and,
        // unlike a hot city pick, the label gets " >" appended.
        View yunnan = right.getAdapter().getView(1, null, right);
        assertEquals("Y", text(yunnan, R.id.tv_letter));
        click(yunnan.findViewById(R.id.tv_city1));
        assertEquals(LIST + "1001&queryBean.provinceId=25", shadowOf(page).getLastLoadedUrl());
        assertEquals("云南 >", text(center, R.id.tv_city));
    }

    @Test
    public void searchLoadsTheTeamListWithTheKeyword() {
        Activity teamCenter = homeTile(R.id.ll_team);
        click(content(teamCenter).findViewById(R.id.iv_search));
        TeamSearchActivity search = follow();
        WebView page = (WebView) search.findViewById(R.id.wv_team_search);

        click(search.findViewById(R.id.btn_team_search));
        // An empty keyword only sets an error on the field and loads nothing.
        assertEquals("关键字不能为空", ((TextView) search.findViewById(R.id.et_team_keyword)).getError().toString());
        assertNull(shadowOf(page).getLastLoadedUrl());

        type(search, R.id.et_team_keyword, "周末");
        click(search.findViewById(R.id.btn_team_search));
        // The keyword shows up encoded twice: each byte's percent sign is itself encoded as %25.
        assertEquals(LIST + "1001&queryBean.keyWord=%25E5%2591%25A8%25E6%259C%25AB", shadowOf(page).getLastLoadedUrl());
    }

    // G1 with the account gone while the team center is open: it resumes, and its links and 创建球队 send user 0
    @Test
    public void theTeamCenterGoesOnWithoutAnAccount() {
        signIn();
        // Launching through the controller instead of homeTile keeps a handle on TeamActivity so
        // it can be paused and resumed; the intent started by the tile is handed to start().
        click(shown(launch().get(), R.id.ll_team));
        ActivityController<TeamActivity> teamCenter = start(TeamActivity.class, nextStarted());
        waitForText(content(teamCenter.get()), R.id.tv_creat, "我的球队");
        // The account is removed while the team center stays open; the resume reloads with user id
        // 0, which the last teamIndex request shows.
        GolfApplication.getsInstance().logout(null);
        teamCenter.pause().resume();
        waitForText(content(teamCenter.get()), R.id.tv_creat, "创建球队");
        assertEquals("0", backend.last("golf-team!teamIndex.action").param("queryBean.userId"));
        click(content(teamCenter.get()).findViewById(R.id.tv_creat));
        assertEquals("https://mo.golf.example:8443/golfBack/team/golf-team!preAdd.action?queryBean.userId=0",
                nextStarted().getDataString());
        String join = "https://mo.golf.example:8443/golfBack/team/golf-team!detail.action?teamId=901&type=joinTeam";
        assertTrue(tapLink(teamPage(teamCenter.get()), join));
        assertEquals(join + "&queryBean.userId=0", nextStarted().getStringExtra("url"));
    }

    // G2: all eight provinces of a letter can be chosen, and a row reused for a smaller letter keeps none of them
    @Test
    public void everyProvinceOfALetterCanBeChosenAndAReusedRowKeepsNoneOfAnother() {
        // Adds eight provinces S1 to S8 with ids 31 to 38 under the letter S to the backend's
        // in-memory data, before the team center requests the region list.
        JSONArray regions = ((JSONObject) ReflectionHelpers.getField(backend, "db")).getJSONArray("regions");
        for (int i = 1; i <= 8; i++) {
            regions.add(JSON.parseObject("{\"id\":\"3" + i + "\",\"name\":\"S" + i + "\",\"firstLetter\":\"S\"}"));
        }
        Activity teamCenter = homeTile(R.id.ll_team);
        View center = content(teamCenter);
        waitForRequest("region!getClubCitys.action");
        settle();
        click(center.findViewById(R.id.tv_city));
        // B, G | H, Y, S
        ListView right = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_right);
        // Row 2 of the right list is the S group; slot 7 shows S7 and slot 8 maps to id 38.
        View row = right.getAdapter().getView(2, null, right);
        assertEquals("S7", text(row, R.id.tv_city7));
        click(row.findViewById(R.id.tv_city8));
        assertEquals(LIST + "1001&queryBean.provinceId=38", shadowOf(teamPage(teamCenter)).getLastLoadedUrl());
        assertEquals("S8 >", text(center, R.id.tv_city));

        // Reusing the S row as convertView for row 0, the H group with only 海南, checks that
        // unfilled slots are cleared: tv_city2 is empty and performClick returns false because no
        // click listener remains.
        row = right.getAdapter().getView(0, row, right);
        assertEquals("海南", text(row, R.id.tv_city1));
        assertEquals("", text(row, R.id.tv_city2));
        assertFalse(row.findViewById(R.id.tv_city2).performClick());
    }
}
