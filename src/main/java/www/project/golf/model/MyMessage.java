/*
 * Holds two links of the message entry, each a title with its page address, one for received and
 * one for sent messages. It is Serializable with only string fields, so it can go through Java
 * serialization whole.
 */
package www.project.golf.model;

import java.io.Serializable;

/**
 * The message entry of the personal center: received and sent message pages.
 */
public class MyMessage implements Serializable {
    /**
     * Each title pairs with the address below it; nothing keeps the two in step.
     */
    private String receiveTitle;

    private String receiveUrl;

    private String sendTitle;

    private String sendUrl;

    public String getReceiveTitle() {
        return receiveTitle;
    }

    public void setReceiveTitle(String receiveTitle) {
        this.receiveTitle = receiveTitle;
    }

    public String getReceiveUrl() {
        return receiveUrl;
    }

    public void setReceiveUrl(String receiveUrl) {
        this.receiveUrl = receiveUrl;
    }

    public String getSendTitle() {
        return sendTitle;
    }

    public void setSendTitle(String sendTitle) {
        this.sendTitle = sendTitle;
    }

    public String getSendUrl() {
        return sendUrl;
    }

    public void setSendUrl(String sendUrl) {
        this.sendUrl = sendUrl;
    }
}
