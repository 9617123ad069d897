// Stand-in for ShareSDK: the Sina Weibo platform.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * The Sina Weibo platform: every share posts a status, so whatever the share type it needs a
 * text (links go inside the text).
 */
public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected boolean sharesAsStatus() {
        return true;
    }
}
