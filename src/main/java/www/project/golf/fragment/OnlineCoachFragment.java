/*
 * Lists online coaches: the coach list is fetched when the fragment is created and again on each
 * pull-to-refresh, and the success listener keeps the chat ids of the first two coaches. Those two
 * ids feed a fresh CoachListAdapter, which draws a fixed coach image per position, online or
 * offline depending on SystemTools.isInDates(). Tapping a row requires an active account, starts a
 * chat-server login if none is active, and opens ChatActivity for the coach at that row.
 */
package www.project.golf.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import www.project.golf.R;
import www.project.golf.application.DemoHXSDKHelper;
import www.project.golf.application.GolfApplication;
import www.project.golf.demochat.activity.ChatActivity;
import www.project.golf.model.AllCoachs;
import www.project.golf.model.AllCoachsItem;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.HuanxinLoginUtil;
import www.project.golf.util.LogUtil;
import www.project.golf.util.SystemTools;
import www.project.golf.widget.OverScrollListView;

/**
 * 在线教练
 */
public class OnlineCoachFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private OverScrollListView coachListView;
    /**
     * Chat ids of the first two coaches, rebuilt by each updateUI call that gets at least two
     * items; null before then.
     */
    private String[] coaches = null;

    /**
     * Last non-empty coach list, kept so onCreateView can rebuild the adapter when the view is
     * recreated.
     */
    public List<AllCoachsItem> mCoachs;

    public static OnlineCoachFragment newInstance() {
        return new OnlineCoachFragment();
    }

    private OverScrollListView.OnRefreshListener refresh_listener = new OverScrollListView.OnRefreshListener() {

        @Override
        public void onRefresh(Object bizContext) {
            // action when refresh list
            HttpRequest.getAllCoachs(getAllCoachsListener, errorListener);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested in onCreate, before any view exists.
        HttpRequest.getAllCoachs(getAllCoachsListener, errorListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_coach, container, false);
        initView(view);
        // On the first creation mCoachs is still null, so updateUI does nothing and the list fills
        // when the response comes in.
        updateUI(mCoachs);
        return view;
    }

    private void initView(View view) {
        coachListView = (OverScrollListView) view.findViewById(android.R.id.list);
        coachListView.setOnItemClickListener(this);
        // Only pull-to-refresh is used; paging is turned off.
        coachListView.enableLoadMore(false);
        coachListView.setDividerHeight(0);
        coachListView.setOnRefreshListener(refresh_listener);
    }

    Response.Listener<AllCoachs> getAllCoachsListener = new Response.Listener<AllCoachs>() {

        @Override
        public void onResponse(AllCoachs response) {
            LogUtil.d("result" + (response != null && response.getData() != null ? response.getData().size() : 0));
            if (response != null ) {
                List<AllCoachsItem> coachlists = response.getData();
                // A null or empty list leaves the current adapter and mCoachs as they are.
                if (coachlists != null && coachlists.size() > 0) {
                    updateUI(coachlists);
                    mCoachs = coachlists;
                }
                // finishRefreshing is reached on both branches so the refresh indicator always
                // stops after a reply.
                coachListView.finishRefreshing();
            } else {
                coachListView.finishRefreshing();
            }

        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors are only logged; the indicator stops and the previous list stays on screen.
            Log.e("BankLoginFragment", String.valueOf(error.getMessage()));
            coachListView.finishRefreshing();
        }
    };

    private void updateUI(List<AllCoachsItem> coachsLists) {
        try {
            // At least two items are required and only the first two are used; for example five
            // coaches give coaches = {id of item 0, id of item 1}, while one coach leaves the list
            // unchanged.
            if (coachsLists != null && coachsLists.size() >= 2) {
                coaches = new String[2];
                coaches[0] = coachsLists.get(0).getUcharId();
                coaches[1] = coachsLists.get(1).getUcharId();
                CoachListAdapter coachListAdapter = new CoachListAdapter(coaches, getActivity());
                coachListView.setAdapter(coachListAdapter);
                coachListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            LogUtil.d("userid positon: " + position);
            // Without an account a toast asks for login and no chat opens. With an account but no
            // chat-server login, a login is started first.
            if (position >= 0) {
                if (GolfApplication.getsInstance().getActiveAccount() == null) {
                    Toast.makeText(getActivity(), R.string.please_login_text, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (!DemoHXSDKHelper.getInstance().isLogined()) {
                        // The login is only started; the chat below opens right away without
                        // waiting for it.
                        HuanxinLoginUtil.loginChartServer(getActivity());
                    }
                }
                // The chat id is taken at position - 1: position 1 opens coaches[0], position 2
                // opens coaches[1], and position 0 opens nothing.
                if (coaches != null && position > 0) {
                    getActivity().startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", coaches[position - 1]));
                    LogUtil.d("userid:" + coaches[position - 1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows show only a fixed image per position; the ids matter only for the row count.
     */
    private class CoachListAdapter extends BaseAdapter {
        private String[] mCoaches = null;
        private Context mContext;

        public CoachListAdapter(String[] coaches, Context context) {
            this.mContext = context;
            // Fewer than two ids would leave mCoaches null and make getCount throw; updateUI only
            // passes an array of exactly two.
            if (coaches != null && coaches.length >= 2) {
                this.mCoaches = coaches;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mCoaches.length;
        }

        @Override
        public Object getItem(int position) {
            return mCoaches[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled views are reused; the image is set again below for positions 0 and 1.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_online_coach_item, parent, false);
            }
            ImageView ib_online_coach_item = (ImageView) convertView.findViewById(R.id.ib_online_coach_item);

            // Position 0 gets the female coach image and position 1 the male one, each in its
            // online or offline form depending on SystemTools.isInDates().
            if (position == 0) {
                if (SystemTools.isInDates()) {
                    ib_online_coach_item.setImageResource(R.drawable.first_coach_female_online);
                } else {
                    ib_online_coach_item.setImageResource(R.drawable.first_coach_female_offline);
                }
            } else if (position == 1) {
                if (SystemTools.isInDates()) {
                    ib_online_coach_item.setImageResource(R.drawable.second_coach_male_online);
                } else {
                    ib_online_coach_item.setImageResource(R.drawable.second_coach_male_offline);
                }
            }

            return convertView;
        }
    }
}
