/*
 * Lets the user edit one profile value, chosen by the integer "flag" extra, and save it to the
 * server. onCreate injects the views and reads the title and current content from the intent.
 * initView then picks the labels and shows either the single name field or the mobile and code
 * fields for that flag. The save button runs onClickSave, which validates per flag and, for email
 * and nickname, sends HttpRequest.updateAccount; updateAccountListener stores the returned account
 * and returns to UserPersonalActivity. Text watchers toggle the clear buttons, and a weakly
 * referenced handler re-enables the code button.
 */
package www.project.golf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;

import www.project.golf.R;
import www.project.golf.application.GolfApplication;
import www.project.golf.auth.UserService;
import www.project.golf.model.UserDataAccount;
import www.project.golf.model.updateAccount;
import www.project.golf.util.DeviceUtils;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.LogUtil;
import www.project.golf.util.SharedPreferencesHelper;
import www.project.golf.util.SystemTools;

public class UserPersonalEditActivity extends BackBaseActivity {

	/**
	 * Values of the "flag" extra. Any other value, including the default 0, matches no branch in
	 * initView, onClickSave or the response listener, so title and hint stay null.
	 */
	private static final int SETTING_NICK = 1;
	private static final int SETTING_EMAIL = 3;
	private static final int SETTING_MOBILE = 4;
	private static final int SETTING_LOCATION = 2;

	/**
	 * One generator shared by every instance, used by getNumber6FromMath.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	
	private Button btn_mobile_identify_code;
	private SharedPreferencesHelper sph;
	private int uid;
	private EditText input_user_mobile,input_keycode;
	private ImageButton delete_mobile,delete_address;
	private IdentifyCodeClickableHandler mHandler;
	/**
	 * Holds the last code from getNumber6FromMath and stays 0 until the code button is pressed.
	 */
	private long identifyCode = 0;

	private int flag;
	/**
	 * initView fills title, name and name_hint from flag. content is the value passed in the
	 * intent and stays null when there is no title extra.
	 */
	private String title, name, name_hint,content;
	@InjectView(R.id.action_bar_back)
	LinearLayout action_bar_back;
	@InjectView(R.id.btn_edit)Button btn_edit;
	@InjectView(R.id.input_name)EditText et_name;
	@InjectView(R.id.input_user_mobile)EditText et_mobile;
	@InjectView(R.id.input_address)EditText et_address;
	@InjectView(R.id.custom_title)TextView custom_title;
	@InjectView(R.id.delete_name)ImageButton delete_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_personal_edit);
		// Must follow setContentView, because the injector looks the views up in the layout just
		// set, and initView relies on the injected fields.
		ButterKnife.inject(this);

		// content is read only together with the title extra, so a caller that omits the title
		// gets empty inputs.
		if (getIntent().hasExtra("title")){
			custom_title.setText(getIntent().getStringExtra("title"));
			content = getIntent().getStringExtra("content");
		}
		initView();
		// Created here on the main thread, so its messages run on the main thread and may touch
		// the code button.
		mHandler = new IdentifyCodeClickableHandler(this);
		
	}
	
	private void initView() {
		sph = new SharedPreferencesHelper(this);
		btn_edit.setVisibility(View.VISIBLE);
		btn_edit.setText("保存");
		// Watchers 1 to 3 drive the clear buttons in MyTextWatcher.afterTextChanged.
		et_name.addTextChangedListener(new MyTextWatcher(1));
		et_mobile.addTextChangedListener(new MyTextWatcher(2));
		et_address.addTextChangedListener(new MyTextWatcher(3));
		
		flag = getIntent().getIntExtra("flag", 0);
		// The mobile and code row starts hidden; only the mobile flag shows it again.
		findViewById(R.id.mobile_keycode_layout).setVisibility(View.GONE);
		btn_mobile_identify_code = (Button)findViewById(R.id.getmobile_identify_code);
		// This replaces the debouncing listener that ButterKnife put on the same button during
		// inject, so clicks on it now reach onClick through the activity directly.
		btn_mobile_identify_code.setOnClickListener(this);
		// input_user_mobile and et_mobile refer to the same view id, so that one view carries
		// watchers 2 and 4.
		input_user_mobile = (EditText)findViewById(R.id.input_user_mobile);
		input_user_mobile.addTextChangedListener(new MyTextWatcher(4));
		input_keycode = (EditText)findViewById(R.id.input_keycode);
		input_keycode.addTextChangedListener(new MyTextWatcher(5));

		UserService userService = UserService.getInstance(this);
		userService.getActiveAccountInfo();
		uid = 0;
		if (flag == SETTING_NICK) { // 昵称修改
			title = "昵称修改";
			name = "nickname";
			name_hint = "昵称";
		} else if (flag == SETTING_MOBILE) { // 手机号修改
			title = "手机号修改";
			name = "mobile";
			name_hint = "手机号";
			input_user_mobile.setText(content);
			// Puts the cursor after the existing text. The guard gives position 0 when content is
			// null or empty; a 5-character value puts the cursor at 5.
			input_user_mobile.setSelection(content!=null&&content.length()>0?content.length():0);
			findViewById(R.id.mobile_keycode_layout).setVisibility(View.VISIBLE);
			// The mobile form hides the name row, yet et_name is still filled with content below.
			findViewById(R.id.name_layout).setVisibility(View.GONE);
		} else if (flag == SETTING_EMAIL) { // 邮箱修改
			title = "邮箱修改";
			name = "email";
			name_hint = "邮箱地址 如:example@mail.example";
		} else if (flag == SETTING_LOCATION) { // 所在地修改
			title = "所在地修改";
			name = "location";
			name_hint = "所在地";
		}
		et_name.setText(content);
		et_name.setSelection(content!=null&&content.length()>0?content.length():0);
		et_name.setHint(name_hint);

		setCustomTitle(title);
	}
	
	@Override
	@OnClick({R.id.btn_edit,R.id.delete_name,R.id.delete_user_mobile,R.id.delete_keycode,R.id.getmobile_identify_code,R.id.action_bar_back})
	public void onClick(View v) {
		// Dispatches by view id for every click passed on by the injector or by the listener set
		// in initView.
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.btn_edit:
			onClickSave();
			break;
		case R.id.delete_name: // 删除名字栏输入内容
			et_name.setText("");
			break;
			case R.id.delete_user_mobile: // 删除手机栏输入内容
				input_user_mobile.setText("");
				break;
			case R.id.delete_keycode: // 删除验证码栏输入内容
				input_keycode.setText("");
				break;
			case R.id.delete_address: // 删除地址栏栏输入内容
				et_address.setText("");
				break;
			case R.id.getmobile_identify_code: // 点击获取验证码和绑定
				// A fresh code is drawn before bindMobile checks the number, so each press
				// replaces identifyCode even when the number is empty.
				getNumber6FromMath();
				bindMobile();
				break;
			default:
				break;
		}
	}

	/**
	 * Each branch returns early on a failed check, leaving the error on the field and the keyboard
	 * open. Only the email and nickname branches send an update request, and its result arrives
	 * later in updateAccountListener or errorListener.
	 */
	public void onClickSave() {
		LogUtil.d(" the type:" + flag);
		if (flag == SETTING_LOCATION) {//所在地
			if (TextUtils.isEmpty(et_name.getText().toString())) {
				et_name.setError("请填写所在地！");
				return;
			}
		}else if (flag == SETTING_EMAIL) {//邮箱  
			String email = et_name.getText().toString();
			if (!SystemTools.isEmailValid(email)) {
				et_name.setError("请填写正确的邮箱地址");
				return;
			}
			if (!SystemTools.isEmailValid(email)) {
				et_name.setError("请填写正确的邮箱地址");
				return;
			}
			
			HttpRequest.updateAccount(GolfApplication.getsInstance().getActiveAccount().getUserId(),
					"","","","",email, updateAccountListener, errorListener);
		} else if (flag == SETTING_MOBILE) {//手机号
			String mobile = input_user_mobile.getText().toString();
			if (!SystemTools.isMobileNO(input_user_mobile.getText().toString())) {
				input_user_mobile.setError("请填写正确的移动电话号码");
				return;
			}
			
			String input_keycode_content = input_keycode.getText().toString();
			if (TextUtils.isEmpty(input_keycode_content)) {
				input_keycode.setError("验证码不能为空！");
				return;
			}
			
			// Both the number and the code must equal the values stored in SharedPreferences under
			// these keys, or the code field shows the mismatch error.
			if(!mobile.equals(sph.getValue("user_mobile_edit_mobile")) || !input_keycode_content.equals(sph.getValue("user_mobile_edit_identifyCode"))){
				input_keycode.setError("您输入的验证码不正确！");
				return;
			}
		} else if (flag == SETTING_NICK) {//昵称
			if (TextUtils.isEmpty(et_name.getText().toString())) {
				et_name.setError("请填写昵称！");
				return;
			}
			LogUtil.d("user id" + GolfApplication.getsInstance().getActiveAccount().getUserId());
			// The trimmed nickname goes in the first string argument, while the email branch sends
			// its value in the fifth; all other strings are empty.
			HttpRequest.updateAccount(GolfApplication.getsInstance().getActiveAccount().getUserId(),
					et_name.getText().toString().trim(),"","","","",updateAccountListener, errorListener);
		}

		// Reached only after the checks for the current flag pass, or when flag matches none of
		// the branches.
		DeviceUtils.hideSoftInput(this);
	}

	/**
	 * 获取一个6位随机数
	 */
	public void getNumber6FromMath(){
		// nextDouble lies in [0,1), so the scaled value rounds to between 0 and 1000000. The loop
		// redraws anything below 100000: 0.0734 gives 73400 and is redrawn, while 0.5 gives 500000
		// and is kept.
		identifyCode = Math.round(RANDOM.nextDouble()*(1000000));
		while(identifyCode < 100000){
			identifyCode = Math.round(RANDOM.nextDouble()*(1000000));
		}
	}

	/**
	 * Background, text colour and clickability change together, so the button looks disabled
	 * exactly while it ignores clicks.
	 */
	private void setIdentifyCodeClickable(boolean clickable){
		if (clickable){
			btn_mobile_identify_code.setBackgroundResource(R.drawable.btn_verification_code_nor);
			btn_mobile_identify_code.setTextColor(getResources().getColor(R.color.text_yellow_color));
			btn_mobile_identify_code.setClickable(true);
		}else{
			btn_mobile_identify_code.setBackgroundResource(R.drawable.btn_verification_code_sel);
			btn_mobile_identify_code.setTextColor(getResources().getColor(R.color.text_white_color));
			btn_mobile_identify_code.setClickable(false);
		}
	}
	
	private void bindMobile() {
		// Disabled first. On an empty number it is enabled again at once; otherwise it stays off
		// until the handler receives message 1.
		setIdentifyCodeClickable(false);
		
		if (TextUtils.isEmpty(input_user_mobile.getText().toString())) {
			input_user_mobile.setError("手机号不能为空！");
			setIdentifyCodeClickable(true);
			return;
		}
	}

	Response.Listener<updateAccount> updateAccountListener = new Response.Listener<updateAccount>() {
		@Override
		public void onResponse(updateAccount response) {
			LogUtil.d("response: " + response.getMessage());
			// The error code is compared as the string "0". Any other code shows a failure toast,
			// and the activity finishes either way.
			if (response.getErrorCode().equals("0")) {
				Toast.makeText(UserPersonalEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

				// The returned account replaces the active one in both GolfApplication and
				// UserService, so later reads see the new value.
				UserDataAccount userDataAccount= response.getData().getAccount();
					GolfApplication.getsInstance().setActiveAccount(userDataAccount);
					UserService.getInstance(UserPersonalEditActivity.this).updateActiveAccountInfo(userDataAccount);

					if (flag==SETTING_NICK) {
						// REORDER_TO_FRONT brings an existing UserPersonalActivity forward instead
						// of stacking a new one, and the action names which field the "values"
						// extra holds.
						startActivity(new Intent(UserPersonalEditActivity.this,UserPersonalActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
							.setAction("setting_nick_action")
							.putExtra("values", (userDataAccount.getNickName())));
					}else if(flag==SETTING_EMAIL){
						startActivity(new Intent(UserPersonalEditActivity.this,UserPersonalActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
							.setAction("setting_email_action")
							.putExtra("values", (userDataAccount.getEmail())));
					}
			} else {
				Toast.makeText(UserPersonalEditActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	};
	
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtil.d("error: " + error.getMessage());
			// Unlike the response listener, a network error leaves the activity open with the
			// input intact.
			Toast.makeText(UserPersonalEditActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
		}
	};
	

	static class IdentifyCodeClickableHandler extends Handler{

		/**
		 * A weak reference, so a pending message does not keep a finished activity alive.
		 */
		WeakReference<UserPersonalEditActivity> mActivity;
		
		IdentifyCodeClickableHandler(UserPersonalEditActivity activity){
			mActivity = new WeakReference<UserPersonalEditActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			UserPersonalEditActivity theActivity = mActivity.get();
			switch (msg.what) {
			// Message 1 is the only one acted on; it re-enables the code button.
			case 1:
				theActivity.setIdentifyCodeClickable(true);
				break;
			default:
				break;
			}
		}
	}
	
	class MyTextWatcher implements TextWatcher{
		/**
		 * Which field this watcher serves: 1 name, 2 mobile, 3 address. Values 4 and 5 match no
		 * branch in afterTextChanged, so those watchers change nothing.
		 */
		private int editFlag = 0;
		
		MyTextWatcher(int editFlag){
			this.editFlag = editFlag;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (editFlag == 1) {
				// Shows the clear button only while the field has text; one typed character makes
				// it visible and deleting it hides it again.
				delete_name.setVisibility(s.length() > 0?View.VISIBLE:View.GONE);
			} else if (editFlag == 2) {
				// delete_mobile is never bound to a view
				if (delete_mobile != null) {
					delete_mobile.setVisibility(s.length() > 0?View.VISIBLE:View.GONE);
				}
			} else if (editFlag == 3) {
				// delete_address is never bound to a view
				if (delete_address != null) {
					delete_address.setVisibility(s.length() > 0?View.VISIBLE:View.GONE);
				}
			}
		}
	}

}
