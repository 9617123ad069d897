/*
 * Hosts either a video category list or an H5 web page, chosen by intent extras, and can add a
 * join-chat or collect action to the bar. onCreate sets a shortened title and decides the bar
 * action. For the collect action it parses the page url's query into courseId and courseType and
 * asks the server whether that course is collected. isCollect holds the current state:
 * isCollectionListener sets it from the reply, and courtCollectListener flips it after each
 * successful toggle started by onClickCollect. That toggle relies on the ids parsed in onCreate.
 */
package www.project.golf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.HashMap;

import www.project.golf.application.GolfApplication;
import www.project.golf.demochat.activity.ChatActivity;
import www.project.golf.fragment.H5WebViewFragment;
import www.project.golf.fragment.VideoCatFragment;
import www.project.golf.model.NormalData;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.ParamatersUtils;

public class VideoCatActivity extends BackBaseActivity {

    private String groupId;
    /**
     * Mirrors the collect button and stays false until the query reply arrives.
     */
    private boolean isCollect = false;
    /**
     * h5 url的参数。。用于取得课程id
     */
    private static HashMap<String,String> mHashMap;
    private String courseId;
    private String courseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (getIntent().hasExtra("title")) {
        	String title = getIntent().getStringExtra("title");
        	// A title longer than 13 characters keeps its first 12 plus "...", so a 20-character
        	// title becomes 15 characters. A title of exactly 13 stays as is.
        	if(!TextUtils.isEmpty(title)&&title.length()>13){
        		title = title.substring(0, 12)+"...";
        	}
            setCustomTitle(title);
        }
        
        if(getIntent().hasExtra("from_collect")){
        	
        }
        
        if (getIntent().hasExtra("showActionBar")) {
            // The join-chat action is shown only when isJoin is "1"; any other action name is
            // shown unconditionally.
            if("joinChat".equals(getIntent().getStringExtra("showActionBar"))){
                String isJoin = getIntent().getStringExtra("isJoin");
                if("1".equals(isJoin)){
                    showActionBar(getIntent().getStringExtra("showActionBar"));
                }
            }else{
            	showActionBar(getIntent().getStringExtra("showActionBar"));
            	if("collect".equals(getIntent().getStringExtra("showActionBar"))){
            		 // courseId and courseType come from the url's query parameters, so they stay
            		 // null unless the action is collect.
            		 mHashMap = ParamatersUtils.getParamHashMap(getIntent().getStringExtra("url"));  
            		 String userId = GolfApplication.getsInstance().getActiveAccount().getUserId();
        			 courseId = mHashMap.get("queryBean.courseId");
        			 courseType = mHashMap.get("queryBean.courseType");
            		 HttpRequest.isCollection(VideoCatActivity.this,userId,courseId,courseType, isCollectionListener, errorListener);
            	}
            }
        }


        // secondCats takes precedence over url, and a missing thirdCats is passed as an empty
        // string.
        if (getIntent().hasExtra("secondCats")) {
            String thirdCats = getIntent().getStringExtra("thirdCats");
            Fragment fragment = VideoCatFragment.newInstance(this, getIntent().getStringExtra("secondCats"), thirdCats == null ? "":thirdCats);
            initFragment(fragment);
        }else if (getIntent().hasExtra("url")){
            String videoCatUrl = getIntent().getStringExtra("url");
            if("".equals(videoCatUrl)){
                finish();
            }
            // Removes every backslash, so an escaped slash written as \/ becomes /.
            videoCatUrl = videoCatUrl.replace("\\", "");
            Fragment fragment;
            // When the type extra is present it goes to the three-argument factory; otherwise the
            // two-argument one is used.
            if (getIntent().hasExtra("type")) {
                fragment = H5WebViewFragment.newInstance(this, videoCatUrl, getIntent().getStringExtra("type"));
            }else {
                fragment = H5WebViewFragment.newInstance(this, videoCatUrl);
            }
            initFragment(fragment);
        }
    }

    @Override
    protected void onClickJoinChat() {
        if(!TextUtils.isEmpty(getIntent().getStringExtra("groupId"))){
            groupId = getIntent().getStringExtra("groupId");
            // The group is fetched and saved locally on a background thread, and any exception is
            // swallowed. ChatActivity starts right away without waiting for that thread.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        //根据groupid从服务器获取群组
                        EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
                        //保存到本地
                        EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
                    } catch (Exception e) {
                    }
                }
            }).start();

            Intent intent = new Intent(this, ChatActivity.class);
            // group chat
            intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
            Log.e("groupId",getIntent().getStringExtra("groupId"));
            // The chat screen receives the same group, team and club extras this activity was
            // given.
            intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
            intent.putExtra("teamId", getIntent().getStringExtra("teamId"));
            intent.putExtra("teamOrClub", getIntent().getStringExtra("teamOrClub"));
            startActivity(intent);
        }else{
            // Shown when the groupId extra is missing or empty.
            Toast.makeText(this, "没有找到该房间", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断是否收藏
     */
   Response.Listener<NormalData> isCollectionListener = new Response.Listener<NormalData>() {
           @Override
            public void onResponse(NormalData response) {
            	// Only the exact strings "true" and "false" are recognised. A null reply or any
            	// other data clears isCollect and also shows the query-failure toast.
            	if(response != null && "true".equals(response.getData())){
            		isCollect = true;
            		setCollectBackgroud(isCollect);
            	}else if(response != null && "false".equals(response.getData())){
            		isCollect = false;
            		setCollectBackgroud(isCollect);
            	}else{
            		isCollect = false;
            		setCollectBackgroud(isCollect);
                	Toast.makeText(VideoCatActivity.this, "查询收藏失败", Toast.LENGTH_SHORT).show();
            	}
            }
    };

    /**
     * 课程收藏
     */
    @Override
    protected void onClickCollect() {
        super.onClickCollect();

        String userId = GolfApplication.getsInstance().getActiveAccount().getUserId();
        // Toggles the collection on the server; the new state is applied only in
        // courtCollectListener.
        HttpRequest.courtCollection(VideoCatActivity.this,userId, courseId, courseType, courtCollectListener, errorListener);
    }

    Response.Listener<NormalData> courtCollectListener = new Response.Listener<NormalData>() {
        @Override
        public void onResponse(NormalData response) {
            // A null reply or a non-zero error code changes nothing and shows no message.
            if(response != null && "0".equals(response.getErrorCode())){
            	if(getIntent().hasExtra("from_collect")){
            		// The local "from_collect" broadcast is sent only when this screen was started
            		// with the from_collect extra.
            		LocalBroadcastManager.getInstance(VideoCatActivity.this).sendBroadcast(new Intent().setAction("from_collect"));
            	}
            	// The local flag flips after each success, so collected becomes uncollected and
            	// back again, and the server's data text is shown as the toast.
            	if(isCollect){
            		isCollect = false;
            		setCollectBackgroud(isCollect);
            	}else{
            		isCollect = true;
            		setCollectBackgroud(isCollect);
            	}
            	Toast.makeText(VideoCatActivity.this, response.getData(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        	// Shared by the query and the toggle requests, so both failures show the same
        	// query-failure text.
        	Toast.makeText(VideoCatActivity.this, "查询收藏失败", Toast.LENGTH_SHORT).show();
        }
    };

}
