/*
 * Holds the three strings a share shows, with thumb as the picture address; every field stays null
 * until its setter is called.
 */
package www.project.golf.model;

/**
 * What a share shows: title, text and picture.
 */
public class ClubShareItem {
    private String title;

    private String desc;

    private String thumb;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
