/*
 * Wraps the list of banner entries in a reply that also carries the inherited error code and
 * message.
 */
package www.project.golf.model;

import java.util.List;

/**
 * Reply of the home banners.
 */
public class BannerHome extends GolfErrorMessage {
    private List<BannerHomeItem> data;

    public List<BannerHomeItem> getData() {
        return data;
    }

    public void setData(List<BannerHomeItem> data) {
        this.data = data;
    }
}
