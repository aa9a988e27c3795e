/*
 * Holds one dependent's names, family id, relationship code and four coverage flags, filled by
 * Gson from the JSON keys named in each @SerializedName. String getters turn a null field into an
 * empty string, so display code needs no null checks. getNameAndRelationship and selectedBenefits
 * build display text from these fields, and selectedBenefits reads its labels through
 * Strings.localize. clone copies every field into a new instance.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.strings.Strings;

public class COBDependent {
  @SerializedName("dependentFirstName")
  private String dependentFirstName;

  @SerializedName("dependentFullName")
  private String dependentFullName;

  @SerializedName("dependentLastName")
  private String dependentLastName;

  @SerializedName("familyId")
  private String familyId;

  /**
   * The four coverage flags are primitives, so a key missing from the JSON leaves them false
   * rather than null.
   */
  @SerializedName("hasDentalCoverage")
  private boolean hasDentalCoverage;
  @SerializedName("hasDrugCoverage")
  private boolean hasDrugCoverage;
  @SerializedName("hasMedicalCoverage")
  private boolean hasMedicalCoverage;
  @SerializedName("hasVisionCoverage")
  private boolean hasVisionCoverage;

  /**
   * Shown in parentheses after the full name by getNameAndRelationship.
   */
  @SerializedName("relationshipCode")
  private String relationshipCode;

  //==============================================================================================
  // METHODS
  //==============================================================================================

  @Override
  public COBDependent clone() {
    // Builds the copy field by field. The booleans are primitives and copy by value, so changing a
    // flag on the copy leaves this instance unchanged.
    COBDependent obj = new COBDependent();

    obj.familyId = new String(this.familyId);

    obj.dependentFirstName = this.dependentFirstName;

    obj.dependentFullName = new String(this.dependentFullName);

    obj.dependentLastName = new String(this.dependentLastName);

    obj.relationshipCode = new String(this.relationshipCode);

    obj.hasDentalCoverage = this.hasDentalCoverage;
    obj.hasMedicalCoverage = this.hasMedicalCoverage;
    obj.hasDrugCoverage = this.hasDrugCoverage;
    obj.hasVisionCoverage = this.hasVisionCoverage;

    return obj;
  }

  public String getDependentFirstName() {
    // A null name reads as "", and the stored field stays null.
    return (dependentFirstName == null) ? "" : dependentFirstName;
  }

  public String getDependentFullName() {
    return (dependentFullName == null) ? "" : dependentFullName;
  }

  public String getDependentLastName() {
    return (dependentLastName == null) ? "" : dependentLastName;
  }

  public String getFamilyId() {
    return (familyId == null) ? "" : familyId;
  }

  /**
   * The full name decides the result first: if it is null the result is "" even when a
   * relationship code is set. With full name "N" and code "R" the result is "N (R)". With code
   * null it is just "N".
   */
  public String getNameAndRelationship() {
    if (dependentFullName == null) return "";
    if (relationshipCode == null) return dependentFullName;

    return dependentFullName + " (" + relationshipCode + ")";
  }

  public String getRelationshipCode() {
    return (relationshipCode == null) ? "" : relationshipCode;
  }

  /**
   * True when at least one of the four flags is set, and false only when all four are false.
   */
  public boolean hasAnyBenefit() {
    return hasDentalCoverage ||
      hasMedicalCoverage ||
      hasDrugCoverage ||
      hasVisionCoverage;
  }

  public boolean isHasDentalCoverage() {
    return hasDentalCoverage;
  }

  public boolean isHasDrugCoverage() {
    return hasDrugCoverage;
  }

  public boolean isHasMedicalCoverage() {
    return hasMedicalCoverage;
  }

  public boolean isHasVisionCoverage() {
    return hasVisionCoverage;
  }

  /**
   * Labels are added in a fixed order: dental, medical, prescription drugs, vision. With only
   * dental and vision set, the result is the localized "dental" text, then ", ", then the
   * localized "visionCare" text. With no flags set the result is "".
   */
  public String selectedBenefits() {
    ArrayList<String> benefitList = new ArrayList<String>();

    if (hasDentalCoverage) benefitList.add(Strings.localize("dental"));
    if (hasMedicalCoverage) benefitList.add(Strings.localize("medical"));
    if (hasDrugCoverage) benefitList.add(Strings.localize("prescriptionDrugs"));
    if (hasVisionCoverage) benefitList.add(Strings.localize("visionCare"));

    int size = benefitList.size();

    if (size == 0) return "";
    if (size == 1) return benefitList.get(0);

    // Seeding the builder with the first label puts ", " only between items, never in front of the
    // first one.
    StringBuilder sb = new StringBuilder(benefitList.get(0));

    for (int i = 1; i < size; i++) {
      sb.append(", ");
      sb.append(benefitList.get(i));
    }

    return sb.toString();
  }

  public void setDependentFirstName(String dependentFirstName) {
    this.dependentFirstName = dependentFirstName;
  }

  public void setDependentFullName(String dependentFullName) {
    this.dependentFullName = dependentFullName;
  }

  public void setDependentLastName(String dependentLastName) {
    this.dependentLastName = dependentLastName;
  }

  public void setFamilyId(String familyId) {
    this.familyId = familyId;
  }

  /**
   * Flag setters change what hasAnyBenefit and selectedBenefits return on their next call.
   */
  public void setHasDentalCoverage(boolean hasDentalCoverage) {
    this.hasDentalCoverage = hasDentalCoverage;
  }

  public void setHasDrugCoverage(boolean hasDrugCoverage) {
    this.hasDrugCoverage = hasDrugCoverage;
  }

  public void setHasMedicalCoverage(boolean hasMedicalCoverage) {
    this.hasMedicalCoverage = hasMedicalCoverage;
  }

  public void setHasVisionCoverage(boolean hasVisionCoverage) {
    this.hasVisionCoverage = hasVisionCoverage;
  }

  public void setRelationshipCode(String relationshipCode) {
    this.relationshipCode = relationshipCode;
  }
}
