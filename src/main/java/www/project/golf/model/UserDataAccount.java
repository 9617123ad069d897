/*
 * Holds the account as twelve string fields, each with a getter and setter that store and return
 * the value unchanged, so a field reads as null until set.
 */
package www.project.golf.model;

/**
 * The signed-in user's account. UserService keeps the same twelve fields in AccountManager. gender
 * is "1" or "2", dateBirth is "year-month-day" and ageGroup a number.
 */
public class UserDataAccount {
    /**
     * userId, userName and uchatId are separate strings, and nothing here ties one to another or
     * checks that any is set.
     */
    private String userId;

    private String userName;

    private String nickName;

    private String trueName;

    private String uchatId;

    /**
     * The head picture address, stored as text and not checked.
     */
    private String headUrl;

    /**
     * Kept as a string, so a value other than the two codes is stored as is.
     */
    private String gender;

    private String location;

    /**
     * Stored as given; nothing checks the year-month-day form or that ageGroup agrees with it.
     */
    private String dateBirth;

    private String ageGroup;

    /**
     * email and phone are kept as given; nothing here checks their form.
     */
    private String email;

    private String phone;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getUchatId() {
        return uchatId;
    }

    public void setUchatId(String uchatId) {
        this.uchatId = uchatId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDateBirth() {
        return dateBirth;
    }

    public void setDateBirth(String dateBirth) {
        this.dateBirth = dateBirth;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
