/*
 * Checks for app updates through the Umeng update agent. When an update exists, it shows either
 * the agent's own dialog or a dialog the user cannot cancel, chosen by an online config flag.
 * checkVersionUpdate registers the result callback; an update result records hasUpdate, reads the
 * flag and opens the dialog. The dialog's button installs a package that is already downloaded, or
 * starts a download that installs when it finishes.
 */
package www.project.golf.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class UmengUpdateUtil {

	/**
	 * Set by the update callback: true after status 0, false after status 1, and unchanged for any
	 * other status.
	 */
	public static boolean hasUpdate;


	public static boolean isHasUpdate() {
		return hasUpdate;
	}

	public static void showUpdateDialog(boolean isForce,
			final UpdateResponse response, final Activity activity) {
		LogUtil.d(response.toString());
		if (!isForce) {
			UmengUpdateAgent.showUpdateDialog(activity, response);
		} else {

			SpannableString span = new SpannableString("升级");
			// Enlarges both characters of the button label to 35 px.
			span.setSpan(new AbsoluteSizeSpan(35), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			new AlertDialog.Builder(activity).setCancelable(false)
					.setTitle("应用升级提示!")
					.setMessage("最新版本:" + response.version + "\n\n更新内容:\n" + response.updateLog)
					.setPositiveButton(span, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							downloadFromResponse(response,activity);
						}
					}).show();
		}
	}

	/**
	 * 更新操作
	 * 
	 * @param context
	 */
	public static void checkVersionUpdate(final Context context, final boolean isNeedTost) {
		// Auto popup is off, so the dialog comes only from umengUpdateByConfig. This method only
		// sets up the callback and sends no request itself.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				LogUtil.d(updateStatus + "update");
				switch (updateStatus) {
				case 0: // has update
					hasUpdate = true;
					umengUpdateByConfig(updateInfo, context);
					break;
				case 1:
					hasUpdate = false;
					break;
				default:
					break;
				}

			}
		});
	}

	private static void umengUpdateByConfig(UpdateResponse response, final Context context) {
		boolean isForce = false;
		String isUpdate = OnlineConfigAgent.getInstance().getConfigParams(context,
				"isForceUpdate");
		LogUtil.d("后台获得的强制升级参数: " + isUpdate);
		// Only the exact string "true" forces the update. The context is cast to Activity below,
		// so it must be one.
		if (isUpdate.equals("true")) {
			isForce = true;
		}
		showUpdateDialog(isForce, response, (Activity)context);

	}


	/**
	 * 下载操作
	 * 
	 * @param response
	 * @param activity
	 */
	private static void  downloadFromResponse(final UpdateResponse response,
				final Activity activity) {
			// The listener is set before the cache check, so a download started below installs the
			// file when it ends with result 1.
			UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
				@Override
				public void OnDownloadStart() {
				}

				@Override
				public void OnDownloadUpdate(int progress) {

				}

				@Override
				public void OnDownloadEnd(int result, String file) {
					// 1 is a finished download; a failed one may come without a file.
					if (result == 1) {
						UmengUpdateAgent.startInstall(activity, new File(file));
					}
				}
			});

			File downloadFile = UmengUpdateAgent.downloadedFile(activity, response);
			if (downloadFile != null) {
				UmengUpdateAgent.startInstall(activity,downloadFile); // 安装文件
			} else { // 下载文件
				UmengUpdateAgent.startDownload(activity, response);
			}
		}
}
