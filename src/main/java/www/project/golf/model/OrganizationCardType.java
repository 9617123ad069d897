package www.project.golf.model;

import java.util.List;

/**
 * Reply of the card organization and card type lists used when binding a bank card.
 */
public class OrganizationCardType extends GolfErrorMessage {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Both lists; a card type belongs to the organization with the same organizationId.
     */
    public static class Data {
        private List<OrganizationItem> organization;

        private List<CardTypeItem> cardType;

        public List<OrganizationItem> getOrganization() {
            return organization;
        }

        public void setOrganization(List<OrganizationItem> organization) {
            this.organization = organization;
        }

        public List<CardTypeItem> getCardType() {
            return cardType;
        }

        public void setCardType(List<CardTypeItem> cardType) {
            this.cardType = cardType;
        }
    }
}
