package www.project.golf.model;

/**
 * Reply of preSend: who a private letter goes to.
 */
public class PrivateLetter extends GolfErrorMessage {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The receiver's name and head picture.
     */
    public static class Data {
        private String nickName;

        private String headUrl;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }
    }
}
