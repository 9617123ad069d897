package www.project.golf.ui.photo.model;

/**
 * A court an experience can be written about.
 */
public class CourtItem {
    private String courtName;

    public String getCourtName() {
        return courtName;
    }

    public void setCourtName(String courtName) {
        this.courtName = courtName;
    }
}
