/*
 * Gson model of profile preferences: formats and ids for eligibility notices, pension statements
 * and tax forms, the message notification type, and three show flags. Text getters turn null into
 * an empty string and flag getters turn null into false, so callers get no nulls. getShowTaxFormat
 * alone also reads shared AppSession state, so its answer depends on what the session holds at
 * call time.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import app.state.AppSession;

public class ProfilePreferences {

    /**
     * Preferences come in pairs of a text field and an Id field, such as eligibilityNoticeFormat
     * and eligibilityNoticeFormatId. Each is stored and returned as a separate string, and this
     * class never checks one against the other.
     */
    @SerializedName("eligibilityNoticeFormat")
    private String eligibilityNoticeFormat;

    @SerializedName("eligibilityNoticeFormatId")
    private String eligibilityNoticeFormatId;

    @SerializedName("messagesNotificationType")
    private String messagesNotificationType;

    @SerializedName("messagesNotificationTypeId")
    private String messagesNotificationTypeId;

    @SerializedName("pensionStatementFormat")
    private String pensionStatementFormat;

    @SerializedName("pensionStatementFormatId")
    private String pensionStatementFormatId;

    /**
     * Boxed Boolean, so a missing key stays null and can be told apart from false. No setter is
     * declared for this flag or for showTaxFormat, so their values come from the parsed payload.
     */
    @SerializedName("showEligibilityNotice")
    private Boolean showEligibilityNotice;

    @SerializedName("showPension")
    private Boolean showPension;

    @SerializedName("showTaxFormat")
    private Boolean showTaxFormat;

    /**
     * taxFormatId and taxFormatName have setters, unlike the showTaxFormat flag, so they can be
     * changed locally after parsing while the flag cannot.
     */
    @SerializedName("taxFormatId")
    private String taxFormatId;

    @SerializedName("taxFormatName")
    private String taxFormatName;



    public String getEligibilityNoticeFormat() {
        return this.eligibilityNoticeFormat != null ? this.eligibilityNoticeFormat : "";
    }


    public String getEligibilityNoticeFormatId() {
        return this.eligibilityNoticeFormatId != null ? this.eligibilityNoticeFormatId : "";
    }


    public String getMessagesNotificationType() {
        return this.messagesNotificationType != null ? this.messagesNotificationType : "";
    }


    public String getMessagesNotificationTypeId() {
        return this.messagesNotificationTypeId != null ? this.messagesNotificationTypeId : "";
    }


    public String getPensionStatementFormat() {
        return this.pensionStatementFormat != null ? this.pensionStatementFormat : "";
    }


    public String getPensionStatementFormatId() {
        return this.pensionStatementFormatId != null ? this.pensionStatementFormatId : "";
    }


    /**
     * Maps a missing flag to false, so only an explicit true gives true.
     */
    public Boolean getShowEligibilityNotice() {
        return this.showEligibilityNotice != null ? this.showEligibilityNotice : false;
    }


    public Boolean getShowPension() {
        return this.showPension != null ? this.showPension : false;
    }


    /**
     * True only when the payload enables it and
     * AppSession.menu.isPlanAffiliationWelfare() is also true. A null flag returns false
     * before the session is read. Otherwise AppSession.menu must already be set when this
     * runs. Because of the session check, the result can change between calls even though the
     * parsed value does not.
     */
    public Boolean getShowTaxFormat() {
        if (this.showTaxFormat == null) {
            return false;
        } else {
            // Reached only with a non-null flag, so auto-unboxing cannot throw here. Because &&
            // short-circuits, a false flag means AppSession.menu is not read at all.
            return this.showTaxFormat && AppSession.menu.isPlanAffiliationWelfare();
        }
    }


    public String getTaxFormatId() {
        return this.taxFormatId != null ? this.taxFormatId : "";
    }


    public String getTaxFormatName() {
        return this.taxFormatName != null ? this.taxFormatName : "";
    }


    public void setEligibilityNoticeFormat(String eligibilityNoticeFormat) {
        this.eligibilityNoticeFormat = eligibilityNoticeFormat;
    }


    public void setEligibilityNoticeFormatId(String eligibilityNoticeFormatId) {
        this.eligibilityNoticeFormatId = eligibilityNoticeFormatId;
    }


    public void setMessagesNotificationType(String messagesNotificationType) {
        this.messagesNotificationType = messagesNotificationType;
    }


    public void setMessagesNotificationTypeId(String messagesNotificationTypeId) {
        this.messagesNotificationTypeId = messagesNotificationTypeId;
    }


    public void setPensionStatementFormat(String pensionStatementFormat) {
        this.pensionStatementFormat = pensionStatementFormat;
    }


    public void setPensionStatementFormatId(String pensionStatementFormatId) {
        this.pensionStatementFormatId = pensionStatementFormatId;
    }


    public void setShowPension(Boolean showPension) {
        this.showPension = showPension;
    }


    public void setTaxFormatId(String taxFormatId) {
        this.taxFormatId = taxFormatId;
    }


    public void setTaxFormatName(String taxFormatName) {
        this.taxFormatName = taxFormatName;
    }

}
