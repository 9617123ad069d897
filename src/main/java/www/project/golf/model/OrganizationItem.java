/*
 * Holds one card organization as an id and a name; CardTypeItem refers to it through a matching
 * organizationId string, and nothing here checks that match.
 */
package www.project.golf.model;

/**
 * A card organization (bank).
 */
public class OrganizationItem {
    private String organizationId;

    private String organizationName;

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }
}
