/*
 * Holds one video category as four plain Strings, storing the packed second and third level lists
 * exactly as received.
 */
package www.project.golf.model;

/**
 * A video category. secondCats is "id|name;id|name…" and thirdCats "id|name,id|name…;…" (one group
 * per second category), with URL-encoded entries.
 */
public class VideoCat {
    private String catId;

    private String catName;

    /**
     * For example "3|A;4|B" describes two second categories; splitting and URL-decoding happen
     * wherever this is read.
     */
    private String secondCats;

    /**
     * Groups line up with secondCats by index: "5|x,6|y;7|z" puts two entries under the first
     * second category and one under the next.
     */
    private String thirdCats;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getSecondCats() {
        return secondCats;
    }

    public void setSecondCats(String secondCats) {
        this.secondCats = secondCats;
    }

    public String getThirdCats() {
        return thirdCats;
    }

    public void setThirdCats(String thirdCats) {
        this.thirdCats = thirdCats;
    }
}
