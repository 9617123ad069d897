/*
 * Holds one member's head picture address, its only field, which stays null until set.
 */
package www.project.golf.model;

/**
 * A chat group member.
 */
public class ChatGourpMemberData {
    private String headUrl;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
