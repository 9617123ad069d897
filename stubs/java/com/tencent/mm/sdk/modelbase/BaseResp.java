// Stand-in for the WeChat open SDK: WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

/**
 * An answer: errCode 0 is success, -1 failure, -2 cancelled by the user, -3 not sent.
 */
public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
