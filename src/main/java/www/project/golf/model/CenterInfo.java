package www.project.golf.model;

import java.io.Serializable;

/**
 * One entry of the personal center: a title and the page it opens.
 */
public class CenterInfo implements Serializable {
    private String title;

    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
