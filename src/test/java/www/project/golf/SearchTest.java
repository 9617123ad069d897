/*
 * Tests the search screen, opened from the main screen's search field or started directly with a
 * "type" extra of "video" or "information". A search is typing into search_input and tapping
 * search_btn, whose text reads 取消 while the field is empty and 搜索 once text is typed. Results are
 * read as the last URL loaded by the WebView in the container. The keyword list is read row by row
 * from the ExpandableListView. Searched keywords persist across search screens: a later screen
 * lists them under 搜索历史, newest first and each only once, and offers them as autocomplete
 * suggestions; tapping one repeats the search with the same encoded keyword.
 */
package www.project.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;

import www.project.golf.fragment.SearchFragment;
import www.project.golf.ui.MainActivity;
import www.project.golf.ui.SearchActivity;

/**
 * Job E6: search videos or news, with the search history.
 */
public class SearchTest extends GolfTestCase {

    /**
     * Two words with a space, searched as one keyword; its encoded form as sent is KEY2.
     */
    private static final String KEY = "推杆 技巧";
    /** KEY URL-encoded twice, as the app sends it. */
    private static final String KEY2 = "%25E6%258E%25A8%25E6%259D%2586%2B%25E6%258A%2580%25E5%25B7%25A7";

    /** Taps the search field of the tab shown and opens the search screen. */
    private SearchActivity openSearch(final MainActivity main) {
        // shown waits until the field is laid out; follow starts SearchActivity with whatever
        // extras the tap put in the intent.
        click(shown(main, R.id.tv_mainSearch));
        return follow();
    }

    /**
     * Starts the screen directly, as a tab of the given type would.
     */
    private SearchActivity search(String type) {
        return start(SearchActivity.class, new Intent(app, SearchActivity.class)
                .putExtra("type", type)).get();
    }

    /**
     * The field must be non-empty here, or the button reads 取消 and the tap finishes the screen
     * instead of searching.
     */
    private static void searchFor(Activity search, String keyword) {
        type(search, R.id.search_input, keyword);
        click(search.findViewById(R.id.search_btn));
    }

    /** The page shown in the search screen's container. */
    private static String page(Activity search) {
        // The search runs as a page load in the container's WebView, so the last loaded URL is the
        // search that ran.
        return shadowOf(webView(search.findViewById(R.id.container))).getLastLoadedUrl();
    }

    /** The rows of the keyword list: group titles and keywords. */
    private static String rows(Activity search) {
        // Only rows the list has laid out are children, and each is cast to TextView, group
        // headers included; for example a header and one keyword join as "搜索历史|推杆 技巧".
        ExpandableListView list = (ExpandableListView) search.findViewById(R.id.search_list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(i > 0 ? "|" : "").append(((TextView) list.getChildAt(i)).getText());
        }
        return rows.toString();
    }

    @Test
    public void typedKeywordSearchesVideosAndHistoryEntrySearchesAgain() {
        MainActivity main = launch().get();
        SearchActivity search = openSearch(main);
        TextView button = (TextView) search.findViewById(R.id.search_btn);
        // The button text follows the field's content as it is typed, before any tap.
        assertEquals("取消", button.getText().toString());
        type(search, R.id.search_input, KEY);
        assertEquals("搜索", button.getText().toString());
        click(button);
        assertEquals("https://mo.teehub.example:8443/golfBack/video/video!search.action?queryBean.keywords=" + KEY2,
                page(search));

        // The video tab's search shows the keyword under 搜索历史; a tap searches it again.
        tab(main, 1);
        search = openSearch(main);
        settle();
        assertEquals("搜索历史|" + KEY, rows(search));
        // Child 0 is the 搜索历史 header, so child 1 is the newest keyword.
        click(((ExpandableListView) search.findViewById(R.id.search_list)).getChildAt(1));
        assertEquals("https://app.example:8443/golfBack/video/video!search.action?queryBean.keywords=" + KEY2,
                page(search));
    }

    @Test
    public void emptyFieldTurnsTheButtonIntoCancelWhichLeaves() {
        // The clear button shows while the field has text and hides once it is emptied.
        SearchActivity search = search("video");
        View clear = search.findViewById(R.id.delete_video_name);
        type(search, R.id.search_input, "挥杆");
        assertEquals(View.VISIBLE, clear.getVisibility());
        click(clear);
        assertEquals("", ((TextView) search.findViewById(R.id.search_input)).getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals("取消", ((TextView) search.findViewById(R.id.search_btn)).getText().toString());
        // The empty field has turned the button into 取消, so the tap leaves the screen.
        click(search.findViewById(R.id.search_btn));
        assertTrue(search.isFinishing());
    }

    @Test
    public void historyKeepsEachKeywordOnceNewestFirstAndSuggestsIt() {
        SearchActivity search = search("video");
        // 挥杆 is searched again after 推杆, so the history holds it once and moves it to the front:
        // 挥杆 then 推杆.
        searchFor(search, "挥杆");
        searchFor(search, "推杆");
        searchFor(search, "挥杆");
        // Searching keeps the screen open; only the 取消 state finishes it.
        assertFalse(search.isFinishing());

        search = search("video");
        settle();
        assertEquals("搜索历史|挥杆|推杆", rows(search));
        AutoCompleteTextView input = (AutoCompleteTextView) search.findViewById(R.id.search_input);
        // The suggestions hold the same two keywords, newest first.
        assertEquals(2, input.getAdapter().getCount());
        assertEquals("挥杆", input.getAdapter().getItem(0));

        // Recommended keywords show above the history.
        SearchFragment keys = (SearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.container);
        // setInfo takes a comma-separated keyword list and a hint; after refreshHistory the list
        // starts with a 热词推荐 group of 果岭 and 沙坑 above the history, and the field shows the hint.
        keys.setInfo("果岭,沙坑", "搜索提示");
        keys.refreshHistory();
        settle();
        assertTrue(rows(search).startsWith("热词推荐|果岭|沙坑|搜索历史"));
        assertEquals("搜索提示", input.getHint().toString());
    }

    @Test
    public void newsSearchUsesTheNewsAddresses() {
        // With type "information" the search goes to the info content action and uses the keyWords
        // parameter instead of the video action's keywords.
        SearchActivity search = search("information");
        searchFor(search, KEY);
        assertEquals("https://mo.teehub.example:8443/golfBack/info/content!search.action?queryBean.keyWords=" + KEY2,
                page(search));

        search = search("information");
        settle();
        // Child 1 is the keyword searched on the first information screen, which is searched
        // again.
        click(((ExpandableListView) search.findViewById(R.id.search_list)).getChildAt(1));
        assertEquals("https://app.example:8443/golfBack/info/content!search.action?queryBean.keyWords=" + KEY2,
                page(search));
    }
}
