package www.project.golf.model;

/**
 * Reply of a team activity to edit.
 */
public class TeamActivies extends GolfErrorMessage {
    private TeamActiviesItem data;

    public TeamActiviesItem getData() {
        return data;
    }

    public void setData(TeamActiviesItem data) {
        this.data = data;
    }
}
