/*
 * Holds a member's contact data, mapped to JSON keys through Gson @SerializedName: address and
 * contact-point lists, plus id and display-name pairs for notification type, statement and notice
 * formats, and tax format. The constructor fills the six id and list fields, and setters can later
 * fill display names or replace ids. Most getters turn a null field into an empty string, or into
 * FALSE for the tax-format flag, so callers can read them without null checks; the two list
 * getters return what is stored.
 */
package portal.aqua.enrollment.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import portal.aqua.entities.Address;
import portal.aqua.entities.ContactPoint;

public class ContactInfo {
  @SerializedName("address")
  private List<Address> address;
  @SerializedName("contactPoints")
  private List<ContactPoint> contactPoints;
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
  @SerializedName("showTaxFormat")
  private Boolean showTaxFormat;
  @SerializedName("taxFormatId")
  private String taxFormatId;
  @SerializedName("taxFormatName")
  private String taxFormatName;

  /**
   * Only ids and lists are set here; messagesNotificationType, taxFormatName and showTaxFormat
   * stay null until a setter or deserialization supplies them, so their getters return "" and
   * FALSE until then.
   */
  public ContactInfo(String messageNotifyId, String pensionStmFormatId, String eligibilityFormatId,
                     String taxFormatId, List<Address> addresses, List<ContactPoint> contacts) {
    messagesNotificationTypeId = messageNotifyId;
    pensionStatementFormatId = pensionStmFormatId;
    eligibilityNoticeFormatId = eligibilityFormatId;
    this.taxFormatId = taxFormatId;
    address = addresses;
    contactPoints = contacts;
  }

  /**
   * Returned as stored, so this can be null when no list was passed or supplied, unlike the string
   * getters.
   */
  public List<Address> getAddress() {
    return address;
  }

  public List<ContactPoint> getContactPoints() {
    return contactPoints;
  }

  /**
   * A null id comes back as "", so an unset format and a blank one look the same to callers.
   */
  public String getEligibilityNoticeFormatId() {
    return eligibilityNoticeFormatId != null ? eligibilityNoticeFormatId : "";
  }

  public String getMessagesNotificationType() {
    return messagesNotificationType != null ? messagesNotificationType : "";
  }

  public String getMessagesNotificationTypeId() {
    return messagesNotificationTypeId != null ? messagesNotificationTypeId : "";
  }

  public String getPensionStatementFormatId() {
    return pensionStatementFormatId != null ? pensionStatementFormatId : "";
  }

  /**
   * A missing flag reads as FALSE, so callers get true only when true was set.
   */
  public Boolean getShowTaxFormat() {
    return showTaxFormat != null ? showTaxFormat : Boolean.FALSE;
  }

  public String getTaxFormatId() {
    return taxFormatId != null ? taxFormatId : "";
  }

  public String getTaxFormatName() {
    return taxFormatName != null ? taxFormatName : "";
  }

  /**
   * Stores the caller's list itself, so later changes to that list show through getAddress.
   */
  public void setAddress(List<Address> addresses) {
    address = addresses;
  }

  public void setMessagesNotificationType(String messageNotifyType) {
    messagesNotificationType = messageNotifyType;
  }

  public void setMessagesNotificationTypeId(String messageNotifyTypeId) {
    messagesNotificationTypeId = messageNotifyTypeId;
  }

  /**
   * Passing null here makes getTaxFormatId return "" again.
   */
  public void setTaxFormatId(String formatId) {
    taxFormatId = formatId;
  }

  public void setTaxFormatName(String formatName) {
    taxFormatName = formatName;
  }
}
