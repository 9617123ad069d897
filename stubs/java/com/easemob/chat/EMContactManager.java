// Stand-in for the Easemob chat SDK: the contact client (the signed-in user's contacts and blacklist
// on the chat server, the blacklist kept locally).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the signed-in user's contacts and blacklist from EMChatServer (empty unless the server was
 * given some) and keeps a local copy of the blacklist.
 */
public class EMContactManager {

    private static final EMContactManager INSTANCE = new EMContactManager();

    private final List<String> localBlackList = new ArrayList<String>();

    private EMContactManager() {
    }

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    /**
     * The signed-in user's contacts on the server.
     *
     * @throws EaseMobException when no user is signed in
     */
    public List<String> getContactUserNames() throws EaseMobException {
        return EMChatServer.contactsOf(signedInUser());
    }

    /**
     * The signed-in user's blacklist on the server.
     *
     * @throws EaseMobException when no user is signed in
     */
    public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
        return EMChatServer.blackListOf(signedInUser());
    }

    /** Replaces the local copy of the blacklist. */
    public synchronized void saveBlackList(List<String> blackList) {
        localBlackList.clear();
        localBlackList.addAll(blackList);
    }

    private static String signedInUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not signed in to the chat server");
        }
        return user;
    }

    synchronized void resetLocal() {
        localBlackList.clear();
    }
}
