// Stand-in for the Easemob chat SDK: the chat client (sign-in, connection, conversations, sending),
// talking to the in-memory EMChatServer.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat client. login and logout answer on a background thread, as the network client does.
 * Any non-empty user name and password sign in (the chat server keeps no passwords).
 */
public class EMChatManager {

    /** onError code of a login without user name or password. */
    private static final int ERROR_EMPTY_CREDENTIALS = 1;
    /** onError code of a send while not connected or without a receiver. */
    private static final int ERROR_NOT_SENT = 2;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final List<EMConnectionListener> listeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private String currentUser;
    private boolean connected;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Signs user in and connects, on a background thread: cb.onError when the user name or the
     * password is empty; otherwise the listeners are told onConnected, then cb.onSuccess.
     */
    public void login(final String user, final String password, final EMCallBack cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (user == null || user.length() == 0 || password == null || password.length() == 0) {
                    if (cb != null) {
                        cb.onError(ERROR_EMPTY_CREDENTIALS, "user name or password is empty");
                    }
                    return;
                }
                synchronized (EMChatManager.this) {
                    if (!user.equals(currentUser)) {
                        conversations.clear();
                    }
                    currentUser = user;
                    connected = true;
                }
                for (EMConnectionListener listener : listeners) {
                    listener.onConnected();
                }
                if (cb != null) {
                    cb.onSuccess();
                }
            }
        }, "chat-login").start();
    }

    /**
     * Signs out at once (no user, not connected, conversations dropped); cb, when given, is told
     * onSuccess on a background thread.
     */
    public void logout(final EMCallBack cb) {
        synchronized (this) {
            currentUser = null;
            connected = false;
            conversations.clear();
        }
        if (cb != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess();
                }
            }, "chat-logout").start();
        }
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /** The signed-in user name, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * The conversation with a user or a group (made empty the first time it is asked for).
     */
    public synchronized EMConversation getConversation(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /**
     * Sends msg from the signed-in user, on the calling thread: it is stored in the conversation
     * of its receiver and in the server's sent list, then cb.onSuccess. cb.onError when not
     * connected or when msg has no receiver (nothing is stored then).
     */
    public void sendMessage(EMMessage msg, EMCallBack cb) {
        String from;
        synchronized (this) {
            from = connected ? currentUser : null;
        }
        if (from == null || msg.getTo() == null || msg.getTo().length() == 0) {
            if (cb != null) {
                cb.onError(ERROR_NOT_SENT, from == null ? "not connected to the chat server" : "no receiver");
            }
            return;
        }
        msg.setFrom(from);
        getConversation(msg.getTo()).addMessage(msg);
        EMChatServer.receive(msg);
        if (cb != null) {
            cb.onSuccess();
        }
    }

    synchronized void dropConnection() {
        connected = false;
    }

    List<EMConnectionListener> connectionListeners() {
        return listeners;
    }

    void resetClient() {
        synchronized (this) {
            currentUser = null;
            connected = false;
            conversations.clear();
        }
        listeners.clear();
    }
}
