package www.project.golf.model;

/**
 * Whether the user may comment: comment "0" allows it. regist is the user's sign-up state, and
 * message the text to show.
 */
public class ClubCommentItem {
    private String comment;

    private String regist;

    private String message;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRegist() {
        return regist;
    }

    public void setRegist(String regist) {
        this.regist = regist;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
