/*
 * Exposes the dependentsRequireProof JSON flag, which reads as false when the key is absent.
 */
package portal.aqua.enrollment.entities;

import com.google.gson.annotations.SerializedName;

public class DependentRequirements {
  @SerializedName("dependentsRequireProof")
  private boolean dependentsRequireProof;

  public boolean isProofRequired() {
    return dependentsRequireProof;
  }
}
