/*
 * Handles taps on the COB form's buttons and icons, with one listener instance per action code,
 * all reading and writing the shared CobFormFragment fields. A save first validates the editable
 * inputs. It then assembles a COB from the form and from the dependents adapter's list, and hands
 * it to CobSaveTask in save mode, which reports the outcome. Cancel only pops the back stack.
 */
package app.cob;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;

import app.dispatch.GenericDialogClickListener;
import app.strings.Strings;

import java.util.ArrayList;

import portal.aqua.entities.COB;
import portal.aqua.entities.COBDependent;

public final class CobClickListener implements View.OnClickListener {
    public final CobFormFragment fragment;

    /**
     * Chosen at construction by CobFormFragment, which wires the codes 0, 1, 2 and 3.
     */
    public final int action;

    public CobClickListener(CobFormFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    // 0 cancels, 1 saves, 2 opens the effective date picker, anything else the birthdate picker
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
            case 1:
                if (fragment.editable) {
                    String outText = null;
                    // Spinner position 0 counts as no plan holder chosen. Both checks run before
                    // returning, so with position 0 and an empty date both labels turn red and a
                    // single dialog appears.
                    if (fragment.cobTypeSpinner.getSelectedItemPosition() == 0) {
                        fragment.planHolderLabel.setTextColor(Color.RED);
                        outText = Strings.get("generalValidationBlurb");
                    }
                    if (fragment.effectiveDateInput.getText().length() == 0) {
                        fragment.effectiveDateLabel.setTextColor(Color.RED);
                        outText = Strings.get("generalValidationBlurb");
                    }
                    if (outText != null) {
                        new AlertDialog.Builder(fragment.getActivity())
                                .setMessage(outText)
                                .setPositiveButton(Strings.get("ok"), new GenericDialogClickListener(14))
                                .show();
                        return;
                    }
                }
                // Read-only mode takes the type and the effective date from cob, so cob must be
                // non-null there.
                String cobType = (fragment.editable) ? fragment.planHolderPicker.getSelectedId() : fragment.cob.getCobTypeId();
                // cobTypeId is the field bindCob fills from cob, and it must be non-null here
                // because equals is called on it. The birthdate is sent only for OTHER-PARENTAL
                // and is null otherwise.
                String otherBirthdate = (fragment.cobTypeId.equals("OTHER-PARENTAL")) ? fragment.birthdatePicker.getDateText() : null;
                String effDate = (fragment.editable) ? fragment.effectiveDatePicker.getDateText() : fragment.cob.getEffectiveDate();
                COB outCob = new COB(cobType, fragment.descriptionInput.getText().toString(), effDate, otherBirthdate,
                        (ArrayList<COBDependent>) fragment.dependentsAdapter.items);
                if (!fragment.editable && fragment.cob != null)
                    outCob.setCobIdList(fragment.cob.getCobIdList());
                new CobSaveTask(fragment, 1).execute(new COB[]{outCob});
                break;
            case 2:
                fragment.effectiveDatePicker.show(fragment.getActivity());
                break;
            default:
                fragment.birthdatePicker.show(fragment.getActivity());
                break;
        }
    }
}
