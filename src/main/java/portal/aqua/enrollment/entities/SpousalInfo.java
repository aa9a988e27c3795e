/*
 * Holds a spouse's details as mapped from JSON by Gson: names, birth date, gender, family id,
 * relationship, marriage or cohabitation date, and four flags for other dental, drug, medical and
 * vision coverage. String getters return "" for null, while hasFamilyId reads the raw field so a
 * caller can tell an absent family id from a present one. Unlike DependentInfo, other coverage is
 * held as plain booleans rather than as ids with display text.
 */
package portal.aqua.enrollment.entities;

import com.google.gson.annotations.SerializedName;

import portal.aqua.entities.IdName;

public class SpousalInfo {
  @SerializedName("birthdate")
  private String birthdate;
  /**
   * Null means absent; getFamilyId hides that by returning "", so use hasFamilyId to test
   * presence.
   */
  @SerializedName("familyId")
  private String familyId;
  @SerializedName("firstName")
  private String firstName;
  @SerializedName("gender")
  private String gender;
  @SerializedName("genderId")
  private String genderId;
  /**
   * These primitive flags read as false whenever the JSON omits their keys, and no null state
   * exists for them.
   */
  @SerializedName("hasOtherDentalCoverage")
  private boolean hasOtherDentalCoverage;
  @SerializedName("hasOtherDrugCoverage")
  private boolean hasOtherDrugCoverage;
  @SerializedName("hasOtherMedicalCoverage")
  private boolean hasOtherMedicalCoverage;
  @SerializedName("hasOtherVisionCoverage")
  private boolean hasOtherVisionCoverage;
  @SerializedName("lastName")
  private String lastName;
  @SerializedName("marriageCohabitationDate")
  private String marriageCohabitationDate;
  @SerializedName("middleName")
  private String middleName;
  @SerializedName("relationship")
  private IdName relationship;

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

  /**
   * Returns "" when no marriage or cohabitation date was supplied, so test for empty rather than
   * null.
   */
  public String getMarriageCohabitationDate() {
    return marriageCohabitationDate != null ? marriageCohabitationDate : "";
  }

  public String getMiddleName() {
    return middleName != null ? middleName : "";
  }

  /**
   * Returned as stored and can be null, unlike the string getters.
   */
  public IdName getRelationship() {
    return relationship;
  }

  /**
   * Only null counts as absent: an empty-string id still returns true here, while getFamilyId
   * returns "" in both cases.
   */
  public boolean hasFamilyId() {
    return familyId != null;
  }

  public boolean isHasOtherDentalCoverage() {
    return hasOtherDentalCoverage;
  }

  public boolean isHasOtherDrugCoverage() {
    return hasOtherDrugCoverage;
  }

  public boolean isHasOtherMedicalCoverage() {
    return hasOtherMedicalCoverage;
  }

  public boolean isHasOtherVisionCoverage() {
    return hasOtherVisionCoverage;
  }

  public void setBirthdate(String birthdate) {
    this.birthdate = birthdate;
  }

  /**
   * Passing null makes hasFamilyId return false again.
   */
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

  public void setHasOtherDentalCoverage(boolean hasOtherBenefit) {
    hasOtherDentalCoverage = hasOtherBenefit;
  }

  public void setHasOtherDrugCoverage(boolean hasOtherBenefit) {
    hasOtherDrugCoverage = hasOtherBenefit;
  }

  public void setHasOtherMedicalCoverage(boolean hasOtherBenefit) {
    hasOtherMedicalCoverage = hasOtherBenefit;
  }

  public void setHasOtherVisionCoverage(boolean hasOtherBenefit) {
    hasOtherVisionCoverage = hasOtherBenefit;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public void setMarriageCohabitationDate(String marriageDate) {
    marriageCohabitationDate = marriageDate;
  }

  public void setMiddleName(String middleName) {
    this.middleName = middleName;
  }

  /**
   * Stores the given IdName itself; null is accepted and later returned by getRelationship.
   */
  public void setRelationship(IdName relationship) {
    this.relationship = relationship;
  }
}
