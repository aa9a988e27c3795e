/*
 * Holds one patient's section of an explanation of benefits: a name, detail rows and total rows. A
 * null name reads as "", and the lists are returned as stored, null included.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClaimEOBPatient {
  @SerializedName("name")
  private String name;

  @SerializedName("rows")
  private ArrayList<ClaimEOBRow> rows;

  @SerializedName("totals")
  private ArrayList<ClaimEOBRow> totals;

  //==============================================================================================
  // MEMBER FUNCTIONS
  //==============================================================================================

  // Getters

  public String getName() {
    return (name == null) ? "" : name;
  }

  public ArrayList<ClaimEOBRow> getRows() {
    return rows;
  }

  public ArrayList<ClaimEOBRow> getTotals() {
    return totals;
  }
}
