/*
 * Represents one entry in a claim history, filled by Gson from JSON and adjustable through
 * setters. Only getChequeId substitutes an empty string for null; the other String and List
 * getters can return null when the JSON omits a key. The helpers hasPhotos and
 * isClaimFromPhotoClaimList derive display decisions from the two photo lists and the hasDocuments
 * flag.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClaimHistoryEntry {

    @SerializedName("chequeId")
    private String chequeId;
    @SerializedName("claimPaymentStatus")
    private String claimPaymentStatus;
    @SerializedName("claimPaymentStatusId")
    private String claimPaymentStatusId;
    /**
     * The boolean flags are primitives, so a key missing from the JSON leaves them false rather
     * than null.
     */
    @SerializedName("documentsRequired")
    private boolean documentsRequired;
    @SerializedName("hasCheque")
    private boolean hasCheque;
    @SerializedName("hasDocuments")
    private boolean hasDocuments;
    /**
     * Protected rather than private, so subclasses can read or set the id directly.
     */
    @SerializedName("id")
    protected String id;
    @SerializedName("isAdjustment")
    private boolean isAdjustment;
    @SerializedName("receiptsRequired")
    private boolean receiptsRequired;
    @SerializedName("receivedDate")
    private String receivedDate;
    @SerializedName("referralRequired")
    private boolean referralRequired;
    @SerializedName("showNewChequeDisplay")
    private boolean showNewChequeDisplay;
    @SerializedName("status")
    private String status;
    @SerializedName("statusId")
    private String statusId;
    @SerializedName("type")
    private String type;
    @SerializedName("uploadDate")
    private String uploadDate;

    /**
     * Each service is a Claim object; the list is null, not empty, when the JSON has no services
     * key.
     */
    @SerializedName("services")
    private List<Claim> services;

    /**
     * Bound to the JSON key "claims", not "photoClaims"; whether it exists and how large it is
     * decide isClaimFromPhotoClaimList.
     */
    @SerializedName("claims")
    private List<PhotoClaimHistoryPhoto> photoClaims;

    @SerializedName("photos")
    private List<String> photos;

    /**
     * Has no setter; it is only filled from JSON and read through isClaimDeletable.
     */
    @SerializedName("isDeleteable")
    private boolean isDeleteable;

    /**
     * The one getter here that maps null to "", so callers may append or compare the cheque id
     * without a null check.
     */
    public String getChequeId() {
        return chequeId == null ? "" : chequeId;
    }

    /**
     * Returns the raw field, which may be null when the JSON lacks the key; the same holds for the
     * other String and List getters below.
     */
    public String getClaimPaymentStatus() {
        return claimPaymentStatus;
    }

    public String getClaimPaymentStatusId() {
        return claimPaymentStatusId;
    }

    public String getId() { return id; }

    public List<PhotoClaimHistoryPhoto> getPhotoClaims() { return photoClaims; }

    public List<String> getPhotos() {
        return photos;
    }

    public String getReceivedDate() {
        return receivedDate;
    }

    public List<Claim> getServices() { return services; }

    public String getStatus() {
        return status;
    }

    public String getStatusId() { return statusId; }

    public String getType() {
        return type;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    /**
     * True only when the photos list exists, holds at least one entry, and hasDocuments is false.
     * For example, photos ["a"] with hasDocuments false gives true, the same list with
     * hasDocuments true gives false, and a null or empty list gives false.
     */
    public boolean hasPhotos() {
        if (photos == null){
            return false;
        }
        if (photos.size() > 0 && !isHasDocuments()){
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isAdjustment() {
        return isAdjustment;
    }

    public boolean isClaimDeletable() {
        return isDeleteable;
    }

    /**
     * True when the "claims" list is non-null and non-empty; a null list is treated the same as an
     * empty one.
     */
    public boolean isClaimFromPhotoClaimList(){
        if (photoClaims == null){
            return false;
        }
        if (photoClaims.size() > 0){
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isDocumentsRequired() {
        return documentsRequired;
    }

    public boolean isHasCheque() {
        return hasCheque;
    }

    public boolean isHasDocuments() {
        return hasDocuments;
    }

    public boolean isReceiptsRequired() {
        return receiptsRequired;
    }

    public boolean isReferralRequired() {
        return referralRequired;
    }

    public boolean isShowNewChequeDisplay() {
        return showNewChequeDisplay;
    }

    public void setChequeId(String chequeId) {
        this.chequeId = chequeId;
    }

    public void setClaimPaymentStatus(String claimPaymentStatus) {
        this.claimPaymentStatus = claimPaymentStatus;
    }

    public void setClaimPaymentStatusId(String claimPaymentStatusId) {
        this.claimPaymentStatusId = claimPaymentStatusId;
    }

    public void setDocumentsRequired(boolean documentsRequired) {
        this.documentsRequired = documentsRequired;
    }

    public void setHasCheque(boolean hasCheque) {
        this.hasCheque = hasCheque;
    }

    public void setHasDocuments(boolean hasDocuments) {
        this.hasDocuments = hasDocuments;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The parameter name drops the "is" prefix, but the setter writes the same isAdjustment field
     * that isAdjustment() returns.
     */
    public void setIsAdjustment(boolean adjustment) {
        isAdjustment = adjustment;
    }

    public void setPhotoClaims(List<PhotoClaimHistoryPhoto> photoClaims) {
        this.photoClaims = photoClaims;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public void setReceiptsRequired(boolean receiptsRequired) {
        this.receiptsRequired = receiptsRequired;
    }

    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }

    public void setReferralRequired(boolean referralRequired) {
        this.referralRequired = referralRequired;
    }

    public void setServices(List<Claim> services) {
        this.services = services;
    }

    public void setShowNewChequeDisplay(boolean showNewChequeDisplay) {
        this.showNewChequeDisplay = showNewChequeDisplay;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }
}
