/*
 * Groups explanation-of-benefits data under one benefit code, with per-patient sections and group
 * totals. The raw code has no getter and is only tested through the is* methods.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClaimEOBBenefitGroup {
  /**
   * Compared with exact, case-sensitive string matches, so "dental" in lower case matches none of
   * the checks.
   */
  @SerializedName("benefit")
  private String benefit;

  @SerializedName("benefitName")
  private String benefitName;

  @SerializedName("patients")
  private ArrayList<ClaimEOBPatient> patients;

  @SerializedName("totals")
  private ArrayList<ClaimEOBRow> totals;

  //==============================================================================================
  // MEMBER FUNCTIONS
  //==============================================================================================

  // Getters

  public String getBenefitName() {
    return (benefitName == null) ? "" : benefitName;
  }

  /**
   * Both lists come back as stored and may be null when the JSON lacks them.
   */
  public ArrayList<ClaimEOBPatient> getPatients() {
    return patients;
  }

  public ArrayList<ClaimEOBRow> getTotals() {
    return totals;
  }

  public Boolean isDental() {
    // A null code gives FALSE. Because each check compares against a different literal, at most
    // one of the six is TRUE for any code.
    return (benefit == null) ? Boolean.FALSE : benefit.equals("DENTAL");
  }

  public Boolean isHSA() {
    return (benefit == null) ? Boolean.FALSE : benefit.equals("HSA");
  }

  public Boolean isMedical() {
    return (benefit == null) ? Boolean.FALSE : benefit.equals("MEDICAL");
  }

  public Boolean isOther() {
    return (benefit == null) ? Boolean.FALSE : benefit.equals("OTHER");
  }

  public Boolean isRX() {
    return (benefit == null) ? Boolean.FALSE : benefit.equals("RX");
  }

  public Boolean isWellness() {
    return (benefit == null) ? Boolean.FALSE : benefit.equals("WELLNESS");
  }
}
