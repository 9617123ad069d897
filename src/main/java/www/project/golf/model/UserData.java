package www.project.golf.model;

/**
 * The data part of a login, register, bank login or account reply: the account and, after a login,
 * the personal center.
 */
public class UserData {
    private UserDataAccount account;

    private UserDataIndividualCenter individualCenter;

    public UserDataAccount getAccount() {
        return account;
    }

    public void setAccount(UserDataAccount account) {
        this.account = account;
    }

    public UserDataIndividualCenter getIndividualCenter() {
        return individualCenter;
    }

    public void setIndividualCenter(UserDataIndividualCenter individualCenter) {
        this.individualCenter = individualCenter;
    }
}
