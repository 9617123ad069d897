// Stand-in for the Easemob chat SDK: the content of a chat message.
package com.easemob.chat;

/**
 * What a message carries; the stand-in knows text only (TextMessageBody).
 */
public abstract class MessageBody {
}
