/*
 * Handles the three buttons of the beneficiary edit screen, chosen by the action code given at
 * construction. Delete only opens a yes/no dialog whose answer goes to BeneficiaryDialogListener.
 * Cancel pops the back stack. Save copies the form into a beneficiary and then pops the back
 * stack. When editing, save writes into fragment.beneficiary; when adding, it builds a new
 * InteractiveBeneficiaryEditable and appends it to fragment.options. The selected relationship
 * decides which fields are kept: ESTATE keeps only relationship and percentage, CHARITY also keeps
 * the last name, and any other relationship keeps names, birth date and, while the trustee section
 * is visible, the trustee details.
 */
package app.messages2;

import android.view.View;

import app.biometric.BiometricUtils;
import app.strings.Strings;

import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryEditable;

public final class BeneficiaryClickListener implements View.OnClickListener {

  /** 0 = delete, 1 = cancel, anything else = save. */
  public final int action;
  /**
   * Supplies the form inputs and the shared state that saving and deleting change: adding,
   * beneficiary and options.
   */
  public final BeneficiaryEditFragment fragment;

  public BeneficiaryClickListener(BeneficiaryEditFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    switch (action) {
      case 0:
        BeneficiaryEditFragment fragment = this.fragment;
        // Nothing is removed here. BeneficiaryDialogListener.onConfirmed removes the entry only
        // when the user answers yes.
        BiometricUtils.showYesNoDialog(fragment.getActivity(), Strings.get("beneficiaryDeleteConfirmation"), new BeneficiaryDialogListener(fragment));
        return;
      case 1:
        // Leaving without copying any field means that edits made in the form are dropped.
        this.fragment.getActivity().getSupportFragmentManager().popBackStack();
        return;
      default:
        BeneficiaryEditFragment editFragment = this.fragment;
        // When adding is false, the beneficiary object the fragment already holds is changed in
        // place and no new entry is created.
        if (!editFragment.adding) {
          // getSelectedId must return non-null here, since equals is called on it. ESTATE sets the
          // name, birth date and trustee fields to null, so values typed under an earlier
          // relationship are not kept.
          if (editFragment.relationshipPicker.getSelectedId().equals("ESTATE")) {
            editFragment.beneficiary.setFirstName(null);
            editFragment.beneficiary.setLastName(null);
            editFragment.beneficiary.setBirthdate(null);
            editFragment.beneficiary.setRelationship(editFragment.relationshipPicker.getSelectedId());
            // The percentage is stored as the raw text of the field, with no parsing or range
            // check here, so "25" is stored as "25".
            editFragment.beneficiary.setPercentage(editFragment.percentage.getText().toString());
            editFragment.beneficiary.setTrusteeFirstName(null);
            editFragment.beneficiary.setTrusteeLastName(null);
            editFragment.beneficiary.setTrusteeRelationship(null);
          } else if (editFragment.relationshipPicker.getSelectedId().equals("CHARITY")) {
            editFragment.beneficiary.setFirstName(null);
            editFragment.beneficiary.setLastName(editFragment.lastName.getText().toString());
            editFragment.beneficiary.setBirthdate(null);
            editFragment.beneficiary.setRelationship(editFragment.relationshipPicker.getSelectedId());
            editFragment.beneficiary.setPercentage(editFragment.percentage.getText().toString());
            editFragment.beneficiary.setTrusteeFirstName(null);
            editFragment.beneficiary.setTrusteeLastName(null);
            editFragment.beneficiary.setTrusteeRelationship(null);
          } else {
            editFragment.beneficiary.setFirstName(editFragment.firstName.getText().toString());
            editFragment.beneficiary.setLastName(editFragment.lastName.getText().toString());
            editFragment.beneficiary.setBirthdate(editFragment.birthDatePicker.getDateText());
            editFragment.beneficiary.setRelationship(editFragment.relationshipPicker.getSelectedId());
            editFragment.beneficiary.setPercentage(editFragment.percentage.getText().toString());
            // Trustee data is saved only while the trustee section is visible, and
            // BeneficiaryDialogListener.onDateChosen controls that visibility. When the section is
            // hidden, all three trustee fields become null even if text remains in the hidden
            // inputs.
            if (editFragment.trusteeSection.getVisibility() == View.VISIBLE) {
              editFragment.beneficiary.setTrusteeFirstName(editFragment.trusteeFirstName.getText().toString());
              editFragment.beneficiary.setTrusteeLastName(editFragment.trusteeLastName.getText().toString());
              // With no trustee relationship selected, null is stored rather than the id of a
              // default entry.
              if (editFragment.trusteeRelationshipPicker.hasSelection()) {
                editFragment.beneficiary.setTrusteeRelationship(editFragment.trusteeRelationshipPicker.getSelectedId());
              } else {
                editFragment.beneficiary.setTrusteeRelationship(null);
              }
            } else {
              editFragment.beneficiary.setTrusteeFirstName(null);
              editFragment.beneficiary.setTrusteeLastName(null);
              editFragment.beneficiary.setTrusteeRelationship(null);
            }
          }
        } else {
          // The same three relationship cases are applied to a fresh object, so an added
          // beneficiary follows the same field rules as an edited one.
          InteractiveBeneficiaryEditable interactiveBeneficiaryEditable = new InteractiveBeneficiaryEditable();
          if (editFragment.relationshipPicker.getSelectedId().equals("ESTATE")) {
            interactiveBeneficiaryEditable.setFirstName(null);
            interactiveBeneficiaryEditable.setLastName(null);
            interactiveBeneficiaryEditable.setBirthdate(null);
            interactiveBeneficiaryEditable.setRelationship(editFragment.relationshipPicker.getSelectedId());
            interactiveBeneficiaryEditable.setPercentage(editFragment.percentage.getText().toString());
            interactiveBeneficiaryEditable.setTrusteeFirstName(null);
            interactiveBeneficiaryEditable.setTrusteeLastName(null);
            interactiveBeneficiaryEditable.setTrusteeRelationship(null);
          } else if (editFragment.relationshipPicker.getSelectedId().equals("CHARITY")) {
            interactiveBeneficiaryEditable.setFirstName(null);
            interactiveBeneficiaryEditable.setLastName(editFragment.lastName.getText().toString());
            interactiveBeneficiaryEditable.setBirthdate(null);
            interactiveBeneficiaryEditable.setRelationship(editFragment.relationshipPicker.getSelectedId());
            interactiveBeneficiaryEditable.setPercentage(editFragment.percentage.getText().toString());
            interactiveBeneficiaryEditable.setTrusteeFirstName(null);
            interactiveBeneficiaryEditable.setTrusteeLastName(null);
            interactiveBeneficiaryEditable.setTrusteeRelationship(null);
          } else {
            interactiveBeneficiaryEditable.setFirstName(editFragment.firstName.getText().toString());
            interactiveBeneficiaryEditable.setLastName(editFragment.lastName.getText().toString());
            interactiveBeneficiaryEditable.setBirthdate(editFragment.birthDatePicker.getDateText());
            interactiveBeneficiaryEditable.setRelationship(editFragment.relationshipPicker.getSelectedId());
            interactiveBeneficiaryEditable.setPercentage(editFragment.percentage.getText().toString());
            if (editFragment.trusteeSection.getVisibility() == View.VISIBLE) {
              interactiveBeneficiaryEditable.setTrusteeFirstName(editFragment.trusteeFirstName.getText().toString());
              interactiveBeneficiaryEditable.setTrusteeLastName(editFragment.trusteeLastName.getText().toString());
              if (editFragment.trusteeRelationshipPicker.hasSelection()) {
                interactiveBeneficiaryEditable.setTrusteeRelationship(editFragment.trusteeRelationshipPicker.getSelectedId());
              } else {
                interactiveBeneficiaryEditable.setTrusteeRelationship(null);
              }
            } else {
              interactiveBeneficiaryEditable.setTrusteeFirstName(null);
              interactiveBeneficiaryEditable.setTrusteeLastName(null);
              interactiveBeneficiaryEditable.setTrusteeRelationship(null);
            }
          }
          // New entries go to the end of options, so an added beneficiary is listed last.
          editFragment.options.add(interactiveBeneficiaryEditable);
        }
        // Both save paths close the screen only after the beneficiary or list has been updated, so
        // the previous screen sees the change when it resumes.
        editFragment.getActivity().getSupportFragmentManager().popBackStack();
        return;
    }
  }
}
