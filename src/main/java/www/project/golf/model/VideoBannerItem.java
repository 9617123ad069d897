/*
 * Holds one video's fields as plain Strings, each with a getter and setter that store or return it
 * unchecked, so an unset field stays null.
 */
package www.project.golf.model;

/**
 * A video: what LiveDetailActivity needs to play and describe it.
 */
public class VideoBannerItem {
    /**
     * Text, not a number, so ids must be compared with equals rather than ==.
     */
    private String id;

    private String catId;

    private String videoName;

    private String thumb;

    private String videoUrl;

    private String summary;

    private String content;

    private String adPos;

    private String adUrl;

    /**
     * Kept as a String like every other field, so nothing here checks that it is numeric; any
     * arithmetic needs a parse first, which can fail.
     */
    private String price;

    /**
     * A single String rather than a list; any splitting into separate tags happens outside this
     * class.
     */
    private String tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdPos() {
        return adPos;
    }

    public void setAdPos(String adPos) {
        this.adPos = adPos;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
