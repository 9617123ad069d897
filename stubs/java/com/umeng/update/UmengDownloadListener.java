// Stand-in for the Umeng update SDK: the listener of an update download.
package com.umeng.update;

/**
 * Told on the main thread how UmengUpdateAgent.startDownload goes. OnDownloadEnd gets 1 and the
 * downloaded APK's path, or 0 and the path where it would have been.
 */
public interface UmengDownloadListener {

    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int result, String file);
}
