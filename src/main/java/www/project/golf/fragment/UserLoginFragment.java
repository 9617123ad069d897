/*
 * Runs a username/password login screen and handles the server's answer. onCreateView inflates the
 * layout, injects the views and builds the progress dialog; onActivityCreated then adds watchers
 * that show each clear button while its field has text. Tapping login checks connectivity,
 * validates both inputs and calls HttpRequest.login with the two Volley listeners held in fields.
 * On a successful answer the account is stored through UserService and GolfApplication, and
 * individual-center and exclusive records are written through CenterService and SharedPreferences.
 * The screen is then left and chat login is started. The progress dialog is shared state: it is
 * shown before the request and hidden by either listener.
 */
package www.project.golf.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import www.project.golf.R;
import www.project.golf.Service.CenterService;
import www.project.golf.application.DemoHXSDKHelper;
import www.project.golf.application.GolfApplication;
import www.project.golf.auth.UserService;
import www.project.golf.dao.Center;
import www.project.golf.dao.Exclusive;
import www.project.golf.model.CenterInfo;
import www.project.golf.model.ExclusiveInfo;
import www.project.golf.model.User;
import www.project.golf.model.UserDataAccount;
import www.project.golf.ui.BankLoginActivity;
import www.project.golf.ui.ForgotPWDActivity;
import www.project.golf.ui.MainActivity;
import www.project.golf.ui.RegisterActivity;
import www.project.golf.util.DeviceUtils;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.HuanxinLoginUtil;
import www.project.golf.util.NetUtils;
import www.project.golf.util.SharedPreferencesHelper;
import www.project.golf.util.SystemTools;
import www.project.golf.util.ToastUtil;

/**
 * 用户登录主界面
 * 类名:UserLoginFragment.java 
 */
public class UserLoginFragment extends BaseFragment{
	
	/**
	 * Filled by ButterKnife.inject in onCreateView and nulled by the view injector's reset.
	 */
	@InjectView(R.id.input_username)
	EditText mUsername;
	@InjectView(R.id.input_password)
	EditText mPassword;
	@InjectView(R.id.delete_password)
	ImageButton delete_password;
	@InjectView(R.id.delete_username)
	ImageButton delete_username;
	/**
	 * Created lazily in init, shown by showProgress and dismissed by hideProgress from either
	 * listener.
	 */
	private ProgressDialog mProgressDialog = null;
    /**实例化方法*/
	public static UserLoginFragment newInstance() {
		return new UserLoginFragment();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_user_login, container, false);
		// Must come before init and before onActivityCreated, which reads the injected fields.
		ButterKnife.inject(this, view);
		init();
		
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// afterTextChanged sets the clear button VISIBLE for any non-empty text and GONE for empty
		// text. For example, typing "a" shows it and deleting back to "" hides it. Until the first
		// edit, the button keeps the visibility set in the layout.
		mUsername.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				delete_username.setVisibility(s.length()>0?View.VISIBLE:View.GONE);
			}
		});
        
		mPassword.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						delete_password.setVisibility(s.length()>0?View.VISIBLE:View.GONE);
					}
				});	
	}
	/**初始化方法*/
	private void init(){
		
		// The null check makes init reuse an existing dialog rather than build a second one.
		if(mProgressDialog == null){
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage(getResources().getString(R.string.login_dialog));
		}
	}
	
	/**
	 * 用于点击事件处理
	 * @param view
	 */
	@OnClick({R.id.tv_forgot_pwd,R.id.tv_register,R.id.delete_username,R.id.delete_password,R.id.btn_Userlogin
		     ,R.id.ll_bankOptions})
	void OnClick(View view){
		
		
			// The cases match the ids in the @OnClick list, so no bound view reaches default.
			switch (view.getId()) {
			case R.id.ll_bankOptions:
				getActivity().startActivity(new Intent(getActivity(),BankLoginActivity.class));
				break;
			case R.id.delete_username:
				// Clearing the text fires the watcher above, which hides this clear button again.
				mUsername.setText("");
				break;
			case R.id.delete_password:
				mPassword.setText("");
				break;
			case R.id.btn_Userlogin:
				String username = mUsername.getText().toString();
				String password = mPassword.getText().toString();
				// When SystemTools reports no connection, only a toast is shown and loginUser is
				// not called. loginUser checks again with NetUtils.
				if(SystemTools.getConnectionState(getActivity()) == true)
				{
					loginUser(username, password);
				}else
				{
					ToastUtil.makeToast(R.string.toast_msg_no_network, getActivity());
				}
				
				break;
			case R.id.tv_forgot_pwd:
				getActivity().startActivity(new Intent(getActivity(), ForgotPWDActivity.class));
				break;
			case R.id.tv_register:
				getActivity().startActivity(new Intent(getActivity(), RegisterActivity.class));
				break;
			default:
				
				break;
			}
	
	}
	
	/**
	 * 登录监听
	 */
	Response.Listener<User> login_listener = new Response.Listener<User>() {

		@Override
		public void onResponse(User response) {
			// Callbacks can arrive after the fragment has left its activity; returning here keeps
			// the code below from using a null activity.
			if (getActivity() == null) return;
			hideProgress();
			// Success requires a non-null response whose error code is the string "0"; anything
			// else takes the else branch below.
			if (response != null && response.getErrorCode().equals("0")) {
				if(getActivity() != null)
					Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
				
				// MainActivity is started with a fixed action string before the account and center
				// data below are stored.
				startActivity(new Intent(getActivity(), MainActivity.class)
						.setAction("login_sucess"));
				
				// signIn receives the nickname, an empty string as the second argument, and the
				// account object.
				UserDataAccount account = response.getData().getAccount();	
				//保存用户信息到本地
				UserService.getInstance(getActivity()).signIn(account.getNickName(), "", account);
				
				// onDestroy reads this active account to decide whether to set a result.
				GolfApplication.getsInstance().setActiveAccount(account);
				
				//个人中心信息数据入库
				if (response.getData().getIndividualCenter() != null) {
					
					// For paid, all and months orders, entry 0 fills the plain title/url and entry
					// 1 fills the Online title/url. A missing entry 1 is stored as "". For
					// example, a paid-order list with one item gives PaidOrderTitle/Url from that
					// item and empty Online fields. When a list is null or empty, only the plain
					// title/url are set to "" and the Online setters are not called.
					Center center = new Center();
					center.setUserId(account.getUserId());
						if (response.getData().getIndividualCenter().getPaidOrder() != null && response.getData().getIndividualCenter().getPaidOrder().size()>0) {
							center.setPaidOrderTitle(response.getData().getIndividualCenter().getPaidOrder().get(0).getTitle());
							center.setPaidOrderUrl(response.getData().getIndividualCenter().getPaidOrder().get(0).getUrl());
							
							if (response.getData().getIndividualCenter().getPaidOrder().size()>1) {
								center.setPaidOrderOnlineTitle(response.getData().getIndividualCenter().getPaidOrder().get(1).getTitle());
								center.setPaidOrderOnlineUrl(response.getData().getIndividualCenter().getPaidOrder().get(1).getUrl());
							}else {
								center.setPaidOrderOnlineTitle("");
								center.setPaidOrderOnlineUrl("");
							}
							
						}else {
							center.setPaidOrderTitle("");
							center.setPaidOrderUrl("");
						}
						
					
						if (response.getData().getIndividualCenter().getAllOrder() != null && response.getData().getIndividualCenter().getAllOrder().size()>0) {
							center.setAllOrderTitle(response.getData().getIndividualCenter().getAllOrder().get(0).getTitle());
							center.setAllOrderUrl(response.getData().getIndividualCenter().getAllOrder().get(0).getUrl());
					
							if (response.getData().getIndividualCenter().getAllOrder().size()>1) {
								center.setAllOrderOnlineTitle(response.getData().getIndividualCenter().getAllOrder().get(1).getTitle());
								center.setAllOrderOnlineUrl(response.getData().getIndividualCenter().getAllOrder().get(1).getUrl());
							}else {
								center.setAllOrderOnlineTitle("");
								center.setAllOrderOnlineUrl("");
							}
						}else {
							center.setAllOrderTitle("");
							center.setAllOrderUrl("");
						}
						
						if (response.getData().getIndividualCenter().getMonthsOrder() != null && response.getData().getIndividualCenter().getMonthsOrder().size()>0) {
							center.setMonthsOrderTitle(response.getData().getIndividualCenter().getMonthsOrder().get(0).getTitle());
							center.setMonthsOrderUrl(response.getData().getIndividualCenter().getMonthsOrder().get(0).getUrl());
							
							if (response.getData().getIndividualCenter().getMonthsOrder().size()>1) {
								center.setMonthsOrderOnlineTitle(response.getData().getIndividualCenter().getMonthsOrder().get(1).getTitle());
								center.setMonthsOrderOnlineUrl(response.getData().getIndividualCenter().getMonthsOrder().get(1).getUrl());
							}else {
								center.setMonthsOrderOnlineTitle("");
								center.setMonthsOrderOnlineUrl("");
							}
							
						}else {
							center.setMonthsOrderTitle("");
							center.setMonthsOrderUrl("");
						}
						
						// Cancel, join-activity, join-club and court-collect lists use only their
						// first entry; a null or empty list stores "" for both title and url.
						if (response.getData().getIndividualCenter().getCancelOrder() != null && response.getData().getIndividualCenter().getCancelOrder().size()>0) {
							center.setCancelOrderTitle(response.getData().getIndividualCenter().getCancelOrder().get(0).getTitle());
							center.setCancelOrderUrl(response.getData().getIndividualCenter().getCancelOrder().get(0).getUrl());
						}else {
							center.setCancelOrderTitle("");
							center.setCancelOrderUrl("");
						}
						
						if (response.getData().getIndividualCenter().getJoinActivity() != null && response.getData().getIndividualCenter().getJoinActivity().size()>0) {
							center.setJoinActivityTitle(response.getData().getIndividualCenter().getJoinActivity().get(0).getTitle());
							center.setJoinActivityUrl(response.getData().getIndividualCenter().getJoinActivity().get(0).getUrl());
						}else {
							center.setJoinActivityTitle("");
							center.setJoinActivityUrl("");
						}
						
						
						if (response.getData().getIndividualCenter().getJoinclub() != null && response.getData().getIndividualCenter().getJoinclub().size()>0) {
							center.setJoinClubTitle(response.getData().getIndividualCenter().getJoinclub().get(0).getTitle());
							center.setJoinClubUrl(response.getData().getIndividualCenter().getJoinclub().get(0).getUrl());
						}else {
							center.setJoinClubTitle("");
							center.setJoinClubUrl("");
						}
						
						if (response.getData().getIndividualCenter().getCourtcollect() != null && response.getData().getIndividualCenter().getCourtcollect().size()>0) {
							center.setCourtcollectTitle(response.getData().getIndividualCenter().getCourtcollect().get(0).getTitle());
							center.setCourtcollectUrl(response.getData().getIndividualCenter().getCourtcollect().get(0).getUrl());
						}else {
							center.setCourtcollectTitle("");
							center.setCourtcollectUrl("");
						}			
						
						// Each message field is null-coalesced to "", and a null message object
						// stores all four as "".
						if (response.getData().getIndividualCenter().getMessage() != null) {
							String receiveTitle = response.getData().getIndividualCenter().getMessage().getReceiveTitle();
							String receiveUrl = response.getData().getIndividualCenter().getMessage().getReceiveUrl();
							String sendTitle = response.getData().getIndividualCenter().getMessage().getSendTitle();
							String sendUrl = response.getData().getIndividualCenter().getMessage().getSendUrl();
							
							center.setReceiveTitle((receiveTitle == null ? "":receiveTitle));
							center.setReceiveUrl((receiveUrl == null ? "":receiveUrl));
							center.setSendTitle((sendTitle == null ? "":sendTitle));
							center.setSendUrl((sendUrl == null ? "":sendUrl));
						}else {
							center.setReceiveTitle("");
							center.setReceiveUrl("");
							center.setSendTitle("");
							center.setSendUrl("");
						}
						// One Center row is inserted for the account's user id on each successful
						// login.
						CenterService.getInstance(getActivity()).insertCenter(center);
				
				

						// Read only when the individual center is non-null. The first entry's name
						// and id go into preferences under fixed keys, and every entry is inserted
						// as an Exclusive row copying its id, name, court title/url and practice
						// title/url.
						List<ExclusiveInfo> exclusiveInfos = response.getData().getIndividualCenter().getExclusive();
						if (exclusiveInfos != null && exclusiveInfos.size() > 0) {
							SharedPreferencesHelper.getInstance(getActivity()).setValue("EXCLUSIVENAME", exclusiveInfos.get(0).getExclusiveName());
							SharedPreferencesHelper.getInstance(getActivity()).setValue("EXCLUSIVEID_", exclusiveInfos.get(0).getExclusiveId());
							
							for (int i = 0; i < exclusiveInfos.size(); i++) {
								
								  Exclusive exclusive = new Exclusive();
								  String exclusiveId = exclusiveInfos.get(i).getExclusiveId();
								  String exclusiveName = exclusiveInfos.get(i).getExclusiveName();
			
								  String court_title = exclusiveInfos.get(i).getCourt_title();
								  String court_url = exclusiveInfos.get(i).getCourt_url();
								
								  String practice_title = exclusiveInfos.get(i).getPractice_title();
								  String practice_url = exclusiveInfos.get(i).getPractice_url();				 
								
								  exclusive.setExclusiveId(exclusiveId);
								  exclusive.setExclusiveName(exclusiveName);
								
								  exclusive.setCourt_title(court_title);
								  exclusive.setCourt_url(court_url);
								
								  exclusive.setPractice_title(practice_title);
								  exclusive.setPractice_url(practice_url);
		
								  CenterService.getInstance(getActivity()).insertExclusive(exclusive);
							}
						}
				}
	
				// The host is identified by class name. Inside UserLoginActivity the activity is
				// finished; in any other host the realtabcontent container is replaced with a new
				// ClubFragment. This runs whether or not the individual center was present.
				if("www.project.golf.ui.UserLoginActivity".equals(getActivity().getClass().getName()))
					getActivity().finish();
				else
				{
					getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, ClubFragment.newInstance()).commit();
				}
				
				// The chat server login is started only when the helper is not already logged in.
				if (!DemoHXSDKHelper.getInstance().isLogined()) {
					//调用环信登录方法
					HuanxinLoginUtil.loginChartServer(getActivity());
				}
				

			} else {
				// A failed answer shows the server message only when it is non-empty; otherwise
				// the user sees nothing beyond the dialog closing.
				if(response != null && !TextUtils.isEmpty(response.getMessage()) && getActivity()!= null)
					Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
			}

		}
	};
	
	/**
	 * 错误信息监听
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// Called for request-level failures, where no User was parsed. It shows a fixed
			// failure toast and closes the dialog.
			if(getActivity() != null)
				Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
			hideProgress();
		}

	};
	
	/**
	 * 用户登录方法
	 * @param username  用户名
	 * @param password  密码
	 */
	private void loginUser(String username, String password)
	{
		
		// Username is checked first and password only when a username is present. When both are
		// empty, only the username field shows an error, and neither case shows the dialog.
		if (TextUtils.isEmpty(username)) {
			mUsername.setError("用户名不能为空");
		} else if (TextUtils.isEmpty(password)) {
			mPassword.setError("密码不能为空");
		} else
		{
			// The keyboard is hidden and the dialog shown before connectivity is checked a second
			// time and the request is sent.
			DeviceUtils.hideSoftInput(getActivity());
			showProgress();
			if(!NetUtils.isNetworkConnected(getActivity())){
				Toast.makeText(getActivity(),R.string.error_network_msg, Toast.LENGTH_SHORT).show();
			}else{
				// Volley delivers the result to one of the two listener fields, so the result
				// handling lives in login_listener and errorListener.
				HttpRequest.login(getActivity(),username, password,login_listener,errorListener);
			}
		}
			
	}



	
	/**
	 * 登录成功后关闭当前界面
	 * @param user  用户账号信息 
	 */
	private void finishLogin(UserDataAccount user)
	{
		getActivity().finish();
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// When no account became active, the host activity's result is set to RESULT_OK with its
		// own launching intent.
		if(GolfApplication.getsInstance().getActiveAccount() == null)
		{
			getActivity().setResult(FragmentActivity.RESULT_OK,getActivity().getIntent());
		}
	}
	
	
	private void showProgress() {
		// Shows the dialog only when it exists and is not already showing, so repeated calls do
		// not re-show it.
		if (null != mProgressDialog && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void hideProgress() {
		// Dismisses only a showing dialog, so both listeners can call this without checking first.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}


}
