// Stand-in for ShareSDK: the listener told how a platform action (share, user info) ended.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Called on the SDK's background thread; action is Platform.ACTION_SHARE or
 * Platform.ACTION_USER_INFOR.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
