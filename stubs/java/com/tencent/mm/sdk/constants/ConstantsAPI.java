// Stand-in for the WeChat open SDK: the command types of requests and answers.
package com.tencent.mm.sdk.constants;

/**
 * Command types (BaseReq/BaseResp getType()).
 */
public final class ConstantsAPI {

    /** A WeChat Pay payment. */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
