/*
 * Builds its layout inside the content area of the back-button base screen, reads the chat target
 * from the intent, and fetches the Easemob conversation for that id. MessageAdapter copies the
 * conversation's messages on each refresh. A refresh runs on resume, right after a send is queued,
 * and again on the UI thread when the send succeeds or fails, so the list follows a message's
 * state as it changes. onClick lets the base class handle its own views first and then handles
 * only the send button.
 */
package www.project.golf.demochat.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

import www.project.golf.R;
import www.project.golf.ui.BackBaseActivity;

/**
 * Chat screen. A one-to-one chat with extra "userId" (the peer's chat id), or a group chat with
 * int extra "chatType" 2 and "groupId" (the callers also pass "teamId" and "teamOrClub"). It lists
 * the conversation's messages and sends typed text messages.
 */
public class ChatActivity extends BackBaseActivity {

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    private int chatType;
    /**
     * The peer's chat id, or the group id in a group chat.
     */
    private String toChatUsername;
    private EMConversation conversation;

    private ListView lv_chat;
    private EditText et_chat_message;
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate must run first, because content_area is looked up in the view it sets.
        ViewGroup area = (ViewGroup) findViewById(R.id.content_area);
        View view = getLayoutInflater().inflate(R.layout.activity_chat, area, false);
        area.addView(view);
        lv_chat = (ListView) view.findViewById(R.id.lv_chat);
        et_chat_message = (EditText) view.findViewById(R.id.et_chat_message);
        Button btn_chat_send = (Button) view.findViewById(R.id.btn_chat_send);
        // The activity is the listener; its onClick receives the send button's taps.
        btn_chat_send.setOnClickListener(this);

        // Without the extra the chat is one-to-one, and any value other than 2 is also treated as
        // one-to-one.
        chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
        if (chatType == CHATTYPE_GROUP) {
            toChatUsername = getIntent().getStringExtra("groupId");
            // The group is looked up locally. When it is unknown or has no name, a generic group
            // title is used instead.
            EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
            if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
                setCustomTitle(group.getGroupName());
            } else {
                setCustomTitle(getString(R.string.chat_group_title));
            }
        } else {
            toChatUsername = getIntent().getStringExtra("userId");
            setCustomTitle(toChatUsername);
        }
        // The conversation is keyed by the peer id or the group id, and it must be set before the
        // adapter's first refresh reads it.
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        adapter = new MessageAdapter(this);
        lv_chat.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter starts empty, so this fills it on first show. It also picks up messages that
        // arrived while the screen was away.
        adapter.refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_chat_send:
                String content = et_chat_message.getText().toString();
                // Text made only of spaces is not sent, but the text is sent untrimmed: "  hi "
                // goes out as "  hi ".
                if (!TextUtils.isEmpty(content.trim())) {
                    sendText(content);
                    et_chat_message.setText("");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a text message to the peer or the group; the list shows it at once and again when the
     * send ends.
     */
    private void sendText(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        if (chatType == CHATTYPE_GROUP) {
            // Without this flag a message goes out as a one-to-one chat, so a group message would
            // be addressed to a user with the group's id.
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.addBody(new TextMessageBody(content));
        // The receiver is the peer id or the group id, matching the conversation opened in
        // onCreate.
        message.setReceipt(toChatUsername);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The result is posted to the UI thread, because the adapter's data and
                // notifyDataSetChanged must change there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refresh();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChatActivity.this, R.string.chat_send_fail, Toast.LENGTH_SHORT).show();
                        // The failed message stays in the conversation, so it is refreshed to show
                        // it in its final state.
                        adapter.refresh();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // Refreshing here shows the new message before the send ends.
        adapter.refresh();
    }

    /**
     * The conversation's messages, oldest first; the signed-in user's own messages sit on the
     * right.
     */
    private class MessageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<EMMessage> messages = new ArrayList<>();

        MessageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        void refresh() {
            // A copy is taken, so the adapter sees new messages only at the next refresh.
            messages = new ArrayList<>(conversation.getAllMessages());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each inflated row keeps its views in a ViewHolder tag, so findViewById runs only
            // once per row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.chat_item, parent, false);
                holder = new ViewHolder();
                holder.ll_chat_item = (LinearLayout) convertView.findViewById(R.id.ll_chat_item);
                holder.tv_chat_from = (TextView) convertView.findViewById(R.id.tv_chat_from);
                holder.tv_chat_content = (TextView) convertView.findViewById(R.id.tv_chat_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EMMessage message = messages.get(position);
            // A message is the user's own when its sender equals the signed-in chat user; a null
            // sender counts as another user.
            boolean own = message.getFrom() != null
                    && message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
            // Side and background are set on every bind, because a recycled row may have shown the
            // other side.
            holder.ll_chat_item.setGravity(own ? Gravity.RIGHT : Gravity.LEFT);
            holder.tv_chat_content.setBackgroundResource(own ? R.color.screens2_chat_own_bg
                    : R.color.screens2_chat_other_bg);
            holder.tv_chat_from.setText(message.getFrom());
            if (message.getBody() instanceof TextMessageBody) {
                holder.tv_chat_content.setText(((TextMessageBody) message.getBody()).getMessage());
            } else {
                // Non-text messages show empty text, which clears any text a recycled row still
                // held.
                holder.tv_chat_content.setText("");
            }
            return convertView;
        }

        class ViewHolder {
            LinearLayout ll_chat_item;
            TextView tv_chat_from;
            TextView tv_chat_content;
        }
    }
}
