package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;

import portal.aqua.card.Card;

/**
 * The app's small callbacks merged by kind (R8 moved them into this package); target is the
 * object the callback acts on. 25: the Pay availability check of the card screen (target: Card)
 * shows its add-to-wallet button when the API is available (status 0).
 */
public final class PayCheckAndConfirmCallback implements OnSuccessListener<Object>, app.util2.ConfirmCallback {
    public final int kind;
    public final Object target;

    public PayCheckAndConfirmCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 5:
                // The mental health screen's add-to-wallet button (target: MentalHealthFragment).
                if (((Integer) result).intValue() == 0) {
                    ((app.support.MentalHealthFragment) target).specialistButton.setVisibility(View.VISIBLE);
                }
                return;
            case 25:
                if (((Integer) result).intValue() == 0) {
                    new app.card.view.CardSetupTask((Card) target, 0).run();
                }
                return;
            default:
                return;
        }
    }

    /** 6: delete an authorized contact on yes (target: AuthorizedContactEditFragment); 7 and 8: leave
     *  the beneficiaries screen on discard (target: BeneficiariesFragment / PensionBeneficiaryFragment). */
    @Override
    public void onConfirmed(boolean yes) {
        if (!yes) return;
        switch (kind) {
            case 6: {
                app.belviria.ui.AuthorizedContactEditFragment fragment = (app.belviria.ui.AuthorizedContactEditFragment) target;
                new app.belviria.ui.ContactRequestTask(fragment, 0).execute(new String[]{fragment.contact.getContactId()});
                return;
            }
            case 7:
                app.beneficiary.BeneficiariesFragment.hasUnsavedChanges = false;
                ((androidx.fragment.app.Fragment) target).getActivity().getSupportFragmentManager().popBackStack();
                return;
            case 8:
                app.beneficiary.PensionBeneficiaryFragment.refreshNeeded = false;
                ((androidx.fragment.app.Fragment) target).getActivity().getSupportFragmentManager().popBackStack();
                return;
            default:
        }
    }
}
