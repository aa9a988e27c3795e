/*
 * Read-only Gson mapping of a category name and its amount as already formatted text; any absent
 * key stays null.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One category amount of a work-history record.
 */
public class CategoryInfo {
    @SerializedName("category")
    private String category;

    @SerializedName("amountFormatted")
    private String amountFormatted;

    public String getCategory() {
        return category;
    }

    public String getAmountFormatted() {
        return amountFormatted;
    }
}
