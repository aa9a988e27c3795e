/*
 * Holds a Gson-mapped person record with names, dates, relationships and two lists of Benefit
 * objects. It also implements Android Parcelable so an instance can be passed between components,
 * but the parcel carries only nine string fields: id, name, alternateName, birthDate, description,
 * effectiveDate, benefitName, nameAndRelationship and cobEffectiveDate. writeToParcel and the
 * Parcel constructor must handle these in the same order, and every other field comes back null
 * after a round trip. The first, middle and last name, gender, breakup date and marriage date
 * getters turn null into an empty string; the rest return the raw value.
 */
package portal.aqua.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Dependent implements Parcelable {

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel; createFromParcel
     * delegates to the Parcel constructor, so the read order lives there.
     */
    public static final Creator<Dependent> CREATOR = new Creator<Dependent>() {
        @Override
        public Dependent createFromParcel(Parcel in) {
            return new Dependent(in);
        }

        @Override
        public Dependent[] newArray(int size) {
            return new Dependent[size];
        }
    };
    @SerializedName("alternateName")
    private String alternateName;
    @SerializedName("benefitCoordination")
    private List<Benefit> benefitCoordination;
    @SerializedName("benefitName")
    private String benefitName;
    @SerializedName("benefits")
    private List<Benefit> benefits;
    @SerializedName("birthDate")
    private String birthDate;
    @SerializedName("breakupDate")
    private String breakupDate;
    @SerializedName("claimRelationship")
    private Relationship claimRelationship;
    @SerializedName("cobEffectiveDate")
    private String cobEffectiveDate;
    @SerializedName("coverageEffectiveDate")
    private String coverageEffectiveDate;
    @SerializedName("coverageTerminationDate")
    private String coverageTerminationDate;
    @SerializedName("description")
    private String description;
    @SerializedName("effectiveDate")
    private String effectiveDate;
    /**
     * The JSON keys for the name parts are all lowercase (firstname, middlename, lastname) while
     * the fields are camel case; the annotations bridge the difference.
     */
    @SerializedName("firstname")
    private String firstName;
    @SerializedName("gender")
    private String gender;
    @SerializedName("id")
    private String id;
    @SerializedName("lastname")
    private String lastName;
    @SerializedName("marriageDate")
    private String marriageDate;
    @SerializedName("middlename")
    private String middleName;
    @SerializedName("name")
    private String name;
    @SerializedName("nameAndRelationship")
    private String nameAndRelationship;
    @SerializedName("relationship")
    private Relationship relationship;

    /**
     * Leaves every field null, so the defaulting getters return empty strings; Gson can also use
     * this constructor when deserializing.
     */
    public Dependent() {
    }

    /**
     * Reads nine strings in exactly the order writeToParcel wrote them. A Parcel has no field
     * names, so a mismatch silently shifts values; for example, reordering two reads would swap
     * birthDate and description. Relationships, benefit lists, first, middle and last names,
     * gender and the other dates are left null.
     */
    public Dependent(Parcel in) {
        id = in.readString();
        name = in.readString();
        alternateName = in.readString();
        birthDate = in.readString();
        description = in.readString();
        effectiveDate = in.readString();
        benefitName = in.readString();
        nameAndRelationship = in.readString();
        cobEffectiveDate = in.readString();
    }

    /**
     * Sets twelve fields; the name parts, gender, claimRelationship, breakupDate, marriageDate and
     * the coverage dates stay null. The lists are stored by reference, so later changes by the
     * caller show through getBenefits and getBenefitCoordination.
     */
    public Dependent(String id, String name, String alternateName, Relationship relationship,
                     String birthDate, List<Benefit> benefitCoordination, String description,
                     String effectiveDate, String benefitName, String nameAndRelationship,
                     String cobEffectiveDate, List<Benefit> benefits) {
        this.id = id;
        this.name = name;
        this.alternateName = alternateName;
        this.relationship = relationship;
        this.birthDate = birthDate;
        this.benefitCoordination = benefitCoordination;
        this.description = description;
        this.effectiveDate = effectiveDate;
        this.benefitName = benefitName;
        this.nameAndRelationship = nameAndRelationship;
        this.cobEffectiveDate = cobEffectiveDate;
        this.benefits = benefits;

    }

    /**
     * Zero signals that the parcel holds no file descriptors, which holds because only strings are
     * written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAlternateName() {
        return this.alternateName;
    }

    /**
     * Returns the stored list itself, which may be null; callers that modify it change this
     * record.
     */
    public List<Benefit> getBenefitCoordination() {
        return this.benefitCoordination;
    }

    public String getBenefitName() {
        return this.benefitName;
    }

    public List<Benefit> getBenefits() {
        return this.benefits;
    }

    public String getBirthDate() {
        return this.birthDate;
    }

    /**
     * A missing date reads as an empty string here, unlike getBirthDate and getEffectiveDate,
     * which return null.
     */
    public String getBreakupDate() {
        return this.breakupDate == null ? "" : this.breakupDate;
    }

    public String getCobEffectiveDate() {
        return this.cobEffectiveDate;
    }

    public String getDescription() {
        return this.description;
    }

    public String getEffectiveDate() {
        return this.effectiveDate;
    }

    public String getFirstName() {
        return this.firstName == null ? "" : this.firstName;
    }

    public String getGender() {
        return this.gender == null ? "" : this.gender;
    }

    public String getId() {
        return this.id;
    }

    public String getLastName() {
        return this.lastName == null ? "" : this.lastName;
    }

    public String getMarriageDate() {
        return this.marriageDate == null ? "" : this.marriageDate;
    }

    public String getMiddleName() {
        return this.middleName == null ? "" : this.middleName;
    }

    public String getName() {
        return this.name;
    }

    public String getNameAndRelationship() {
        return this.nameAndRelationship;
    }

    public Relationship getRelationship() {
        return this.relationship;
    }

    public void setAlternateName(String newName) {
        this.alternateName = newName;
    }

    public void setBenefitCoordination(List<Benefit> newCoordination) {
        this.benefitCoordination = newCoordination;
    }

    public void setBenefitName(String newName) {
        this.benefitName = newName;
    }

    public void setBenefits(List<Benefit> newBenefits) {
        this.benefits = newBenefits;
    }

    public void setBirthDate(String newDate) {
        this.birthDate = newDate;
    }

    public void setBreakupDate(String newDate) {
        this.breakupDate = newDate;
    }

    public void setClaimRelationship(Relationship newRelationship) {
        this.claimRelationship = newRelationship;
    }

    public void setCobEffectiveDate(String newDate) {
        this.cobEffectiveDate = newDate;
    }

    public void setDescription(String newDescription) {
        this.description = newDescription;
    }

    public void setEffectiveDate(String newDate) {
        this.effectiveDate = newDate;
    }

    public void setFirstName(String newName) {
        this.firstName = newName;
    }

    public void setGender(String newGender) {
        this.gender = newGender;
    }

    public void setId(String newID) {
        this.id = newID;
    }

    public void setLastName(String newName) {
        this.lastName = newName;
    }

    public void setMarriageDate(String newDate) {
        this.marriageDate = newDate;
    }

    public void setMiddleName(String newName) {
        this.middleName = newName;
    }

    public void setName(String newName) {
        this.name = newName;
    }

    public void setNameAndRelationship(String newNameAndRelationship) {
        this.nameAndRelationship = newNameAndRelationship;
    }

    public void setRelationship(Relationship newRelationship) {
        this.relationship = newRelationship;
    }

    /**
     * Must write the same nine strings in the order the Parcel constructor reads them; adding a
     * parcelled field means changing both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(alternateName);
        dest.writeString(birthDate);
        dest.writeString(description);
        dest.writeString(effectiveDate);
        dest.writeString(benefitName);
        dest.writeString(nameAndRelationship);
        dest.writeString(cobEffectiveDate);
    }
}
