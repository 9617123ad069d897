// Stand-in for the Easemob chat SDK: the result callback of a chat operation (login, logout, send).
package com.easemob;

/**
 * Told how a chat operation ended. Login and logout call it on a background thread; sendMessage
 * on the thread that sent.
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
