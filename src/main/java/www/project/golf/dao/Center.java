/*
 * Holds one user's set of text-and-link entries: a userId plus twelve title/url string pairs for
 * paid, all, months and cancel orders (the first three each with a separate online pair), join
 * activity, join club, courtcollect, receive and send. It is a plain bean with no logic. Each
 * field is read and written through its own getter and setter, and no value is checked, trimmed or
 * defaulted.
 */
package www.project.golf.dao;

public class Center {
    /**
     * Identifies whose entries these are; none of the other 24 fields carries a user reference of
     * its own.
     */
    private String userId;
    /**
     * Fields come in title/url pairs, with each title declared just before its url; the long
     * constructor takes them in this same order.
     */
    private String paidOrderTitle;
    private String paidOrderUrl;
    /**
     * The Online pairs are separate fields from their plain counterparts, so paidOrderTitle and
     * paidOrderOnlineTitle can hold different values, and setting one leaves the other untouched.
     */
    private String paidOrderOnlineTitle;
    private String paidOrderOnlineUrl;
    private String allOrderTitle;
    private String allOrderUrl;
    private String allOrderOnlineTitle;
    private String allOrderOnlineUrl;
    private String monthsOrderTitle;
    private String monthsOrderUrl;
    private String monthsOrderOnlineTitle;
    private String monthsOrderOnlineUrl;
    /**
     * The cancel-order entry has no Online variant, unlike the paid, all and months entries above.
     */
    private String cancelOrderTitle;
    private String cancelOrderUrl;
    private String joinActivityTitle;
    private String joinActivityUrl;
    private String joinClubTitle;
    private String joinClubUrl;
    private String courtcollectTitle;
    private String courtcollectUrl;
    private String receiveTitle;
    private String receiveUrl;
    private String sendTitle;
    private String sendUrl;

    /**
     * Leaves all 25 fields null; callers fill them through the setters.
     */
    public Center() {

    }

    /**
     * Sets only userId; the 24 title and url fields stay null until they are set.
     */
    public Center(String userId) {
        this.userId = userId;
    }

    /**
     * Takes all 25 values by position in declaration order, userId first and then each title
     * before its url. Since every parameter is a String, swapping two arguments still compiles and
     * stores a value in the wrong field, for example a url landing in paidOrderTitle.
     */
    public Center(String userId, String paidOrderTitle, String paidOrderUrl, String paidOrderOnlineTitle, String paidOrderOnlineUrl, String allOrderTitle, String allOrderUrl, String allOrderOnlineTitle, String allOrderOnlineUrl, String monthsOrderTitle, String monthsOrderUrl, String monthsOrderOnlineTitle, String monthsOrderOnlineUrl, String cancelOrderTitle, String cancelOrderUrl, String joinActivityTitle, String joinActivityUrl, String joinClubTitle, String joinClubUrl, String courtcollectTitle, String courtcollectUrl, String receiveTitle, String receiveUrl, String sendTitle, String sendUrl) {
        this.userId = userId;
        this.paidOrderTitle = paidOrderTitle;
        this.paidOrderUrl = paidOrderUrl;
        this.paidOrderOnlineTitle = paidOrderOnlineTitle;
        this.paidOrderOnlineUrl = paidOrderOnlineUrl;
        this.allOrderTitle = allOrderTitle;
        this.allOrderUrl = allOrderUrl;
        this.allOrderOnlineTitle = allOrderOnlineTitle;
        this.allOrderOnlineUrl = allOrderOnlineUrl;
        this.monthsOrderTitle = monthsOrderTitle;
        this.monthsOrderUrl = monthsOrderUrl;
        this.monthsOrderOnlineTitle = monthsOrderOnlineTitle;
        this.monthsOrderOnlineUrl = monthsOrderOnlineUrl;
        this.cancelOrderTitle = cancelOrderTitle;
        this.cancelOrderUrl = cancelOrderUrl;
        this.joinActivityTitle = joinActivityTitle;
        this.joinActivityUrl = joinActivityUrl;
        this.joinClubTitle = joinClubTitle;
        this.joinClubUrl = joinClubUrl;
        this.courtcollectTitle = courtcollectTitle;
        this.courtcollectUrl = courtcollectUrl;
        this.receiveTitle = receiveTitle;
        this.receiveUrl = receiveUrl;
        this.sendTitle = sendTitle;
        this.sendUrl = sendUrl;
    }

    /**
     * Returns the stored reference as it is, or null if it was never set.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The getters and setters below map one to one onto the fields with no conversion; a setter
     * given null stores null, and the matching getter then returns null.
     */
    public String getPaidOrderTitle() {
        return paidOrderTitle;
    }

    public void setPaidOrderTitle(String paidOrderTitle) {
        this.paidOrderTitle = paidOrderTitle;
    }

    public String getPaidOrderUrl() {
        return paidOrderUrl;
    }

    public void setPaidOrderUrl(String paidOrderUrl) {
        this.paidOrderUrl = paidOrderUrl;
    }

    public String getPaidOrderOnlineTitle() {
        return paidOrderOnlineTitle;
    }

    public void setPaidOrderOnlineTitle(String paidOrderOnlineTitle) {
        this.paidOrderOnlineTitle = paidOrderOnlineTitle;
    }

    public String getPaidOrderOnlineUrl() {
        return paidOrderOnlineUrl;
    }

    public void setPaidOrderOnlineUrl(String paidOrderOnlineUrl) {
        this.paidOrderOnlineUrl = paidOrderOnlineUrl;
    }

    public String getAllOrderTitle() {
        return allOrderTitle;
    }

    public void setAllOrderTitle(String allOrderTitle) {
        this.allOrderTitle = allOrderTitle;
    }

    public String getAllOrderUrl() {
        return allOrderUrl;
    }

    public void setAllOrderUrl(String allOrderUrl) {
        this.allOrderUrl = allOrderUrl;
    }

    public String getAllOrderOnlineTitle() {
        return allOrderOnlineTitle;
    }

    public void setAllOrderOnlineTitle(String allOrderOnlineTitle) {
        this.allOrderOnlineTitle = allOrderOnlineTitle;
    }

    public String getAllOrderOnlineUrl() {
        return allOrderOnlineUrl;
    }

    public void setAllOrderOnlineUrl(String allOrderOnlineUrl) {
        this.allOrderOnlineUrl = allOrderOnlineUrl;
    }

    public String getMonthsOrderTitle() {
        return monthsOrderTitle;
    }

    public void setMonthsOrderTitle(String monthsOrderTitle) {
        this.monthsOrderTitle = monthsOrderTitle;
    }

    public String getMonthsOrderUrl() {
        return monthsOrderUrl;
    }

    public void setMonthsOrderUrl(String monthsOrderUrl) {
        this.monthsOrderUrl = monthsOrderUrl;
    }

    public String getMonthsOrderOnlineTitle() {
        return monthsOrderOnlineTitle;
    }

    public void setMonthsOrderOnlineTitle(String monthsOrderOnlineTitle) {
        this.monthsOrderOnlineTitle = monthsOrderOnlineTitle;
    }

    public String getMonthsOrderOnlineUrl() {
        return monthsOrderOnlineUrl;
    }

    public void setMonthsOrderOnlineUrl(String monthsOrderOnlineUrl) {
        this.monthsOrderOnlineUrl = monthsOrderOnlineUrl;
    }

    /**
     * Only the plain cancel pair has accessors here, because there is no online cancel field to
     * read or write.
     */
    public String getCancelOrderTitle() {
        return cancelOrderTitle;
    }

    public void setCancelOrderTitle(String cancelOrderTitle) {
        this.cancelOrderTitle = cancelOrderTitle;
    }

    public String getCancelOrderUrl() {
        return cancelOrderUrl;
    }

    public void setCancelOrderUrl(String cancelOrderUrl) {
        this.cancelOrderUrl = cancelOrderUrl;
    }

    public String getJoinActivityTitle() {
        return joinActivityTitle;
    }

    public void setJoinActivityTitle(String joinActivityTitle) {
        this.joinActivityTitle = joinActivityTitle;
    }

    public String getJoinActivityUrl() {
        return joinActivityUrl;
    }

    public void setJoinActivityUrl(String joinActivityUrl) {
        this.joinActivityUrl = joinActivityUrl;
    }

    public String getJoinClubTitle() {
        return joinClubTitle;
    }

    public void setJoinClubTitle(String joinClubTitle) {
        this.joinClubTitle = joinClubTitle;
    }

    public String getJoinClubUrl() {
        return joinClubUrl;
    }

    public void setJoinClubUrl(String joinClubUrl) {
        this.joinClubUrl = joinClubUrl;
    }

    /**
     * The accessor names keep the field's lowercase "collect" spelling, getCourtcollectTitle
     * rather than a camel-cased form, so callers must match that spelling exactly.
     */
    public String getCourtcollectTitle() {
        return courtcollectTitle;
    }

    public void setCourtcollectTitle(String courtcollectTitle) {
        this.courtcollectTitle = courtcollectTitle;
    }

    public String getCourtcollectUrl() {
        return courtcollectUrl;
    }

    public void setCourtcollectUrl(String courtcollectUrl) {
        this.courtcollectUrl = courtcollectUrl;
    }

    public String getReceiveTitle() {
        return receiveTitle;
    }

    public void setReceiveTitle(String receiveTitle) {
        this.receiveTitle = receiveTitle;
    }

    public String getReceiveUrl() {
        return receiveUrl;
    }

    public void setReceiveUrl(String receiveUrl) {
        this.receiveUrl = receiveUrl;
    }

    public String getSendTitle() {
        return sendTitle;
    }

    public void setSendTitle(String sendTitle) {
        this.sendTitle = sendTitle;
    }

    /**
     * The class defines no equals, hashCode or toString, so two Center objects holding identical
     * values are unequal under equals and print in the default Object form.
     */
    public String getSendUrl() {
        return sendUrl;
    }

    public void setSendUrl(String sendUrl) {
        this.sendUrl = sendUrl;
    }
}
