/*
 * Handles the three buttons of the beneficiary edit form, chosen by the action code: 0 asks for
 * delete confirmation, 1 leaves the form by popping the back stack, and any other code submits.
 * Submitting builds a fresh BeneficiaryEditable from the fragment's inputs and the selected
 * spinner entry. It then hands that object to BeneficiaryTask in mode 2, which runs the update off
 * the main thread.
 */
package app.beneficiary;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.biometric.BiometricUtils;
import app.strings.Strings;
import app.util2.AppUtils;
import portal.aqua.entities.BeneficiaryEditable;

public final class BeneficiaryClickListener implements View.OnClickListener {
    public final int action;
    public final BeneficiaryFragment fragment;

    public BeneficiaryClickListener(BeneficiaryFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int i = action;
        BeneficiaryFragment beneficiaryFragment = fragment;
        switch (i) {
            case 0: {
                FragmentActivity activity = beneficiaryFragment.getActivity();
                String message = Strings.get("beneficiaryDeleteConfirmation");
                BeneficiaryCallbacks callbacks = new BeneficiaryCallbacks(beneficiaryFragment);
                // Nothing is deleted here; only a yes answer reaches
                // BeneficiaryCallbacks.onConfirmed, which starts BeneficiaryTask in mode 0.
                BiometricUtils.showYesNoDialog(activity, message, callbacks);
                return;
            }
            case 1: {
                // Leaves without sending anything to the server.
                beneficiaryFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            default: {
                // the submit button is dimmed while the form is incomplete
                if (beneficiaryFragment.submitButton.getAlpha() != 1.0F) return; else {
                    BeneficiaryEditable beneficiary = new BeneficiaryEditable();
                    // New entries take their type id from the fragment's familyType; edits keep
                    // the loaded beneficiary id and type id so the update targets the same record.
                    if (beneficiaryFragment.isAddMode) {
                        beneficiary.setBeneficiaryTypeId(beneficiaryFragment.familyType);
                    } else {
                        beneficiary.setBeneficiaryId(beneficiaryFragment.beneficiary.getBeneficiaryId());
                        beneficiary.setBeneficiaryTypeId(beneficiaryFragment.beneficiary.getBeneficiaryTypeId());
                    }

                    String type = beneficiaryFragment.relationshipAdapter.getSelectedId();
                    // OTHER means a person entered by hand, so name and birth date come from the
                    // inputs; any other id reuses the details of the selected dependent. ESTATE
                    // only changes which optional fields are sent below.
                    boolean isOther = type.equals("OTHER");
                    boolean isEstate = type.equals("ESTATE");
                    beneficiary.setEeFamilyId(beneficiaryFragment.relationshipAdapter.getSelectedId());
                    if (isOther) {
                        beneficiary.setFirstName(beneficiaryFragment.firstNameInput.getText().toString());
                        beneficiary.setLastName(beneficiaryFragment.lastNameInput.getText().toString());
                        // The picker was built with the dd MMM yyyy pattern in onCreateView; its
                        // text is sent without reparsing.
                        String date = beneficiaryFragment.birthDatePicker.getDateText();
                        beneficiary.setBirthdate(date);
                        BeneficiaryEditable selected = beneficiaryFragment.relationshipAdapter.getSelectedBeneficiary();
                        if (selected != null) {
                            beneficiary.setRelationshipCodeId(selected.getRelationshipCodeId());
                        }
                    } else {
                        BeneficiaryEditable selected = beneficiaryFragment.relationshipAdapter.getSelectedBeneficiary();
                        if (selected != null) {
                            beneficiary.setFirstName(selected.getFirstName());
                            beneficiary.setLastName(selected.getLastName());
                            beneficiary.setRelationshipCodeId(selected.getRelationshipCodeId());
                            String raw = selected.getBirthdate();
                            // An empty stored birth date leaves the field unset rather than being
                            // parsed.
                            if (!raw.isEmpty()) {
                                Date rawDate = AppUtils.parseDate(selected.getBirthdate(), "dd MMM yyyy");
                                // Re-printing with Locale.ENGLISH keeps month abbreviations in
                                // English whatever the device language, so a value like 05 Mar
                                // 1990 goes out in the same shape it was read.
                                SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                                String formatted = format.format(rawDate);
                                beneficiary.setBirthdate(formatted);
                            }
                        }
                    }

                    beneficiary.setEditable(true);
                    String percentage = beneficiaryFragment.percentageInput.getText().toString();
                    beneficiary.setPercentage(percentage);
                    // Estate beneficiaries send no trustee or contingent names; applyRelationship
                    // also blanks the contingent inputs for ESTATE.
                    if (!isEstate) {
                        String trusteeName = beneficiaryFragment.trusteeNameInput.getText().toString();
                        String contingentFirst = beneficiaryFragment.contingentFirstInput.getText().toString();
                        String contingentLast = beneficiaryFragment.contingentLastInput.getText().toString();
                        // Blank inputs are left unset on the request instead of being sent as
                        // empty strings.
                        if (!trusteeName.isEmpty()) {
                            beneficiary.setTrusteeName(trusteeName);
                        }

                        if (!contingentFirst.isEmpty()) {
                            beneficiary.setContingentFirstName(contingentFirst);
                        }

                        if (!contingentLast.isEmpty()) {
                            beneficiary.setContingentLastName(contingentLast);
                        }
                    }

                    // Mode 2 shows the loading dialog and sends the update; on HTTP 200 it pops
                    // back, and other outcomes show an alert and keep the form.
                    BeneficiaryTask updateTask = new BeneficiaryTask(beneficiaryFragment, 2);
                    BeneficiaryEditable[] tasks = new BeneficiaryEditable[] { beneficiary};
                    updateTask.execute(tasks);
                    return;
                }
            }
        }
    }
}
