/*
 * Holds one team circle as an id and a name, both plain strings that read as null until set.
 */
package www.project.golf.model;

/**
 * A team circle (industry).
 */
public class TeamCircleListItem {
    private String id;

    private String circleName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }
}
