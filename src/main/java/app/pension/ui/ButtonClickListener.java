/*
 * Handles taps for one of three buttons on a PensionApplicationFragment, picked by the mode given
 * at construction: mode 0 asks the user to confirm leaving, mode 1 steps back, and every other
 * mode steps forward. All the state it touches lives on the owning fragment.
 */
package app.pension.ui;

import app.pages.BasePage;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.strings.Strings;
import app.biometric.BiometricUtils;
import enrollment.ConfirmDismissListener;

public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final PensionApplicationFragment owner;

    public ButtonClickListener(PensionApplicationFragment pensionApplicationFragment, int mode) {
        this.mode = mode;
        this.owner = pensionApplicationFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                {
                    Fragment fragment = this.owner;
                    // Nothing is changed here; ConfirmDismissListener(6, fragment) receives the
                    // user's answer.
                    BiometricUtils.showConfirmDialog(fragment.getActivity(), Strings.get("selectionsWillNotBeSaved"), Strings.get("cancel"),
                            Strings.get("cancel"), Strings.get("back"), new ConfirmDismissListener(6, fragment));
                    return;
                }
            case 1:
                {
                    PensionApplicationFragment owner = this.owner;
                    BasePage currentStep = owner.currentStep;
                    // With no step shown there is nothing to go back from, so the tap is ignored.
                    if (currentStep != null) {
                        owner.loadStep(currentStep.getPreviousPage(), false);
                    }
                    return;
                }
            default:
                {
                    PensionApplicationFragment owner = this.owner;
                    // Only proceeds when the next button is fully enabled and a step is shown.
                    if (owner.nextButton.getAlpha() == 1.0F && owner.currentStep != null) {
                        // Next is disabled before loadStep(null, true) runs; mode 1 instead passes
                        // the previous page and false.
                        owner.setNextEnabled(false);
                        owner.loadStep(null, true);
                    }
                    return;
                }
        }
    }
}
