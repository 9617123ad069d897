package www.project.golf.model;

/**
 * Reply of the court search: the result page sorted three ways.
 */
public class SerResultPage extends GolfErrorMessage {
    /**
     * Copied from the isValid response header; "false" when the session has run out.
     */
    private String isValid;

    private Data data;

    public String getIsValid() {
        return isValid;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Result pages by default order, by price and by popularity.
     */
    public static class Data {
        private String default_url;

        private String price_url;

        private String popularity_url;

        public String getDefault_url() {
            return default_url;
        }

        public void setDefault_url(String default_url) {
            this.default_url = default_url;
        }

        public String getPrice_url() {
            return price_url;
        }

        public void setPrice_url(String price_url) {
            this.price_url = price_url;
        }

        public String getPopularity_url() {
            return popularity_url;
        }

        public void setPopularity_url(String popularity_url) {
            this.popularity_url = popularity_url;
        }
    }
}
