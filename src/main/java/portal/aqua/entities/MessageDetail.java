/*
 * Extends Message with the full content of a message: body, expiry date, sender and up to two
 * action links with labels, all read by Gson from the keys named on each field. Getters map null
 * text to an empty string and a null hide flag to false. hasAction and hasSecondAction test the
 * raw fields instead.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class MessageDetail extends Message {

    @SerializedName("actionUrl")
    public String actionUrl;

    @SerializedName("actionUrlLabel")
    public String actionUrlLabel;

    @SerializedName("body")
    public String body;

    @SerializedName("expiryDate")
    public String expiryDate;

    @SerializedName("from")
    public String from;

    @SerializedName("hideInterceptedOk")
    public Boolean hideInterceptedOk;

    @SerializedName("secondActionUrl")
    public String secondActionUrl;

    @SerializedName("secondActionUrlLabel")
    public String secondActionUrlLabel;



    public MessageDetail(String messageTypeId, String subject, String receivedDate, Boolean isCritical, Boolean isRead) {
        super(messageTypeId, subject, receivedDate, isCritical, isRead);
    }


    public String getActionUrl() {
        return this.actionUrl != null ? this.actionUrl : "";
    }


    public String getActionUrlLabel() {
        return this.actionUrlLabel != null ? this.actionUrlLabel : "";
    }


    public String getBody() {
        return this.body != null ? this.body : "";
    }


    public String getExpiryDate() {
        return this.expiryDate;
    }


    /**
     * Reads hideInterceptedOk; a missing key gives false.
     */
    public Boolean getHideOkButton() {
        return this.hideInterceptedOk != null ? this.hideInterceptedOk : false;
    }


    public String getSecondActionUrl() {
        return this.secondActionUrl != null ? this.secondActionUrl : "";
    }


    public String getSecondActionUrlLabel() {
        return this.secondActionUrlLabel != null ? this.secondActionUrlLabel : "";
    }


    /**
     * Checks the field, not the getter. An actionUrl of "" counts as present and returns true,
     * although getActionUrl returns "" in both cases, so only a null field means no action.
     */
    public Boolean hasAction() {
        return this.actionUrl != null;
    }


    public Boolean hasSecondAction() {
        return this.secondActionUrl != null;
    }


    /**
     * Exact, case-sensitive match on the two type ids. Putting the constant first makes a null
     * messageTypeId give false instead of throwing.
     */
    public boolean isMarketingMessage() {
        return "MARKETING".equals(this.messageTypeId) || "MARKETINGX".equals(this.messageTypeId);
    }


    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }


    public void setActionUrlLabel(String actionUrlLabel) {
        this.actionUrlLabel = actionUrlLabel;
    }


    public void setBody(String body) {
        this.body = body;
    }


    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }


    public void setSecondActionUrl(String secondActionUrl) {
        this.secondActionUrl = secondActionUrl;
    }


    public void setSecondActionUrlLabel(String secondActionUrlLabel) {
        this.secondActionUrlLabel = secondActionUrlLabel;
    }

}
