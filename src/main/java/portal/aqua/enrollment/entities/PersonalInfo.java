/*
 * Holds the member's personal data as mapped from JSON by Gson: names, birth date, certificate and
 * client-local ids, initiation or hire date, language, gender, marital status, and SIN with a flag
 * for showing it. The constructor fills only the language, gender and marital-status ids; the rest
 * comes from deserialization or setters. String getters return "" for null, and employDateId is
 * read only through isEmployInitiation.
 */
package portal.aqua.enrollment.entities;

import com.google.gson.annotations.SerializedName;

public class PersonalInfo {
  @SerializedName("birthdate")
  private String birthdate;
  @SerializedName("cert")
  private String cert;
  @SerializedName("clientLocalId")
  private String clientLocalId;
  /**
   * No getter or setter exposes this field; its value comes from deserialization and only drives
   * isEmployInitiation.
   */
  @SerializedName("employDateId")
  private String employDateId;
  @SerializedName("firstName")
  private String firstName;
  @SerializedName("genderId")
  private String genderId;
  @SerializedName("initiationHireDate")
  private String initiationHireDate;
  @SerializedName("languageId")
  private String languageId;
  @SerializedName("lastName")
  private String lastName;
  @SerializedName("maritalStatus")
  private String maritalStatus;
  @SerializedName("maritalStatusId")
  private String maritalStatusId;
  @SerializedName("middleName")
  private String middleName;
  /**
   * Primitive, so it is false when the JSON omits it or after the constructor runs, until
   * setShowSIN changes it.
   */
  @SerializedName("showSIN")
  private boolean showSIN;
  @SerializedName("sin")
  private String sin;

  /**
   * Leaves names, dates, SIN and the remaining fields null, which their getters report as "".
   */
  public PersonalInfo(String languageId, String genderId, String maritalStatusId) {
    this.languageId = languageId;
    this.genderId = genderId;
    this.maritalStatusId = maritalStatusId;
  }

  public String getBirthdate() {
    return birthdate != null ? birthdate : "";
  }

  public String getCert() {
    return cert != null ? cert : "";
  }

  public String getClientLocalId() {
    return clientLocalId != null ? clientLocalId : "";
  }

  public String getFirstName() {
    return firstName != null ? firstName : "";
  }

  public String getGenderId() {
    return genderId != null ? genderId : "";
  }

  /**
   * Returns "" when no date was supplied, so test for empty rather than null.
   */
  public String getInitiationHireDate() {
    return initiationHireDate != null ? initiationHireDate : "";
  }

  public String getLanguageId() {
    return languageId != null ? languageId : "";
  }

  public String getLastName() {
    return lastName != null ? lastName : "";
  }

  public String getMaritalStatus() {
    return maritalStatus != null ? maritalStatus : "";
  }

  public String getMaritalStatusId() {
    return maritalStatusId != null ? maritalStatusId : "";
  }

  public String getMiddleName() {
    return middleName != null ? middleName : "";
  }

  /**
   * An unset SIN reads as "", so callers should check for an empty string rather than null.
   */
  public String getSin() {
    return sin != null ? sin : "";
  }

  /**
   * True only for the exact, case-sensitive text "INITIATION-DATE"; null or any other value, such
   * as a lower-case form, gives false.
   */
  public boolean isEmployInitiation() {
    return (employDateId != null) && employDateId.equals("INITIATION-DATE");
  }

  public boolean isShowSIN() {
    return showSIN;
  }

  public void setBirthdate(String birthdate) {
    this.birthdate = birthdate;
  }

  public void setCert(String cert) {
    this.cert = cert;
  }

  public void setClientLocalId(String localId) {
    clientLocalId = localId;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public void setGenderId(String genderId) {
    this.genderId = genderId;
  }

  public void setLanguageId(String languageId) {
    this.languageId = languageId;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public void setMaritalStatus(String maritalStatus) {
    this.maritalStatus = maritalStatus;
  }

  /**
   * Null here makes getMaritalStatusId return "" again.
   */
  public void setMaritalStatusId(String statusId) {
    maritalStatusId = statusId;
  }

  public void setMiddleName(String middleName) {
    this.middleName = middleName;
  }

  public void setShowSIN(boolean showSin) {
    showSIN = showSin;
  }

  public void setSin(String sin) {
    this.sin = sin;
  }
}
