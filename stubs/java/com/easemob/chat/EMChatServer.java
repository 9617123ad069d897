// Stand-in for the Easemob chat SDK: the chat server's side, in memory. Not part of the client API:
// tests and the start example use it to set up what a real chat server would hold and to act as the
// server (dropping the connection with an error code).
package com.easemob.chat;

import com.easemob.EMConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the chat server holds: its groups (id and name), each user's contacts and blacklist, and
 * every message the clients sent. All state is static (one server per process).
 */
public class EMChatServer {

    private static final Map<String, String> groups = new LinkedHashMap<String, String>();
    private static final Map<String, List<String>> contacts = new HashMap<String, List<String>>();
    private static final Map<String, List<String>> blackLists = new HashMap<String, List<String>>();
    private static final List<EMMessage> sent = new ArrayList<EMMessage>();

    private EMChatServer() {
    }

    /** Creates (or renames) a group on the server. */
    public static synchronized void createGroup(String groupId, String name) {
        groups.put(groupId, name);
    }

    /**
     * Drops the client's connection with the given error (e.g. -1014 signed in on another device,
     * -1023 account removed): the client is no longer connected (its user stays signed in until it
     * logs out) and every registered EMConnectionListener is told onDisconnected(error), on the
     * calling thread.
     */
    public static void disconnect(int error) {
        EMChatManager manager = EMChatManager.getInstance();
        manager.dropConnection();
        for (EMConnectionListener listener : manager.connectionListeners()) {
            listener.onDisconnected(error);
        }
    }

    /** A copy of the messages the server received, in order. */
    public static synchronized List<EMMessage> sentMessages() {
        return new ArrayList<EMMessage>(sent);
    }

    /**
     * Empties the server and resets the client: signed out, no listeners, no conversations, no
     * local groups or blacklist.
     */
    public static void reset() {
        synchronized (EMChatServer.class) {
            groups.clear();
            contacts.clear();
            blackLists.clear();
            sent.clear();
        }
        EMChatManager.getInstance().resetClient();
        EMGroupManager.getInstance().resetLocal();
        EMContactManager.getInstance().resetLocal();
    }

    static synchronized String groupName(String groupId) {
        return groups.get(groupId);
    }

    static synchronized boolean hasGroup(String groupId) {
        return groups.containsKey(groupId);
    }

    static synchronized List<EMGroup> allGroups() {
        List<EMGroup> list = new ArrayList<EMGroup>();
        for (Map.Entry<String, String> group : groups.entrySet()) {
            list.add(new EMGroup(group.getKey(), group.getValue()));
        }
        return list;
    }

    static synchronized List<String> contactsOf(String user) {
        return new ArrayList<String>(listOf(contacts, user));
    }

    static synchronized List<String> blackListOf(String user) {
        return new ArrayList<String>(listOf(blackLists, user));
    }

    static synchronized void receive(EMMessage message) {
        sent.add(message);
    }

    private static List<String> listOf(Map<String, List<String>> map, String user) {
        List<String> list = map.get(user);
        if (list == null) {
            list = new ArrayList<String>();
            map.put(user, list);
        }
        return list;
    }
}
