/*
 * Shows the signed-in user's team: it requests the team record on view creation, and the success
 * listener stores the team's chat id, id, name and page URLs in fields and fills the header icon,
 * name and founding-time views. An expandable list with one group of six management entries is
 * bound to an inline adapter; each entry's click handler picks a target activity by matching its
 * label text and reads the stored fields. Those fields stay null until the response arrives, so
 * the handlers check them before launching. Group clicks are counted in group_checked, and the
 * adapter reads each count's parity to choose the arrow icon.
 */
package www.project.golf.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import www.project.golf.R;
import www.project.golf.application.GolfApplication;
import www.project.golf.demochat.activity.ChatActivity;
import www.project.golf.model.MyTeam;
import www.project.golf.ui.ActiviesLaunchActivity;
import www.project.golf.ui.TeamNoticeActivity;
import www.project.golf.ui.UploadPhotoWebViewActivity;
import www.project.golf.ui.WebViewActivity;
import www.project.golf.ui.photo.SelectPersionActivity;
import www.project.golf.ui.photo.TeamPublishInfoActivity;
import www.project.golf.util.HttpRequest;

public class MyTeamFragment extends BaseFragment {
    @InjectView(R.id.iv_userIcon)
    CircleImageView iv_userIcon;
    @InjectView(R.id.tv_teamName)
    TextView tv_teamName;
    @InjectView(R.id.tv_creatTime)
    TextView tv_creatTime;
    @InjectView(R.id.lv_team)
    ExpandableListView lv_team;
    private String teamChatID;
    private String teamCreateTime;
    private String teamEventUrl;
    private String teamHeadUrl;
    private String teamId;
    private String teamName;
    private String teamRemoveUrl;
    private String teamUpdateUrl;
    /**
     * Click count per group, indexed by group position; only index 0 ever changes because the
     * adapter reports one group, so the other entries stay 0. An odd count draws the group as
     * expanded.
     */
    private int[] group_checked={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0
    };//组选择状态
    /**
     * Group and child position of the last clicked child, set by the child click listener; -1
     * until a child is clicked.
     */
    private int child_groupId=-1;//子类组ID
    private int child_childId=-1;//子类的子类ID
    public static MyTeamFragment newInstance() {
        return new MyTeamFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myteam, container, false);
        ButterKnife.inject(this, view);
        // The request is sent before the list is set up; the reply can arrive at any later time,
        // which is why the listener checks for a detached fragment and the click handlers check
        // for null fields.
        HttpRequest.myTeam(getActivity(),myTeamListener,myTeamErrorListener);
        initView();
        return view;
    }

    private void initView() {
        // The default indicator is hidden because getGroupView draws its own up/down icon in
        // group_state.
        lv_team.setGroupIndicator(null);//去掉展开收起的角标
        lv_team.setAdapter(adapter);//绑定适配器
        lv_team.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Example: the first click makes the count 1 (odd, up icon) and the second makes
                // it 2 (even, down icon); the redraw makes getGroupView pick the icon again.
                group_checked[groupPosition]=group_checked[groupPosition]+1;
                ((BaseExpandableListAdapter)adapter).notifyDataSetChanged();
                // Returning false lets ExpandableListView still expand or collapse the group
                // itself.
                return false;
            }
        });

        lv_team.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                child_groupId=groupPosition;
                child_childId=childPosition;
                ((BaseExpandableListAdapter)adapter).notifyDataSetChanged();
                // Returning false leaves the list's default child-click handling in place.
                return false;
            }
        });
    }
    @OnClick({R.id.rl_Activies})
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.rl_Activies:
                Log.e("teamEventUrl",String.valueOf(teamEventUrl));
                // teamEventUrl is null until a successful response, so a tap before then opens
                // nothing.
                if (!"".equals(teamEventUrl)&&teamEventUrl!=null){
                    getActivity().startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("title","我的球队活动").setData(Uri.parse(teamEventUrl)));
                }
                break;
        }
    }
    Response.Listener<MyTeam> myTeamListener=new Response.Listener<MyTeam>(){
        @Override
        public void onResponse(MyTeam response) {
            // After the fragment is detached getActivity() is null; returning here keeps Glide and
            // the views from being given a null context.
            if (getActivity() == null) return;
            if (response!=null){
                // Only an error code of "0" updates the fields and views; any other code leaves
                // the previous values.
                if ("0".equals(response.getErrorCode())){
                    // getData() and getTeamManage() are dereferenced without null checks on a "0"
                    // response.
                    teamChatID=response.getData().getTeamManage().getTeamChatID();
                    teamCreateTime=response.getData().getTeamManage().getTeamCreateTime();
                    teamEventUrl=response.getData().getTeamManage().getTeamEventUrl();
                    Log.e("teamEventUrl",String.valueOf(teamEventUrl));
                    teamHeadUrl=response.getData().getTeamManage().getTeamHeadUrl();
                    teamId=response.getData().getTeamManage().getTeamId();
                    teamName=response.getData().getTeamManage().getTeamName();
                    teamRemoveUrl=response.getData().getTeamManage().getTeamRemoveUrl();
                    teamUpdateUrl=response.getData().getTeamManage().getTeamUpdateUrl();
                    // With no head URL the icon keeps whatever the layout set.
                    if (teamHeadUrl!=null){
                        Glide.with(getActivity()).load(teamHeadUrl).into(iv_userIcon);
                    }
                    tv_teamName.setText(teamName);
                    tv_creatTime.setText("成立时间："+teamCreateTime);
                }
            }
        }
    };
    /**
     * Failures are ignored: the header keeps its layout defaults and the stored fields stay null,
     * so the guarded entries do nothing when tapped.
     */
    Response.ErrorListener myTeamErrorListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    /**
     * Adapter with fixed content: getGroupCount returns 1, so only the first row of
     * child_text_array is shown and the empty second row is never read.
     */
    final ExpandableListAdapter adapter=new BaseExpandableListAdapter() {
        /** 组标题*/
        private String[] group_title_arry={"球队管理功能"};
        /**子标题*/
        private String[][] child_text_array={
                {"发起活动","发布资讯","邀请球友加入球队","球队资料更新","移除队员","进入聊天室"},
                {}

        };
        // Index 0 is the collapsed (down) icon and index 1 the expanded (up) icon, matching the
        // parity test in getGroupView.
        int[] group_state_array={R.drawable.group_down,R.drawable.group_up};
        @Override
        public int getGroupCount() {
            return group_title_arry.length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return child_text_array[groupPosition].length;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return child_text_array[groupPosition][childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids equal positions, which stay stable because the arrays are fixed.
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // A new view is inflated on every call; convertView is not reused.
            RelativeLayout group_view=(RelativeLayout) RelativeLayout.inflate(getActivity().getBaseContext(),  R.layout.myteam_list_group, null);
            RelativeLayout layout=(RelativeLayout)group_view.findViewById(R.id.group_layout);
            ImageView groupLogo=(ImageView) group_view.findViewById(R.id.group_logo);
            TextView group_title=(TextView) group_view.findViewById(R.id.group_title);
            TextView group_text=(TextView) group_view.findViewById(R.id.group_text);
            ImageView group_state=(ImageView) group_view.findViewById(R.id.group_state);

            group_title.setText(group_title_arry[groupPosition]);
            String name=group_title_arry[groupPosition];
            // If the count is even, the loop sets the down icon once for every even entry; since
            // the unused entries stay 0, at least one always matches, so an even count shows the
            // down icon.
            if(group_checked[groupPosition]%2== 1){
                group_state.setBackgroundResource(group_state_array[1]);
            }else{
                for(int clicks:group_checked){
                    if(clicks== 0||clicks%2==0){
                        group_state.setBackgroundResource(group_state_array[0]);
                    }
                }

            }
            return group_view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // As with groups, each child view is inflated fresh.
            RelativeLayout child_layout=(RelativeLayout) RelativeLayout.inflate(getActivity().getBaseContext(),  R.layout.myteam_list_child, null);
            TextView child_text=(TextView) child_layout.findViewById(R.id.child_text);
            // The label string is captured by the listener below and is the only key for choosing
            // the action, so a label changed in child_text_array must be changed in the matching
            // comparison too.
            String name=child_text_array[groupPosition][childPosition];
            RelativeLayout rl_secondChild= (RelativeLayout) child_layout.findViewById(R.id.rl_secondChild);
            rl_secondChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("发起活动".equals(name)){
                        // Needs a non-empty teamId, which only exists after a successful response.
                        if (teamId!=null&&!"".equals(teamId)){
                            getActivity().startActivity(new Intent(getActivity(),ActiviesLaunchActivity.class).putExtra("teamId",teamId));
                        }
                    }else if ("发布资讯".equals(name)){
                        // This entry does not check teamId, so it launches even before the
                        // response, passing a null extra.
                        getActivity().startActivity(new Intent(getActivity(),TeamPublishInfoActivity.class).putExtra("teamId",teamId));
                    }else if ("邀请球友加入球队".equals(name)){
                        if (teamId!=null&&!"".equals(teamId)){
                            getActivity().startActivity(new Intent(getActivity(),SelectPersionActivity.class).putExtra("type","teamFriend").putExtra("teamId",teamId));
                        }
                    }else if ("球队资料更新".equals(name)){
                        Log.e("teamUpdateUrl",String.valueOf(teamUpdateUrl));
                        if (!"".equals(teamUpdateUrl)&&teamUpdateUrl!=null){
                            // The user id is appended with "&", so the URL must already carry a
                            // query string; it also requires an active account, which is
                            // dereferenced directly.
                            getActivity().startActivity(new Intent(getActivity(), UploadPhotoWebViewActivity.class).putExtra("title","球队资料更新").setData(Uri.parse(teamUpdateUrl+"&queryBean.userId="+ GolfApplication.getsInstance().getActiveAccount().getUserId())));
                        }
                    }else if ("移除队员".equals(name)){
                        if (!"".equals(teamRemoveUrl)&&teamRemoveUrl!=null){
                            getActivity().startActivity(new Intent(getActivity(),TeamNoticeActivity.class).putExtra("title","移除队员").setData(Uri.parse(teamRemoveUrl)));
                        }
                    }else if ("进入聊天室".equals(name)&&teamChatID!=null&&!"".equals(teamChatID)){
                        // chatType 2 together with the team's chat id as groupId opens the team
                        // chat room.
                        getActivity().startActivity(new Intent(getActivity(),ChatActivity.class).putExtra("chatType", 2).putExtra("groupId",teamChatID).putExtra("teamId",teamId).putExtra("teamOrClub","team"));
                    }
                }
            });
            child_text.setText(child_text_array[groupPosition][childPosition]);
            return child_layout;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    };
}
