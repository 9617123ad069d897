// Stand-in for the Easemob chat SDK: the text content of a chat message.
package com.easemob.chat;

/**
 * A text message's words.
 */
public class TextMessageBody extends MessageBody {

    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
