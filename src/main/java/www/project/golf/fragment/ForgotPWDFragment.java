/*
 * Collects a mobile number for password recovery, checks it, and asks the server to send a check
 * code for it. A valid Next click makes a code with CheckCode and passes the number and code to
 * HttpRequest.getCheckCode along with the two listeners below. Both values are kept in fields
 * because the success listener runs later and hands them to SettingPWDFragment, which then
 * replaces this fragment in the host activity's content_area. A text watcher shows the clear
 * button only while the field has text.
 */
package www.project.golf.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import www.project.golf.R;
import www.project.golf.model.NormalData;
import www.project.golf.ui.ForgotPWDActivity;
import www.project.golf.util.CheckCode;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.HuanxinLoginUtil;

public class ForgotPWDFragment extends BaseFragment {
    @InjectView(R.id.et_mobile)
    EditText et_mobile;
    @InjectView(R.id.delete_forgot_mobile)
    ImageButton delete_forgot_mobile;

    /**
     * Set only when Next passes validation and read by the success listener, so a later valid
     * click overwrites what gets passed on.
     */
    private String number;
    private String code;
    /**
     * Captured in onCreate for toasts in the listeners; on success it is cast to ForgotPWDActivity
     * to reach its fragment manager.
     */
    private Activity activity;

    public static ForgotPWDFragment newInstance() {
        return new ForgotPWDFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgotpwd, container, false);
        // Views must be bound here, before onActivityCreated attaches the watcher to et_mobile.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        et_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing one character shows the button and deleting the last hides it; clearing
                // through the button also fires this and hides it.
                delete_forgot_mobile.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClick({R.id.btn_Next, R.id.delete_forgot_mobile})
    public void OnClick(View v) {
        // One handler serves both bound views, told apart by view id.
        switch (v.getId()) {
            case R.id.btn_Next:
                number = et_mobile.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(activity, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!HuanxinLoginUtil.checkMobile(number)) {
                    Toast.makeText(activity, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    // Each click that passes validation makes a fresh code, so only the latest
                    // code is kept for the next screen.
                    CheckCode checkCode = CheckCode.getRandom();
                    code = checkCode.getCheckCode();
                    HttpRequest.getCheckCode(number, code, normalDataListener, errorListener);
                }
                break;
            case R.id.delete_forgot_mobile:
                et_mobile.setText("");
                break;
        }
    }


    Response.Listener<NormalData> normalDataListener = new Response.Listener<NormalData>() {
        @Override
        public void onResponse(NormalData response) {
            // Returns early if the fragment is no longer attached, so no toast or transaction
            // runs.
            if (getActivity() == null) return;
            // Only error code "0" counts as success; a null response or any other code shows the
            // failure toast and stays on this screen.
            if (response == null || !response.getErrorCode().equals("0")) {
                Toast.makeText(activity, "获取失败,请重新获取", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Toast.makeText(activity, "获取成功", Toast.LENGTH_SHORT).show();
            }

            ((ForgotPWDActivity) activity).getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_area, SettingPWDFragment.newInstance(number, code))
                    .commit();

        }
    };
    /**
     * Any Volley failure shows the same retry message as a failure reported by the server.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(activity, "获取失败,请重新获取", Toast.LENGTH_SHORT).show();

        }
    };
}
