/*
 * Plain model of one court: its id and display name, used as the items of the Court reply's data
 * list.
 */
package www.project.golf.ui.photo.model;

/**
 * A court an experience can be written about.
 */
public class CourtItem {
    private String courtId;
    private String courtName;

    public String getCourtId() {
        return courtId;
    }

    public void setCourtId(String courtId) {
        this.courtId = courtId;
    }

    public String getCourtName() {
        return courtName;
    }

    public void setCourtName(String courtName) {
        this.courtName = courtName;
    }
}
