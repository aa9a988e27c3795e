/*
 * Top-level Gson response for forms and booklets; getCategories returns null when "categories" is
 * absent.
 */
package portal.aqua.formsbooklets.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FormsBookletsResponse {

    @SerializedName("categories")
    private ArrayList<BookletCategory> categories;

    public ArrayList<BookletCategory> getCategories() {
        return categories;
    }
}
