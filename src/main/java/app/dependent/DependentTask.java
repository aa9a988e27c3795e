/*
 * Does the dependent's network work off the main thread in one of three modes. It reports back by
 * posting Runnables to a main-looper Handler: DependentUiUpdate for results, HttpErrorNotifier or
 * IoErrorNotifier for failures. LOAD_DATA writes hasCobSupport and the option lists straight into
 * the fragment. SUBMIT builds a DependentInfo from the form and adds or updates it, and DELETE
 * removes the current dependent. Each of these classes numbers its modes differently, so the mode
 * passed to each must be that class's own constant.
 */
package app.dependent;

import android.os.Handler;

import app.state.AppSession;

import enrollment.DataRepository;

import java.io.IOException;

import portal.aqua.enrollment.entities.DependentInfo;
import portal.aqua.entities.IdName;

import retrofit2.HttpException;

public final class DependentTask implements Runnable {
    
    public final int mode;
    public final DependentFragment fragment;
    public final Handler handler;

    final static int LOAD_DATA = 2;
    final static int SUBMIT = 1;
    final static int DELETE = 0;
    
    public DependentTask(
            final DependentFragment fragment,
            final Handler handler,
            final int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch(mode) {
        // Any mode value other than SUBMIT or DELETE loads data.
        case LOAD_DATA:
        default: // load the option lists in the background thread
            try {
                DataRepository dataRepo = DataRepository.getInstance();
                // hasCobSupport is assigned first, so it is set even when a later fetch fails.
                fragment.hasCobSupport = AppSession.menu.isPlanAffiliationWelfare();
                fragment.relationshipOptions = dataRepo.getDependentRelationships();
                fragment.genderOptions = dataRepo.getGenders();
                fragment.otherDentalOptions = dataRepo.getOtherDental();
                fragment.otherMedicalOptions = dataRepo.getOtherMedical();
                fragment.otherDrugOptions = dataRepo.getOtherDrug();
                fragment.otherVisionOptions = dataRepo.getOtherVision();
            } catch (HttpException he) {
                he.printStackTrace();
                handler.post(
                        new HttpErrorNotifier(fragment, he, HttpErrorNotifier.LOAD_DATA));
            } catch (IOException ioe) {
                ioe.printStackTrace();
                handler.post(
                        new IoErrorNotifier(fragment, ioe, IoErrorNotifier.LOAD_DATA));
            } finally {
                // The handler runs posts in order on the main thread, so any error alert appears
                // first. The form is then still built from whatever lists arrived, and this update
                // also hides the loading dialog.
                handler.post(new DependentUiUpdate(fragment, DependentUiUpdate.LOAD_DATA));
            }
            break;
            
        case SUBMIT: // submit new dependent
            try {
                DataRepository dataRepo = DataRepository.getInstance();
                DependentInfo dep = new DependentInfo();
                //dependent info
                dep.setRelationship(new IdName(
                        fragment.relationshipSpinnerAdapter.getSelectedId(), null));
                dep.setFirstName(fragment.firstNameInput.getText().toString());
                dep.setMiddleName(fragment.middleNameInput.getText().toString());
                dep.setLastName(fragment.lastNameInput.getText().toString());
                dep.setBirthdate(fragment.birthDatePicker.getDateText());
                dep.setGenderId(fragment.genderSpinnerAdapter.getSelectedId());

                //other coverage info
                if (fragment.hasCobSupport && AppSession.menu.allowCOB()) {
                    // The other-parent date is sent only when some coverage is a "NEW_" selection
                    // and a date was picked, mirroring the check in refreshCoverageState.
                    if (fragment.hasOtherCoverage() && fragment.otherParentalBirthdatePicker.hasDate) {
                        dep.setOtherCoverageBirthdate(fragment.otherParentalBirthdatePicker.getDateText());
                    }

                    // All four ids go out whenever the section is active, whatever is selected.
                    dep.setOtherDentalCoverageId(fragment.dentalCoverageAdapter.getSelectedId());
                    dep.setOtherMedicalCoverageId(fragment.medicalCoverageAdapter.getSelectedId());
                    dep.setOtherDrugCoverageId(fragment.drugCoverageAdapter.getSelectedId());
                    dep.setOtherVisionCoverageId(fragment.visionCoverageAdapter.getSelectedId());
                } else {
                    // clear any data in other coverage, if coverage section isn't active
                    dep.setOtherCoverageBirthdate(null);
                    dep.setOtherDentalCoverageId(null);
                    dep.setOtherMedicalCoverageId(null);
                    dep.setOtherDrugCoverageId(null);
                    dep.setOtherVisionCoverageId(null);
                }
                
                // A null dependentInfo means adding. Otherwise the stored family id identifies the
                // record to update.
                if (fragment.dependentInfo == null) {
                    dataRepo.addDependent(dep);
                } else {
                    dep.setFamilyId(fragment.dependentInfo.getFamilyId());
                    dataRepo.updateDependent(dep);
                }
                // Posted only when the repository call returned, so the screen closes only on
                // success.
                handler.post(new DependentUiUpdate(fragment, DependentUiUpdate.SUBMIT));
            } catch (HttpException he) {
                he.printStackTrace();
                handler.post(
                        new HttpErrorNotifier(fragment, he, HttpErrorNotifier.SUBMIT));
            } catch (IOException ioe) {
                ioe.printStackTrace();
                handler.post(
                        new IoErrorNotifier(fragment, ioe, IoErrorNotifier.SUBMIT));
            } finally {
                // Hides the loading dialog on every outcome. After a success it runs after the
                // SUBMIT update has already hidden the dialog and closed the screen.
                handler.post(new DependentUiUpdate(fragment, DependentUiUpdate.DISPLAY_PROGRESS));
            }
            break;

        case DELETE: // delete existing dependent
            try {
                DataRepository dataRepo = DataRepository.getInstance();
                // Requires an existing dependentInfo. The screen closes only after the delete went
                // through; a failure is shown and the screen stays.
                dataRepo.deleteDependent(fragment.dependentInfo.getFamilyId());
                handler.post(new DependentUiUpdate(fragment, DependentUiUpdate.DELETE));
            } catch (HttpException he) {
                he.printStackTrace();
                // Delete failures use the LOAD_DATA notifier modes, so an HTTP error skips the 432
                // case and an I/O error falls back to the "serverError" text.
                handler.post(new HttpErrorNotifier(fragment, he, HttpErrorNotifier.LOAD_DATA));
            } catch (IOException ioe) {
                ioe.printStackTrace();
                handler.post(new IoErrorNotifier(fragment, ioe, IoErrorNotifier.LOAD_DATA));
            } finally {
                handler.post(new DependentUiUpdate(fragment, DependentUiUpdate.DISPLAY_PROGRESS));
            }
            break;
        }
    }
}
