/*
 * Holds one banner or feed entry as five plain strings, set one by one and read back unchanged; no
 * field is checked or derived.
 */
package www.project.golf.model;

/**
 * A home banner and feed entry.
 */
public class BannerHomeItem {
    private String catId;

    private String title;

    /**
     * A string, not a boolean: whatever text the reply gives is stored as is, and no value is
     * checked here.
     */
    private String isLink;

    private String desc;

    private String detailImageUrl;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsLink() {
        return isLink;
    }

    public void setIsLink(String isLink) {
        this.isLink = isLink;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDetailImageUrl() {
        return detailImageUrl;
    }

    public void setDetailImageUrl(String detailImageUrl) {
        this.detailImageUrl = detailImageUrl;
    }
}
