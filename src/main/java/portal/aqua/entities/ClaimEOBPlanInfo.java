/*
 * Holds plan and certificate details of an explanation of benefits as strings parsed by Gson, with
 * every getter turning null into "".
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class ClaimEOBPlanInfo {
  @SerializedName("certId")
  private String certId;

  @SerializedName("chequeNumber")
  private String chequeNumber;

  @SerializedName("planHolderName")
  private String planHolderName;

  @SerializedName("planName")
  private String planName;

  @SerializedName("planNumber")
  private String planNumber;

  @SerializedName("province")
  private String province;

  //==============================================================================================
  // MEMBER FUNCTIONS
  //==============================================================================================

  // Getters

  public String getCertId() {
    // A missing id reads as "", so callers cannot tell an absent key from an empty value.
    return (certId == null) ? "" : certId;
  }

  public String getChequeNumber() {
    return (chequeNumber == null) ? "" : chequeNumber;
  }

  public String getPlanHolderName() {
    return (planHolderName == null) ? "" : planHolderName;
  }

  public String getPlanName() {
    return (planName == null) ? "" : planName;
  }

  public String getPlanNumber() {
    return (planNumber == null) ? "" : planNumber;
  }

  public String getProvince() {
    return (province == null) ? "" : province;
  }
}
