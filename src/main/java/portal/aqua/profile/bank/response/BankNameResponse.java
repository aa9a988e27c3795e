package portal.aqua.profile.bank.response;

import com.google.gson.annotations.SerializedName;

/**
 * The name of a bank, looked up by its institution id ("values/bank/{bankId}").
 */
public class BankNameResponse {

    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }
}
