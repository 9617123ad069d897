/*
 * Holds one coach entry as two plain strings with no checks, and each getter returns null until
 * its setter is called.
 */
package www.project.golf.model;

/**
 * An online coach: name and chat id.
 */
public class AllCoachsItem {
    private String nickName;

    private String ucharId;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUcharId() {
        return ucharId;
    }

    public void setUcharId(String ucharId) {
        this.ucharId = ucharId;
    }
}
