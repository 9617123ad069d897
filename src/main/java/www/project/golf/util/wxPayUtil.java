package www.project.golf.util;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * Starts a WeChat Pay payment. WeChat answers through www.project.golf.wxapi.WXPayEntryActivity.
 */
public class wxPayUtil {
    /**
     * The app id registered with WeChat; WXPayEntryActivity uses the same.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static wxPayUtil sInstance;

    private IWXAPI api;

    private wxPayUtil(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);
    }

    /**
     * Binds the payments that follow to this context (the screen the payment starts from).
     */
    public static wxPayUtil getInstance(Context context) {
        sInstance = new wxPayUtil(context);
        return sInstance;
    }

    /**
     * Asks WeChat to pay priceYuan yuan for body. getInstance must have been called first. What
     * is paid goes in the request's extData as "body=…&price=…".
     */
    public static void wechatPay(String body, int priceYuan) {
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.packageValue = "Sign=WXPay";
        req.extData = "body=" + body + "&price=" + priceYuan;
        sInstance.api.sendReq(req);
    }
}
