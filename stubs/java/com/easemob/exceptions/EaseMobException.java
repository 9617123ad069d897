// Stand-in for the Easemob chat SDK: the checked exception of a failed chat-server request.
package com.easemob.exceptions;

/**
 * Thrown when the chat server refuses a request (unknown group, no signed-in user).
 */
public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
