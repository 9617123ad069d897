// Stand-in for the WeChat open SDK: a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

/**
 * A request; its type is one of ConstantsAPI's command types.
 */
public abstract class BaseReq {

    public abstract int getType();
}
