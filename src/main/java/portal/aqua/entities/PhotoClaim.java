/*
 * Gson model of an uploaded photo claim: id, the image Asset, upload date, status, benefit id and
 * the set of answers given with it. The answers are a LinkedHashSet, which keeps them in insertion
 * order and drops duplicates as judged by ClaimAnswer's equals and hashCode.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashSet;

public class PhotoClaim {

    @SerializedName("id")
    private String id;

    @SerializedName("answers")
    private LinkedHashSet<ClaimAnswer> answers;

    @SerializedName("photoClaim")
    private Asset photoClaim;

    @SerializedName("uploadDate")
    private String uploadDate;

    @SerializedName("status")
    private String status;

    @SerializedName("benefitId")
    private String benefitId;


    /**
     * Stores the given answers set as is, so a null argument leaves answers null.
     */
    public PhotoClaim(String id, Asset photoClaim, String uploadDate, String status, String benefitId,
                      LinkedHashSet<ClaimAnswer> answers) {
        new LinkedHashSet<>();
        this.id = id;
        this.photoClaim = photoClaim;
        this.uploadDate = uploadDate;
        this.status = status;
        this.benefitId = benefitId;
        this.answers = answers;
    }

    /**
     * Starts with an empty answers set, so getAnswers returns an empty set rather than null until
     * setAnswers or deserialization replaces it.
     */
    public PhotoClaim() {
        this.answers = new LinkedHashSet<>();
    }


    /**
     * Returns the stored set itself, so adding to the result changes this claim.
     */
    public LinkedHashSet<ClaimAnswer> getAnswers() {
        return this.answers;
    }


    public String getBenefitId() {
        return this.benefitId;
    }


    public String getId() {
        return this.id;
    }


    public Asset getPhotoClaim() {
        return this.photoClaim;
    }


    public String getStatus() {
        return this.status;
    }


    public String getUploadDate() {
        return this.uploadDate;
    }


    public void setAnswers(LinkedHashSet<ClaimAnswer> answers) {
        this.answers = answers;
    }


    public void setBenefitId(String benefitId) {
        this.benefitId = benefitId;
    }


    public void setId(String id) {
        this.id = id;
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
