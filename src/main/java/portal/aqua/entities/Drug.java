/*
 * A drug entry with five string fields, filled by the constructor or by Gson, and exposed only
 * through getters that turn null into an empty string.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class Drug {

    @SerializedName("chemicalName")
    private String chemicalName;
    @SerializedName("din")
    private String din;
    @SerializedName("dosage")
    private String dosage;
    @SerializedName("drugName")
    private String drugName;
    @SerializedName("strength")
    private String strength;

    /**
     * The parameter order is din, drugName, chemicalName, strength, dosage, which differs from the
     * field order; all are strings, so the compiler will not catch swapped arguments.
     */
    public Drug(String din, String drugName, String chemicalName, String strength, String dosage) {
        this.din = din;
        this.drugName = drugName;
        this.chemicalName = chemicalName;
        this.strength = strength;
        this.dosage = dosage;
    }

    public String getChemicalName() {
        return this.chemicalName == null ? "" : this.chemicalName;
    }

    public String getDin() {
        return this.din == null ? "" : this.din;
    }

    public String getDosage() {
        return this.dosage == null ? "" : this.dosage;
    }

    public String getDrugName() {
        return this.drugName == null ? "" : this.drugName;
    }

    public String getStrength() {
        return this.strength == null ? "" : this.strength;
    }

}
