/*
 * Reads the receiver and message kind from the intent, shows a progress dialog and asks the server
 * for the receiver's profile. On success it places PrivateLetterFragment with the nickname and
 * avatar; otherwise it only toasts, and the page stays empty. Both listeners dismiss the dialog
 * first.
 */
package www.project.golf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import www.project.golf.fragment.PrivateLetterFragment;
import www.project.golf.model.PrivateLetter;
import www.project.golf.util.HttpRequest;

/**
 * 私信: a message to the user in the "receiveUserId" extra, of the kind in the "msgType" extra.
 * The receiver's nickname and avatar are asked from the server first; the form follows with
 * them.
 */
public class PrivateLetterActivity extends ExtraTitleActivity {

    /**
     * Kept in fields because the response listener needs them after onCreate has returned.
     */
    private String receiveUserId;
    private String msgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiveUserId = getIntent().getStringExtra("receiveUserId");
        msgType = getIntent().getStringExtra("msgType");
        // Shown before the request; every path through both listeners dismisses it.
        showProgressDialog();
        // The listeners are field initializers, so they already exist when onCreate passes them
        // here.
        HttpRequest.getPrivateLetterUserInfo(this, receiveUserId, msgType, userInfoListener, errorListener);
    }

    Response.Listener<PrivateLetter> userInfoListener = new Response.Listener<PrivateLetter>() {
        @Override
        public void onResponse(PrivateLetter response) {
            disMissProgressDialog();
            // All three must hold; for example errorCode "1", or "0" with null data, falls to the
            // toast.
            if (response != null && "0".equals(response.getErrorCode()) && response.getData() != null) {
                Fragment fragment = PrivateLetterFragment.newInstance(receiveUserId,
                        response.getData().getNickName(), response.getData().getHeadUrl(), msgType);
                initFragment(fragment);
            } else {
                Toast.makeText(PrivateLetterActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            disMissProgressDialog();
            // There is no retry; the user has to leave and reopen the page.
            Toast.makeText(PrivateLetterActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
        }
    };
}
