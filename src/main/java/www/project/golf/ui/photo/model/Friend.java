/*
 * Reply model of a friend list. The list sits under data, and each nested Item holds one friend's
 * userId, nickName and headUrl as plain strings with getters and setters.
 */
package www.project.golf.ui.photo.model;

import java.util.List;

import www.project.golf.model.GolfErrorMessage;

/**
 * Reply of getFriendList: the user's friends.
 */
public class Friend extends GolfErrorMessage {
    /**
     * Null until set, for example when the reply has no data, so check it before iterating.
     */
    private List<Item> data;

    public List<Item> getData() {
        return data;
    }

    public void setData(List<Item> data) {
        this.data = data;
    }

    /**
     * A friend.
     */
    public static class Item {
        private String userId;

        private String nickName;

        private String headUrl;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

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
