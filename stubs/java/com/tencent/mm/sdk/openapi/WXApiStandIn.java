// Stand-in for the WeChat open SDK: the IWXAPI handle. There is no WeChat and no payment service
// here: a payment request is always answered unpaid (errCode -1), and no call or intent can make it
// answer paid.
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
 * &lt;package&gt;.wxapi.WXPayEntryActivity with a pay intent; handleIntent turns every pay intent
 * into a failed PayResp for the handler, whatever its extras say.
 */
class WXApiStandIn implements IWXAPI {

    private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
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
     * A payment request (type 5) is answered unpaid: WXPayEntryActivity is started with a pay intent.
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
        if (!(context instanceof Activity)) {
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(answer);
        return true;
    }

    /**
     * Gives the handler a failed PayResp (errCode -1) for a pay intent, whatever else it carries.
     * False (and no call) for any other intent.
     */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null
                || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return false;
        }
        BaseResp resp = new PayResp();
        resp.errCode = ERR_COMM;
        handler.onResp(resp);
        return true;
    }
}
