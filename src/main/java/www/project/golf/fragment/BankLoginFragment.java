/*
 * A login form taking a real name, mobile number and password. The login button checks the fields,
 * hides the keyboard, shows a progress dialog and sends the login request. The success and error
 * listeners both close the dialog; success also toasts the result, while an error is only logged.
 * The dialog is created once in init during onCreateView and reused for later attempts.
 */
package www.project.golf.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import www.project.golf.R;
import www.project.golf.model.User;
import www.project.golf.util.DeviceUtils;
import www.project.golf.util.HttpRequest;

public class BankLoginFragment extends BaseFragment {

	public static BankLoginFragment newInstance() {
		return new BankLoginFragment();
	}

	@InjectView(R.id.et_mobile)
	EditText et_mobile;
	@InjectView(R.id.et_password)
	EditText et_password;
	@InjectView(R.id.et_RealName)
	EditText et_RealName;


	/**
	 * Created in init and reused by showProgress and hideProgress; null before onCreateView has
	 * run.
	 */
	private ProgressDialog mProgressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_banklogin, container, false);
		ButterKnife.inject(this, view);
		init();
		return view;
	}

	@OnClick(R.id.btn_login)
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			checkBankLogin();
			break;

		default:
			break;
		}
	}

	private void init() {
		// Creates the dialog only once, even when onCreateView runs again for the same instance.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage(getResources().getString(R.string.login_dialog));
		}
	}

	private void checkBankLogin() {
		// Values are trimmed, so input that is only whitespace counts as empty.
		String strRealName = et_RealName.getText().toString().trim();
		String strMobile = et_mobile.getText().toString().trim();
		String strPassword = et_password.getText().toString().trim();

		// Only the first empty field, in the order name, mobile, password, gets an error, and no
		// request is sent.
		if (TextUtils.isEmpty(strRealName)) {
			et_RealName.setError("真实姓名不能为空");
		} else if (TextUtils.isEmpty(strMobile)) {
			et_mobile.setError("手机号不能为空");
		} else if (TextUtils.isEmpty(strPassword)) {
			et_password.setError("密码不能为空");
		} else {
			
			//关闭软键盘
			DeviceUtils.hideSoftInput(getActivity());
			//展示dialog
			showProgress();
			//登录
			HttpRequest.backLogin(strRealName, strMobile, strPassword, bankLoginListener, errorListener);
		}
	}
	
	Response.Listener<User> bankLoginListener = new Response.Listener<User>() {
		@Override
		public void onResponse(User bankLogin) {
			// Returns before hiding the dialog when detached; onDestroy has already closed it in
			// that case.
			if (getActivity() == null) return;
			//关闭dialog
			hideProgress();
			// Error code "0" means success; any other code shows a generic failure toast, and
			// nothing is stored in either case.
			if (bankLogin.getErrorCode().equals("0")) {
				Toast.makeText(getActivity(), "登录成功！",Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "登录失败！",Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// String.valueOf turns a null message into the text "null", so the log call always has
			// a string.
			hideProgress();
			Log.e("BankLoginFragment", String.valueOf(error.getMessage()));
		}
	};
	
	/**
	 * The dialog belongs to the activity, so it is closed when the fragment goes with it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		hideProgress();
	}

	/**
	 * The isShowing checks make repeated show and hide calls harmless.
	 */
	private void showProgress() {
		if (mProgressDialog != null) {
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}
	}
	
	private void hideProgress(){
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}
}
