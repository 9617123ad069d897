package www.project.golf.model;

/**
 * Reply whose data is a single string: a flag such as "true", a count, a new id, a head URL or a
 * text to show, depending on the call.
 */
public class NormalData extends GolfErrorMessage {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
