package www.project.golf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.net.URLEncoder;

import www.project.golf.ui.widget.HTML5WebView;
import www.project.golf.util.HttpRequest;

/**
 * Search results for a keyword, shown like the result pages of WebViewFragment: news results when
 * the host search was opened with type "information", video results otherwise. toSearch shows the
 * results of another keyword in the same page.
 */
public class SearchResultFragment extends BaseFragment {

    private HTML5WebView html5WebView;

    public static SearchResultFragment newInstance(String key) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        html5WebView = new HTML5WebView(getActivity());
        html5WebView.setFitsSystemWindows(true);
        html5WebView.hideController();
        html5WebView.loadUrl(getSearchUrl(getArguments().getString("key")));
        return html5WebView.getLayout();
    }

    public void toSearch(String key) {
        getArguments().putString("key", key);
        if (html5WebView != null) {
            html5WebView.loadUrl(getSearchUrl(key));
        }
    }

    /**
     * The keyword is URL-encoded twice, as SearchActivity sends it.
     */
    private String getSearchUrl(String key) {
        String base = "information".equals(getActivity().getIntent().getStringExtra("type"))
                ? HttpRequest.CONTENT_SEARCH_URL : HttpRequest.VIDEO_SEARCH_URL;
        return base + URLEncoder.encode(URLEncoder.encode(key));
    }
}
