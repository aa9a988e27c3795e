/*
 * Holds one Gson-mapped part of a coverage lookup, as CoverageLookup uses for coinsurance,
 * maximums, deductible and frequency, with its dates, amounts, descriptions and flags. Amounts and
 * dates stay as the strings the JSON sent; nothing here parses them or does arithmetic. Getters
 * for amounts, dates, nextEligible and the flags turn a missing value into an empty string or
 * false, while the description, drug, dispense fee and price-list getters return null when absent.
 * A section made with the no-argument constructor, as CoverageLookup returns for a missing part,
 * gives empty strings, false and null in the same way.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class CoverageLookupSection {

    @SerializedName("startDate")
    private String startDate;
    @SerializedName("endDate")
    private String endDate;
    @SerializedName("amountCollected")
    private String amountCollected;
    @SerializedName("amountRemaining")
    private String amountRemaining;
    /**
     * The annotation string must match the key the server sends character for character, or Gson
     * leaves the field null and getAmountEligable returns an empty string.
     */
    @SerializedName("amountEligable")
    private String amountEligable;
    @SerializedName("amountBalance")
    private String amountBalance;
    @SerializedName("description")
    private String description;
    @SerializedName("isSubjectToMaximums")
    private Boolean isSubjectToMaximums;
    @SerializedName("isCombined")
    private Boolean isCombined;
    /**
     * One source for two readers: getOtherApplied returns it and getJustLimits returns its
     * negation.
     */
    @SerializedName("otherMaximumsApplied")
    private Boolean otherMaximumsApplied;
    @SerializedName("nextEligible")
    private String nextEligible;
    @SerializedName("isTieredMaximum")
    private Boolean isTieredMaximum;
    @SerializedName("singleTierDescription")
    private String singleTierDescription;
    @SerializedName("slidingRateDescription")
    private String slidingRateDescription;
    @SerializedName("drugName")
    private String drugName;
    /**
     * The field name differs from its JSON key dispenseFeeLimit; renaming the field is harmless as
     * long as the annotation value stays.
     */
    @SerializedName("dispenseFeeLimit")
    private String dispenseFeeLimitAmount;
    @SerializedName("isStandardPrice")
    private Boolean isStandardPrice;
    @SerializedName("priceListDescription")
    private String priceListDescription;
    /**
     * Only checked for presence by hasMaximumECLCode; no getter exposes the value.
     */
    @SerializedName("maximumECLCode")
    private String maximumECLCode;

    /**
     * Empty string rather than null for a missing amount, so callers can concatenate or compare it
     * without a null check.
     */
    public String getAmountBalance() {
        return this.amountBalance == null ? "" : this.amountBalance;
    }

    public String getAmountCollected() {
        return this.amountCollected == null ? "" : this.amountCollected;
    }

    public String getAmountEligable() {
        return this.amountEligable == null ? "" : this.amountEligable;
    }

    public String getAmountRemaining() {
        return this.amountRemaining == null ? "" : this.amountRemaining;
    }

    public Boolean getCombined() {
        return this.isCombined == null ? false : this.isCombined;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDispenseFeeLimitAmount() {
        return this.dispenseFeeLimitAmount;
    }

    public String getDrugName() {
        return this.drugName;
    }

    public String getEndDate() {
        return this.endDate == null ? "" : this.endDate;
    }

    /**
     * Negates otherMaximumsApplied except when it is missing: true gives false, false gives true,
     * and null gives false, so this and getOtherApplied both read false when the key was absent.
     */
    public Boolean getJustLimits() {
        return this.otherMaximumsApplied == null ? false : !this.otherMaximumsApplied;

    }

    public String getNextEligible() {
        return this.nextEligible == null ? "" : this.nextEligible;
    }

    public Boolean getOtherApplied() {
        return this.otherMaximumsApplied == null ? false : this.otherMaximumsApplied;

    }

    public String getPriceListDescription() {
        return this.priceListDescription;
    }

    public String getSingleTierDescription() {
        return this.singleTierDescription;
    }

    public String getSlidingRateDescription() {
        return this.slidingRateDescription;
    }

    public Boolean getStandardPrice() {
        return this.isStandardPrice == null ? false : this.isStandardPrice;
    }

    public String getStartDate() {
        return this.startDate == null ? "" : this.startDate;
    }

    public Boolean getSubjectToMaximums() {
        return this.isSubjectToMaximums == null ? false : this.isSubjectToMaximums;
    }

    public Boolean getTieredMaximum() {
        return this.isTieredMaximum == null ? false : this.isTieredMaximum;
    }

    /**
     * Tests for null only, so an empty string from the JSON still counts as a code.
     */
    public boolean hasMaximumECLCode() {
        return maximumECLCode != null;
    }

    public void setAmountBalance(String newAmount) {
        this.amountBalance = newAmount;
    }

    public void setAmountCollected(String newAmount) {
        this.amountCollected = newAmount;
    }

    public void setAmountEligable(String newAmount) {
        this.amountEligable = newAmount;
    }

    public void setAmountRemaining(String newAmount) {
        this.amountRemaining = newAmount;
    }

    public void setCombined(Boolean newIsCombined) {
        this.isCombined = newIsCombined;
    }

    public void setDescription(String newDescription) {
        this.description = newDescription;
    }

    public void setEndDate(String newDate) {
        this.endDate = newDate;
    }

    public void setNextEligible(String newNextEligible) {
        this.nextEligible = newNextEligible;
    }

    /**
     * Also changes getJustLimits, which is derived from the same field.
     */
    public void setOtherApplied(Boolean newOtherMaximumsApplied) {
        this.otherMaximumsApplied = newOtherMaximumsApplied;
    }

    public void setPriceListDescription(String newDescription) {
        this.priceListDescription = newDescription;
    }

    public void setSingleTierDescription(String newDescription) {
        this.singleTierDescription = newDescription;
    }

    public void setSlidingRateDescription(String newDescription) {
        this.slidingRateDescription = newDescription;
    }

    public void setStandardPrice(Boolean newIsStandardPrice) {
        this.isStandardPrice = newIsStandardPrice;
    }

    public void setStartDate(String newDate) {
        this.startDate = newDate;
    }

    public void setSubjectToMaximums(Boolean newIsSubjectToMaximums) {
        this.isSubjectToMaximums = newIsSubjectToMaximums;
    }

    public void setTieredMaximum(Boolean newIsTieredMaximum) {
        this.isTieredMaximum = newIsTieredMaximum;
    }

}
