/*
 * Holds one row of a claim's explanation of benefits as Gson maps it from JSON, each key bound by
 * @SerializedName to a String field, amounts and dates included, so no numeric parsing or
 * formatting happens here. Every getter turns a missing (null) field into an empty string, so
 * callers can display or compare values without null checks. toothService joins the tooth number
 * and surface into one label for display.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class ClaimEOBRow {
    /**
     * Gson matches on the string in each annotation, not on the Java field name; changing that
     * string makes Gson look for a different key, and the field stays null when that key is
     * absent.
     */
    @SerializedName("benefit")
    private String benefit;
    @SerializedName("cob")
    private String cob;
    @SerializedName("deductible")
    private String deductible;
    @SerializedName("eligible")
    private String eligible;
    @SerializedName("labFeeAmount")
    private String labFeeAmount;
    @SerializedName("labSubmittedAmount")
    private String labSubmittedAmount;
    @SerializedName("notes")
    private String notes;
    @SerializedName("paid")
    private String paid;
    @SerializedName("payAt")
    private String payAt;
    @SerializedName("referenceText")
    private String referenceText;
    @SerializedName("rowType")
    private String rowType;
    @SerializedName("rxDin")
    private String rxDin;
    @SerializedName("rxDispensedQuantity")
    private String rxDispensedQuantity;
    @SerializedName("rxDispensingFeeAmount")
    private String rxDispensingFeeAmount;
    @SerializedName("rxPaidDispensingFeeAmount")
    private String rxPaidDispensingFeeAmount;
    @SerializedName("serviceDate")
    private String serviceDate;
    @SerializedName("submitted")
    private String submitted;
    @SerializedName("submittedMedicalCode")
    private String submittedMedicalCode;
    @SerializedName("submittedProcedureCode")
    private String submittedProcedureCode;
    @SerializedName("toothNumber")
    private String toothNumber;
    @SerializedName("toothSurface")
    private String toothSurface;
    @SerializedName("totalEligible")
    private String totalEligible;

    /**
     * All getters below follow this pattern: null becomes "", so to callers an absent JSON key and
     * an empty value look the same.
     */
    public String getBenefit() {
        return benefit == null ? "" : benefit;
    }

    public String getCob() {
        return cob == null ? "" : cob;
    }

    public String getDeductible() {
        return deductible == null ? "" : deductible;
    }

    public String getEligible() {
        return eligible == null ? "" : eligible;
    }

    public String getLabFeeAmount() {
        return labFeeAmount == null ? "" : labFeeAmount;
    }

    public String getLabSubmittedAmount() {
        return labSubmittedAmount == null ? "" : labSubmittedAmount;
    }

    public String getNotes() {
        return notes == null ? "" : notes;
    }

    public String getPaid() {
        return paid == null ? "" : paid;
    }

    public String getPayAt() {
        return payAt == null ? "" : payAt;
    }

    public String getReferenceText() {
        return referenceText == null ? "" : referenceText;
    }

    public String getRowType() {
        return rowType == null ? "" : rowType;
    }

    public String getRxDin() {
        return rxDin == null ? "" : rxDin;
    }

    public String getRxDispensedQuantity() {
        return rxDispensedQuantity == null ? "" : rxDispensedQuantity;
    }

    public String getRxDispensingFeeAmount() {
        return rxDispensingFeeAmount == null ? "" : rxDispensingFeeAmount;
    }

    public String getRxPaidDispensingFeeAmount() {
        return rxPaidDispensingFeeAmount == null ? "" : rxPaidDispensingFeeAmount;
    }

    public String getServiceDate() {
        return serviceDate == null ? "" : serviceDate;
    }

    public String getSubmitted() {
        return submitted == null ? "" : submitted;
    }

    public String getSubmittedMedicalCode() {
        return submittedMedicalCode == null ? "" : submittedMedicalCode;
    }

    public String getSubmittedProcedureCode() {
        return submittedProcedureCode == null ? "" : submittedProcedureCode;
    }

    public String getToothNumber() {
        return toothNumber == null ? "" : toothNumber;
    }

    public String getToothSurface() {
        return toothSurface == null ? "" : toothSurface;
    }

    public String getTotalEligible() {
        return totalEligible == null ? "" : totalEligible;
    }

    /**
     * Builds a tooth label from the raw fields rather than the getters, because null checks decide
     * its shape: number "12" with surface "MO" gives "12 MO", number alone gives "12", surface
     * alone gives "MO", neither gives "". An empty-string field is not null, so number "12" with
     * surface "" gives "12 " with a trailing space.
     */
    public String toothService() {

        // The number leads when present, and the surface is appended after one space.
        if (toothNumber != null) {
            if (toothSurface != null) {
                return toothNumber + " " + toothSurface;
            } // have toothNumber but no toothSurface
            else {
                return toothNumber;
            }
        } else {
            // Only the surface is present, so it is returned without a leading space.
            if (toothSurface != null ) {
                return toothSurface;
            } // don't have either
            else {
                return "";
            }
        }
    }
}
