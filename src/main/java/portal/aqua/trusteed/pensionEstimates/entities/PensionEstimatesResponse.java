/*
 * JSON-mapped pension estimate holding the plan name, beneficiaries, as-of date and disclaimer
 * text as strings, plus a list of PensionEstimatesRow table rows. Each JSON key is set by a
 * SerializedName annotation. The constructor copies the rows into a fresh list, and every getter
 * returns an empty string or an empty list in place of a null field, so callers need no null
 * checks.
 */
package portal.aqua.trusteed.pensionEstimates.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PensionEstimatesResponse {

    //Fields.
    @SerializedName("clientPensionPlanName")
    private String clientPensionPlanName;

    @SerializedName("beneficiaries")
    private String beneficiaries;

    @SerializedName("estimateAsOfDate")
    private String estimateAsOfDate;

    @SerializedName("disclaimerText")
    private String disclaimerText;

    @SerializedName("tableRows")
    private ArrayList<PensionEstimatesRow> tableRows;

    public PensionEstimatesResponse(String clientPensionPlanName, String beneficiaries, String estimateAsOfDate, ArrayList<PensionEstimatesRow> tableRows, String disclaimerText) {
        this.clientPensionPlanName = clientPensionPlanName;
        this.beneficiaries = beneficiaries;
        this.estimateAsOfDate = estimateAsOfDate;
        this.disclaimerText = disclaimerText;
        // Copying element by element keeps later changes to the caller's list from showing here; a
        // null argument gives an empty list.
        this.tableRows = new ArrayList<>();
        if (tableRows != null) {
            for (int i = 0; i < tableRows.size(); i++) {
                this.tableRows.add(tableRows.get(i));
            }
        }
    }

    //Getters.
    public String getBeneficiaries() {
        return beneficiaries == null ? "" : beneficiaries;
    }

    public String getClientPensionPlanName() {
        return clientPensionPlanName == null ? "" : clientPensionPlanName;
    }

    public String getDisclaimerText() {
        return disclaimerText == null ? "" : disclaimerText;
    }

    public String getEstimateAsOfDate() {
        return estimateAsOfDate == null ? "" : estimateAsOfDate;
    }

    public ArrayList<PensionEstimatesRow> getTableRows() {
        // The fallback list is new on each call and is not stored, so anything added to it is
        // lost.
        return tableRows == null ? new ArrayList<>() : tableRows;
    }
}
