// Stand-in for the Umeng update SDK: the listener of an update check.
package com.umeng.update;

/**
 * Told on the main thread how UmengUpdateAgent.update ended: status 0 with the newer version's
 * descriptor, or 1 (no newer version) with null.
 */
public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
