/*
 * Handles the back key for three screens, with the behavior picked by the kind given at
 * construction: 0 for the banking detail screen, 1 for the contact detail screen, and any other
 * value for the report selection screen. Each branch acts only when the back key is released (key
 * code 4, action 1), so the press is ignored and one tap causes one navigation. The banking and
 * contact branches swap the content frame for the matching list screen, and the report branch
 * returns either to claims history or to the reports menu.
 */
package banking.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.claims2.ClaimsHistoryFragment;
import app.contact.ui.ContactInfoFragment;
import app.contact.ui.ContactListFragment;
import app.report.ReportSelectionFragment;
import app.report.ReportsMenuFragment;

import app.util2.AppUtils;

import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

public final class BackKeyListener implements View.OnKeyListener {
    /**
     * The screen this listener is attached to; each branch casts it to the fragment type its kind
     * expects, so pairing a kind with the wrong fragment throws ClassCastException.
     */
    public final Fragment fragment;
    public final int kind;

    public BackKeyListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (this.kind) {

            case 0: {
                boolean handled = false;
                if (keyCode == 4 && event.getAction() == 1) {
                    // The fragment's context is its hosting activity, cast to FragmentActivity to
                    // reach the support fragment manager.
                    Context context = ((BankingInfoFragment)this.fragment).getContext();
                    BankingListFragment listFragment = new BankingListFragment();
                    FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // replace removes whatever sits in content_frame, and the transaction is never
                    // added to the back stack, so this step is not recorded there.
                    transaction.replace(R.id.content_frame, listFragment);
                    transaction.commit();
                    handled = true;
                }

                return handled;
            }
            case 1: {
                boolean handled = false;
                if (keyCode == 4 && event.getAction() == 1) {
                    Context context = ((ContactInfoFragment)this.fragment).getContext();
                    ContactListFragment listFragment = new ContactListFragment();
                    FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.content_frame, listFragment);
                    transaction.commit();
                    handled = true;
                }

                return handled;
            }
            default: {
                // The cast runs before the key check, so it happens on every key event and not
                // just on back.
                ReportSelectionFragment reportFragment = (ReportSelectionFragment)this.fragment;
                boolean handled = false;
                if (keyCode == 4 && event.getAction() == 1) {
                    if (reportFragment.fromClaimHistory) {
                        try {
                            AppUtils.openFragment(reportFragment.getContext(), new ClaimsHistoryFragment(true));
                            // Only reached when openFragment did not throw, because an exception
                            // jumps straight to the catch block.
                            ClaimsHistoryFragment.skipInitialLoad = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            MainActivity.updateTitleVisibility(102, false);
                            AppUtils.openFragment(reportFragment.getContext(), new ReportsMenuFragment());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handled = true;
                    }
                }

                return handled;
            }
        }
    }
}
