/*
 * Gson model of one overpayment record with text fields and two amounts. Only getPaymentUrl
 * substitutes an empty string for null; the other text getters may return null.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class OverpaymentEntry {
    /**
     * chequeInfo and paymentUrl have no setters, so in this class their values come from the
     * parsed payload.
     */
    @SerializedName("chequeInfo")
    private String chequeInfo;

    @SerializedName("createdDate")
    private String createdDate;

    @SerializedName("employeeClientId")
    private String employeeClientId;

    @SerializedName("languageId")
    private String languageId;

    @SerializedName("overpaymentId")
    private String overpaymentId;

    @SerializedName("paymentUrl")
    private String paymentUrl;

    /**
     * Primitive doubles, so a missing key leaves 0.0 rather than null. Amounts are held as binary
     * doubles, so a value such as 0.1 is stored as its nearest double.
     */
    @SerializedName("totalOwing")
    private double totalOwing;

    @SerializedName("transactionAmount")
    private double transactionAmount;

    @SerializedName("transactionType")
    private String transactionType;



    /**
     * Empty no-argument constructor, which Gson can call before it sets the fields from JSON.
     */
    public OverpaymentEntry() {

    }

    public String getChequeInfo() {
        return chequeInfo;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getEmployeeClientId() {
        return employeeClientId;
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getOverpaymentId() {
        return overpaymentId;
    }

    /**
     * Returns an empty string when the payload has no link, so callers can test the result with
     * isEmpty.
     */
    public String getPaymentUrl() {
        return this.paymentUrl != null ? this.paymentUrl : "";
    }

    public double getTotalOwing() {
        return totalOwing;
    }

    public double getTransactionAmount() {
        return transactionAmount;
    }

    public String getTransactionType() {
        return transactionType;
    }


    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setEmployeeClientId(String employeeClientId) {
        this.employeeClientId = employeeClientId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void setOverpaymentId(String overpaymentId) {
        this.overpaymentId = overpaymentId;
    }

    public void setTotalOwing(double totalOwing) {
        this.totalOwing = totalOwing;
    }

    public void setTransactionAmount(double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

}
