/*
 * Reacts to a dialog button or list choice in one of six ways, picked by the integer action passed
 * with the target object. It can pop the back stack, start a receipt background task for the
 * current claim, cancel a biometric prompt (held directly or weakly), or fill a province field
 * from the chosen list index. Every branch casts target to its own type, so the action must match
 * what was passed in.
 */
package app.claims.handler;

import android.content.DialogInterface;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.contact.ContactInfoFragment;
import app.util2.AppUtils;
import hsa.ui.BackgroundTask;

/**
 * action decides what target is: 0 a FragmentActivity, 1 a ReceiptsFragment, 2 a WeakReference, 3
 * a BiometricPrompt, 4 one ContactInfoFragment, any other the app.contact.ui one.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Chooses the onClick branch; a target of any other type than that branch expects throws
     * ClassCastException at click time.
     */
    public final int action;
    public final Object target;

    public DialogClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    // Holds the prompt weakly
    public DialogClickListener(BiometricPrompt dialog) {
        // Action 2 routes to the branch that unwraps the reference before cancelling.
        this.action = 2;
        this.target = new WeakReference<BiometricPrompt>(dialog);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            case 0: {
                FragmentActivity activity = (FragmentActivity) target;
                activity.getSupportFragmentManager().popBackStack();
                break;
            }
            case 1: {
                ReceiptsFragment ref = (ReceiptsFragment) target;
                BackgroundTask asyncTask = new BackgroundTask(1, ref);
                // The claim id comes from a static field when the button is clicked, not when the
                // listener is built, so it follows whatever claim the receipts screen last set.
                String[] params = {ReceiptsFragment.claimId};
                asyncTask.execute(params);
                break;
            }
            case 2: {
                Reference ref = (WeakReference) target;
                // The reference may already be cleared; in that case the click does nothing.
                if (ref.get() != null) {
                    ((BiometricPrompt) ref.get()).cancelAuthentication();
                }
                break;
            }
            case 3: {
                BiometricPrompt f = (BiometricPrompt) target;
                f.cancelAuthentication();
                break;
            }
            case 4: {
                // Closes the dialog, then uses i, the index of the chosen item, directly into
                // provinceCodes, so the dialog's items must list provinces in that same order; an
                // index past the array end throws.
                dialogInterface.dismiss();
                ((ContactInfoFragment) target).stateField.setText(AppUtils.provinceCodes[i]);
                break;
            }
            default: {
                // Same lookup as action 4, but writes into the input of the other contact fragment
                // class.
                dialogInterface.dismiss();
                ((app.contact.ui.ContactInfoFragment) target).stateInput.setText(AppUtils.provinceCodes[i]);
                break;
            }
        }
    }
}
