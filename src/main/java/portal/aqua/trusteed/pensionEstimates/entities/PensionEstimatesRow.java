/*
 * One labelled row of a pension estimate table, holding employer, employee and total values as
 * strings mapped from JSON keys with the same names.
 */
package portal.aqua.trusteed.pensionEstimates.entities;

import com.google.gson.annotations.SerializedName;

public class PensionEstimatesRow {

    //Fields.
    @SerializedName("label")
    private String label;

    @SerializedName("employerValue")
    private String employerValue;

    @SerializedName("employeeValue")
    private String employeeValue;

    @SerializedName("totalValue")
    private String totalValue;

    //Constructor.
    public PensionEstimatesRow(String label, String employerValue, String employeeValue, String totalValue) {
        this.label = label;
        this.employerValue = employerValue;
        this.employeeValue = employeeValue;
        this.totalValue = totalValue;
    }

    //Getters.
    public String getEmployeeValue() {
        // Each getter returns an empty string instead of null, whether the null came from the
        // constructor or from an absent JSON key.
        return employeeValue == null ? "" : employeeValue;
    }

    public String getEmployerValue() {
        return employerValue == null ? "" : employerValue;
    }

    public String getLabel() {
        return label == null ? "" : label;
    }

    public String getTotalValue() {
        return totalValue == null ? "" : totalValue;
    }
}
