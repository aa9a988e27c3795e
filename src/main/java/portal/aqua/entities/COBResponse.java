/*
 * Wraps a Gson-parsed response: a list of COB entries plus a flag telling whether the pharmacy
 * disclaimer is shown.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class COBResponse {
  @SerializedName("showPharmacyDisclaimer")
  private Boolean showPharmacyDisclaimer;

  @SerializedName("collection")
  private ArrayList<COB> collection;

  //==============================================================================================
  // MEMBER FUNCTIONS
  //==============================================================================================

  public COBResponse() {
  }

  public COBResponse(Boolean showPharmacyDisclaimer, ArrayList<COB> collection) {
    this.showPharmacyDisclaimer = showPharmacyDisclaimer;
    this.collection = collection;
  }

  // Getters

  public ArrayList<COB> getCollection() {
    // Returns the stored list itself, so edits to it change this response; it is null if the key
    // was absent or never set.
    return collection;
  }

  public Boolean getShowPharmacyDisclaimer() {
    // A Boolean left null, because the key was absent or the no-arg constructor was used, reads as
    // FALSE.
    return (showPharmacyDisclaimer == null) ? Boolean.FALSE : showPharmacyDisclaimer;
  }
}
