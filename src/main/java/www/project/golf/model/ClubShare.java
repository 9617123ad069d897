package www.project.golf.model;

/**
 * Reply of the share information of a club page.
 */
public class ClubShare extends GolfErrorMessage {
    private ClubShareItem data;

    public ClubShareItem getData() {
        return data;
    }

    public void setData(ClubShareItem data) {
        this.data = data;
    }
}
