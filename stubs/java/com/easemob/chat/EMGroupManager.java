// Stand-in for the Easemob chat SDK: the group client (groups got from the chat server, kept locally).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches groups from EMChatServer and keeps the ones stored locally (in memory).
 */
public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, EMGroup> localGroups = new HashMap<String, EMGroup>();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * The group as the server holds it.
     *
     * @throws EaseMobException when the server has no such group
     */
    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        if (!EMChatServer.hasGroup(groupId)) {
            throw new EaseMobException("no group " + groupId + " on the chat server");
        }
        return new EMGroup(groupId, EMChatServer.groupName(groupId));
    }

    /**
     * Every group on the server, also stored locally.
     *
     * @throws EaseMobException when no user is signed in
     */
    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        if (EMChatManager.getInstance().getCurrentUser() == null) {
            throw new EaseMobException("not signed in to the chat server");
        }
        List<EMGroup> groups = EMChatServer.allGroups();
        for (EMGroup group : groups) {
            createOrUpdateLocalGroup(group);
        }
        return groups;
    }

    /** Stores group locally, replacing the one with the same id. */
    public synchronized void createOrUpdateLocalGroup(EMGroup group) {
        localGroups.put(group.getGroupId(), group);
    }

    /** The locally stored group, or null. */
    public synchronized EMGroup getGroup(String groupId) {
        return localGroups.get(groupId);
    }

    synchronized void resetLocal() {
        localGroups.clear();
    }
}
