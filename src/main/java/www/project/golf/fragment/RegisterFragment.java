/*
 * Registration screen that collects a nickname, mobile number, verification code, password and
 * password confirmation, checks them in a fixed order, and sends a register request through
 * HttpRequest. The verification code is made on the device by CheckCode, kept in code, and sent to
 * the server with the mobile number. Registration then requires the typed code to equal that
 * stored value, so the get-code request must come first on the same fragment instance. Volley
 * listeners touch the UI only while an activity is attached, and a progress dialog covers the
 * register request alone.
 */
package www.project.golf.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import www.project.golf.R;
import www.project.golf.model.NormalData;
import www.project.golf.model.User;
import www.project.golf.ui.VideoCatActivity;
import www.project.golf.util.CheckCode;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.HuanxinLoginUtil;

/**
 * 注册界面
 */
public class RegisterFragment extends BaseFragment {
    /***************************************************************************
     * 控件部分
     ******************************************************************************/
    @InjectView(R.id.et_nickName)
    EditText et_nickName;
    @InjectView(R.id.input_user_mobile)
    EditText input_user_mobile;// 设置手机号
    @InjectView(R.id.input_keycode)
    EditText input_keycode;// 输入验证码
    @InjectView(R.id.input_password)
    EditText input_password;//设置密码
    @InjectView(R.id.reinput_password)
    EditText reinput_password;// 再次输入密码
    @InjectView(R.id.checkbox)
    CheckBox checkbox; //用户协议复选框
    @InjectView(R.id.delete_input_password)
    ImageButton delete_input_password; //删除密码按钮
    @InjectView(R.id.delete_user_repassword)
    ImageButton delete_user_repassword; //删除再次输入的密码按钮
    @InjectView(R.id.delete_user_nickaName)
    ImageButton delete_user_nickaName; //删除设置昵称按钮
    @InjectView(R.id.delete_user_mobile)
    ImageButton delete_user_mobile;
    @InjectView(R.id.delete_keycode)
    ImageButton delete_keycode;

    /**
     * Created lazily in init and shown only for the register request; both register listeners
     * dismiss it.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Stays empty until checkGetKeyCode runs. Because checkRegister rejects any input that is not
     * 6 characters before it compares, an empty code can never be matched.
     */
    private String code = "";

    /*****************************************************************************
     * 数据部分
     ******************************************************************************/
    private String strAgreementUrl = "https://app.example:8443/golfBack/agreement.html";

    /**
     * 创建一个该类的实例
     */
    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are injected before init and before onActivityCreated, which adds text watchers to
        // the injected fields and would hit null fields if injection had not run.
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        ButterKnife.inject(this, view);
        init();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 给控件添加监听器
        input_password.addTextChangedListener(new InputTextWatcher(IS_INPUT_PASSWORD));
        et_nickName.addTextChangedListener(new InputTextWatcher(IS_INPUT_NICKNAME));
        input_user_mobile.addTextChangedListener(new InputTextWatcher(IS_INPUT_USER_MOBILE));
        input_keycode.addTextChangedListener(new InputTextWatcher(IS_INPUT_KEYCODE));
        reinput_password.addTextChangedListener(new InputTextWatcher(IS_INPUT_RE_PASSWORD));
    }

    /**
     * 初始化进度对话框
     */
    private void init() {
        // The guard reuses an existing dialog when onCreateView runs again for the same fragment
        // instance; the dialog is tied to the activity present at its creation.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getResources().getString(R.string.login_dialog));
        }
    }

    @OnClick({R.id.delete_input_password, R.id.delete_user_repassword, R.id.tv_Agreement, R.id.btn_register, R.id.delete_user_mobile, R.id.delete_user_nickaName, R.id.getmobile_identify_code, R.id.delete_keycode})
    public void OnClick(View v) {
        // The ids here match the @OnClick list, so every bound view lands in exactly one case.
        switch (v.getId()) {
            case R.id.delete_input_password: // 删除密码清除键
                input_password.setText("");
                break;
            case R.id.delete_user_repassword: // 再次输入密码清除键
                reinput_password.setText("");
                break;
            case R.id.tv_Agreement:
                //跳转到用户服务条款界面 在webview中打开
                getActivity().startActivity(new Intent(getActivity(), VideoCatActivity.class).putExtra("title", "用户服务条款").putExtra("url", strAgreementUrl));
                break;
            case R.id.btn_register: //校验并注册
                checkRegister();
                break;
            case R.id.delete_user_mobile: //删除手机号清除键
                input_user_mobile.setText("");
                break;
            case R.id.delete_user_nickaName: //删除昵称清除键
                et_nickName.setText("");
                break;
            case R.id.getmobile_identify_code:// 发送验证码
                checkGetKeyCode();
                break;
            case R.id.delete_keycode://删除输入框的验证码
                input_keycode.setText("");
                break;
        }
    }

    /**
     * Flag values handed to InputTextWatcher to select which field's clear button it controls.
     */
    private static final int IS_INPUT_NICKNAME = 1;
    private static final int IS_INPUT_USER_MOBILE = 2;
    private static final int IS_INPUT_PASSWORD = 3;
    private static final int IS_INPUT_RE_PASSWORD = 4;
    private static final int IS_INPUT_KEYCODE = 5;

    // 监听器，监听昵称变化，若长度为0，则隐藏删除按钮
    class InputTextWatcher implements TextWatcher {
        /**
         * Set once in the constructor and read in afterTextChanged.
         */
        int flag;

        public InputTextWatcher(int choose) {
            flag = choose;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (flag) {
                case IS_INPUT_NICKNAME:
                    // Shows the nickname clear button only while the field has text; deleting the
                    // last character gives length 0, and the button becomes GONE.
                    delete_user_nickaName.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 调用注册接口，验证注册参数是否符合规范
     */
    private void checkRegister() {
        /**
         * 获取昵称
         */
        String nickStr = "";
        // Each field is trimmed before checking, so whitespace-only input counts as empty. For
        // example "  123456 " is validated and sent as "123456".
        if (et_nickName.getText().toString() != null) {
            nickStr = et_nickName.getText().toString().trim();
        } else {
            nickStr = et_nickName.getText().toString();
        }

        /**
         * 获取手机号
         */
        String mobileStr = "";
        if (input_user_mobile.getText().toString() != null) {
            mobileStr = input_user_mobile.getText().toString().trim();
        } else {
            mobileStr = input_user_mobile.getText().toString();
        }

        /**
         * 获取输入的验证码
         */
        String keyCodeStr = "";
        if (input_keycode.getText().toString() != null) {
            keyCodeStr = input_keycode.getText().toString().trim();
        } else {
            keyCodeStr = input_keycode.getText().toString();
        }

        /**
         * 获取密码
         */
        String pwdStr = "";
        if (input_password.getText().toString() != null) {
            pwdStr = input_password.getText().toString().trim();
        } else {
            pwdStr = input_password.getText().toString();
        }

        /**
         * 获取确认密码
         */
        String confirmpwdStr = "";
        if (reinput_password.getText().toString() != null) {
            confirmpwdStr = reinput_password.getText().toString().trim();
        } else {
            confirmpwdStr = reinput_password.getText().toString();
        }


        /**
         * 昵称为空检查
         */
        if (TextUtils.isEmpty(nickStr)) {
            et_nickName.setError("昵称不能为空");
        } else if (TextUtils.isEmpty(mobileStr)) {
            /**
             * 手机号码为空检查
             */
            input_user_mobile.setError("手机号不能为空");
        } else if (!HuanxinLoginUtil.checkMobile(mobileStr)) {/**
         * 手机号码格式检查
         */
            input_user_mobile.setError("手机号格式不正确");
        } else if (TextUtils.isEmpty(keyCodeStr)) {
            /**
             * 输入的验证码为空检查
             */
            input_keycode.setError("验证码不能为空");
        } else if (keyCodeStr.length() != 6) {/**
         * 输入的验证码位数检查
         */
            input_keycode.setError("验证码应为6位数字");
        } else if (!code.equals(keyCodeStr)) {
            // Compares against the code generated in checkGetKeyCode, not against a server answer;
            // a newer get-code request replaces the value this matches.
            input_keycode.setError("验证码错误");
        } else if (TextUtils.isEmpty(pwdStr)) {
            /**
             * 密码为空检查
             */
            input_password.setError("密码不能为空");
        } else if (pwdStr.length() < 6 || pwdStr.length() > 16) {/**
         * 密码位数限制
         */
            input_password.setError("密码为6-16位字母或数字");
        } else if (TextUtils.isEmpty(confirmpwdStr)) {
            /**
             * 确认密码为空检查
             */
            reinput_password.setError("密码确认不能为空");
        } else if (confirmpwdStr.length() < 6 || confirmpwdStr.length() > 16) {/**
         * 密码位数限制
         */
            reinput_password.setError("密码确认为6-16位字母或数字");
        } else if (!pwdStr.equals(confirmpwdStr)) {
            // Equality is checked only after both values passed their own length checks, so a
            // length error takes precedence over a mismatch.
            reinput_password.setError("密码与密码确认不同");
        } else if (!checkbox.isChecked()) {
            // The agreement checkbox is the last check, so its toast appears only when every field
            // is valid.
            Toast.makeText(getActivity(), "请选择接受条款", Toast.LENGTH_SHORT).show();
        } else {
            /**
             * 以上验证通过后，进行注册
             */
            showProgress();
            HttpRequest.register(nickStr, mobileStr, keyCodeStr, pwdStr, registerListener, errorListener);
        }

    }

    /**
     * 注册监听器
     */
    Response.Listener<User> registerListener = new Response.Listener<User>() {
        @Override
        public void onResponse(User response) {
            // A response after the fragment has left its activity is ignored, and the dialog is
            // left as it is.
            if (getActivity() == null) return;
            hideProgress();
            // An error code of "0" means success: a toast, then the host activity finishes. Any
            // other code shows the server's message.
            if (response.getErrorCode().equals("0")) {
                Toast.makeText(getActivity(), "注册成功！", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 请求失败监听器
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Same detach guard as the register listener; this listener is also used for get-code
            // failures, where hideProgress does nothing because no dialog was shown.
            if (getActivity() == null) return;
            hideProgress();
            // A null or empty Volley message falls back to a fixed toast; otherwise the message
            // itself is shown.
            if ("".equals(error.getMessage()) || error.getMessage() == null) {
                Toast.makeText(getActivity(), "请求不到诶", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 获取验证码
     */
    private void checkGetKeyCode() {
        /**
         * 获取手机号
         */
        String mobileStr = input_user_mobile.getText().toString().trim();
        /**
         * 手机号码为空检查
         */
        if (TextUtils.isEmpty(mobileStr)) {
            // This path checks only emptiness and a length of 11, not the format check used in
            // checkRegister, so a 10-digit number stops here.
            input_user_mobile.setError("手机号不能为空");
        } else if (mobileStr.length() != 11) {/**
         * 手机号码位数检查
         */
            input_user_mobile.setError("手机号为11位");
        } else {
            /**
             * 生成验证码并传送给服务器
             */
            code = CheckCode.getRandom().getCheckCode();
            HttpRequest.getCheckCode(mobileStr, code, getCheckCodeListener, errorListener);
        }
    }

    /**
     * 发送验证码监听器
     */
    Response.Listener<NormalData> getCheckCodeListener = new Response.Listener<NormalData>() {
        @Override
        public void onResponse(NormalData response) {
            if (getActivity() == null) return;
            // A null response is skipped without feedback; error code "0" reports success, and any
            // other code asks the user to request again.
            if (response != null) {
                if (response.getErrorCode().equals("0")) {
                    Toast.makeText(getActivity(), "发送成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "发送失败,请重新获取！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 显示进度条
     */
    private void showProgress() {
        // Showing a dialog that is already visible is skipped.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 隐藏进度条
     */
    private void hideProgress() {
        // Dismiss runs only when the dialog is showing, so calling this from the get-code error
        // path has no effect.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


}
