package www.project.golf.model;

/**
 * Reply of login, register and backLogin.
 */
public class User extends GolfErrorMessage {
    private UserData data;

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }
}
