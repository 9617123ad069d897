package www.project.golf.dao;

/**
 * An exclusive of the signed-in user as CenterService keeps it.
 */
public class Exclusive {
    private String exclusiveId;

    private String exclusiveName;

    private String court_title;

    private String court_url;

    private String practice_title;

    private String practice_url;

    public String getExclusiveId() {
        return exclusiveId;
    }

    public void setExclusiveId(String exclusiveId) {
        this.exclusiveId = exclusiveId;
    }

    public String getExclusiveName() {
        return exclusiveName;
    }

    public void setExclusiveName(String exclusiveName) {
        this.exclusiveName = exclusiveName;
    }

    public String getCourt_title() {
        return court_title;
    }

    public void setCourt_title(String court_title) {
        this.court_title = court_title;
    }

    public String getCourt_url() {
        return court_url;
    }

    public void setCourt_url(String court_url) {
        this.court_url = court_url;
    }

    public String getPractice_title() {
        return practice_title;
    }

    public void setPractice_title(String practice_title) {
        this.practice_title = practice_title;
    }

    public String getPractice_url() {
        return practice_url;
    }

    public void setPractice_url(String practice_url) {
        this.practice_url = practice_url;
    }
}
