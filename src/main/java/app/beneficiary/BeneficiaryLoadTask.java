/*
 * One Runnable type serves several stages of the beneficiary screens, chosen by the action code.
 * Actions 0 and 4 run on a background thread. They fetch the profile, populate the working table
 * on that fragment instance's first load and read the working rows. They then post to the
 * main-looper Handler a new task with action 1 or 5 carrying the rows, or with action 2 or 6
 * carrying the error, followed by a CompletionMessage. Actions 1 and 5 copy the rows into the
 * fragment's list and refresh its static adapter. Action 2, action 3 and the default branch show
 * an error alert, and action 3 also pops a SigningFragment whose needsFetch is set.
 */
package app.beneficiary;

import android.view.View;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;

import app.biometric.BiometricUtils;
import app.dispatch.CompletionMessage;
import app.state.AppSession;
import app.strings.Strings;

import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.rest.ContentManager;

public final class BeneficiaryLoadTask implements Runnable {

    public final int action;

    public final Fragment fragment;

    /**
     * Its type depends on the action: a Handler for 0 and 4, the row list for 1 and 5, and the
     * caught exception for every other action. A mismatch fails with ClassCastException inside
     * run.
     */
    public final Object payload;

    public BeneficiaryLoadTask(Fragment fragment, Object payload, int action) {
        this.action = action;
        this.fragment = fragment;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                BeneficiariesFragment beneficiariesFragment = (BeneficiariesFragment) this.fragment;
                Handler handler = (Handler) this.payload;
                try {
                    try {
                        ContentManager contentManager = new ContentManager();
                        // The key read from AppSession.userInfo is passed to each of the content
                        // calls below.
                        String eeClId = AppSession.userInfo.getEeClId();
                        contentManager.getBeneficiariesProfile(eeClId);
                        // Only this instance's first successful pass populates the working table
                        // and clears the unsaved flag. If the populate call throws, loaded stays
                        // false and the next resume tries again.
                        if (!beneficiariesFragment.loaded) {
                            contentManager.populateWorkingBeneficiariesTable(eeClId);
                            beneficiariesFragment.loaded = true;
                            BeneficiariesFragment.hasUnsavedChanges = false;
                        }
                        ArrayList<BeneficiaryEditable> workingBeneficiaries = contentManager.getWorkingBeneficiaries(eeClId);
                        // The rows cross to the main thread inside a new task instead of touching
                        // views here, because views may only be changed on the main thread.
                        handler.post(new BeneficiaryLoadTask(beneficiariesFragment, workingBeneficiaries, 1));
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.post(new BeneficiaryLoadTask(beneficiariesFragment, e, 2));
                    }
                } catch (Throwable th) {
                    handler.post(new CompletionMessage(20, beneficiariesFragment));
                    throw th;
                }
                handler.post(new CompletionMessage(20, beneficiariesFragment));
                return;
            case 1:
                BeneficiariesFragment beneficiariesFragment2 = (BeneficiariesFragment) this.fragment;
                ArrayList<BeneficiaryEditable> loadedBeneficiaries = (ArrayList) this.payload;
                ArrayList listedBeneficiaries = beneficiariesFragment2.beneficiaries;
                // Cleared and refilled rather than replaced, because the adapter holds this same
                // list object.
                listedBeneficiaries.clear();
                listedBeneficiaries.addAll(loadedBeneficiaries);
                if (listedBeneficiaries.isEmpty()) {
                    // The empty message shows only when there are no rows.
                    beneficiariesFragment2.emptyMessage.setVisibility(View.VISIBLE);
                    beneficiariesFragment2.emptyMessage.setText(Strings.get("noBeneficiariesFound"));
                } else {
                    beneficiariesFragment2.emptyMessage.setVisibility(View.GONE);
                }
                // The adapter is static, so this refreshes the adapter of the most recently
                // created view; none is left once that view is destroyed.
                if (BeneficiariesFragment.adapter != null)
                    BeneficiariesFragment.adapter.notifyDataSetChanged();
                return;
            case 2:
                BeneficiariesFragment beneficiariesFragment3 = (BeneficiariesFragment) this.fragment;
                IOException loadError = (IOException) this.payload;
                beneficiariesFragment3.getClass();
                String message = loadError.getMessage();
                // The alert shows the generic server-error text together with the exception's
                // message, which may be null.
                BiometricUtils.showAlert(beneficiariesFragment3.getContext(), Strings.get("internalServerErrorBlurb"), message);
                return;
            case 3:
                SigningFragment signingFragment = (SigningFragment) this.fragment;
                String message2 = ((IOException) this.payload).getMessage();
                BiometricUtils.showAlert(signingFragment.getContext(), Strings.get("internalServerErrorBlurb"), message2);
                // When needsFetch is set, the signing fragment is also popped from the back stack
                // after the alert is shown.
                if (signingFragment.needsFetch) {
                    signingFragment.getActivity().getSupportFragmentManager().popBackStack();
                    return;
                }
                return;
            case 4:
                PensionBeneficiaryFragment pensionBeneficiaryFragment = (PensionBeneficiaryFragment) this.fragment;
                Handler handler2 = (Handler) this.payload;
                try {
                    try {
                        ContentManager contentManager2 = new ContentManager();
                        String eeClId2 = AppSession.userInfo.getEeClId();
                        contentManager2.getBeneficiariesProfile(eeClId2);
                        // Same first-load rule as action 0, but tracked on the pension fragment;
                        // it clears that fragment's refreshNeeded flag instead.
                        if (!pensionBeneficiaryFragment.loaded) {
                            contentManager2.populateWorkingPensionBeneficiariesTable(eeClId2);
                            pensionBeneficiaryFragment.loaded = true;
                            PensionBeneficiaryFragment.refreshNeeded = false;
                        }
                        ArrayList<BeneficiaryEditable> workingPensionBeneficiaries = contentManager2.getWorkingPensionBeneficiaries(eeClId2);
                        handler2.post(new BeneficiaryLoadTask(pensionBeneficiaryFragment, workingPensionBeneficiaries, 5));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        handler2.post(new BeneficiaryLoadTask(pensionBeneficiaryFragment, e2, 6));
                    }
                } catch (Throwable th2) {
                    handler2.post(new CompletionMessage(21, pensionBeneficiaryFragment));
                    throw th2;
                }
                handler2.post(new CompletionMessage(21, pensionBeneficiaryFragment));
                return;
            case 5:
                PensionBeneficiaryFragment pensionBeneficiaryFragment2 = (PensionBeneficiaryFragment) this.fragment;
                ArrayList<BeneficiaryEditable> loadedPensionBeneficiaries = (ArrayList) this.payload;
                // Refilled in place like action 1, then the pension adapter is notified below.
                ArrayList listedPensionBeneficiaries = pensionBeneficiaryFragment2.items;
                listedPensionBeneficiaries.clear();
                listedPensionBeneficiaries.addAll(loadedPensionBeneficiaries);
                if (listedPensionBeneficiaries.isEmpty()) {
                    pensionBeneficiaryFragment2.note.setVisibility(View.VISIBLE);
                    pensionBeneficiaryFragment2.note.setText(Strings.get("noBeneficiariesFound"));
                } else {
                    pensionBeneficiaryFragment2.note.setVisibility(View.GONE);
                }
                // This is the static adapter of the most recently created pension view; none is
                // left once that view is destroyed.
                if (PensionBeneficiaryFragment.adapter != null)
                    PensionBeneficiaryFragment.adapter.notifyDataSetChanged();
                return;
            // Reached by action 6 and by any other code not listed above; each is treated as a
            // pension load failure.
            default:
                PensionBeneficiaryFragment pensionBeneficiaryFragment3 = (PensionBeneficiaryFragment) this.fragment;
                Exception exc = (Exception) this.payload;
                pensionBeneficiaryFragment3.getClass();
                String message3 = exc.getMessage();
                BiometricUtils.showAlert(pensionBeneficiaryFragment3.getContext(), Strings.get("internalServerErrorBlurb"), message3);
                return;
        }
    }
}
