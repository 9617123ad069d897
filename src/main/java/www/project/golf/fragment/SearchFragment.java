/*
 * Search screen that lists suggested keywords and stored search history in an expandable list.
 * Tapping an entry opens WebViewFragment with a search address, and the type argument chooses
 * between information and video search. setInfo supplies the suggested words as a comma list in
 * keyword; getKeys turns keyword and the history store into adapter groups, and toSearch and
 * refreshHistory rebuild the list from it. The host is expected to be SearchActivity.
 */
package www.project.golf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import www.project.golf.R;
import www.project.golf.Service.SearchHistoryService;
import www.project.golf.adapter.SearchExpandAdapter;
import www.project.golf.model.HotSearchKey;
import www.project.golf.model.Key;
import www.project.golf.ui.SearchActivity;
import www.project.golf.util.DeviceUtils;

/**
 * 搜索界面
 */
public class SearchFragment extends BaseFragment {

    /*****************************************************************************
     * 数据部分
     ******************************************************************************/
    private static final int load_search_hot = 1;
    /**
     * @dec 控件变量
     **/
    private View empty;// 无数据显示
    /**
     * Assigned in initView; setInfo reads its context, so setInfo needs the view to be created
     * first.
     */
    private ExpandableListView search_list;
    private SearchExpandAdapter adapter;
    /**
     * 搜索关键字
     */
    private String keyword = "";
    /**
     * @dec 数据变量
     **/
    private HotSearchKey hotSearchKey = null;
    /**
     * 搜索的是否是资讯（true 资讯，false 视频）
     */
    private boolean type = false;

    public SearchFragment() {
    }

    /**
     * 创建一个该类的实例
     */
    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        // The no-argument factory defaults to video search.
        bundle.putString("type", "video");
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建一个该类的实例
     *
     * @param type 搜索的类型（video:视频搜索，information：资讯搜索）
     */
    public static SearchFragment newInstance(String type) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);
        // Requires arguments holding a type key, as both factories set; any value other than
        // "information" keeps video search.
        if (getArguments().getString("type").equals("information")) {
            type = true;
        }
        initView(v);
        return v;
    }

    /**
     * @param v
     * @dec 初始化控件
     **/
    private void initView(View v) {
        empty = v.findViewById(android.R.id.empty);
        search_list = (ExpandableListView) v.findViewById(R.id.search_list);
        // While hotSearchKey is null, a loading view is shown and load_data is called before the
        // list is built.
        if (hotSearchKey == null) {
            showLoad(v);
            load_data(load_search_hot);
            initData();
        } else {
            initData();
        }
    }

    /**
     * @param type
     * @dec 加载数据
     **/
    @Override
    protected void load_data(final int type) {
        if (getActivity() == null) {
            return;
        }
    }

    /**
     * @dec 初始化界面数据
     **/
    private void initData() {
        // The adapter is kept in a field so toSearch and refreshHistory can push new groups into
        // it.
        search_list.setAdapter(adapter = new SearchExpandAdapter(getKeys(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    if (type) {
                        // The keyword is URL-encoded twice. For example "a b" becomes "a+b" and
                        // then "a%2Bb", so the server must decode twice.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, WebViewFragment.newInstance("https://app.example:8443/golfBack/info/content!search.action?queryBean.keyWords="+URLEncoder.encode(URLEncoder.encode(((TextView) v).getText().toString())),false)).commit();
                    } else {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, WebViewFragment.newInstance("https://app.example:8443/golfBack/video/video!search.action?queryBean.keywords="+URLEncoder.encode(URLEncoder.encode(((TextView) v).getText().toString())),false)).commit();
                    }
                }
            }
        }));

        // Every group is expanded so suggestions and history are both visible without tapping a
        // header.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            search_list.expandGroup(i);
        }
        showConnectionFail(getView(), R.string.load_no_data, load_search_hot);
        // The empty view is hidden after the list is set up.
        empty.setVisibility(View.GONE);
    }

    public List<Key> getKeys() {
        List<Key> adapter_data = new ArrayList<>();
        Key key_info = new Key();
        // Splits only when keyword has a comma, which setInfo always appends. For example
        // "golf,swing," splits to [golf, swing], because split drops trailing empty strings. A
        // keyword of "" gives an empty list.
        if (keyword != null && keyword.length() > 0 && keyword.contains(",")) {
            key_info.setKeys(Arrays.asList(keyword.split(",")));
        } else {
            key_info.setKeys(new ArrayList<String>());
        }

        // When detached, an empty group list is returned.
        if (getActivity() != null) {
            key_info.setType("热词推荐");
            // The suggestion group is added only when it has words, but the history group is
            // always added, even when empty.
            if (key_info.getKeys().size() > 0) {
                adapter_data.add(key_info);
            }

            key_info = new Key();
            key_info.setKeys(new SearchHistoryService(getActivity()).getSearchingList());
            key_info.setType("搜索历史");
            adapter_data.add(key_info);
        }


        return adapter_data;
    }

    /**
     * @dec 关键字搜索跳转
     **/
    public void toSearch(String key) {
        if (getActivity() != null) {
            DeviceUtils.hideSoftInput(getActivity());
            SearchHistoryService dao = new SearchHistoryService(getActivity());
            // The key is stored before the list is rebuilt, so the new entry appears in the
            // history group right away.
            dao.insertSearchingTable(key);
            if (adapter != null) {
                adapter.change(getKeys());
            }
            // Hand-off to the results screen happens only when the host is SearchActivity.
            if (getActivity() instanceof SearchActivity) {
                ((SearchActivity) getActivity()).toSearchResult(key);
            }
        }
    }

    /**
     * @dec 设置输入框信息(输入框提示信息，和搜索关键字)
     **/
    public void setInfo(String keywords, String description) {
        // The trailing comma lets a single word pass the comma check in getKeys: "golf" becomes
        // "golf," and splits to [golf]. The list shows it only at the next getKeys call.
        this.keyword = keywords + ",";
        ((SearchActivity) search_list.getContext()).setInputHint(description);
    }

    /**
     * @dec 刷新历史搜索列表
     **/
    public void refreshHistory() {
        // Rebuilds both groups through getKeys and does nothing before initData has created the
        // adapter.
        if (adapter != null) {
            adapter.change(getKeys());
        }
    }
}
