/*
 * Holds one card type as three plain strings; organizationId is its only link to an organization,
 * and nothing here checks that such an organization exists.
 */
package www.project.golf.model;

/**
 * A card type of one organization.
 */
public class CardTypeItem {
    private String cardTypeId;

    private String cardTypeName;

    private String organizationId;

    public String getCardTypeId() {
        return cardTypeId;
    }

    public void setCardTypeId(String cardTypeId) {
        this.cardTypeId = cardTypeId;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }
}
