package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to the auto-adjudication of one claim service; the caller only waits for it.
 */
public class ClaimAdjudicateResponse {
}
