/*
 * Serves as both the birth-date callback and the delete-confirmation callback of the beneficiary
 * edit screen. onDateChosen shows the trustee section only for a valid birth date with a
 * relationship other than ESTATE or CHARITY; otherwise it hides the section and clears its inputs.
 * onConfirmed removes the edited beneficiary from fragment.options and closes the screen.
 */
package app.messages2;

import android.view.View;

import app.util2.ConfirmCallback;
import app.util2.DateCallback;

import java.util.Date;

import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryEditable;

public final class BeneficiaryDialogListener implements ConfirmCallback, DateCallback {

  public final BeneficiaryEditFragment fragment;

  public BeneficiaryDialogListener(BeneficiaryEditFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onDateChosen(Date date) {
    BeneficiaryEditFragment fragment = this.fragment;
    if (fragment.relationshipPicker == null) {
      return;
    }
    String relationship = fragment.relationshipPicker.getSelectedId();
    if (date == null || !fragment.isBirthDateValid(date) || relationship.equals("ESTATE") || relationship.equals("CHARITY")) {
      fragment.trusteeSection.setVisibility(View.GONE);
      fragment.trusteeFirstName.setText("");
      fragment.trusteeLastName.setText("");
      fragment.trusteeRelationshipPicker.spinner.setSelection(0);
      return;
    }
    fragment.trusteeSection.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onConfirmed(boolean result) {
    if (result) {
      for (int i = 0; true; i++) {
        BeneficiaryEditFragment f = this.fragment;
        if (i >= f.options.size()) break;
        // Entries are matched by getUniqueId and only the first match is removed. If nothing
        // matches, the list is left unchanged but the screen still closes.
        if (((InteractiveBeneficiaryEditable) f.options.get(i)).getUniqueId() == this.fragment.beneficiary.getUniqueId()) {
          this.fragment.options.remove(i);
          break;
        }
      }
      this.fragment.getActivity().getSupportFragmentManager().popBackStack();
    }
  }
}
