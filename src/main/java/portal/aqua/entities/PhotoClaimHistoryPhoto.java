/*
 * Gson model of one entry in the photo claim history: the uploaded file as an Asset, benefit id,
 * status text and id, payment status, upload date, deletable flag and claim source. It also maps
 * the claim source id to an icon string from the app resources. Most text getters turn null into
 * an empty string, but getBenefitId and getStatus return the raw value.
 */
package portal.aqua.entities;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import portal.aqua.R;

/* E.g.
{
    "benefitId": "EGMJ2Y86PLX",
    "uploadDate": "2024-05-16T15:00:13.510Z",
    "status": "Medical Documentation - Need Information",
    "photoClaim": {
        "fileName": "Picture-45.jpg",
        "fileSize": "16,517 bytes",
        "length": "",
        "lengthTypeId": "",
        "assetTypeId": "ASSETTYP27",
        "sequenceNum": "",
        "mimeType": "image",
        "data": ""
    }
 }
 */
public class PhotoClaimHistoryPhoto {

    /**
     * Primitive boolean, so when the key is missing, as in the sample above, the claim reads as
     * not deletable.
     */
    @SerializedName("isDeleteable")
    private boolean isDeleteable;

    @SerializedName("benefitId")
    private String benefitId;

    @SerializedName("claimPaymentStatus")
    private String claimPaymentStatus;

    @SerializedName("photoClaim")
    private Asset photoClaim;

    @SerializedName("status")
    private String status;

    @SerializedName("statusId")
    private String statusId;

    @SerializedName("uploadDate")
    private String uploadDate;

    @SerializedName("claimSourceDescription")
    private String claimSourceDescription;

    @SerializedName("claimSourceId")
    private String claimSourceId;



    public PhotoClaimHistoryPhoto() {

    }


    /**
     * Fills the four fields shown in the sample payload. claimSourceId and the other fields stay
     * null, and isDeleteable stays false.
     */
    public PhotoClaimHistoryPhoto(String benefitId, String uploadDate, String status, Asset photoClaim) {
        this.benefitId = benefitId;
        this.uploadDate = uploadDate;
        this.status = status;
        this.photoClaim = photoClaim;
    }


    public String getBenefitId() {
        return benefitId;
    }


    public String getClaimPaymentStatus() {
        return this.claimPaymentStatus != null ? this.claimPaymentStatus : "";
    }


    public String getClaimSourceDescription() {
        return this.claimSourceDescription != null ? this.claimSourceDescription : "";
    }


    public String getClaimSourceId() {
        return this.claimSourceId != null ? this.claimSourceId : "";
    }


    public Asset getPhotoClaim() {
        return this.photoClaim;
    }


    public String getStatus() {
        return status;
    }


    public String getUploadDate() {
        return this.uploadDate != null ? this.uploadDate : "";
    }


    /**
     * Switches on getClaimSourceId rather than the field, because a switch on a null String throws
     * NullPointerException while the getter gives an empty string. The four known ids map to icon
     * strings from resources, and ctx is used only for those. Any other id, including the empty
     * string, returns "". The sample payload has no claimSourceId, so it gets "".
     */
    public String iconForClaimSource(Context ctx) {
        switch (getClaimSourceId()) {
            case "PHOTO":
                return ctx.getResources().getString(R.string.icon_camera);
            case "PAPER":
                return ctx.getResources().getString(R.string.icon_file_arrow_up);
            case "EMAIL":
                return ctx.getResources().getString(R.string.icon_envelopes);
            case "FAX":
                return ctx.getResources().getString(R.string.icon_fax);
            default:
                return "";
        }
    }


    public boolean isClaimDeletable() {
        return this.isDeleteable;
    }


    /**
     * Reads the field directly; putting the constant first makes a null id give false.
     */
    public boolean isClaimSourcePhoto() {
        return "PHOTO".equals(this.claimSourceId);
    }


    public void setBenefitId(String benefitId) {
        this.benefitId = benefitId;
    }


    public void setClaimPaymentStatus(String claimPaymentStatus) {
        this.claimPaymentStatus = claimPaymentStatus;
    }


    public void setClaimSourceDescription(String claimSourceDescription) {
        this.claimSourceDescription = claimSourceDescription;
    }


    public void setClaimSourceId(String claimSourceId) {
        this.claimSourceId = claimSourceId;
    }


    public void setPhotoClaim(Asset photoClaim) {
        this.photoClaim = photoClaim;
    }


    public void setStatus(String status) {
        this.status = status;
    }


    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

}
