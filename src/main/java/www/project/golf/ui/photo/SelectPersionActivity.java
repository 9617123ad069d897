/*
 * Loads the signed-in user's friends on create, lets the user tick rows and acts on the ticked
 * ones when tv_done is pressed, according to the "type" extra. onCreate asks for the friend list
 * and friendListener fills PersionAdapter; row taps toggle ticks in the adapter; done() reads the
 * ticked friends back. For "teamFriend" it sends one invitation request per friend, and the
 * answers from inviteListener and inviteErrorListener are counted in inviteAnswered against
 * invitesSent, which done() must set before any answer arrives; the screen finishes after the last
 * answer. The other types write the joined names to the preferences and finish at once.
 */
package www.project.golf.ui.photo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import www.project.golf.R;
import www.project.golf.application.GolfApplication;
import www.project.golf.model.NormalData;
import www.project.golf.ui.BackBaseActivity;
import www.project.golf.ui.photo.model.Friend;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.SharedPreferencesHelper;

/**
 * Lets the signed-in user tick friends from the friend list. Extra "type":
 * "Part" / "Dont" store the ticked names under "PART_NAME" / "DONT_NAME" (shown by
 * WhoCanSeeActivity) and finish; "teamFriend" invites each ticked friend to the team of extra
 * "teamId", then finishes.
 */
public class SelectPersionActivity extends BackBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Values the "type" extra is compared with.
     */
    private static final String TYPE_PART = "Part";
    private static final String TYPE_DONT = "Dont";
    private static final String TYPE_TEAM_FRIEND = "teamFriend";
    /**
     * Joins the names stored for WhoCanSeeActivity.
     */
    private static final String NAME_SEPARATOR = "、";

    /**
     * Null when the extra is missing; done() then takes the else branch, stores nothing and just
     * finishes.
     */
    private String type;
    private String teamId;
    private String userId;
    private PersionAdapter adapter;
    /**
     * Invitations sent and answered so far, and whether any failed.
     */
    private int invitesSent;
    private int invitesAnswered;
    private boolean inviteFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_persion);
        type = getIntent().getStringExtra("type");
        teamId = getIntent().getStringExtra("teamId");
        // getUserId is called straight on the active account, so this screen must only be opened
        // while signed in.
        userId = GolfApplication.getsInstance().getActiveAccount().getUserId();
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText(TYPE_TEAM_FRIEND.equals(type) ? R.string.select_persion_invite_title
                : R.string.select_persion_title);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);
        ListView lv_select_persion = (ListView) findViewById(R.id.lv_select_persion);
        adapter = new PersionAdapter(this);
        lv_select_persion.setAdapter(adapter);
        lv_select_persion.setOnItemClickListener(this);
        // Until this answers the adapter is empty, so pressing tv_done early finds no ticked
        // friends.
        HttpRequest.getFriendList(this, userId, friendListener, friendErrorListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.toggle(position);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_done:
                done();
                break;
            default:
                break;
        }
    }

    private void done() {
        List<Friend.Item> checked = adapter.getChecked();
        if (TYPE_TEAM_FRIEND.equals(type)) {
            if (checked.isEmpty()) {
                Toast.makeText(this, R.string.select_persion_none, Toast.LENGTH_SHORT).show();
                return;
            }
            // Disabled so that a second press cannot send the invitations again; it is not enabled
            // again because the screen finishes after the last answer.
            findViewById(R.id.tv_done).setEnabled(false);
            // Reset before the requests go out, since answers arrive asynchronously and
            // inviteAnswered compares invitesAnswered with this count.
            invitesSent = checked.size();
            invitesAnswered = 0;
            inviteFailed = false;
            for (Friend.Item friend : checked) {
                HttpRequest.InvitedOnTeam(userId, friend.getUserId(), teamId, inviteListener, inviteErrorListener);
            }
        } else {
            // Ticked friends A, B and C give "A、B、C"; none ticked gives "", which is still stored
            // for "Part" and "Dont".
            StringBuilder names = new StringBuilder();
            for (Friend.Item friend : checked) {
                if (names.length() > 0) {
                    names.append(NAME_SEPARATOR);
                }
                names.append(friend.getNickName());
            }
            SharedPreferencesHelper sph = SharedPreferencesHelper.getInstance(this);
            if (TYPE_PART.equals(type)) {
                sph.setValue("PART_NAME", names.toString());
            } else if (TYPE_DONT.equals(type)) {
                sph.setValue("DONT_NAME", names.toString());
            }
            finish();
        }
    }

    /**
     * Counts one answered invitation; after the last one it tells the outcome and finishes.
     */
    private void inviteAnswered(boolean success) {
        // With three invitations sent, the third answer shows the toast and finishes; a single
        // failure among them makes it the failure toast.
        invitesAnswered++;
        if (!success) {
            inviteFailed = true;
        }
        if (invitesAnswered == invitesSent) {
            Toast.makeText(this, inviteFailed ? R.string.select_persion_invite_fail
                    : R.string.select_persion_invite_success, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    Response.Listener<Friend> friendListener = new Response.Listener<Friend>() {
        @Override
        public void onResponse(Friend response) {
            // An error code of "0" is taken as success; a null body or any other code shows the
            // load failure toast.
            if (response != null && "0".equals(response.getErrorCode())) {
                List<Friend.Item> friends = response.getData();
                // An empty or missing list leaves the adapter empty and only tells the user.
                if (friends == null || friends.isEmpty()) {
                    Toast.makeText(SelectPersionActivity.this, R.string.select_persion_empty, Toast.LENGTH_SHORT).show();
                } else {
                    adapter.refresh(friends);
                }
            } else {
                Toast.makeText(SelectPersionActivity.this, R.string.select_persion_load_fail, Toast.LENGTH_SHORT).show();
            }
        }
    };

    Response.ErrorListener friendErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(SelectPersionActivity.this, R.string.select_persion_load_fail, Toast.LENGTH_SHORT).show();
        }
    };

    Response.Listener<NormalData> inviteListener = new Response.Listener<NormalData>() {
        @Override
        public void onResponse(NormalData response) {
            // A null body or a non-"0" code counts as a failed invitation.
            inviteAnswered(response != null && "0".equals(response.getErrorCode()));
        }
    };

    Response.ErrorListener inviteErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Network or server errors count as answered too, so the count still reaches
            // invitesSent.
            inviteAnswered(false);
        }
    };

    /**
     * Friend rows with a check box; a tap on a row ticks or unticks it.
     */
    private class PersionAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Friend.Item> list = new ArrayList<>();
        private List<Boolean> checked = new ArrayList<>();

        PersionAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the rows and starts a fresh all-false tick list of the same size, keeping
         * checked parallel to list.
         */
        void refresh(List<Friend.Item> friends) {
            list = friends;
            checked = new ArrayList<>();
            for (int i = 0; i < friends.size(); i++) {
                checked.add(false);
            }
            notifyDataSetChanged();
        }

        /**
         * The position comes from onItemClick and indexes both parallel lists.
         */
        void toggle(int position) {
            checked.set(position, !checked.get(position));
            notifyDataSetChanged();
        }

        /**
         * Returns the ticked friends in list order.
         */
        List<Friend.Item> getChecked() {
            List<Friend.Item> result = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (checked.get(i)) {
                    result.add(list.get(i));
                }
            }
            return result;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Friend.Item getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_persion_item, parent, false);
                holder = new ViewHolder();
                holder.tv_persion_name = (TextView) convertView.findViewById(R.id.tv_persion_name);
                holder.cb_persion = (CheckBox) convertView.findViewById(R.id.cb_persion);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_persion_name.setText(list.get(position).getNickName());
            // The tick is taken from checked, not from the recycled view, so a reused row never
            // shows the previous friend's tick.
            holder.cb_persion.setChecked(checked.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView tv_persion_name;
            CheckBox cb_persion;
        }
    }
}
