package www.project.golf.ui.photo.model;

import java.util.List;

import www.project.golf.model.GolfErrorMessage;

/**
 * Reply of the court lists of a city or province.
 */
public class Court extends GolfErrorMessage {
    private List<CourtItem> data;

    public List<CourtItem> getData() {
        return data;
    }

    public void setData(List<CourtItem> data) {
        this.data = data;
    }
}
