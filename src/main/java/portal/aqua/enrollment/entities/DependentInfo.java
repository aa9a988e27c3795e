/*
 * Holds one dependent's details as mapped from JSON by Gson: name, birth date, gender, family id,
 * relationship, a birth date tied to other coverage, and for each of dental, medical, drug and
 * vision care a coverage id with its display text. String getters turn null into an empty string,
 * except the other-coverage birth date, which is returned as stored. selectedBenefits reads the
 * four coverage ids through has and joins the Strings.get text of each benefit kind whose id is
 * set into one comma-separated string.
 */
package portal.aqua.enrollment.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.IdName;

import app.strings.Strings;

public class DependentInfo {
  @SerializedName("birthdate")
  private String birthdate;
  @SerializedName("familyId")
  private String familyId;
  @SerializedName("firstName")
  private String firstName;
  @SerializedName("gender")
  private String gender;
  @SerializedName("genderId")
  private String genderId;
  @SerializedName("lastName")
  private String lastName;
  @SerializedName("middleName")
  private String middleName;
  @SerializedName("otherCoverageBirthdate")
  private String otherCoverageBirthdate;
  @SerializedName("otherDentalCoverage")
  private String otherDentalCoverage;
  @SerializedName("otherDentalCoverageId")
  private String otherDentalCoverageId;
  @SerializedName("otherDrugCoverage")
  private String otherDrugCoverage;
  @SerializedName("otherDrugCoverageId")
  private String otherDrugCoverageId;
  @SerializedName("otherMedicalCoverage")
  private String otherMedicalCoverage;
  @SerializedName("otherMedicalCoverageId")
  private String otherMedicalCoverageId;
  @SerializedName("otherVisionCoverage")
  private String otherVisionCoverage;
  @SerializedName("otherVisionCoverageId")
  private String otherVisionCoverageId;
  /**
   * Kept as an IdName object with no null default, so getRelationship can return null when the
   * JSON omits it.
   */
  @SerializedName("relationship")
  private IdName relationship;

  /**
   * A coverage counts as present for any id other than null or the exact, case-sensitive value
   * "NONE"; an empty string therefore counts as present, and so does "none" in lower case.
   */
  private boolean has(String coverageId) {
    return (coverageId != null) && !coverageId.equals("NONE");
  }

  /**
   * Null becomes "", so callers cannot tell an unset field from a blank one through these getters.
   */
  public String getBirthdate() {
    return birthdate != null ? birthdate : "";
  }

  public String getFamilyId() {
    return familyId != null ? familyId : "";
  }

  public String getFirstName() {
    return firstName != null ? firstName : "";
  }

  public String getGender() {
    return gender != null ? gender : "";
  }

  public String getGenderId() {
    return genderId != null ? genderId : "";
  }

  public String getLastName() {
    return lastName != null ? lastName : "";
  }

  public String getMiddleName() {
    return middleName != null ? middleName : "";
  }

  /**
   * Unlike the other getters this returns the raw field, so callers can receive null.
   */
  public String getOtherCoverageBirthdate() {
    return otherCoverageBirthdate;
  }

  public String getOtherDentalCoverage() {
    return otherDentalCoverage != null ? otherDentalCoverage : "";
  }

  public String getOtherDentalCoverageId() {
    return otherDentalCoverageId != null ? otherDentalCoverageId : "";
  }

  public String getOtherDrugCoverage() {
    return otherDrugCoverage != null ? otherDrugCoverage : "";
  }

  public String getOtherDrugCoverageId() {
    return otherDrugCoverageId != null ? otherDrugCoverageId : "";
  }

  public String getOtherMedicalCoverage() {
    return otherMedicalCoverage != null ? otherMedicalCoverage : "";
  }

  public String getOtherMedicalCoverageId() {
    return otherMedicalCoverageId != null ? otherMedicalCoverageId : "";
  }

  public String getOtherVisionCoverage() {
    return otherVisionCoverage != null ? otherVisionCoverage : "";
  }

  public String getOtherVisionCoverageId() {
    return otherVisionCoverageId != null ? otherVisionCoverageId : "";
  }

  public IdName getRelationship() {
    return relationship;
  }

  /**
   * Checks the four coverage ids in a fixed order, dental, medical, drugs, vision, and adds the
   * Strings.get text for each one present. For example, dental "NONE", medical set, drug null and
   * vision set gives the medical text, then ", ", then the vision text. No matches returns "", and
   * a single match returns that text alone.
   */
  public String selectedBenefits() {
    ArrayList<String> benefits = new ArrayList<>();
    // Only the id fields are tested here; the display-text fields such as otherDentalCoverage play
    // no part in the result.
    if (has(otherDentalCoverageId)) {
      benefits.add(Strings.get("dental"));
    }
    if (has(otherMedicalCoverageId)) {
      benefits.add(Strings.get("medical"));
    }
    if (has(otherDrugCoverageId)) {
      benefits.add(Strings.get("prescriptionDrugs"));
    }
    if (has(otherVisionCoverageId)) {
      benefits.add(Strings.get("visionCare"));
    }
    int numBenefits = benefits.size();
    if (numBenefits == 0) {
      return "";
    }
    if (numBenefits == 1) {
      return benefits.get(0);
    }
    // Starts with the first entry and prefixes each later one with ", ", so the result has no
    // leading or trailing separator; with three matches it holds exactly two separators.
    StringBuilder selectedBenefits = new StringBuilder(benefits.get(0));
    for (int i = 1; i < numBenefits; i++) {
      selectedBenefits.append(", ").append(benefits.get(i));
    }
    return selectedBenefits.toString();
  }

  public void setBirthdate(String birthdate) {
    this.birthdate = birthdate;
  }

  public void setFamilyId(String familyId) {
    this.familyId = familyId;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public void setGenderId(String genderId) {
    this.genderId = genderId;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public void setMiddleName(String middleName) {
    this.middleName = middleName;
  }

  public void setOtherCoverageBirthdate(String birthdate) {
    otherCoverageBirthdate = birthdate;
  }

  public void setOtherDentalCoverage(String coverage) {
    otherDentalCoverage = coverage;
  }

  /**
   * Setting this to "NONE" or null drops dental from selectedBenefits; any other value, even "",
   * keeps it.
   */
  public void setOtherDentalCoverageId(String coverageId) {
    otherDentalCoverageId = coverageId;
  }

  public void setOtherDrugCoverage(String coverage) {
    otherDrugCoverage = coverage;
  }

  public void setOtherDrugCoverageId(String coverageId) {
    otherDrugCoverageId = coverageId;
  }

  public void setOtherMedicalCoverage(String coverage) {
    otherMedicalCoverage = coverage;
  }

  /**
   * Same rule as the dental id: "NONE" or null leaves medical out of selectedBenefits.
   */
  public void setOtherMedicalCoverageId(String coverageId) {
    otherMedicalCoverageId = coverageId;
  }

  public void setOtherVisionCoverage(String coverage) {
    otherVisionCoverage = coverage;
  }

  public void setOtherVisionCoverageId(String coverageId) {
    otherVisionCoverageId = coverageId;
  }

  /**
   * Stores the given IdName itself; null is accepted and later returned by getRelationship.
   */
  public void setRelationship(IdName relationship) {
    this.relationship = relationship;
  }
}
