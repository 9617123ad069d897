// Stand-in for ShareSDK: the WeChat chats (share to a friend) platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * The WeChat chats (share to a friend) platform; what a share needs is Platform's rule for its share type.
 */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
