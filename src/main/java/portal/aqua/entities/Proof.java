/*
 * Holds one proof record exchanged as JSON through Gson, whose @SerializedName keys match the
 * field names. Every String getter turns a null field into an empty string, so callers can compare
 * or display results without null checks, while getProofImage returns the Asset as stored. The
 * status tests and the editable flag likewise treat null as false.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class Proof {
    @SerializedName("proofImage")
    private Asset proofImage;
    @SerializedName("proofTypeEditable")
    private Boolean proofTypeEditable;
    @SerializedName("proofId")
    private String proofId;
    @SerializedName("proofType")
    private String proofType;
    @SerializedName("receivedDate")
    private String receivedDate;
    @SerializedName("status")
    private String status;
    @SerializedName("statusId")
    private String statusId;
    @SerializedName("proofTypeId")
    private String proofTypeId;

    /**
     * Create a new proof for the given proof type and image
     * @param proofTypeId String
     * @param proofImage Asset
     */
    public Proof(String proofTypeId, Asset proofImage) {
        this.proofTypeId = proofTypeId;
        this.proofImage = proofImage;
        // The field is already null by default. isProofTypeEditable reads null as false, so a
        // proof built here reports not editable, and no setter here can change that.
        this.proofTypeEditable = null;
    }

    public String getProofId() {
        return proofId == null ? "" : proofId;
    }

    public Asset getProofImage() {
        return proofImage;
    }

    public String getProofType() {
        return proofType == null ? "" : proofType;
    }

    public String getProofTypeId() {
        return proofTypeId == null ? "" : proofTypeId;
    }

    public String getReceivedDate() {
        return receivedDate == null ? "" : receivedDate;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public String getStatusId() {
        return statusId == null ? "" : statusId;
    }

    public boolean isNew() {
        // This is an exact, case-sensitive match on statusId, not on the display status: "NEW"
        // gives true, while "new" or null gives false; isRejected follows the same rule with
        // "REJECTED".
        return statusId == null ? false : statusId.equals("NEW");
    }

    public boolean isProofTypeEditable() {
        // The null check comes before unboxing, so a missing flag counts as false instead of
        // throwing.
        return proofTypeEditable != null && proofTypeEditable;
    }

    public boolean isRejected() {
        return statusId == null ? false : statusId.equals("REJECTED");
    }

    public void setProofId(String proofId) {
        this.proofId = proofId;
    }

    public void setProofImage(Asset proofImage) {
        this.proofImage = proofImage;
    }

    public void setProofType(String proofType) {
        this.proofType = proofType;
    }

    public void setProofTypeId(String proofTypeId) {
        this.proofTypeId = proofTypeId;
    }

    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }
}
