/*
 * Handles button taps for an EnrollmentFragment, with mode choosing the action: 0 shows the cancel
 * confirmation dialog, 1 loads the section after the current one, and any other value calls
 * loadSection(null, true).
 */
package enrollment;

import app.pages.BasePage;

import android.view.View;

import app.biometric.BiometricUtils;
import app.strings.Strings;

public final class EnrollmentButtonListener implements View.OnClickListener {
    public final int mode;
    public final EnrollmentFragment owner;

    public EnrollmentButtonListener(EnrollmentFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch(mode) {
            case 0: {
                BiometricUtils.showConfirmDialog(owner.getActivity(),
                        Strings.get("enrolmentCancelBlurb"),
                        Strings.get("enrolmentCancelTitle"),
                        Strings.get("logout"),
                        Strings.get("enrolmentCancelBackTo"),
                        new ConfirmDismissListener(0, owner));
                break;
            }
            case 1: {
                BasePage section = owner.section;
                if(section != null) {
                    owner.loadSection(section.nextSection(), false);
                    return;
                }
                break;
            }
            default: {
                // Acts only when nextLayout is fully opaque and a section is loaded, so at alpha
                // 0.5, for example, a tap does nothing. Next is disabled before loadSection runs.
                if(owner.nextLayout.getAlpha() == 1.0f && owner.section != null) {
                    owner.setNextEnabled(false);
                    owner.loadSection(null, true);
                }
                break;
            }
        }
    }
}
