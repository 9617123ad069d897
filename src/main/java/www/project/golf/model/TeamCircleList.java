package www.project.golf.model;

import java.util.List;

/**
 * Reply of the team circle (industry) list.
 */
public class TeamCircleList extends GolfErrorMessage {
    private List<TeamCircleListItem> data;

    public List<TeamCircleListItem> getData() {
        return data;
    }

    public void setData(List<TeamCircleListItem> data) {
        this.data = data;
    }
}
