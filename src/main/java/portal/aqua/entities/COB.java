/*
 * Describes one coordination-of-benefits entry mapped from JSON via Gson: its type, description,
 * effective and termination dates, the birthdate on the other coverage, and the dependents
 * covered. Most string getters return "" for null so screens can show them directly. getCobIdList
 * and getDependents return the raw value, which may be null. The constructor fills the type id,
 * description, effective date, other-coverage birthdate and dependents, and leaves the remaining
 * fields for Gson or the setters. Dates stay strings, with no parsing here.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
*
* COB, a.k.a Coordination of Benefits.
*
*/

public class COB {
    /**
     * A single string rather than a list, kept exactly as received; any splitting into items is up
     * to callers.
     */
    @SerializedName("benefitList")
    private String benefitList;

    /**
     * Also a single string; unlike most fields here, its getter does not replace null with "".
     */
    @SerializedName("cobIdList")
    private String cobIdList;

    @SerializedName("cobType")
    private String cobType;

    @SerializedName("cobTypeInfo")
    private String cobTypeInfo;

    /**
     * Not set by the constructor, so getTerminationDate reports "" until Gson or
     * setTerminationDate supplies a value.
     */
    @SerializedName("terminationDate")
    private String terminationDate;

    @SerializedName("cobTypeId")
    private String cobTypeId;

    @SerializedName("description")
    private String description;

    @SerializedName("effectiveDate")
    private String effectiveDate;

    @SerializedName("otherCoverageBirthdate")
    private String otherCoverageBirthdate;

    /**
     * Stored by reference from the constructor or setter; getDependents hands back that same list,
     * which may be null.
     */
    @SerializedName("dependents")
    private ArrayList<COBDependent> dependents;

    public COB(String cobTypeId, String description, String effectiveDate, String otherCoverageBirthdate, ArrayList<COBDependent> dependents) {
        this.cobTypeId = cobTypeId;
        this.description = description;
        this.effectiveDate = effectiveDate;
        this.otherCoverageBirthdate = otherCoverageBirthdate;
        this.dependents = dependents;
    }

    public String getBenefitList() {
        return benefitList == null ? "" : benefitList;
    }

    public String getCobIdList() {
        return cobIdList;
    }

    public String getCobType() {
        return cobType == null ? "" : cobType;
    }

    public String getCobTypeId() {
        return cobTypeId == null ? "" : cobTypeId;
    }

    public String getCobTypeInfo() {
        return cobTypeInfo == null ? "" : cobTypeInfo;
    }

    public ArrayList<COBDependent> getDependents() {
        return dependents;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getEffectiveDate() {
        return effectiveDate == null ? "" : effectiveDate;
    }

    public String getOtherCoverageBirthdate() {
        return otherCoverageBirthdate == null ? "" : otherCoverageBirthdate;
    }

    public String getTerminationDate() {
        return terminationDate == null ? "" : terminationDate;
    }

    public void setBenefitList(String benefitList) {
        this.benefitList = benefitList;
    }

    public void setCobIdList(String cobIdList) {
        this.cobIdList = cobIdList;
    }

    public void setCobType(String cobType) {
        this.cobType = cobType;
    }

    public void setCobTypeId(String cobTypeId) {
        this.cobTypeId = cobTypeId;
    }

    public void setCobTypeInfo(String cobTypeInfo) {
        this.cobTypeInfo = cobTypeInfo;
    }

    public void setDependents(ArrayList<COBDependent> dependents) {
        this.dependents = dependents;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setOtherCoverageBirthdate(String otherCoverageBirthdate) {
        this.otherCoverageBirthdate = otherCoverageBirthdate;
    }

    public void setTerminationDate(String terminationDate) {
        this.terminationDate = terminationDate;
    }
}
