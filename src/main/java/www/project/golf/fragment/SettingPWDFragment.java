/*
 * Checks the reset form on the phone and, when every check passes, posts the phone, the sent code
 * and the new password through HttpRequest.resetPassword. newInstance stores phone and code in the
 * arguments, and onCreateView copies them into fields before any click can read them. The server's
 * answer arrives in resetListener or errorListener, which are both set up when the fragment is
 * built.
 */
package www.project.golf.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import www.project.golf.R;
import www.project.golf.model.NormalData;
import www.project.golf.util.HttpRequest;

/**
 * Second step of 忘记密码: the user types the code sent to the phone and a new password twice.
 * The code is checked against the one ForgotPWDFragment sent, then the new password is posted.
 * On success the activity closes.
 */
public class SettingPWDFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_reset_code;
    private EditText et_new_password;
    private EditText et_confirm_password;
    private String phone;
    /**
     * The code sent by the first step; the typed code must equal it exactly after trimming.
     */
    private String code;

    public static SettingPWDFragment newInstance(String phone, String code) {
        SettingPWDFragment fragment = new SettingPWDFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("code", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_pwd, container, false);
        phone = getArguments().getString("phone");
        code = getArguments().getString("code");
        et_reset_code = (EditText) view.findViewById(R.id.et_reset_code);
        et_new_password = (EditText) view.findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) view.findViewById(R.id.et_confirm_password);
        view.findViewById(R.id.btn_reset_submit).setOnClickListener(this);
        return view;
    }

    /**
     * Only the first failing field gets an error, with the texts of the register form.
     */
    @Override
    public void onClick(View v) {
        // All three inputs are trimmed, so spaces around a password are dropped before the length
        // check and before it is sent.
        String codeStr = et_reset_code.getText().toString().trim();
        String pwdStr = et_new_password.getText().toString().trim();
        String confirmpwdStr = et_confirm_password.getText().toString().trim();
        if (TextUtils.isEmpty(codeStr)) {
            et_reset_code.setError("验证码不能为空");
        } else if (!codeStr.equals(code)) {
            et_reset_code.setError("验证码错误");
        } else if (TextUtils.isEmpty(pwdStr)) {
            et_new_password.setError("密码不能为空");
        } else if (pwdStr.length() < 6 || pwdStr.length() > 16) {
            et_new_password.setError("密码为6-16位字母或数字");
        } else if (!pwdStr.equals(confirmpwdStr)) {
            et_confirm_password.setError("密码与密码确认不同");
        } else {
            // code, not codeStr, is posted; at this point the two are equal.
            HttpRequest.resetPassword(phone, code, pwdStr, resetListener, errorListener);
        }
    }

    Response.Listener<NormalData> resetListener = new Response.Listener<NormalData>() {
        @Override
        public void onResponse(NormalData response) {
            // Only errorCode "0" counts as success; a null response or any other code shows the
            // failure toast and keeps the form open.
            if (response != null && "0".equals(response.getErrorCode())) {
                Toast.makeText(getActivity(), "密码重置成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), "密码重置失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Volley reports network and parse errors here, and they get the same message as a refused
     * reset.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(getActivity(), "密码重置失败", Toast.LENGTH_SHORT).show();
        }
    };
}
