/*
 * Wraps a list of coach entries in a reply that also carries the inherited error code and message.
 */
package www.project.golf.model;

import java.util.List;

/**
 * Reply of the online coaches.
 */
public class AllCoachs extends GolfErrorMessage {
    private List<AllCoachsItem> data;

    public List<AllCoachsItem> getData() {
        return data;
    }

    public void setData(List<AllCoachsItem> data) {
        this.data = data;
    }
}
