package www.project.golf.model;

/**
 * Reply of updateAccount and getAccount: the account as the server now holds it.
 */
public class updateAccount extends GolfErrorMessage {
    private UserData data;

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }
}
