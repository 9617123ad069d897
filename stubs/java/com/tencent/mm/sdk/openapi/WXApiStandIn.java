// Stand-in for the WeChat open SDK: the IWXAPI handle. There is no WeChat and no payment service
// here: a payment request is always answered unpaid (errCode -1), and no call can make it answer
// paid.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * sendReq of a payment answers the way WeChat does, by starting the app's
 * &lt;package&gt;.wxapi.WXPayEntryActivity with the answer in the intent; the answer is always a
 * failure. handleIntent turns such an intent into a PayResp for the handler.
 */
class WXApiStandIn implements IWXAPI {

    private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final int ERR_COMM = -1;

    private final Context context;

    WXApiStandIn(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    /**
     * A payment request (type 5) is answered unpaid: WXPayEntryActivity is started with errCode -1.
     * Other requests are not sent (false).
     */
    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return false;
        }
        Intent answer = new Intent();
        answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
        answer.putExtra(EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
        answer.putExtra(EXTRA_ERR_CODE, ERR_COMM);
        if (!(context instanceof Activity)) {
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(answer);
        return true;
    }

    /**
     * Gives the handler the answer an intent from WeChat carries: a PayResp for a payment answer.
     * False (and no call) for any other intent.
     */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null
                || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return false;
        }
        BaseResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_COMM);
        handler.onResp(resp);
        return true;
    }
}
