/*
 * Holds one trust-fund balance read from JSON, or a placeholder made by initAsButton that marks
 * where a button goes in a list of balances.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A trust-fund balance. A button row (initAsButton) follows each vacation and stat balance.
 */
public class TrustBalance {
    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

    @SerializedName("amountFormatted")
    private String amountFormatted;

    @SerializedName("updatedDate")
    private String updatedDate;

    @SerializedName("vacation")
    private boolean vacation;

    @SerializedName("stat")
    private boolean stat;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getAmountFormatted() {
        return amountFormatted;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public boolean isVacation() {
        return vacation;
    }

    public boolean isStat() {
        return stat;
    }

    /**
     * The field is transient, so Gson neither reads nor writes it; only initAsButton sets it, and
     * every parsed balance has it false.
     */
    private transient boolean button;

    public boolean isButton() {
        return button;
    }

    public static TrustBalance initAsButton() {
        // The placeholder's other fields stay null or false, so list code should check isButton
        // before reading them.
        TrustBalance trustBalance = new TrustBalance();
        trustBalance.button = true;
        return trustBalance;
    }
}
