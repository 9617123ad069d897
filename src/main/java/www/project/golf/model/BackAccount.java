package www.project.golf.model;

/**
 * Reply of bindAccount. Its data holds the exclusives the new card gives.
 */
public class BackAccount extends GolfErrorMessage {
    private UserDataIndividualCenter data;

    public UserDataIndividualCenter getData() {
        return data;
    }

    public void setData(UserDataIndividualCenter data) {
        this.data = data;
    }
}
