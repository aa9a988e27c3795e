/*
 * Fills a Spinner with a leading placeholder followed by the given beneficiaries, and maps the
 * selection back to a family id or a beneficiary object. Two parallel lists, mIds and mNames, are
 * built index for index from mBeneficiaries, so a spinner position, a name index and an id index
 * all refer to the same entry.
 */
package portal.aqua.profile.beneficiaries;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.utils.dictionary.Loc;

public class BeneficiaryFamilySpinnerAdapter {
    Spinner mSpinner;
    ArrayAdapter<String> mAdapter;
    ArrayList<BeneficiaryEditable> mBeneficiaries = null;
    List<String> mIds = new ArrayList<String>();
    List<String> mNames = new ArrayList<String>();

    public BeneficiaryFamilySpinnerAdapter(Context context, Spinner spinner, ArrayList<BeneficiaryEditable> eeBens, String selectedId) {

        mBeneficiaries = new ArrayList<>();
        // Position 0 is the placeholder, which isAnySelected relies on by requiring a position
        // above 0.
        mBeneficiaries.add(new BeneficiaryEditable(Loc.get("selectionPlaceholder")));
        mBeneficiaries.addAll(eeBens);

        mSpinner = spinner;
        populateArraysFromTypeIdNames(mIds, mNames, mBeneficiaries);

        mAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, mNames);

        mAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);

        // Preselects by family id; null keeps the spinner's default position.
        if(selectedId != null) {
            mSpinner.setSelection(mIds.indexOf(selectedId));
        }
        mSpinner.setEnabled(true);

    }

    public String getSelectedName() {
        return mSpinner.getSelectedItem().toString();
    }

    public String getSelectedId() {
        String selectedName = getSelectedName();
        // Lookup goes by displayed name, so with two beneficiaries named alike the id of the last
        // one is returned, whichever was picked.
        return mIds.get(mNames.lastIndexOf(selectedName));
    }

    public boolean isAnySelected() {
        return mSpinner.getSelectedItemPosition() > 0;
    }

    /**
     * Compares the selected position with the last index holding typeId.
     */
    public boolean isSelectedId(String typeId) {

        int i = mIds.lastIndexOf(typeId);

        return (mSpinner.getSelectedItemPosition() == i);
    }

    public BeneficiaryEditable getSelectItem() {
        String selectedName = getSelectedName();
        // getItemForName returns the first match by name, so duplicate names can resolve to a
        // different entry than getSelectedId does.
        return getItemForName(selectedName);
    }

    public BeneficiaryEditable getItemForFamilyId(String id) {

        BeneficiaryEditable bene = null;

        if(id != null && mBeneficiaries != null) {

            int length = mBeneficiaries.size();

            for (int i = 0; i < length; i++) {
                bene = mBeneficiaries.get(i);
                if (bene != null && bene.getEeFamilyId().equals(id)) {
                    return bene;
                }
            }
        }

        return null;
    }

    public BeneficiaryEditable getItemForName(String name) {

        BeneficiaryEditable bene = null;

        if(name != null && mBeneficiaries != null) {

            int length = mBeneficiaries.size();

            for (int i = 0; i < length; i++) {
                bene = mBeneficiaries.get(i);
                if (bene != null && bene.getFullName().equals(name)) {
                    return bene;
                }
            }
        }

        return null;
    }

    private void populateArraysFromTypeIdNames(List<String> mIds, List<String> mNames, ArrayList<BeneficiaryEditable> eeBens) {
        mIds.clear();
        mNames.clear();
        int size = eeBens.size();

        for (int i = 0; i < size; i++) {

            mIds.add(i, eeBens.get(i).getEeFamilyId());

            String name = eeBens.get(i).getFullName();
            // Null names become empty strings so both lists keep the same length and the
            // ArrayAdapter gets no null labels.
            if (name != null) {
                mNames.add(i, name);
            } else {
                mNames.add(i, "");
            }
        }

    }

}
