/*
 * Carries the visibility flag and text for an optional ancillary-benefit tile, read from JSON via
 * Gson. Getters turn missing values into defaults, false for the flag and "" for the strings, so
 * callers need no null checks.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class AncillaryBenefitInfo {

    /**
     * Boxed so that an absent JSON field stays null rather than failing, and is reported as false
     * by the getter.
     */
    @SerializedName("showAncillaryBenefit")
    private Boolean showAncillaryBenefit;

    @SerializedName("tileUrl")
    private String tileUrl;

    @SerializedName("tileText")
    private String tileText;

    @SerializedName("tileSubText")
    private String tileSubText;

    public AncillaryBenefitInfo(Boolean showAncillaryBenefit, String tileUrl, String tileText, String tileSubText) {
        this.showAncillaryBenefit = showAncillaryBenefit;
        this.tileUrl = tileUrl;
        this.tileText = tileText;
        this.tileSubText = tileSubText;
    }

    public Boolean getShowAncillaryBenefit() {
        // A null flag maps to FALSE, so the tile stays hidden unless the field is explicitly true.
        return showAncillaryBenefit == null ? Boolean.FALSE: showAncillaryBenefit;
    }

    public String getTileSubText() {
        return tileSubText == null ? "": tileSubText;
    }

    public String getTileText() {
        return tileText == null ? "": tileText;
    }

    public String getTileUrl() {
        return tileUrl == null ? "": tileUrl;
    }

}
