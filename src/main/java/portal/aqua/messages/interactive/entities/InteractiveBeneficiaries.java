/*
 * Gson wrapper that serializes a list of editable beneficiaries under the "beneficiaries" key.
 */
package portal.aqua.messages.interactive.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * This class is a part of the interactive message body.
 */
public class InteractiveBeneficiaries {

    @SerializedName(value = "beneficiaries")
    private ArrayList<InteractiveBeneficiaryEditable> beneficiaries = new ArrayList<>();

    /**
     * Constructor
     */
    public InteractiveBeneficiaries(ArrayList<InteractiveBeneficiaryEditable> beneficiaries) {
        // Copies elements one by one into this object's own list, so later adds or removes on the
        // caller's list leave this one unchanged; the elements themselves are shared.
        for(int i = 0; i < beneficiaries.size(); i++) {
            this.beneficiaries.add(beneficiaries.get(i));
        }
    }

    /**
     * Getter
     */
    public ArrayList<InteractiveBeneficiaryEditable> getBeneficiaries() {
        // On null, a new empty list is returned but not stored, so adding to it does not change
        // this object.
        return beneficiaries == null ? new ArrayList<>() : beneficiaries;
    }
}
