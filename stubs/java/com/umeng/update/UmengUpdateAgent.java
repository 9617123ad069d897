// Stand-in for the Umeng update SDK: checks for a newer app version, shows it, downloads and installs
// the APK. The update service's answer (the newest version) is given by the Java system properties
// umeng.update.versionCode (int), umeng.update.version, umeng.update.log and umeng.update.url.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Update checks and downloads run on a background thread; listeners are told on the main thread.
 */
public class UmengUpdateAgent {

    private static final int STATUS_UPDATE = 0;
    private static final int STATUS_NO_UPDATE = 1;
    private static final int DOWNLOAD_FAILED = 0;
    private static final int DOWNLOAD_OK = 1;

    private static volatile boolean updateAutoPopup = true;
    private static volatile UmengUpdateListener updateListener;
    private static volatile UmengDownloadListener downloadListener;

    private UmengUpdateAgent() {
    }

    /** Whether update shows its own dialog when there is a newer version (default true). */
    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * Compares the app's versionCode with umeng.update.versionCode on a background thread, then
     * on the main thread tells the update listener set by then: 0 and the newer version's
     * descriptor when the property is higher, otherwise 1 and null. With auto popup on, a newer
     * version also shows the update dialog.
     */
    public static void update(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UpdateResponse response = check(context);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        UmengUpdateListener listener = updateListener;
                        if (listener != null) {
                            listener.onUpdateReturned(response != null ? STATUS_UPDATE : STATUS_NO_UPDATE, response);
                        }
                        if (response != null && updateAutoPopup) {
                            showUpdateDialog(context, response);
                        }
                    }
                });
            }
        }, "umeng-update").start();
    }

    /**
     * A dialog with the new version and its notes; "立即更新" installs the APK when it is already
     * downloaded, otherwise downloads it.
     */
    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本: " + response.version + "\n\n" + response.updateLog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = downloadedFile(context, response);
                        if (file != null) {
                            startInstall(context, file);
                        } else {
                            startDownload(context, response);
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * Downloads response.path into the app's cache dir on a background thread, telling the
     * download listener OnDownloadStart, OnDownloadUpdate(percent) when the size is known, and
     * OnDownloadEnd(1, path) or OnDownloadEnd(0, path) on failure. Without a download listener the
     * downloaded APK is installed.
     */
    public static void startDownload(final Context context, final UpdateResponse response) {
        final File apk = apkFile(context, response);
        onMain(new Runnable() {
            @Override
            public void run() {
                UmengDownloadListener listener = downloadListener;
                if (listener != null) {
                    listener.OnDownloadStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = download(response.path, apk) ? DOWNLOAD_OK : DOWNLOAD_FAILED;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        UmengDownloadListener listener = downloadListener;
                        if (listener != null) {
                            listener.OnDownloadEnd(result, apk.getPath());
                        } else if (result == DOWNLOAD_OK) {
                            startInstall(context, apk);
                        }
                    }
                });
            }
        }, "umeng-download").start();
    }

    /** The APK of that version when it was downloaded already, else null. */
    public static File downloadedFile(Context context, UpdateResponse response) {
        File apk = apkFile(context, response);
        return apk.isFile() ? apk : null;
    }

    /** Opens the package installer on the APK (an ACTION_VIEW intent); nothing when there is no file. */
    public static void startInstall(Context context, File file) {
        if (!file.isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static UpdateResponse check(Context context) {
        Integer newest = Integer.getInteger("umeng.update.versionCode");
        if (newest == null) {
            return null;
        }
        int own;
        try {
            own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (newest <= own) {
            return null;
        }
        UpdateResponse response = new UpdateResponse();
        response.version = System.getProperty("umeng.update.version", String.valueOf(newest));
        response.updateLog = System.getProperty("umeng.update.log", "");
        response.path = System.getProperty("umeng.update.url");
        return response;
    }

    private static File apkFile(Context context, UpdateResponse response) {
        String name = String.valueOf(response.version).replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(context.getCacheDir(), "update-" + name + ".apk");
    }

    /** Copies url to apk through a partial file; false (and no apk) when it fails. */
    private static boolean download(String url, File apk) {
        File part = new File(apk.getPath() + ".part");
        try {
            URLConnection connection = new URL(url).openConnection();
            int length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int reported = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (length > 0) {
                        final int percent = (int) (done * 100 / length);
                        if (percent != reported) {
                            reported = percent;
                            onMain(new Runnable() {
                                @Override
                                public void run() {
                                    UmengDownloadListener listener = downloadListener;
                                    if (listener != null) {
                                        listener.OnDownloadUpdate(percent);
                                    }
                                }
                            });
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return part.renameTo(apk);
        } catch (IOException e) {
            part.delete();
            return false;
        }
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
