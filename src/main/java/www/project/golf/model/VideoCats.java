package www.project.golf.model;

import java.util.List;

/**
 * Reply of the video categories; message is "success" when they were read.
 */
public class VideoCats extends GolfErrorMessage {
    private List<VideoCat> data;

    public List<VideoCat> getData() {
        return data;
    }

    public void setData(List<VideoCat> data) {
        this.data = data;
    }
}
