// Stand-in for the Easemob chat SDK: listener of the connection to the chat server.
package com.easemob;

/**
 * Told when the chat client connects (after a login) and when the server drops it, with the
 * server's error code (see com.easemob.chat.EMChatServer#disconnect).
 */
public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
