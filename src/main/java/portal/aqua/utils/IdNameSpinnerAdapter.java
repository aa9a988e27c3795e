/*
 * Binds a list of IdName entries to a Spinner and adds a placeholder row at position 0 whose id is
 * the empty string. The constructor builds id and name lists that line up by position with
 * mIdNames, so one spinner position indexes all three. The selection methods map the spinner
 * position back through these lists, and position 0 means nothing was chosen.
 */
package portal.aqua.utils;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;
import java.util.List;

import portal.aqua.entities.IdName;
import portal.aqua.utils.dictionary.Loc;

public class IdNameSpinnerAdapter {

    ArrayAdapter<String> mAdapter;
    /**
     * Holds the placeholder followed by the caller's entries, so its indices equal spinner
     * positions.
     */
    ArrayList<IdName> mIdNames = null;
    List<String> mIds = new ArrayList<>();
    List<String> mNames = new ArrayList<>();
    Spinner mSpinner;

    public IdNameSpinnerAdapter (Context context, Spinner spinner, ArrayList<IdName> idNames, String type) {
        this(context, spinner, idNames, type, true);
    }

    public IdNameSpinnerAdapter (Context context, Spinner spinner, ArrayList<IdName> idNames, String type, boolean showSelectPlaceholder) {
        mIdNames = new ArrayList<>();
        // With showSelectPlaceholder false the placeholder's name is null and shows as an empty
        // row, but the row still takes position 0.
        mIdNames.add(new IdName("", showSelectPlaceholder ? Loc.get("selectionPlaceholder"): null));
        mIdNames.addAll(idNames);

        mSpinner = spinner;
        populateArraysFromTypeIdNames(mIds, mNames, mIdNames);
        mAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, mNames);
        mAdapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinner.setAdapter(mAdapter);
        if (type != null) {
            // indexOf returns -1 when type is not among the ids; the placeholder row is selected
            // then.
            mSpinner.setSelection(Math.max(mIds.indexOf(type), 0));
        }
        mSpinner.setEnabled(true);
    }

    public String getSelectedName() {
        return mSpinner.getSelectedItem().toString();
    }

    public String getSelectedId() {
        // The id is found through the selected position, so duplicate names resolve to the chosen row.
        return mIds.get(mSpinner.getSelectedItemPosition());
    }

    public String getSelectedRelationshipCategoryId() {
        // Reads from the entity itself, because the parallel lists hold only ids and names; the
        // placeholder entry is built with the two-argument constructor.
        return mIdNames.get(mSpinner.getSelectedItemPosition()).getRelationshipCategoryId();
    }

    public boolean isSelectedSpouse() {
        String relationshipCategoryId = getSelectedRelationshipCategoryId();
        if (relationshipCategoryId == null)
            return false;

        return relationshipCategoryId.equals("EQUIVALENT-TO-SPOUSE") ||
                relationshipCategoryId.equals("MARRIED-SPOUSE");
    }

    /**
     * Position 0 is the placeholder, so this is true only for a real entry.
     */
    public boolean isAnySelected() {
        return mSpinner.getSelectedItemPosition() > 0;
    }

    public boolean isSelectedId(String checkId) {
        // With repeated ids only the last occurrence counts as selected. An id not in the list
        // gives -1, which matches only when the spinner reports no selection.
        int index = mIds.lastIndexOf(checkId);
        return mSpinner.getSelectedItemPosition() == index;
    }

    /**
     * An unknown id falls back to the placeholder row.
     */
    public void setSelectedIdTo(String idToSelect) {
        int index = mIds.indexOf(idToSelect);
        mSpinner.setSelection(Math.max(index, 0));
    }

    public void clearSelection() {
        mSpinner.setSelection(0);
    }

    public void setSelectedNameTo(String NameToSelect) {
        int index = mNames.indexOf(NameToSelect);
        mSpinner.setSelection(Math.max(index, 0));
    }

    /**
     * Null names become empty strings so the ArrayAdapter gets no null items. Ids are copied as
     * they are, placeholder included.
     */
    private void populateArraysFromTypeIdNames(List<String> dbLookupIds, List<String> dbNames, ArrayList<IdName> idNames) {
        dbLookupIds.clear();
        dbNames.clear();

        int len = idNames.size();
        for (int i = 0; i < len; i++) {
            dbLookupIds.add(i, idNames.get(i).getId());
            String title = idNames.get(i).getName();
            if (title != null) {
                dbNames.add(i, title);
            }
            else {
                dbNames.add(i, "");
            }
        }
    }
}
