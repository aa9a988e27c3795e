/*
 * Gson-mapped record of one beneficiary: relationship, benefit, name and share percentage. Unlike
 * its sibling entities, its getters return fields as stored, so any of them may be null.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class Beneficiary {
    @SerializedName("relationship")
    private Relationship relationship;

    @SerializedName("benefit")
    private Benefit benefit;

    @SerializedName("name")
    private String name;

    /**
     * Kept as text exactly as received, with no numeric parsing or range check here, so callers
     * must parse it before doing arithmetic.
     */
    @SerializedName("percentage")
    private String percentage;

    public Beneficiary(Relationship relationship, Benefit benefit, String name, String percentage) {
        this.relationship = relationship;
        this.benefit = benefit;
        this.name = name;
        this.percentage = percentage;
    }

    public Benefit getBenefit() {
        return benefit;
    }

    public String getName() {
        return name;
    }

    public String getPercentage() {
        return percentage;
    }

    public Relationship getRelationship() {
        return relationship;
    }

    public void setBenefit(Benefit benefit) {
        this.benefit = benefit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public void setRelationship(Relationship relationship) {
        this.relationship = relationship;
    }
}
