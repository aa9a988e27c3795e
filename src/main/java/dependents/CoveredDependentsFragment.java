package dependents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.cob.CobFormFragment;
import app.strings.Strings;
import listeners.ClickActionListener;
import portal.aqua.entities.COBDependent;
import portal.aqua.portal.R;

/**
 * The coverages one dependent has under the COB being edited: one checkbox per coverage (dental,
 * medical, drugs, vision, in that order). Each toggle is written at once to the dependent at
 * position in the COB form's list; Done (ClickActionListener 27) only leaves the screen.
 */
public class CoveredDependentsFragment extends Fragment {
    public String title;
    public String nameAndRelationship;
    public ArrayList<String> coverageNames;
    public ArrayList<Boolean> coverageFlags;
    public CobFormFragment cobForm;
    public int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multipleselect, container, false);
        ((TextView) view.findViewById(R.id.titleTx)).setText(title);
        ((TextView) view.findViewById(R.id.subtitleTx)).setText(nameAndRelationship);
        Button doneButton = view.findViewById(R.id.button);
        doneButton.setText(Strings.get("ok"));
        doneButton.setOnClickListener(new ClickActionListener(27, this));
        LinearLayout rows = view.findViewById(R.id.linearLayout);
        for (int index = 0; index < coverageFlags.size(); index++) {
            final int coverage = index;
            View row = inflater.inflate(R.layout.checkbox_row, container, false);
            CheckBox checkBox = row.findViewById(R.id.checkBox);
            checkBox.setText(coverageNames.get(index));
            checkBox.setChecked(coverageFlags.get(index));
            checkBox.setOnCheckedChangeListener((button, checked) -> {
                coverageFlags.set(coverage, checked);
                onCheckChange();
            });
            rows.addView(row);
        }
        return view;
    }

    /** Copies the flags to the dependent at position; a position past the list is ignored. */
    private void onCheckChange() {
        if (cobForm == null || cobForm.dependents == null || position >= cobForm.dependents.size()) {
            return;
        }
        COBDependent dependent = (COBDependent) cobForm.dependents.get(position);
        dependent.setHasDentalCoverage(coverageFlags.get(0));
        dependent.setHasMedicalCoverage(coverageFlags.get(1));
        dependent.setHasDrugCoverage(coverageFlags.get(2));
        dependent.setHasVisionCoverage(coverageFlags.get(3));
        cobForm.dependentsAdapter.notifyDataSetChanged();
    }
}
