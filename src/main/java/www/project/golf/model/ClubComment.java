package www.project.golf.model;

/**
 * Reply of the check before commenting on a club activity or exclusive.
 */
public class ClubComment extends GolfErrorMessage {
    private ClubCommentItem data;

    public ClubCommentItem getData() {
        return data;
    }

    public void setData(ClubCommentItem data) {
        this.data = data;
    }
}
