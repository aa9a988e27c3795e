/*
 * Holds the payment totals of an explanation of benefits as text exactly as received, with each
 * getter turning null into "". No arithmetic or formatting happens here.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class ClaimEOBPaymentSummary {
  @SerializedName("amountNotCovered")
  private String amountNotCovered;

  @SerializedName("chequeDate")
  private String chequeDate;

  @SerializedName("chequeFeeAmount")
  private String chequeFeeAmount;

  @SerializedName("garnishmentAmounts")
  private String garnishmentAmounts;

  @SerializedName("overpaymentAmount")
  private String overpaymentAmount;

  @SerializedName("totalClaimed")
  private String totalClaimed;

  /**
   * The JSON key "chequeAmount" lands in totalPaid, so the value comes out through getTotalPaid,
   * not through any cheque-named getter.
   */
  @SerializedName("chequeAmount")
  private String totalPaid;

  //==============================================================================================
  // MEMBER FUNCTIONS
  //==============================================================================================

  // Getters

  public String getAmountNotCovered() {
    // Amounts stay strings: "" means the value was missing, not zero.
    return (amountNotCovered == null) ? "" : amountNotCovered;
  }

  public String getChequeDate() {
    return (chequeDate == null) ? "" : chequeDate;
  }

  public String getChequeFeeAmount() {
    return (chequeFeeAmount == null) ? "" : chequeFeeAmount;
  }

  public String getGarnishmentAmounts() {
    return (garnishmentAmounts == null) ? "" : garnishmentAmounts;
  }

  public String getOverpaymentAmount() {
    return (overpaymentAmount == null) ? "" : overpaymentAmount;
  }

  public String getTotalClaimed() {
    return (totalClaimed == null) ? "" : totalClaimed;
  }

  public String getTotalPaid() {
    return (totalPaid == null) ? "" : totalPaid;
  }
}
