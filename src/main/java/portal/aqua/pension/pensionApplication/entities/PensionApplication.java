/*
 * Represents one pension application exchanged as JSON through Gson, linking plan, benefit,
 * effective date, eeClId and status values. Gson can build it through the no-argument constructor.
 * The one-argument constructor sets only the benefit text and leaves every other string null and
 * every flag false. String getters return an empty string for null. The three flags are primitive
 * booleans, so a key missing from the JSON reads as false.
 */
package portal.aqua.pension.pensionApplication.entities;

import com.google.gson.annotations.SerializedName;

public class PensionApplication {
    //<editor-fold desc="Fields - Private">
    @SerializedName("eeClPensionPlanId")
    private String eeClPensionPlanId;

    @SerializedName("pensionBenefitId")
    private String pensionBenefitId;

    @SerializedName("benefitEffectiveDate")
    private String benefitEffectiveDate;

    @SerializedName("pensionBenefit")
    private String pensionBenefit;

    /**
     * keepWorking and stoppedWorking are separate flags, and nothing here stops both being true or
     * both false, so callers decide how to read that combination.
     */
    @SerializedName("keepWorking")
    private boolean keepWorking;

    @SerializedName("stoppedWorking")
    private boolean stoppedWorking;

    @SerializedName("quote")
    private boolean quote;

    @SerializedName("eeClId")
    private String eeClId;

    /**
     * The status id and the status text are stored independently; setting one leaves the other
     * unchanged.
     */
    @SerializedName("pensionApplicationStatusId")
    private String pensionApplicationStatusId;

    @SerializedName("pensionApplicationStatus")
    private String pensionApplicationStatus;

    //</editor-fold>


    //<editor-fold desc="Constructors">
    public PensionApplication() { }

    /**
     * Leaves the ids, date, eeClId and status fields null, which the getters read back as empty
     * strings, and all three flags false.
     */
    public PensionApplication(String pensionBenefit) {
        this.pensionBenefit = pensionBenefit;
    }
    //</editor-fold>

    //<editor-fold desc="Getters/Setters">
    public String getEeClPensionPlanId() {
        return eeClPensionPlanId == null ? "" : eeClPensionPlanId;
    }

    public void setEeClPensionPlanId(String eeClPensionPlanId) {
        this.eeClPensionPlanId = eeClPensionPlanId;
    }

    public String getPensionBenefitId() {
        return pensionBenefitId == null ? "" : pensionBenefitId;
    }

    public void setPensionBenefitId(String pensionBenefitId) {
        this.pensionBenefitId = pensionBenefitId;
    }

    /**
     * The effective date is kept as an unparsed string in whatever format the JSON or the caller
     * supplied.
     */
    public String getBenefitEffectiveDate() {
        return benefitEffectiveDate == null ? "" : benefitEffectiveDate;
    }

    public void setBenefitEffectiveDate(String benefitEffectiveDate) {
        this.benefitEffectiveDate = benefitEffectiveDate;
    }

    public String getPensionBenefit() {
        return pensionBenefit == null ? "" : pensionBenefit;
    }

    public void setPensionBenefit(String pensionBenefit) {
        this.pensionBenefit = pensionBenefit;
    }

    public boolean isKeepWorking() {
        return keepWorking;
    }

    public void setKeepWorking(boolean keepWorking) {
        this.keepWorking = keepWorking;
    }

    public boolean isStoppedWorking() {
        return stoppedWorking;
    }

    public void setStoppedWorking(boolean stoppedWorking) {
        this.stoppedWorking = stoppedWorking;
    }

    public boolean isQuote() {
        return quote;
    }

    public void setQuote(boolean quote) {
        this.quote = quote;
    }

    public String getEeClId() {
        return eeClId == null ? "" : eeClId;
    }

    public void setEeClId(String eeClId) {
        this.eeClId = eeClId;
    }

    public String getPensionApplicationStatusId() {
        return pensionApplicationStatusId == null ? "" : pensionApplicationStatusId;
    }

    public void setPensionApplicationStatusId(String pensionApplicationStatusId) {
        this.pensionApplicationStatusId = pensionApplicationStatusId;
    }

    public String getPensionApplicationStatus() {
        return pensionApplicationStatus == null ? "" : pensionApplicationStatus;
    }

    public void setPensionApplicationStatus(String pensionApplicationStatus) {
        this.pensionApplicationStatus = pensionApplicationStatus;
    }
    //</editor-fold>

}
