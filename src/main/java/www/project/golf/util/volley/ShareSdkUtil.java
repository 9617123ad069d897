/*
 * Shares text, images, web pages or video to Sina Weibo, WeChat, WeChat Moments and QZone through
 * ShareSDK, and signs in with a third-party platform. sharePlatform records the context, closes
 * any share popup, initializes the SDK and picks a builder by type. Each builder fills ShareParams
 * per platform and hands them to directShare. Its listener posts a message to the static callback,
 * which shows a success, failure or cancel toast using the context of the latest sharePlatform
 * call.
 */
package www.project.golf.util.volley;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import www.project.golf.R;
import www.project.golf.ui.widget.SharePopupWindow;
import www.project.golf.util.LogUtil;

public class ShareSdkUtil{
	/**
	 * The what value for share results; the callback switches only on arg1: 1 is success, 2
	 * failure, 3 cancel.
	 */
	private static final int MSG_ACTION_CCALLBACK = 0x04;
	public final static int SHARE_VIDEO = 1;
	public final static int SHARE_IMAGE = 2;
	public final static int SHARE_CONTENT = 3;
	private static SharePopupWindow popupWindow;
	private static Context mContext;
	/**
	 * Uses mContext, so sharePlatform must have run before a result arrives; any other arg1 shows
	 * nothing. Returning false lets the handler's own handleMessage run as well.
	 */
	private static Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1: {
				Toast.makeText(mContext,
						mContext.getString(R.string.toast_msg_share_success),
						Toast.LENGTH_LONG).show();
			}
				break;
			case 2: {
				Toast.makeText(mContext,
						mContext.getString(R.string.toast_msg_share_fail),
						Toast.LENGTH_LONG).show();
			}
				break;
			case 3: {
				Toast.makeText(mContext,
						mContext.getString(R.string.toast_msg_share_cancel),
						Toast.LENGTH_LONG).show();
			}
				break;
			}
			return false;
		}
	};

	/**
	 * Initializes the SDK first; if no platform is found for the name, nothing happens.
	 */
	public static void loginThirdPlatform(Context context,String platformName,PlatformActionListener paListener) {
		initShareSdk(context);
		Platform plat = ShareSDK.getPlatform(context, platformName);
		if (plat != null) {
		 plat.setPlatformActionListener(paListener);
		plat.showUser(null);//授权并获取用户信息
		}
	}

	/**
	 *      * 选择分享平台
	 *     
	 * @param showAtLocationId
	 *            分享图标的id
	 * @param type
	 *            分享的内容类型， 可选[SHARE_IMAGE, SHARE_VIDEO, SHARE_CONTENT]
	 * @param title
	 *            标题文字
	 * @param content
	 *            内容文字
	 * @param img
	 *            图片url
	 * @param targetUrl
	 *            跳转链接
	 */
	public static void selectSharePlatform(Activity a, int showAtLocationId,
			int type, String title, String content, String img,
			String targetUrl) {
		if (a != null) {
			// Closes the previous popup so only one is open; a null activity does nothing.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			// The popup is anchored to the view with the given id in this activity.
			popupWindow = new SharePopupWindow(a.findViewById(showAtLocationId), a, type,title, content,
					img, targetUrl);
		}
	}

	/**
	 * 根据平台名称分享不同的图文视频内容
	 * 
	 * @param context
	 * @param platformName
	 *            e.g. SinaWeibo.NAME
	 * @param type
	 *            可选[SHARE_IMAGE, SHARE_VIDEO, SHARE_CONTENT]
	 * @param title
	 *            标题文字
	 * @param content
	 *            内容文字
	 * @param img
	 *            图片url
	 * @param targetUrl
	 *            跳转链接
	 */
	public static void sharePlatform(Context context, String platformName,
			int type, String title, String content, String img,
			String targetUrl) {
		// Stored for the toast callback, which runs after this method has returned.
		mContext = context;
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		initShareSdk(mContext);

		// A type other than the three constants shares nothing.
		if (type == SHARE_VIDEO) {
			shareMediaVideo(mContext, platformName, title, content, img,
					targetUrl);
		} else if (type == SHARE_IMAGE) {
			shareMediaImage(mContext, platformName, title, content, img,
					targetUrl);
		} else if (type == SHARE_CONTENT) {
			shareMediaContent(mContext, platformName, title, content, img,
					targetUrl);
		}

	}

	/**
	 * 分享content类型的内容 (e.g.新闻活动分享) 网页
	 * 
	 * @param context
	 * @param platformName
	 * @param title
	 *            标题文字
	 * @param content
	 *            内容文字
	 * @param img
	 *            图片url
	 * @param targetUrl
	 *            跳转链接
	 */
	private static void shareMediaContent(final Context context,
			String platformName, String title, String content, String img,
			String targetUrl) {

		Platform.ShareParams sp = new Platform.ShareParams();
		// Web page share: for every platform the title links to targetUrl.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		
		
		sp.setTitleUrl(targetUrl); // 标题的超链接

		// An img containing http is sent as a URL; anything else, including null or empty, is sent
		// as a local file path.
		if (!TextUtils.isEmpty(img) && img.contains("http")) {
			sp.setImageUrl(img);
		} else {
			sp.setImagePath(img);
		}

		// Sina Weibo gets the link appended to the text, WeChat Moments uses the content as the
		// title, and QZone adds a site name and site link. Other names keep only the common fields
		// set above.
		if (platformName.equals(SinaWeibo.NAME)) {
			sp.setTitle(title);
			sp.setText(content + targetUrl);
		} else if (platformName.equals(Wechat.NAME)) {
			sp.setUrl(targetUrl);
			sp.setTitle(title);
			sp.setText(content);
		} else if (platformName.equals(WechatMoments.NAME)) {
			sp.setUrl(targetUrl);
			sp.setTitle(content);
			sp.setText(content);
		} else if (platformName.equals(QZone.NAME)) {
			sp.setTitle(title);
			sp.setText(content);
			sp.setSite("示例高尔夫");
			sp.setSiteUrl("http://www.brand.example");
		}

		directShare(context, platformName, sp);
	}

	/**
	 * 分享图片
	 * 
	 * @param context
	 * @param platformName
	 * @param title
	 *            标题文字
	 * @param content
	 *            内容文字
	 * @param img
	 *            图片url
	 * @param targetUrl
	 *            跳转链接
	 */
	private static void shareMediaImage(Context context,
			String platformName, String title, String content, String img,
			String targetUrl) {

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_IMAGE);
		sp.setTitle(title);

		if (!TextUtils.isEmpty(img) && img.contains("http")) {
			sp.setImageUrl(img);
		} else {
			sp.setImagePath(img);
		}

		if (platformName.equals(SinaWeibo.NAME)) {
			
			// The Weibo text is title + content + link, and the content is cut to 115 minus the
			// title length when all three are non-empty. Example: a 15-char title with 120-char
			// content cuts the content to 100, so the text before the link is 115 chars.
			if (!TextUtils.isEmpty(title) &&
					!TextUtils.isEmpty(targetUrl)&&
					!TextUtils.isEmpty(content)) {
				int preLength = title.length();
				LogUtil.v("《"+title+"》"+content+"----"+targetUrl);
				LogUtil.v("《"+preLength+"》"+content.length());
					if (content.length() > 115 - preLength) {
						content = content.substring(0, 115 - preLength);
					}
				
			}
			sp.setText(title+content+targetUrl);
		} else if (platformName.equals(Wechat.NAME)) {
			sp.setUrl(targetUrl);
		} else if (platformName.equals(WechatMoments.NAME)) {
			sp.setUrl(targetUrl);
		} else if (platformName.equals(QZone.NAME)) {
			sp.setTitleUrl(targetUrl); // 标题的超链接
			sp.setText(content);
			sp.setSite("示例高尔夫");
			sp.setSiteUrl("http://www.brand.example");
		}

		directShare(context, platformName, sp);
	}

	/**
	 * 分享视频
	 * 
	 * @param context
	 * @param platformName
	 * @param title
	 *            标题文字
	 * @param content
	 *            内容文字
	 * @param img
	 *            图片路径
	 * @param targetUrl
	 *            跳转链接
	 */
	private static void shareMediaVideo(Context context, String platformName,
			String title, String content, String img, String targetUrl) {

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_VIDEO);
		sp.setTitle(title);

		// Unlike the other builders, img is always set as a local path, even when it is a URL.
		sp.setImagePath(img);

		if (platformName.equals(SinaWeibo.NAME)) {

			if (!TextUtils.isEmpty(title) &&
					!TextUtils.isEmpty(targetUrl)&&
					!TextUtils.isEmpty(content)) {
				int preLength = title.length();
				LogUtil.v("《"+title+"》"+content+"----"+targetUrl);
				LogUtil.v("《"+preLength+"》"+content.length());
					if (content.length() > 115 - preLength) {
						content = content.substring(0, 115 - preLength);
					}
				
			} 
			
			// The title is wrapped in 《 》, which adds two characters beyond the 115-character trim
			// above.
			sp.setText("《" + title + "》"
					+ content + targetUrl);

		} else if (platformName.equals(Wechat.NAME)) {
			sp.setUrl(targetUrl);
			sp.setText(content);

		} else if (platformName.equals(WechatMoments.NAME)) {
			sp.setUrl(targetUrl);
		} else if (platformName.equals(QZone.NAME)) {
			sp.setTitleUrl(targetUrl); // 标题的超链接
			sp.setText(content);
			sp.setSite("示例高尔夫");
			sp.setSiteUrl("http://www.brand.example");
		}

		directShare(context, platformName, sp);
	}

	/**
	 * Does nothing with its arguments; success feedback comes only from the toast.
	 */
	private static void shareComplete(Activity a, String platformName) {
	}

	// 直接分享
	private static void directShare(final Context context, String platformName,
			Platform.ShareParams sp) {

		// Gets the platform from the SDK by name; sharePlatform has already run initShareSdk.
		Platform platform = ShareSDK.getPlatform(platformName);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> stringObjectHashMap) {
				// The result goes through UIHandler to the static callback rather than showing a
				// toast here; arg2 carries the action and obj the platform or error.
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 1;
				msg.arg2 = action;
				msg.obj = platform;
				UIHandler.sendMessage(msg, callback);
				LogUtil.d("obj=" + msg.obj + "arg1" + msg.arg1 + "arg2"
						+ msg.arg2);

				// This cast requires the sharing context to be an Activity, or onComplete throws
				// ClassCastException.
				shareComplete((Activity) context, platform.getName());
			}

			@Override
			public void onError(Platform platform, int action,
					Throwable throwable) {
				throwable.printStackTrace();
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 2;
				msg.arg2 = action;
				msg.obj = throwable;
				LogUtil.d("obj=" + msg.obj + " arg1 " + msg.arg1 + " arg2 "
						+ msg.arg2 + "-" + throwable.getMessage() + "--"
						+ throwable.getCause());

				UIHandler.sendMessage(msg, callback);

			}

			@Override
			public void onCancel(Platform platform, int action) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 3;
				msg.arg2 = action;
				msg.obj = platform;
				UIHandler.sendMessage(msg, callback);
			}
		});
		// Starts the share; the outcome reaches only the listener set above.
		platform.share(sp);
	}

	public static void initShareSdk(Context context) {
		// 使用appkey初始化
		ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
	}

	/*
	 * 将资源图片解码为Bitmap并保存在cache里
	 */
	public static String saveDrawableToSdcard(Context context, int resID) {
		// Decodes a drawable resource and saves it as the shared picture file.
		return saveBitmapToSdcard(context,BitmapFactory.decodeResource(context.getResources(), resID));
	}
	
	public static String saveBitmapToSdcard(Context context,Bitmap bm) {
		 File f = null;
		// Without external storage there is no cache folder: no picture, and null is returned.
		if (context.getExternalCacheDir() == null)
			return null;
		try {
			// The name in the external cache folder is fixed, so each call replaces the previous
			// picture and returns the same path.
			f = new File(context.getExternalCacheDir().getAbsolutePath() +"/", "sharePicName.png");
				if (f != null && f.exists()) {
					f.delete();
				}
				FileOutputStream out = new FileOutputStream(f);
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If writing fails after the file object is created, the exception is printed and the path
		// is still returned.
		return f.getAbsolutePath();
	}
	
}
