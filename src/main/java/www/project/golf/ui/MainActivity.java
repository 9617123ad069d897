/*
 * Hosts the app's four-tab home screen and its account-state handling around the EaseMob chat
 * connection. initView builds a FragmentTabHost with the tags "home", "information", "experience"
 * and "config". While no account is active, choosing "experience" opens the login screen, and
 * onResume later moves the user back to the last other tab. The tab state survives recreation
 * through onSaveInstanceState and onCreate. A connection listener is registered in onCreate and
 * removed in onDestroy, and it raises the conflict or account-removed dialogs. Intent extras can
 * raise the same dialogs, and both dialogs log the user out.
 */
package www.project.golf.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.util.EMLog;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengUpdateAgent;

import me.drakeet.materialdialog.MaterialDialog;

import www.project.golf.R;
import www.project.golf.application.DemoHXSDKHelper;
import www.project.golf.application.GolfApplication;
import www.project.golf.demochat.activity.LoginActivity;
import www.project.golf.fragment.ConfigFragment;
import www.project.golf.fragment.ExperienceFragment;
import www.project.golf.fragment.HomeFragment;
import www.project.golf.fragment.VideoHomeFragment;
import www.project.golf.model.NormalData;
import www.project.golf.util.HuanxinLoginUtil;
import www.project.golf.util.LBSamap;
import www.project.golf.util.LogUtil;
import www.project.golf.util.SharedPreferencesHelper;
import www.project.golf.util.UmengUpdateUtil;

public class MainActivity extends BackBaseActivity{
    public static final int REQUEST_CURRENT_TAB=0x2;
	public static final String LGONIN_SUCESS="login_sucess";
	private FragmentTabHost mTabHost = null;
	/**
	 * Holds the last indicator view inflated by initView, so it is reassigned once per tab.
	 */
	private View indicator=null;
	private MaterialDialog mMaterialDialog;
	/**
	 * Tag of the last tab chosen while logged out, other than "experience"; onResume returns to it
	 * after the login screen is left without logging in.
	 */
	public String currenId=null;
	Fragment fragment=null;
	private FragmentManager fm = null;
	private TextView v_noticeNum;
	private final  int[] resArray={R.drawable.home_tab_selector,R.drawable.video_tab_selector,R.drawable.experience_tab_selector,R.drawable.config_tab_selector};
	private SharedPreferencesHelper sph;
	private LBSamap lbSamap;

	/**
	 * Volley callbacks that drive the unread badge on the "我的" tab. The badge shows only when
	 * errorCode is "0" and data is not "0". For example, data "3" stores "3" under NOTICE_NUM,
	 * shows the badge and sets its text to "3". Any other error code, a null response or a network
	 * error hides the badge. v_noticeNum is assigned in initView, so these callbacks assume
	 * initView has already run.
	 */
	Response.Listener<NormalData> getUnreadNumListener = new Response.Listener<NormalData>() {
		@Override
		public void onResponse(NormalData response) {
			if (response!=null && "0".equals(response.getErrorCode())) {
				if("0".equals(response.getData())){
					 v_noticeNum.setVisibility(View.GONE);
				}else{
					sph.setValue("NOTICE_NUM", ""+response.getData());
					v_noticeNum.setVisibility(View.VISIBLE);				
					v_noticeNum.setText(""+response.getData());
				}
		    }else {
		    	v_noticeNum.setVisibility(View.GONE);
		    }
		}
	};
	Response.ErrorListener getUnreadNumErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			 v_noticeNum.setVisibility(View.GONE);
		}
	};	
	/**
	 * Bundle keys under which onSaveInstanceState stores the tab state and onCreate restores it.
	 */
	private static final String IS_LAUCH_FROM_XINGDE="isLauchFromXinde";
	private static final String CURREND_ID="currend_id";
	/**
	 * Set when the experience tab sent a logged-out user to the login screen; onResume reads it to
	 * decide whether to switch tabs back.
	 */
	private boolean isLauchFromXinde=false;
	private long exitTime=0l;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
	
		getSupportActionBar().hide();
		// Restored before initView runs, so that the tab-change listener and onResume see the
		// values from before recreation.
		if(savedInstanceState!=null){
			if(LogUtil.DEBUG){
				LogUtil.d("restore from saveInstance");
			}
			isLauchFromXinde=savedInstanceState.getBoolean(IS_LAUCH_FROM_XINGDE);
			currenId=savedInstanceState.getString(CURREND_ID);
		}
		ButterKnife.inject(this);
		UmengUpdateAgent.update(this);
		OnlineConfigAgent.getInstance().updateOnlineConfig(this);
		UmengUpdateUtil.checkVersionUpdate(this,false);
		ShareSDK.initSDK(MainActivity.this);
		sph=SharedPreferencesHelper.getInstance(this);
		initGPS();
		initView();

        // Extras set by whoever started this activity with a chat-session problem. At most one of
        // the two dialogs is shown, and each is skipped if its flag is already set.
        if (getIntent().getBooleanExtra("conflict", false)&&!isConflictDialogShow)
            showConflictDialog();
        else if (getIntent().getBooleanExtra("account_removed", false)&&!isAccountRemovedDialogShow)
            showAccountRemovedDialog();
        // If the application holds no session id, it is read back from the locally stored cookie
        // and cached on the application, so later requests can reuse it.
        String jssid= GolfApplication.getsInstance().getJessionId();
        if(TextUtils.isEmpty(jssid)){
            jssid = GolfApplication.getsInstance().getJessionIdFromLocalCookie(MainActivity.this);
            LogUtil.d(jssid+"--");
            GolfApplication.getsInstance().setJessionId(jssid);
        }

			// The same connectionListener instance is removed in onDestroy; registering a
			// different instance would leave this one attached after the activity is gone.
			EMChatManager.getInstance().addConnectionListener(
					connectionListener);

	}

    /**
     * Initializes the location helper only when the network or GPS provider is enabled. Otherwise
     * lbSamap stays null and the disabled state is only logged.
     */
    private void initGPS() {

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        LogUtil.d("定位:gps:  network: " + network);
        if(network||gps){
            lbSamap=LBSamap.getInstance();
            lbSamap.init(MainActivity.this);
        }else{
            LogUtil.d("定位未开启:gps:  network: " + network);
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        ConfigFragment configFragment=(ConfigFragment)fm.findFragmentByTag("config");
        LogUtil.d(requestCode+"--"+resultCode);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A login-success intent delivered to the running activity refreshes the experience tab's
		// web view, but only if that fragment is currently added.
		if(intent!=null&&LGONIN_SUCESS.equals(intent.getAction())){
			  Fragment fragment = fm.findFragmentByTag("experience");
			  if(fragment!=null&&fragment.isAdded()){
				  LogUtil.d("ExperienceFragment update");
				  ExperienceFragment experienceFragment=(ExperienceFragment)fragment;
				  experienceFragment.updateWebView();
			  }
		   
		}
	}
	/**
	 * Saves the two fields that onCreate restores, so a recreated activity still knows where to
	 * return after an abandoned login.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(CURREND_ID, currenId);
		outState.putBoolean(IS_LAUCH_FROM_XINGDE, isLauchFromXinde);
	}
	/**
	 * Creates the fragment manager and tab host. The four tabs are added in the order that matches
	 * the indices into resArray used by getIndicatoreView. The fragment manager must be set here
	 * before onNewIntent, onActivityResult or the dialogs look up fragments by tag.
	 */
	public void initView() {
		fm = getSupportFragmentManager();
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(MainActivity.this, fm, R.id.realtabcontent);
		// 这里初始化图标选择器
		indicator=getIndicatoreView("TeeHub",R.layout.home_indicator);
		mTabHost.addTab(mTabHost.newTabSpec("home").setIndicator(indicator),HomeFragment.class, null);	
		indicator=getIndicatoreView("视频",R.layout.home_indicator);
		mTabHost.addTab(mTabHost.newTabSpec("information").setIndicator(indicator),VideoHomeFragment.class, null);
		indicator=getIndicatoreView("心得",R.layout.home_indicator);
		mTabHost.addTab(mTabHost.newTabSpec("experience").setIndicator(indicator),ExperienceFragment.class, null);
		indicator=getIndicatoreView("我的",R.layout.config_indicator);
		// The badge view exists only in the config indicator layout, so it is taken from that
		// indicator before the tab is added.
		v_noticeNum=(TextView)indicator.findViewById(R.id.tv_noticeNum);
		mTabHost.addTab(mTabHost.newTabSpec("config").setIndicator(indicator),ConfigFragment.class, null);
		mTabHost.getTabWidget().setDividerDrawable(null);
		LogUtil.d("--");
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				LogUtil.d(tabId);
				if ("config".equals(tabId)) {
				} 
				 // The login redirect only applies when no account is active. For example, a user
				 // on "information" who taps "experience" leaves currenId at "information", has
				 // isLauchFromXinde set to true and is sent to UserLoginActivity. A logged-in user
				 // switches tabs with no side effects.
				 if(GolfApplication.getsInstance().getActiveAccount()==null){
					   if("experience".equals(tabId)){
						   isLauchFromXinde=true;
						   startActivity(new Intent(MainActivity.this, UserLoginActivity.class));
						   Fragment fragment=  fm.findFragmentByTag("experience");
				  }
				   if(!"experience".equals(tabId)){
					   isLauchFromXinde=false;
					   currenId=tabId;
					 }
				   }
			}
		});
	}

	/**
	 * Undoes a tab switch that ended in an abandoned login. If the flag is set and there is still
	 * no active account, the user goes back to currenId, or to "home" when no tab was recorded. If
	 * the user did log in, the experience tab stays selected.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(LogUtil.DEBUG){
			LogUtil.d(isLauchFromXinde+"--"+currenId);
		}
		if(isLauchFromXinde){
			if (GolfApplication.getsInstance().getActiveAccount() == null) {
				if(TextUtils.isEmpty(currenId)){
					mTabHost.setCurrentTabByTag("home");
				}else{
					mTabHost.setCurrentTabByTag(currenId);
				}
			}
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.d("---");
	}
	/**
	 * Inflates layoutId and fills in the label and icon, picking the icon from resArray by
	 * matching the label text. A label other than the four handled ones returns the inflated view
	 * unchanged.
	 */
	private View getIndicatoreView(String name,int layoutId){
		View indicatorView=getLayoutInflater().inflate(layoutId, null);
		TextView tv;
		ImageView iv;
		if(name.equals("TeeHub")){
			 tv=(TextView) indicatorView.findViewById(R.id.tabText);
			tv.setText(name);
			 iv=(ImageView) indicatorView.findViewById(R.id.tabImg);
			 iv.setImageResource(resArray[0]);
		}else if(name.equals("视频")){
			 tv=(TextView) indicatorView.findViewById(R.id.tabText);
			tv.setText(name);
			 iv=(ImageView) indicatorView.findViewById(R.id.tabImg);
			 iv.setImageResource(resArray[1]);
		}else if(name.equals("心得")){
			 tv=(TextView) indicatorView.findViewById(R.id.tabText);
			tv.setText(name);
			 iv=(ImageView) indicatorView.findViewById(R.id.tabImg);
			 iv.setImageResource(resArray[2]);
		}else if(name.equals("我的")){
			 tv=(TextView) indicatorView.findViewById(R.id.tabText);
			tv.setText(name);
			 iv=(ImageView) indicatorView.findViewById(R.id.tabImg);
			 iv.setImageResource(resArray[3]);
		}
		
		return indicatorView;
		
	}


	@Override
	protected void refreshData() {
		super.refreshData();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		LogUtil.d("---");
	}
	/**
	 * Intercepts the back key on ACTION_DOWN and asks for confirmation instead of closing. The
	 * event is reported as consumed, so the base class never handles back here. Confirming
	 * finishes the activity and ends the process; cancelling only dismisses the dialog. Other keys
	 * go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			LogUtil.d(UmengUpdateUtil.isHasUpdate()+"");
			mMaterialDialog = new MaterialDialog(MainActivity.this)
			.setMessage("确认退出!")
			.setPositiveButton("退出", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMaterialDialog.dismiss();
				 finish();
				  System.exit(1);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMaterialDialog.dismiss();
				}
			});
			mMaterialDialog.show();
			isConsume = true;
		}else isConsume = super.onKeyDown(keyCode, event);
		return isConsume;
	}

	/**
	 * Logs the application account out first, before any dialog is built, so the logout also
	 * happens when the activity is finishing. Confirming the dialog does several things in order.
	 * It logs out of chat and moves to the "config" tab when the tab host is visible. It calls
	 * onResume on the config fragment so it can redraw for the logged-out state. Finally, it logs
	 * out through DemoHXSDKHelper if that helper still reports a login.
	 */
	private void showConflictDialog() {
		isConflictDialogShow = true;

		GolfApplication.getsInstance().logout(null);
		String title = getResources().getString(R.string.Logoff_notification);
		if (!MainActivity.this.isFinishing()) {
			try {
				// The builder is reused while it is not null and is cleared in the button handler,
				// so the next call after a confirmation builds a fresh one.
				if(conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(MainActivity.this);
						conflictBuilder.setTitle(title);
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								conflictBuilder = null;
								HuanxinLoginUtil.logOut(MainActivity.this);
								if ( mTabHost!= null && mTabHost.isShown()) {
									mTabHost.setCurrentTabByTag("config");
								}
								//第一种退出方式
								if(fm!=null){
									Fragment fragment=  fm.findFragmentByTag("config");
									if(fragment!=null&&fragment.isAdded()){
										fragment.onResume();
									}
								}
								//第二种退出方式
							if(DemoHXSDKHelper.getInstance().isLogined()){
									LogUtil.d("已經登录");
									DemoHXSDKHelper.getInstance().logout(new EMCallBack() {


										@Override
										public void onSuccess() {
												LogUtil.d("--");
									}

										@Override
										public void onProgress(int progress, String status) {

										}

										@Override
										public void onError(int code, String message) {

									}
									});
								}else{
									LogUtil.d("未登录");
								}
							

        
							}
						});
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
			} catch (Exception e) {
				// Any exception while building or showing the dialog is caught and logged, so a
				// dialog failure does not crash the activity.
				EMLog.e("MainActivity", "---------color conflictBuilder error" + e.getMessage());
			}

		}

	}

	/**
	 * Follows the same pattern as showConflictDialog: it logs out first, reuses the builder until
	 * it is confirmed, and catches any failure. Its single button opens the chat LoginActivity.
	 */
	private void showAccountRemovedDialog() {
		isAccountRemovedDialogShow = true;
		GolfApplication.getsInstance().logout(null);
		String title = getResources().getString(R.string.Remove_the_notification);
		if (!MainActivity.this.isFinishing()) {
			try {
				if (accountRemovedBuilder == null)
					accountRemovedBuilder = new AlertDialog.Builder(MainActivity.this);
				accountRemovedBuilder.setTitle(title);
				accountRemovedBuilder.setMessage(R.string.em_user_remove);
				accountRemovedBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								accountRemovedBuilder = null;
								startActivity(new Intent(MainActivity.this, LoginActivity.class));
							}
						});
				accountRemovedBuilder.setCancelable(false);
				accountRemovedBuilder.create().show();
			} catch (Exception e) {
				EMLog.e("MainActivity", "---------color userRemovedBuilder error" + e.getMessage());
			}

		}

	}


	/**
	 * A Volley listener that only logs the logout response body.
	 */
	Response.Listener<String> logOut_listener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			LogUtil.d(response);
		}
	};
	/**
	 * Logs the Volley error message and shows it as a short toast.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtil.d(error.getMessage());
			Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * 连接监听listener
	 *
	 */
	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			MainActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onDisconnected(final int error) {
			final String noConnectionText = getResources().getString(R.string.Less_than_chat_server_connection);
			final String currentNetworkText = getResources().getString(R.string.the_current_network);
			// The dialogs touch views and windows, so the error-code check and the dialog calls
			// are posted to the UI thread.
			MainActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (error == -1023) {
						// 显示帐号已经被移除
						showAccountRemovedDialog();
					} else if (error == -1014) {
						// 显示帐号在其他设备登陆dialog
						showConflictDialog();
					}
				}

			});
		}
	}


	/**
	 * This single instance is both added in onCreate and removed in onDestroy.
	 */
	private final MyConnectionListener connectionListener = new MyConnectionListener();
	/**
	 * Set when the matching dialog is shown and checked only by onCreate's intent-extra path.
	 */
	private boolean isConflictDialogShow;
	private boolean isAccountRemovedDialogShow;
	private AlertDialog.Builder conflictBuilder;
	private AlertDialog.Builder accountRemovedBuilder;
}
