/*
 * An employer record mapped by Gson, holding client, employee, name and income as strings, with
 * plain getters and setters that pass null through.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class Employer {

    @SerializedName("clientId")
    private String clientId;
    @SerializedName("employeeId")
    private String employeeId;
    @SerializedName("employerName")
    private String employerName;
    @SerializedName("income")
    private String income;

    public Employer() {
    }

    /**
     * Arguments come as clientId, employeeId, income, employerName, with income before the name;
     * since every parameter is a String, swapped arguments compile but store values in the wrong
     * fields.
     */
    public Employer(String clientId, String employeeId, String income, String employerName) {
        this.clientId = clientId;
        this.employeeId = employeeId;
        this.income = income;
        this.employerName = employerName;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getEmployeeId() {
        return this.employeeId;
    }

    public String getEmployerName() {
        return this.employerName;
    }

    /**
     * Income stays a string exactly as received; nothing here parses it.
     */
    public String getIncome() {
        return this.income;
    }

    public void setClientId(String newClientID) {
        this.clientId = newClientID;
    }

    public void setEmployeeId(String newID) {
        this.employeeId = newID;
    }

    public void setEmployerName(String newName) {
        this.employerName = newName;
    }

    public void setIncome(String newIncome) {
        this.income = newIncome;
    }

}
