/*
 * Editable beneficiary record exchanged with the API via Gson. It covers the primary beneficiary,
 * an optional contingent beneficiary, relationship codes and trustee settings. String getters map
 * null to "" so form fields can bind to them directly, which means a stored empty string and a
 * null look the same to callers. isPension, isWelfare and isSpouse compare raw ids against fixed
 * codes and return false for a null id. isDateYoungerThanTrusteeAgeLimit checks a date against the
 * current time moved back by the trustee age limit.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;

public class BeneficiaryEditable {

    @SerializedName("beneficiaryId")
    private String beneficiaryId;

    @SerializedName("beneficiaryTypeId")
    private String beneficiaryTypeId;

    @SerializedName("beneficiaryTypeName")
    private String beneficiaryTypeName;

    @SerializedName("birthdate")
    private String birthdate;

    @SerializedName("eeClId")
    private String eeClId;

    @SerializedName("eeFamilyId")
    private String eeFamilyId;

    @SerializedName("eeFamilyName")
    private String eeFamilyName;

    @SerializedName("firstName")
    private String firstName;

    /**
     * Boxed so the JSON field may be absent; isEditable() unboxes it, so it must hold a value,
     * from Gson or setEditable, before that call.
     */
    @SerializedName("isEditable")
    private Boolean isEditable;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("percentage")
    private String percentage;

    @SerializedName("relationshipCategoryId")
    private String relationshipCategoryId;

    @SerializedName("relationshipCodeId")
    private String relationshipCodeId;

    @SerializedName("relationshipCodeName")
    private String relationshipCodeName;

    /**
     * Boxed like isEditable; isRevocable() unboxes it, so it must be set, by Gson or setRevocable,
     * before that call.
     */
    @SerializedName("isRevocable")
    private Boolean isRevocable;

    /**
     * Set by the one-argument constructor, which leaves every other field null, so all other
     * string getters return "" for such an object.
     */
    @SerializedName("fullName")
    private String fullName;

    @SerializedName("contingentFirstName")
    private String contingentFirstName;

    @SerializedName("contingentFullName")
    private String contingentFullName;

    @SerializedName("contingentLastName")
    private String contingentLastName;

    @SerializedName("contingentRelationshipCodeId")
    private String contingentRelationshipCodeId;

    @SerializedName("contingentRelationshipCodeName")
    private String contingentRelationshipCodeName;

    @SerializedName("trusteeName")
    private String trusteeName;

    /**
     * Age limit in whole years. Null turns the trustee check off, so
     * isDateYoungerThanTrusteeAgeLimit returns false.
     */
    @SerializedName("trusteeAgeLimit")
    private Integer trusteeAgeLimit;

    public BeneficiaryEditable() {
    }

    public BeneficiaryEditable(String fullName) {
        this.fullName = fullName;
    }

    public String getBeneficiaryId() {
        return beneficiaryId == null ? "" : beneficiaryId;
    }

    public String getBeneficiaryTypeId() {
        return beneficiaryTypeId == null ? "" : beneficiaryTypeId;
    }

    public String getBeneficiaryTypeName() {
        return beneficiaryTypeName == null ? "" : beneficiaryTypeName;
    }

    public String getBirthdate() {
        return birthdate == null ? "" : birthdate;
    }

    public String getContingentFirstName() {
        return contingentFirstName == null ? "" : contingentFirstName;
    }

    public String getContingentFullName() {
        return contingentFullName == null ? "" : contingentFullName;
    }

    public String getContingentLastName() {
        return contingentLastName == null ? "" : contingentLastName;
    }

    public String getContingentRelationshipCodeId() {
        return contingentRelationshipCodeId == null ? "" : contingentRelationshipCodeId;
    }

    public String getContingentRelationshipCodeName() {
        return contingentRelationshipCodeName == null ? "" : contingentRelationshipCodeName;
    }

    public String getEeClId() {
        return eeClId == null ? "" : eeClId;
    }

    public String getEeFamilyId() {
        return eeFamilyId == null ? "" : eeFamilyId;
    }

    public String getEeFamilyName() {
        return eeFamilyName == null ? "" : eeFamilyName;
    }

    public String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    public String getFullName() {
        return fullName == null ? "" : fullName;
    }

    public String getLastName() {
        return lastName == null ? "" : lastName;
    }

    public String getPercentage() {
        return percentage == null ? "" : percentage;
    }

    public String getRelationshipCategoryId() {
        return relationshipCategoryId == null ? "" : relationshipCategoryId;
    }

    public String getRelationshipCodeId() {
        return relationshipCodeId == null ? "" : relationshipCodeId;
    }

    public String getRelationshipCodeName() {
        return relationshipCodeName == null ? "" : relationshipCodeName;
    }

    public String getTrusteeName() {
        return trusteeName == null ? "" : trusteeName;
    }

    /**
     * Returns false when either the limit or the date is null. Otherwise it returns true only when
     * the cutoff, which is now minus (limit + 1) years, is strictly earlier than the date. For
     * example, with a limit of 18 the cutoff is 19 years ago: a birthdate 18 years and 11 months
     * ago gives true, and one 20 years ago gives false.
     */
    public boolean isDateYoungerThanTrusteeAgeLimit(Date date) {
        if (trusteeAgeLimit == null) {
            return false;
        }

        if (date == null) {
            return false;
        }

        // Both calendars come from Calendar.getInstance with the same default zone, so moving back
        // by years and comparing stay consistent with each other.
        Calendar dateObject = Calendar.getInstance();
        dateObject.setTime(date);

        Calendar trusteeDate = Calendar.getInstance();
        trusteeDate.setTime(new Date());
        // Multiplying by -1 and subtracting 1 moves the calendar back limit+1 years. Anyone who
        // has not yet reached their (limit+1)th birthday therefore counts as younger, including
        // someone exactly at the limit age.
        trusteeDate.add(Calendar.YEAR, (trusteeAgeLimit * -1) - 1);

        return trusteeDate.before(dateObject);
    }

    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Exact, case-sensitive match on "PENSION"; any other value returns false.
     */
    public boolean isPension() {
        if (beneficiaryTypeId == null) {
            return false;
        }

        return beneficiaryTypeId.equals("PENSION");
    }

    public boolean isRevocable() {
        return isRevocable;
    }

    public boolean isSpouse() {
        if (relationshipCategoryId == null) {
            return false;
        }

        // Either of the two spouse category codes counts as a spouse. Any other category, matched
        // case-sensitively, does not.
        return relationshipCategoryId.equals("EQUIVALENT-TO-SPOUSE") || relationshipCategoryId.equals("MARRIED-SPOUSE");
    }

    public boolean isWelfare() {
        if (beneficiaryTypeId == null) {
            return false;
        }

        // Exact, case-sensitive match on "WELFARE", checked separately from isPension, so for any
        // single type id at most one of them is true.
        return beneficiaryTypeId.equals("WELFARE");
    }

    public void setBeneficiaryId(String beneficiaryId) {
        this.beneficiaryId = beneficiaryId;
    }

    public void setBeneficiaryTypeId(String beneficiaryTypeId) {
        this.beneficiaryTypeId = beneficiaryTypeId;
    }

    public void setBeneficiaryTypeName(String beneficiaryTypeName) {
        this.beneficiaryTypeName = beneficiaryTypeName;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setContingentFirstName(String contingentFirstName) {
        this.contingentFirstName = contingentFirstName;
    }

    public void setContingentFullName(String contingentFullName) {
        this.contingentFullName = contingentFullName;
    }

    public void setContingentLastName(String contingentLastName) {
        this.contingentLastName = contingentLastName;
    }

    public void setContingentRelationshipCodeId(String contingentRelationshipCodeId) {
        this.contingentRelationshipCodeId = contingentRelationshipCodeId;
    }

    public void setContingentRelationshipCodeName(String contingentRelationshipCodeName) {
        this.contingentRelationshipCodeName = contingentRelationshipCodeName;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public void setEeClId(String eeClId) {
        this.eeClId = eeClId;
    }

    public void setEeFamilyId(String eeFamilyId) {
        this.eeFamilyId = eeFamilyId;
    }

    public void setEeFamilyName(String eeFamilyName) {
        this.eeFamilyName = eeFamilyName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public void setRelationshipCategoryId(String relationshipCategoryId) {
        this.relationshipCategoryId = relationshipCategoryId;
    }

    public void setRelationshipCodeId(String relationshipCodeId) {
        this.relationshipCodeId = relationshipCodeId;
    }

    public void setRelationshipCodeName(String relationshipCodeName) {
        this.relationshipCodeName = relationshipCodeName;
    }

    public void setRevocable(boolean revocable) {
        isRevocable = revocable;
    }

    public void setTrusteeName(String trusteeName) {
        this.trusteeName = trusteeName;
    }
}
