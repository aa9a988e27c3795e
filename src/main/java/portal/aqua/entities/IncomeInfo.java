package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One typed amount of an HSA, wellness or work-history record (e.g. "currentBalance").
 */
public class IncomeInfo {
    @SerializedName("type")
    private String type;

    @SerializedName("amount")
    private Double amount;

    @SerializedName("amountFormatted")
    private String amountFormatted;

    public String getType() {
        return type;
    }

    public Double getAmount() {
        return amount;
    }

    public String getAmountFormatted() {
        return amountFormatted;
    }
}
