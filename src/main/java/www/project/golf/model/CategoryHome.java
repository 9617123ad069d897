/*
 * Wraps the list of news categories in a reply that also carries the inherited error code and
 * message.
 */
package www.project.golf.model;

import java.util.List;

/**
 * Reply of the news categories.
 */
public class CategoryHome extends GolfErrorMessage {
    private List<CategoryHomeItem> data;

    public List<CategoryHomeItem> getData() {
        return data;
    }

    public void setData(List<CategoryHomeItem> data) {
        this.data = data;
    }
}
