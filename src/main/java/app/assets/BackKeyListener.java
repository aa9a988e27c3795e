/*
 * Handles the hardware Back key for several screens, with the constructor's kind choosing which
 * fragment type the stored fragment is cast to and which back behaviour runs. Each branch reacts
 * only to KEYCODE_BACK on ACTION_UP and returns true to consume that event. For any other key or
 * action it returns false, so the key-down half and other keys fall through to default handling.
 * Some branches write static fields of ClaimSubmitFragment that the claim screens read, while
 * others pop the back stack, call a fragment method or finish the activity.
 */
package app.assets;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import adjudication.ClaimFragment;
import adjudication.ClaimSubmitFragment;
import app.claims.handler.ReceiptEobAdapter;
import app.claims.handler.ReceiptsFragment;
import app.claims2.ClaimsHistoryFragment;
import app.contactinfo.BankingFragment;
import app.contactinfo.ContactInfoFragment;
import app.preferences.ProfilePreferencesFragment;
import app.support.DashboardFragment;
import app.util2.AppUtils;

/**
 * Kind values 0 to 6 each map to one fragment class, and any other value falls to the default
 * branch. The fragment passed in must match its kind: the cast runs before the key test, so a
 * mismatch throws ClassCastException on the first key event of any kind.
 */
public final class BackKeyListener implements View.OnKeyListener {
    public final Fragment fragment;
    public final int kind;

    public BackKeyListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (kind) {
            case 0:
                PhotoClaimFragment photoFragment = (PhotoClaimFragment) fragment;
                // Static read kept so the fragment class is initialized first.
                int maxPhotos = PhotoClaimFragment.maxPhotos;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Screen state 14 is handled inside the fragment itself. Any other state
                    // leaves the photo screen and restores the submit flow, setting its static
                    // flags before the pop.
                    if (PhotoClaimFragment.screenState == 14) {
                        photoFragment.showClaimScreen();
                    } else {
                        ClaimSubmitFragment.isRestoring = true;
                        // previousState is copied into currentStep before the next line resets it
                        // to 0. Swapping those two lines would always restore step 0.
                        ClaimSubmitFragment.currentStep = PhotoClaimFragment.previousState;
                        PhotoClaimFragment.previousState = 0;
                        ClaimSubmitFragment.showRxInfo = true;
                        photoFragment.getActivity().getSupportFragmentManager().popBackStack();
                    }
                    return true;
                }

                return false;
            case 1:
                ReceiptsFragment receiptsFragment = (ReceiptsFragment) fragment;
                ReceiptEobAdapter adapter = ReceiptsFragment.adapter;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    String lastTimePeriodId = ClaimsHistoryFragment.lastTimePeriodId;
                    receiptsFragment.handleBackNavigation();
                    return true;
                }

                return false;
            case 2:
                BankingFragment bankingFragment = (BankingFragment) fragment;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // The flags are checked in the order popOnBack, fromFlow, allowBack, and only
                    // the first true one acts. If none is set the event is still consumed, so Back
                    // does nothing on that screen.
                    if (bankingFragment.popOnBack) {
                        ((FragmentActivity) bankingFragment.getContext()).getSupportFragmentManager().popBackStack();
                    } else if (bankingFragment.fromFlow) {
                        // Both paths show screen 0. The only difference is that keepState is
                        // raised when dataReady is false, and ClaimClickListener clears dataReady
                        // before it opens an edit screen.
                        if (ClaimSubmitFragment.dataReady) {
                            bankingFragment.showScreen(bankingFragment.getContext(), 0);
                        } else {
                            ClaimSubmitFragment.keepState = true;
                            bankingFragment.showScreen(bankingFragment.getContext(), 0);
                        }
                    } else if (bankingFragment.allowBack) {
                        bankingFragment.showScreen(bankingFragment.getContext(), 1);
                    }
                    return true;
                }

                return false;
            case 3:
                ContactInfoFragment contactInfoFragment = (ContactInfoFragment) fragment;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    contactInfoFragment.navigateAfterSave();
                    return true;
                }

                return false;
            case 4:
                DashboardFragment dashboardFragment = (DashboardFragment) fragment;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Finishing the activity, rather than popping a fragment, means Back on the
                    // dashboard closes the whole host activity.
                    dashboardFragment.getActivity().finish();
                    return true;
                }

                return false;
            case 5:
                ProfilePreferencesFragment preferencesFragment = (ProfilePreferencesFragment) fragment;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    preferencesFragment.navigateAfterSave();
                    return true;
                }

                return false;
            case 6:
                ClaimFragment claimFragment = (ClaimFragment) fragment;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Removes two fragments at once through AppUtils.popFragments, the same call
                    // used by the default branch and by DialogButtonListener kind 0.
                    AppUtils.popFragments(2, claimFragment.getActivity());
                    return true;
                } else {
                    return false;
                }
            default:
                // Any kind other than 0 to 6 lands here, so the fragment must be the adjudication
                // ClaimsHistoryFragment, not the app.claims2 class with the same simple name.
                adjudication.ClaimsHistoryFragment stepFragment = (adjudication.ClaimsHistoryFragment) fragment;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    AppUtils.popFragments(2, stepFragment.getActivity());
                    return true;
                } else {
                    return false;
                }

        }

    }
}
