/*
 * Describes the payee of an explanation of benefits: cheque and id strings, payee name and
 * address, a payment summary and plan info. Getters replace null strings with "" and null nested
 * objects with new empty instances, so callers can chain calls without null checks.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class ClaimEOBPayee {
  @SerializedName("chequeId")
  private String chequeId;

  @SerializedName("eeClId")
  private String eeClId;

  @SerializedName("isPaidToEmployee")
  private boolean isPaidToEmployee;

  @SerializedName("overpaymentAmountMessage")
  private String overpaymentAmountMessage;

  @SerializedName("payeeAddress")
  private Address payeeAddress;

  @SerializedName("payeeName")
  private String payeeName;

  @SerializedName("paymentSummary")
  private ClaimEOBPaymentSummary paymentSummary;

  @SerializedName("planInfo")
  private ClaimEOBPlanInfo planInfo;

  @SerializedName("policy")
  private String policy;

  @SerializedName("type")
  private String type;

  //==============================================================================================
  // MEMBER FUNCTIONS
  //==============================================================================================

  // Getters

  public String getChequeId() {
    return (chequeId == null) ? "" : chequeId;
  }

  public String getEeClId() {
    return (eeClId == null) ? "" : eeClId;
  }

  /**
   * A primitive, so a key missing from the JSON reads as false.
   */
  public boolean getIsPaidToEmployee() {
    return isPaidToEmployee;
  }

  public String getOverpaymentAmountMessage() {
    return (overpaymentAmountMessage == null) ? "" : overpaymentAmountMessage;
  }

  public Address getPayeeAddress() {
    // A fresh Address is built on each call while the field is null. Anything written to it is not
    // kept, and two calls return different objects.
    return (payeeAddress == null) ? new Address() : payeeAddress;
  }

  public String getPayeeName() {
    return (payeeName == null) ? "" : payeeName;
  }

  public ClaimEOBPaymentSummary getPaymentSummary() {
    // The same rule as getPayeeAddress: a new empty summary on each call while the field is null,
    // with nothing stored back.
    return (paymentSummary == null) ? new ClaimEOBPaymentSummary() : paymentSummary;
  }

  public ClaimEOBPlanInfo getPlanInfo() {
    return (planInfo == null) ? new ClaimEOBPlanInfo() : planInfo;
  }

  public String getPolicy() {
    return (policy == null) ? "" : policy;
  }

  public String getType() {
    return (type == null) ? "" : type;
  }

  public boolean isEstimate() {
    // Calling equals on the literal makes a null type return false without a null check; only the
    // exact upper-case "ESTIMATE" returns true.
    return "ESTIMATE".equals(type);
  }
}
