/*
 * Fills an Android Spinner with a placeholder row followed by either IdName entries (mode 1) or
 * BeneficiaryEditable dependants (mode 0). Parallel lists of ids and display names are kept whose
 * indexes match the adapter rows. A row is selected by id and read back through the displayed
 * name, so lookups go from name to row to id or entry.
 */
package app.beneficiary;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

import app.strings.Strings;
import portal.aqua.portal.R;
import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.entities.IdName;

public final class BeneficiarySpinner {

	public final int mode;
	/**
	 * ids, names and entries share indexes, with row 0 always the placeholder.
	 */
	public final ArrayList ids = new ArrayList();
	public final ArrayList names = new ArrayList();
	public ArrayList entries = null;
	public final Spinner spinner;

	public BeneficiarySpinner(Context context, Spinner spinner, ArrayList beneficiaries, String selectedId, boolean enabled) {

		mode = 1;
		entries = new ArrayList();
		// The placeholder has an empty id; when enabled is false its label is null, which the loop
		// below shows as a blank row.
		entries.add(new IdName("", enabled ? Strings.get("selectionPlaceholder") : null));

		if (beneficiaries != null)
			entries.addAll(beneficiaries);

		this.spinner = spinner;

		//Populate the arrays
		ids.clear();
		names.clear();
		int maxI = entries.size();
		for (int i = 0; i < maxI; ++i) {
			ids.add(i, ((IdName)entries.get(i)).getId());
			String n = ((IdName)entries.get(i)).getName();
			if (n != null)
				names.add(i, n);
			else
				names.add(i, "");
		}

		//App's own spinner row layout
		ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, names);
		adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);
		if (selectedId != null)
			spinner.setSelection(ids.indexOf(selectedId));

		spinner.setEnabled(true);
	}

	public BeneficiarySpinner(Context context, Spinner spinner, ArrayList beneficiaries, String selectedId) {

		mode = 0;
		entries = new ArrayList();
		entries.add(new BeneficiaryEditable(Strings.get("selectionPlaceholder")));
		// Unlike the other constructor, this one has no null check, so beneficiaries must be a
		// list.
		entries.addAll(beneficiaries);

		this.spinner = spinner;

		//Populate the arrays
		ids.clear();
		names.clear();
		int maxI = entries.size();
		for (int i = 0; i < maxI; ++i) {
			ids.add(i, ((BeneficiaryEditable)entries.get(i)).getEeFamilyId());
			String n = ((BeneficiaryEditable)entries.get(i)).getFullName();
			if (n != null)
				names.add(i, n);
			else
				names.add(i, "");
		}

		ArrayAdapter adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);
		if (selectedId != null)
			spinner.setSelection(ids.indexOf(selectedId));

		spinner.setEnabled(true);
	}

	public final String getSelectedId() {

		switch (mode) {

			case 0: {

				// The shown text is mapped back to a row with lastIndexOf, so when two rows share
				// a name the later row's id is returned, e.g. with "Sam Lee" at rows 2 and 5, the
				// id at row 5. Both branches do the same lookup.
				String sName = spinner.getSelectedItem().toString();
				int nIndex = names.lastIndexOf(sName);
				return (String) ids.get(nIndex);
			}

			default: {

				String sName = spinner.getSelectedItem().toString();
				int nIndex = names.lastIndexOf(sName);
				return (String) ids.get(nIndex);
			}
		}
	}

	public boolean hasSelection() {
		// Row 0 is the placeholder, so only a later row counts as a selection.
		return spinner.getSelectedItemPosition() > 0;
	}

	public boolean isSpouseSelected() {

		String sName = spinner.getSelectedItem().toString();
		int nIndex = names.lastIndexOf(sName);
		String sCategory = ((IdName)entries.get(nIndex)).getRelationshipCategoryId();

		// Only these two category ids count as a spouse; a null category counts as not a spouse.
		return ((sCategory != null) && (sCategory.equals("EQUIVALENT-TO-SPOUSE") || sCategory.equals("MARRIED-SPOUSE")));
	}

	public BeneficiaryEditable getSelectedBeneficiary() {

		String sName = spinner.getSelectedItem().toString();
		if (sName != null && entries != null) {

			int maxI = entries.size();
			// Scans from the first entry and returns the first whose full name equals the shown
			// text, or null if none does.
			for (int i = 0; i < maxI; ++i) {
				BeneficiaryEditable b = (BeneficiaryEditable) entries.get(i);
				if (b != null && sName.equals(b.getFullName()))
					return b;
			}
		}

		return null;
	}

	public void selectById(String dependantId) {

		int index = ids.indexOf(dependantId);
		spinner.setSelection(index);
	}
}
