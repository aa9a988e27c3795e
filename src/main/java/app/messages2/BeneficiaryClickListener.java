package app.messages2;

import android.view.View;

import app.biometric.BiometricUtils;
import app.strings.Strings;

import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryEditable;

/**
 * Copies the edit form into a beneficiary on save, or handles delete and cancel, depending on
 * action.
 */
public final class BeneficiaryClickListener implements View.OnClickListener {

  /** 0 = delete, 1 = cancel, anything else = save. */
  public final int action;
  public final BeneficiaryEditFragment fragment;

  public BeneficiaryClickListener(BeneficiaryEditFragment fragment, int i) {
    this.action = i;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    switch (action) {
      case 0:
        BeneficiaryEditFragment fragment = this.fragment;
        // Nothing is removed here; removal waits for BeneficiaryDialogListener.onConfirmed.
        BiometricUtils.showYesNoDialog(fragment.getActivity(), Strings.get("beneficiaryDeleteConfirmation"), new BeneficiaryDialogListener(fragment));
        return;
      case 1:
        this.fragment.getActivity().getSupportFragmentManager().popBackStack();
        return;
      default:
        BeneficiaryEditFragment fragment2 = this.fragment;
        // Edit mode updates fragment.beneficiary in place; add mode builds a new object and
        // appends it to options. Both branches must keep the same field rules.
        if (!fragment2.adding) {
          // getSelectedId() must be non-null, since equals is called on it. ESTATE keeps only
          // relationship and percentage; names, birth date and trustee are cleared.
          if (fragment2.relationshipPicker.getSelectedId().equals("ESTATE")) {
            fragment2.beneficiary.setFirstName(null);
            fragment2.beneficiary.setLastName(null);
            fragment2.beneficiary.setBirthdate(null);
            fragment2.beneficiary.setRelationship(fragment2.relationshipPicker.getSelectedId());
            // Percentage is stored as the raw text, unparsed, so an empty field saves "".
            fragment2.beneficiary.setPercentage(fragment2.percentage.getText().toString());
            fragment2.beneficiary.setTrusteeFirstName(null);
            fragment2.beneficiary.setTrusteeLastName(null);
            fragment2.beneficiary.setTrusteeRelationship(null);
          } else if (fragment2.relationshipPicker.getSelectedId().equals("CHARITY")) {
            fragment2.beneficiary.setFirstName(null);
            fragment2.beneficiary.setLastName(fragment2.lastName.getText().toString());
            fragment2.beneficiary.setBirthdate(null);
            fragment2.beneficiary.setRelationship(fragment2.relationshipPicker.getSelectedId());
            fragment2.beneficiary.setPercentage(fragment2.percentage.getText().toString());
            fragment2.beneficiary.setTrusteeFirstName(null);
            fragment2.beneficiary.setTrusteeLastName(null);
            fragment2.beneficiary.setTrusteeRelationship(null);
          } else {
            fragment2.beneficiary.setFirstName(fragment2.firstName.getText().toString());
            fragment2.beneficiary.setLastName(fragment2.lastName.getText().toString());
            fragment2.beneficiary.setBirthdate(fragment2.birthDatePicker.getDateText());
            fragment2.beneficiary.setRelationship(fragment2.relationshipPicker.getSelectedId());
            fragment2.beneficiary.setPercentage(fragment2.percentage.getText().toString());
            // A hidden trustee section clears the trustee fields, so values typed before it was
            // hidden are not saved.
            if (fragment2.trusteeSection.getVisibility() == View.VISIBLE) {
              fragment2.beneficiary.setTrusteeFirstName(fragment2.trusteeFirstName.getText().toString());
              fragment2.beneficiary.setTrusteeLastName(fragment2.trusteeLastName.getText().toString());
              // No trustee selection stores null rather than a placeholder id.
              if (fragment2.trusteeRelationshipPicker.hasSelection()) {
                fragment2.beneficiary.setTrusteeRelationship(fragment2.trusteeRelationshipPicker.getSelectedId());
              } else {
                fragment2.beneficiary.setTrusteeRelationship(null);
              }
            } else {
              fragment2.beneficiary.setTrusteeFirstName(null);
              fragment2.beneficiary.setTrusteeLastName(null);
              fragment2.beneficiary.setTrusteeRelationship(null);
            }
          }
        } else {
          InteractiveBeneficiaryEditable interactiveBeneficiaryEditable = new InteractiveBeneficiaryEditable();
          if (fragment2.relationshipPicker.getSelectedId().equals("ESTATE")) {
            interactiveBeneficiaryEditable.setFirstName(null);
            interactiveBeneficiaryEditable.setLastName(null);
            interactiveBeneficiaryEditable.setBirthdate(null);
            interactiveBeneficiaryEditable.setRelationship(fragment2.relationshipPicker.getSelectedId());
            interactiveBeneficiaryEditable.setPercentage(fragment2.percentage.getText().toString());
            interactiveBeneficiaryEditable.setTrusteeFirstName(null);
            interactiveBeneficiaryEditable.setTrusteeLastName(null);
            interactiveBeneficiaryEditable.setTrusteeRelationship(null);
          } else if (fragment2.relationshipPicker.getSelectedId().equals("CHARITY")) {
            interactiveBeneficiaryEditable.setFirstName(null);
            interactiveBeneficiaryEditable.setLastName(fragment2.lastName.getText().toString());
            interactiveBeneficiaryEditable.setBirthdate(null);
            interactiveBeneficiaryEditable.setRelationship(fragment2.relationshipPicker.getSelectedId());
            interactiveBeneficiaryEditable.setPercentage(fragment2.percentage.getText().toString());
            interactiveBeneficiaryEditable.setTrusteeFirstName(null);
            interactiveBeneficiaryEditable.setTrusteeLastName(null);
            interactiveBeneficiaryEditable.setTrusteeRelationship(null);
          } else {
            interactiveBeneficiaryEditable.setFirstName(fragment2.firstName.getText().toString());
            interactiveBeneficiaryEditable.setLastName(fragment2.lastName.getText().toString());
            interactiveBeneficiaryEditable.setBirthdate(fragment2.birthDatePicker.getDateText());
            interactiveBeneficiaryEditable.setRelationship(fragment2.relationshipPicker.getSelectedId());
            interactiveBeneficiaryEditable.setPercentage(fragment2.percentage.getText().toString());
            if (fragment2.trusteeSection.getVisibility() == View.VISIBLE) {
              interactiveBeneficiaryEditable.setTrusteeFirstName(fragment2.trusteeFirstName.getText().toString());
              interactiveBeneficiaryEditable.setTrusteeLastName(fragment2.trusteeLastName.getText().toString());
              if (fragment2.trusteeRelationshipPicker.hasSelection()) {
                interactiveBeneficiaryEditable.setTrusteeRelationship(fragment2.trusteeRelationshipPicker.getSelectedId());
              } else {
                interactiveBeneficiaryEditable.setTrusteeRelationship(null);
              }
            } else {
              interactiveBeneficiaryEditable.setTrusteeFirstName(null);
              interactiveBeneficiaryEditable.setTrusteeLastName(null);
              interactiveBeneficiaryEditable.setTrusteeRelationship(null);
            }
          }
          // New entries always go at the end of the list.
          fragment2.options.add(interactiveBeneficiaryEditable);
        }
        // Both branches close the screen straight after copying, with no validation of the entered
        // values.
        fragment2.getActivity().getSupportFragmentManager().popBackStack();
        return;
    }
  }
}
