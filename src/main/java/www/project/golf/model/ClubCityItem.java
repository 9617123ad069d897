/*
 * Holds one region of the club and team city list as three plain strings, read back unchanged.
 */
package www.project.golf.model;

/**
 * A region of the club and team city list.
 */
public class ClubCityItem {
    private String regionId;

    private String regionName;

    /**
     * Stored as a string, so nothing here makes sure it holds a single letter or matches any
     * grouping.
     */
    private String firstLetter;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
