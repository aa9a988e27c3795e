/*
 * Describes one claimable benefit: an id, a description, a category id and a flag for real-time
 * prescription claims, read by Gson from JSON or built through the three-argument constructor.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class ClaimBenefits {
  /**
   * A boxed Boolean, so an absent key leaves null instead of false; getAllowRealTimeRx turns null
   * into FALSE.
   */
  @SerializedName("allowRealTimeRx")
  private Boolean allowRealTimeRx;

  @SerializedName("id")
  private String id;

  @SerializedName("description")
  private String description;

  @SerializedName("claimTypeCategoryId")
  private String claimTypeCategoryId;


  //==============================================================================================
  // MEMBER FUNCTIONS
  //==============================================================================================

  public ClaimBenefits() {   }

  /**
   * Leaves allowRealTimeRx null, and no setter exists for it, so objects built this way always
   * report FALSE.
   */
  public ClaimBenefits(String id, String description, String claimTypeCategoryId) {
    this.id = id;
    this.description = description;
    this.claimTypeCategoryId = claimTypeCategoryId;
  }

  // Getters

  public Boolean getAllowRealTimeRx() {
    return (allowRealTimeRx == null) ? Boolean.FALSE : allowRealTimeRx;
  }

  public String getClaimTypeCategoryId() {
    return claimTypeCategoryId;
  }

  public String getDescription() {
    return description;
  }

  public String getId() {
    return id;
  }

  // Setters

  public void setClaimTypeCategoryId(String claimTypeCategoryId) {
    this.claimTypeCategoryId = claimTypeCategoryId;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setId(String id) {
    this.id = id;
  }
}
