// Stand-in for the Easemob chat SDK: a chat message (one to one or to a group).
package com.easemob.chat;

/**
 * A message made with createSendMessage, addressed with setReceipt (a user name, or a group id
 * for ChatType.GroupChat). Its sender is the signed-in user, set when it is sent.
 */
public class EMMessage {

    public enum Type {
        TXT
    }

    public enum ChatType {
        Chat, GroupChat
    }

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private String to;
    private String from;
    private MessageBody body;

    private EMMessage(Type type) {
        this.type = type;
    }

    /**
     * A new outgoing message of the given type.
     */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    /** The sender's user name; null until the message is sent. */
    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    @Override
    public String toString() {
        String text = body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage() : "";
        return type + " " + chatType + " " + from + " -> " + to + ": " + text;
    }
}
