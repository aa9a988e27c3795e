/*
 * Maps one claim from JSON through Gson. It holds ids, status text, dates kept as strings, receipt
 * and referral flags, a ServiceItem array and an attached Asset. A transient Retrofit Call is
 * stored alongside and is left out of the JSON mapping. Unlike the EOB entities, every getter here
 * returns the raw field, so any absent key comes back as null.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit2.Call;

public class Claim {
  @SerializedName("benefitId")
  private String benefitId;

  @SerializedName("chequeId")
  private String chequeId;

  /**
   * A list of plain strings, handed out and taken in by reference with no copy.
   */
  @SerializedName("claimGroupServices")
  private ArrayList<String> claimGroupServices;

  @SerializedName("claimPaymentStatus")
  private String claimPaymentStatus;

  @SerializedName("claimPaymentStatusId")
  private String claimPaymentStatusId;

  @SerializedName("claimant")
  private String claimant;

  @SerializedName("claimantId")
  private String claimantId;

  @SerializedName("confirmationNumber")
  private String confirmationNumber;

  @SerializedName("coverageCode")
  private String coverageCode;

  @SerializedName("documentStatusId")
  private String documentStatusId;

  /**
   * This flag, receiptsRequired and referralRequired are primitives, so a key missing from the
   * JSON leaves them false.
   */
  @SerializedName("hasReceipts")
  private boolean hasReceipts;

  @SerializedName("id")
  private String id;

  /**
   * Kept as text as received; nothing here parses or checks the amount.
   */
  @SerializedName("paid")
  private String paid;

  @SerializedName("photoClaim")
  private Asset photoClaim;

  @SerializedName("receiptsRequired")
  private boolean receiptsRequired;

  /**
   * Dates are kept as the raw JSON strings, with no parsing or format checks in this class.
   */
  @SerializedName("receivedDate")
  private String receivedDate;

  @SerializedName("referralRequired")
  private boolean referralRequired;

  @SerializedName("serviceDate")
  private String serviceDate;

  @SerializedName("serviceProviderId")
  private String serviceProviderId;

  @SerializedName("serviceProviderOfficeId")
  private String serviceProviderOfficeId;

  /**
   * A plain array. The getter and setter share the same array object, so element edits show
   * through every holder.
   */
  @SerializedName("services")
  private ServiceItem[] services;

  @SerializedName("status")
  private String status;

  @SerializedName("submitted")
  private String submitted;

  @SerializedName("type")
  private String type;

  @SerializedName("uploadDate")
  private String uploadDate;

  //==============================================================================================
  // OTHER MEMBERS
  //==============================================================================================

  private transient Call call;

  //==============================================================================================
  // MEMBER FUNCTIONS
  //==============================================================================================

  // Getters

  public String getBenefitId() {
    return benefitId;
  }

  /**
   * Returns the Retrofit Call set through setCall. The field is transient, so Gson neither reads
   * nor writes it, and it is null on any claim built from JSON until set.
   */
  public Call getCall() {
    return call;
  }

  public String getChequeId() {
    return chequeId;
  }

  /**
   * Returns the live list, so adding or removing items changes this claim's data.
   */
  public ArrayList<String> getClaimGroupServices() {
    return claimGroupServices;
  }

  public String getClaimPaymentStatus() {
    return claimPaymentStatus;
  }

  public String getClaimPaymentStatusId() {
    return claimPaymentStatusId;
  }

  public String getClaimant() {
    return claimant;
  }

  public String getClaimantId() {
    return claimantId;
  }

  public String getConfirmationNumber() {
    return confirmationNumber;
  }

  public String getCoverageCode() {
    return coverageCode;
  }

  public String getDocumentStatusId() {
    return documentStatusId;
  }

  public String getId() {
    return id;
  }

  public String getPaid() {
    return paid;
  }

  public Asset getPhotoClaim() {
    return photoClaim;
  }

  public String getReceivedDate() {
    return receivedDate;
  }

  public String getServiceDate() {
    return serviceDate;
  }

  public String getServiceProviderId() {
    return serviceProviderId;
  }

  public String getServiceProviderOfficeId() {
    return serviceProviderOfficeId;
  }

  /**
   * Returns the stored array, which is null when the key was absent.
   */
  public ServiceItem[] getServices() {
    return services;
  }

  public String getStatus() {
    return status;
  }

  public String getSubmitted() {
    return submitted;
  }

  public String getType() {
    return type;
  }

  public String getUploadDate() {
    return uploadDate;
  }

  public boolean isHasReceipts() {
    return hasReceipts;
  }

  public boolean isReceiptsRequired() {
    return receiptsRequired;
  }

  public boolean isReferralRequired() {
    return referralRequired;
  }

  //==============================================================================================
  // SETTERS
  //==============================================================================================

  public void setBenefitId(String benefitId) {
    this.benefitId = benefitId;
  }

  /**
   * Pairs a Retrofit request with this claim. The Call is excluded from JSON because the field is
   * transient.
   */
  public void setCall(Call call) {
    this.call = call;
  }

  /**
   * Replaces the cheque id as given, null included.
   */
  public void setChequeId(String chequeId) { this.chequeId = chequeId;

  }

  public void setClaimGroupServices(ArrayList<String> claimGroupServices) {
    this.claimGroupServices = claimGroupServices;
  }

  public void setClaimPaymentStatus(String claimPaymentStatus) {
    this.claimPaymentStatus = claimPaymentStatus;
  }

  public void setClaimPaymentStatusId(String claimPaymentStatusId) {
    this.claimPaymentStatusId = claimPaymentStatusId;
  }

  public void setClaimant(String claimant) {
    this.claimant = claimant;
  }

  public void setClaimantId(String claimantId) {
    this.claimantId = claimantId;
  }

  public void setConfirmationNumber(String confirmationNumber) {
    this.confirmationNumber = confirmationNumber;
  }

  public void setCoverageCode(String coverageCode) {
    this.coverageCode = coverageCode;
  }

  public void setDocumentStatusId(String documentStatusId) {
    this.documentStatusId = documentStatusId;
  }

  public void setHasReceipts(boolean hasReceipts) {
    this.hasReceipts = hasReceipts;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setPaid(String paid) {
    this.paid = paid;
  }

  /**
   * Stores the reference directly, so later edits to that Asset show through getPhotoClaim.
   */
  public void setPhotoClaim(Asset photoClaim) {
    this.photoClaim = photoClaim;
  }

  public void setReceiptsRequired(boolean receiptsRequired) {
    this.receiptsRequired = receiptsRequired;
  }

  public void setReceivedDate(String receivedDate) {
    this.receivedDate = receivedDate;
  }

  public void setReferralRequired(boolean referralRequired) {
    this.referralRequired = referralRequired;
  }

  public void setServiceDate(String serviceDate) {
    this.serviceDate = serviceDate;
  }

  public void setServiceProviderId(String serviceProviderId) {
    this.serviceProviderId = serviceProviderId;
  }

  public void setServiceProviderOfficeId(String serviceProviderOfficeId) {
    this.serviceProviderOfficeId = serviceProviderOfficeId;
  }

  public void setServices(ServiceItem[] services) {
    this.services = services;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setSubmitted(String submitted) {
    this.submitted = submitted;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setUploadDate(String uploadDate) {
    this.uploadDate = uploadDate;
  }
}
