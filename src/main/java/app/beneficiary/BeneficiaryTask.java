/*
 * Runs the beneficiary form's server calls on an AsyncTask, with the mode chosen by the caller: 0
 * deletes by id, 1 loads the dependents list, and any other value sends an update. Every mode
 * opens the loading dialog in onPreExecute and closes it first thing in onPostExecute. Mode 1
 * caches its result in AppSession.beneficiariesDependents and then populates the fragment. Delete
 * and update pop the form off the back stack on success and show an alert otherwise.
 */
package app.beneficiary;

import app.scheduling.FieldBinder;

import android.view.View;
import android.os.AsyncTask;

import java.io.IOException;

import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;
import app.util2.DatePickerHelper;
import app.biometric.BiometricUtils;
import listeners.SelectionListener;

import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.rest.ContentManager;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Raw AsyncTask types: params and results are cast per mode, so callers must pass the array type
 * that the mode expects.
 */
public final class BeneficiaryTask extends AsyncTask {
    public final int mode;
    public final BeneficiaryFragment fragment;

    public BeneficiaryTask(BeneficiaryFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0: {
                // Params arrive as the String[] passed by BeneficiaryCallbacks; ids[0] is the
                // beneficiary to delete.
                String[] ids = (String[]) params;
                try {
                    String eeClId = AppSession.userInfo.getEeClId();
                    new ContentManager().deleteWorkingBeneficiary(eeClId, ids[0]);
                } catch (Exception e) {
                    // Any failure collapses to FALSE; onPostExecute then shows the generic upload
                    // error with no response.
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }
            case 1: {
                String eeClId = AppSession.userInfo.getEeClId();
                ContentManager manager = new ContentManager();
                // Refetches when editing an existing set or when nothing is cached yet; otherwise
                // the cached list is reused.
                if (fragment.isExisting || AppSession.beneficiariesDependents == null) {
                    try {
                        AppSession.beneficiariesDependents = manager.getBeneficiariesDependents(eeClId);
                    } catch (Exception e) {
                        // keep the previously loaded list
                    }
                }
                // Always TRUE, even when the fetch failed; onPostExecute only checks whether the
                // cache is non-null.
                return Boolean.TRUE;
            }
            default: {
                // Only the first element is sent.
                BeneficiaryEditable[] editables = (BeneficiaryEditable[]) params;
                Response response = null;
                try {
                    String eeClId = AppSession.userInfo.getEeClId();
                    response = new ContentManager().updateWorkingBeneficiary(eeClId, editables[0]);
                } catch (HttpException e) {
                    // A non-2xx reply still yields its Response, so onPostExecute can branch on
                    // the status code.
                    response = e.response();
                } catch (IOException e) {
                    // no response to report
                }
                // Null means no reply at all, which onPostExecute reports as an upload error.
                return response;
            }
        }
    }

    @Override
    public final void onPostExecute(Object data) {
        switch (mode) {
            case 0: {
                BeneficiaryFragment fragment = this.fragment;
                AppUtils.showLoadingDialog(fragment.getActivity(), false);
                if (Boolean.FALSE.equals(data)) {
                    BiometricUtils.showUploadError((Response) null, fragment.getContext());
                    return;
                }
                // Delete and update set the shared unsaved flag only when isExisting is false.
                if (!fragment.isExisting) {
                    BeneficiariesFragment.hasUnsavedChanges = true;
                }
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 1: {
                BeneficiaryFragment fragment = this.fragment;
                AppUtils.showLoadingDialog(fragment.getActivity(), false);
                BeneficiaryEditable beneficiary = fragment.beneficiary;
                String familyId;
                if (beneficiary != null) {
                    familyId = beneficiary.getEeFamilyId();
                } else {
                    familyId = null;
                }
                // Without a cached list no adapter is built and relationshipAdapter stays null,
                // which keeps submit dimmed.
                if (AppSession.beneficiariesDependents != null) {
                    fragment.relationshipAdapter = new BeneficiarySpinner(fragment.getContext(), fragment.relationshipSpinner, AppSession.beneficiariesDependents, familyId);
                    fragment.relationshipSpinner.setOnItemSelectedListener(new SelectionListener(3, fragment));
                }
                // With no loaded family id (no record, or one without an id), the form stays blank
                // and skipFirstReset is cleared so the first OTHER pass resets normally.
                if (familyId != null) {
                    if (familyId.equals("OTHER")) {
                        // An editable OTHER record is shown in the free-text inputs so it can be
                        // changed; a locked one goes to the read-only summary.
                        if (fragment.beneficiary.isEditable()) {
                            BeneficiaryEditable current = fragment.beneficiary;
                            if (current != null) {
                                fragment.firstNameInput.setText(current.getFirstName());
                                fragment.lastNameInput.setText(current.getLastName());
                                // Prefills from the loaded record; parseDate uses the same dd MMM
                                // yyyy pattern that the picker was built with.
                                fragment.birthDatePicker.setDate(AppUtils.parseDate(fragment.beneficiary.getBirthdate(), "dd MMM yyyy"));
                                fragment.newBeneficiaryLayout.setVisibility(View.VISIBLE);
                                fragment.existingBeneficiaryLayout.setVisibility(View.GONE);
                                if (fragment.relationshipAdapter != null) {
                                    fragment.updateTrusteeVisibility(AppUtils.parseDate(current.getBirthdate(), "dd MMM yyyy"), fragment.relationshipAdapter.getSelectedBeneficiary());
                                }
                            }
                        } else {
                            fragment.showExistingBeneficiary(fragment.beneficiary);
                        }
                    } else {
                        // Any other family id applies the relationship directly, then clears
                        // skipFirstReset so later OTHER passes reset the inputs.
                        fragment.applyRelationship(familyId);
                        fragment.skipFirstReset = false;
                    }
                } else {
                    fragment.skipFirstReset = false;
                }
                FieldBinder.bind(fragment.percentageInput, fragment.percentageLabel, fragment);
                FieldBinder.bind(fragment.firstNameInput, fragment.firstNameLabel, fragment);
                FieldBinder.bind(fragment.lastNameInput, fragment.lastNameLabel, fragment);
                FieldBinder.bind(fragment.birthDateInput, fragment.birthDateLabel, fragment);
                FieldBinder.bind(fragment.trusteeNameInput, fragment.trusteeLabel, fragment);
                // Sets submit's alpha from the state at this point, before the saved percentage is
                // written below.
                fragment.updateSubmitButton();
                BeneficiaryEditable loaded = fragment.beneficiary;
                if (loaded != null) {
                    // The picker is null for a non-editable record, so its birth date goes
                    // straight into the input as stored text.
                    DatePickerHelper picker = fragment.birthDatePicker;
                    if (picker != null) {
                        picker.setDate(AppUtils.parseDate(loaded.getBirthdate(), "dd MMM yyyy"));
                    } else {
                        fragment.birthDateInput.setText(loaded.getBirthdate());
                    }
                    fragment.contingentFirstInput.setText(fragment.beneficiary.getContingentFirstName());
                    fragment.contingentLastInput.setText(fragment.beneficiary.getContingentLastName());
                    fragment.percentageInput.setText(fragment.beneficiary.getPercentage());
                    // A saved trustee name forces the trustee row visible regardless of the age
                    // rule.
                    if (fragment.beneficiary.getTrusteeName() != null && !fragment.beneficiary.getTrusteeName().isEmpty()) {
                        fragment.trusteeLayout.setVisibility(View.VISIBLE);
                        fragment.trusteeNameInput.setText(fragment.beneficiary.getTrusteeName());
                    }
                    // Locked records disable their inputs and hide the buttons, leaving a
                    // view-only form.
                    if (!fragment.beneficiary.isEditable()) {
                        fragment.relationshipSpinner.setEnabled(false);
                        fragment.birthDateInput.setEnabled(false);
                        fragment.contingentFirstInput.setEnabled(false);
                        fragment.contingentLastInput.setEnabled(false);
                        fragment.percentageInput.setEnabled(false);
                        fragment.trusteeNameInput.setEnabled(false);
                        fragment.buttonsLayout.setVisibility(View.GONE);
                        fragment.submitButton.setVisibility(View.GONE);
                    }
                    // isLoaded flips only when a record was loaded, not when adding.
                    fragment.isLoaded = true;
                }
                return;
            }
            default: {
                Response response = (Response) data;
                BeneficiaryFragment fragment = this.fragment;
                AppUtils.showLoadingDialog(fragment.getActivity(), false);
                // Only HTTP 200 counts as saved; other 2xx codes fall through to the error alert.
                if (response != null && response.code() == 200) {
                    if (!fragment.isExisting) {
                        BeneficiariesFragment.hasUnsavedChanges = true;
                    }
                    fragment.getActivity().getSupportFragmentManager().popBackStack();
                } else if (response != null && response.code() == 432) {
                    String title = Strings.get("cannotSave");
                    String message = Strings.get("csvInjectionErrorMessage");
                    BiometricUtils.showAlert(fragment.getContext(), title, message);
                } else {
                    BiometricUtils.showUploadError(response, fragment.getContext());
                }
                return;
            }
        }
    }

    @Override
    public final void onPreExecute() {
        switch (mode) {
            case 0:
                AppUtils.showLoadingDialog(fragment.getActivity(), true);
                return;
            case 1:
                AppUtils.showLoadingDialog(fragment.getActivity(), true);
                return;
            default:
                AppUtils.showLoadingDialog(fragment.getActivity(), true);
                return;
        }
    }
}
