// Stand-in for the Easemob chat SDK: a chat group as the chat server describes it.
package com.easemob.chat;

/**
 * A chat group: its id and name.
 */
public class EMGroup {

    private final String groupId;
    private final String groupName;

    EMGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
