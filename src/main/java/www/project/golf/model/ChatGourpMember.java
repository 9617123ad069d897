package www.project.golf.model;

import java.util.List;

/**
 * Reply of the members of a club or team chat group.
 */
public class ChatGourpMember extends GolfErrorMessage {
    private List<ChatGourpMemberData> data;

    public List<ChatGourpMemberData> getData() {
        return data;
    }

    public void setData(List<ChatGourpMemberData> data) {
        this.data = data;
    }
}
