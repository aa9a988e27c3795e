/*
 * Gson-mapped booklet category: a code, a display name and its booklets.
 */
package portal.aqua.formsbooklets.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookletCategory {

    @SerializedName("assets")
    private ArrayList<Booklet> assets;
    @SerializedName("category")
    private String category;
    @SerializedName("categoryName")
    private String categoryName;

    /**
     * Unlike the string getters, this returns null when "assets" is absent.
     */
    public ArrayList<Booklet> getAssets() {
        return assets;
    }

    public String getCategory() {
        return category == null ? "" : category;
    }

    public String getCategoryName() {
        return categoryName == null ? "" : categoryName;
    }
}
