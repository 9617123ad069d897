// Stand-in for the Easemob chat SDK: the messages of one chat (with a user or a group), held in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages sent in one chat, oldest first. Got from EMChatManager#getConversation.
 */
public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    /** A copy of the messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    synchronized void addMessage(EMMessage message) {
        messages.add(message);
    }
}
