// Stand-in for ShareSDK: its entry point (initialisation and the platforms by name).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Knows the platforms Wechat, WechatMoments, SinaWeibo and QZone by their NAME. getPlatform(String)
 * needs initSDK first.
 */
public class ShareSDK {

    private static Context appContext;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void initSDK(Context context, String appKey) {
        initSDK(context);
    }

    /** A new platform of that name, or null for a name the SDK does not know. */
    public static Platform getPlatform(Context context, String name) {
        initSDK(context);
        return getPlatform(name);
    }

    /** A new platform of that name; null before initSDK or for a name the SDK does not know. */
    public static Platform getPlatform(String name) {
        if (appContext == null || name == null) {
            return null;
        }
        if (name.equals(Wechat.NAME)) {
            return new Wechat();
        } else if (name.equals(WechatMoments.NAME)) {
            return new WechatMoments();
        } else if (name.equals(SinaWeibo.NAME)) {
            return new SinaWeibo();
        } else if (name.equals(QZone.NAME)) {
            return new QZone();
        }
        return null;
    }
}
