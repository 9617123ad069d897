/*
 * Carries a reply's list of recommended videos, each a VideoBannerItem, alongside whatever it
 * inherits from GolfErrorMessage.
 */
package www.project.golf.model;

import java.util.List;

/**
 * Reply of the recommended videos.
 */
public class VideoBanner extends GolfErrorMessage {
    private List<VideoBannerItem> data;

    public List<VideoBannerItem> getData() {
        return data;
    }

    public void setData(List<VideoBannerItem> data) {
        this.data = data;
    }
}
