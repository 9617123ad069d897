package www.project.golf.model;

/**
 * Reply of the ball meet home: the pages of the meets joined and launched.
 */
public class BallMeetHome extends GolfErrorMessage {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The two ball meet pages.
     */
    public static class Data {
        private Page participation;

        private Page launched;

        public Page getParticipation() {
            return participation;
        }

        public void setParticipation(Page participation) {
            this.participation = participation;
        }

        public Page getLaunched() {
            return launched;
        }

        public void setLaunched(Page launched) {
            this.launched = launched;
        }
    }

    /**
     * A page address.
     */
    public static class Page {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
