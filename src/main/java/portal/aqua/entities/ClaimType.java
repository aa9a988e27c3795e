/*
 * Describes a claim type by category, plan, name and daily maximum, all held as strings, either
 * read from JSON by Gson or built directly.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class ClaimType {

    @SerializedName("categoryId")
    private String categoryId;
    @SerializedName("planId")
    private String planId;
    @SerializedName("name")
    private String name;
    @SerializedName("dailyMaximum")
    private String dailyMaximum;

    /**
     * No-argument constructor for building the object field by field through the setters, or for
     * Gson to instantiate it.
     */
    public ClaimType() {}

    /**
     * All arguments are Strings in the order categoryId, planId, name, dailyMaximum, so swapped
     * arguments still compile but land in the wrong fields.
     */
    public ClaimType(String categoryId, String planId, String name, String dailyMaximum) {
        this.categoryId = categoryId;
        this.planId = planId;
        this.name = name;
        this.dailyMaximum = dailyMaximum;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getDailyMaximum() {
        return dailyMaximum;
    }

    public String getName() {
        return name;
    }

    public String getPlanId() {
        return planId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setDailyMaximum(String dailyMaximum) {
        this.dailyMaximum = dailyMaximum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
