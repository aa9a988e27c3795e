/*
 * Carries bank and payment details for a trust balance entry, mapped to JSON by Gson under the
 * keys shown. Every getter turns a null field into an empty string, so a record whose keys are
 * missing from the response still gives displayable values.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class TrustBalanceDetails {
    @SerializedName("bankName")
    private String bankName;
    @SerializedName("bankType")
    private String bankType;
    @SerializedName("eeClId")
    private String eeClId;
    @SerializedName("paymentInfo")
    private String paymentInfo;
    @SerializedName("transactionAmount")
    private String transactionAmount;
    @SerializedName("workHistorySelect")
    private String workHistorySelect;

    public String getBankName() {
        return bankName == null ? "" : bankName;
    }

    /**
     * bankType has no setter, so its value comes only from deserialization. Otherwise it stays
     * null, which this getter returns as an empty string.
     */
    public String getBankType() {
        return bankType == null ? "" : bankType;
    }

    public String getEeClId() {
        return eeClId == null ? "" : eeClId;
    }

    public String getPaymentInfo() {
        return paymentInfo == null ? "" : paymentInfo;
    }

    public String getTransactionAmount() {
        return transactionAmount == null ? "" : transactionAmount;
    }

    public String getWorkHistorySelect() {
        return workHistorySelect == null ? "" : workHistorySelect;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setEeClId(String eeClId) {
        this.eeClId = eeClId;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setWorkHistorySelect(String workHistorySelect) {
        this.workHistorySelect = workHistorySelect;
    }
}
