/*
 * Plain serializable holder for a user's personal-centre data. It keeps lists of CenterInfo for
 * several order groups, collected courts, joined clubs and joined activities, plus one list of
 * ExclusiveInfo and one MyMessage. Each getter returns the stored reference as it is, and any
 * field that was never set stays null.
 */
package www.project.golf.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if CenterInfo, ExclusiveInfo, MyMessage and the
 * list implementations stored here are serializable too.
 */
public class UserDataIndividualCenter implements Serializable {
    private List<CenterInfo> paidOrder;

    private List<CenterInfo> allOrder;

    private List<CenterInfo> monthsOrder;

    private List<CenterInfo> cancelOrder;

    /**
     * The only list whose element type is ExclusiveInfo rather than CenterInfo.
     */
    private List<ExclusiveInfo> exclusive;

    private List<CenterInfo> courtcollect;

    private List<CenterInfo> joinclub;

    private List<CenterInfo> joinActivity;

    /**
     * A single object rather than a list, unlike every other field.
     */
    private MyMessage message;

    public List<CenterInfo> getPaidOrder() {
        return paidOrder;
    }

    public void setPaidOrder(List<CenterInfo> paidOrder) {
        this.paidOrder = paidOrder;
    }

    public List<CenterInfo> getAllOrder() {
        return allOrder;
    }

    public void setAllOrder(List<CenterInfo> allOrder) {
        this.allOrder = allOrder;
    }

    public List<CenterInfo> getMonthsOrder() {
        return monthsOrder;
    }

    public void setMonthsOrder(List<CenterInfo> monthsOrder) {
        this.monthsOrder = monthsOrder;
    }

    public List<CenterInfo> getCancelOrder() {
        return cancelOrder;
    }

    public void setCancelOrder(List<CenterInfo> cancelOrder) {
        this.cancelOrder = cancelOrder;
    }

    public List<ExclusiveInfo> getExclusive() {
        return exclusive;
    }

    public void setExclusive(List<ExclusiveInfo> exclusive) {
        this.exclusive = exclusive;
    }

    public List<CenterInfo> getCourtcollect() {
        return courtcollect;
    }

    public void setCourtcollect(List<CenterInfo> courtcollect) {
        this.courtcollect = courtcollect;
    }

    public List<CenterInfo> getJoinclub() {
        return joinclub;
    }

    public void setJoinclub(List<CenterInfo> joinclub) {
        this.joinclub = joinclub;
    }

    public List<CenterInfo> getJoinActivity() {
        return joinActivity;
    }

    public void setJoinActivity(List<CenterInfo> joinActivity) {
        this.joinActivity = joinActivity;
    }

    public MyMessage getMessage() {
        return message;
    }

    public void setMessage(MyMessage message) {
        this.message = message;
    }
}
