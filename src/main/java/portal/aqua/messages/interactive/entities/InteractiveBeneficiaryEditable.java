/*
 * Editable beneficiary record exchanged as JSON through Gson, with optional trustee fields, plus a
 * transient random uniqueId that identifies an instance locally and is never serialized. Getters
 * turn null strings into empty strings, so callers need no null checks. The two copy paths differ
 * in the local id: clone() draws a fresh random id, while the copy constructor leaves it at 0
 * until setUniqueId is called.
 */
package portal.aqua.messages.interactive.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Random;

public class InteractiveBeneficiaryEditable {

    @SerializedName(value = "beneficiaryId")
    private String beneficiaryId;

    @SerializedName(value = "firstName")
    private String firstName;

    @SerializedName(value = "lastName")
    private String lastName;

    @SerializedName(value = "birthDate")
    private String birthDate;

    @SerializedName(value = "relationship")
    private String relationship;

    @SerializedName(value = "percentage")
    private String percentage;

    @SerializedName(value = "trusteeFirstName")
    private String trusteeFirstName;

    @SerializedName(value = "trusteeLastName")
    private String trusteeLastName;

    @SerializedName(value = "trusteeRelationship")
    private String trusteeRelationship;

    // Local identifier, not serialized
    private transient int uniqueId;

    /**
     * Default constructor
     */
    public InteractiveBeneficiaryEditable() {
        // nextInt(1000000001) yields a value from 0 to 1000000000 inclusive, so two instances can
        // draw the same id by chance.
        uniqueId = new Random().nextInt(1000000001);
    }

    /**
     * Clone
     */
    @Override
    public InteractiveBeneficiaryEditable clone() {
        // Building through the default constructor gives the copy its own new random uniqueId
        // instead of this one's. super.clone() is not called.
        InteractiveBeneficiaryEditable bene = new InteractiveBeneficiaryEditable();

        bene.setBeneficiaryId(this.beneficiaryId);
        bene.setFirstName(this.firstName);
        bene.setLastName(this.lastName);
        bene.setBirthdate(this.birthDate);
        bene.setRelationship(this.relationship);
        bene.setPercentage(this.percentage);
        bene.setTrusteeFirstName(this.trusteeFirstName);
        bene.setTrusteeLastName(this.trusteeLastName);
        bene.setTrusteeRelationship(this.trusteeRelationship);

        return bene;
    }

    /**
     * Copy constructor.
     */

    public InteractiveBeneficiaryEditable(InteractiveBeneficiaryEditable bene) {
        // The default constructor does not run here, so uniqueId keeps the int default of 0 unless
        // setUniqueId is called afterwards.
        this.beneficiaryId = bene.beneficiaryId;
        this.firstName = bene.firstName;
        this.lastName = bene.lastName;
        this.birthDate = bene.birthDate;
        this.relationship = bene.relationship;
        this.percentage = bene.percentage;
        this.trusteeFirstName = bene.trusteeFirstName;
        this.trusteeLastName = bene.trusteeLastName;
        this.trusteeRelationship = bene.trusteeRelationship;
    }

    /**
     * Getters
     */
    public String getBeneficiaryId() {
        // Each getter returns "" in place of null, so a field that was missing from the JSON reads
        // as empty.
        return (beneficiaryId == null) ? "" : beneficiaryId;
    }
    public String getBirthdate() {
        return (birthDate == null) ? "" : birthDate;
    }
    public String getFirstName() {
        return (firstName == null) ? "" : firstName;
    }

    /**
     * Null and empty names are handled the same way. Examples: "Ann" and "Lee" give "Ann Lee";
     * "Ann" and null give "Ann"; null and "Lee" give "Lee"; both missing give "" through
     * getLastName.
     */
    public String getFullName() {
        if(firstName == null || firstName.isEmpty()) {
            return getLastName();
        } else if(lastName == null || lastName.isEmpty()) {
            return getFirstName();
        }

        return firstName + " " + lastName;
    }
    public String getLastName() {
        return (lastName == null) ? "" : lastName;
    }
    public String getPercentage() {
        return (percentage == null) ? "" : percentage;
    }
    public String getRelationship() {
        return (relationship == null) ? "" : relationship;
    }
    public String getTrusteeFirstName() {
        return (trusteeFirstName == null) ? "" : trusteeFirstName;
    }
    public String getTrusteeLastName() {
        return (trusteeLastName == null) ? "" : trusteeLastName;
    }
    public String getTrusteeRelationship() {
        return (trusteeRelationship == null) ? "" : trusteeRelationship;
    }
    public int getUniqueId() {
        return uniqueId;
    }

    /**
     * Setters
     */
    public void setBeneficiaryId(String beneficiaryId) {
        this.beneficiaryId = beneficiaryId;
    }
    /**
     * Stores into birthDate, which Gson writes under the "birthDate" key despite the lowercase d
     * in the method name.
     */
    public void setBirthdate(String birthdate) {
        this.birthDate = birthdate;
    }
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }
    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }
    public void setTrusteeFirstName(String trusteeFirstName) { this.trusteeFirstName = trusteeFirstName; }
    public void setTrusteeLastName(String trusteeLastName) {
        this.trusteeLastName = trusteeLastName;
    }
    public void setTrusteeRelationship(String trusteeRelationship) {
        this.trusteeRelationship = trusteeRelationship;
    }
    /**
     * Lets a caller give an instance from the copy constructor an id, because that constructor
     * leaves the id at 0.
     */
    public void setUniqueId(int id) {
        uniqueId = id;
    }
}
