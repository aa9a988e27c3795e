/*
 * On any scroll of the banking edit screen, hides the keyboard and clears focus for the transit,
 * institution and account fields in turn. The bank name field is not touched, and the scroll
 * offsets are ignored.
 */
package banking.ui;

import android.view.View;

import app.util2.AppUtils;

public final class ScrollFocusClearer implements View.OnScrollChangeListener {
    public final BankingInfoFragment fragment;

    public ScrollFocusClearer(BankingInfoFragment bankingInfoFragment) {
        this.fragment = bankingInfoFragment;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        BankingInfoFragment fragment = this.fragment;
        AppUtils.hideKeyboardForView(fragment.transitNumberField);
        fragment.transitNumberField.clearFocus();
        AppUtils.hideKeyboardForView(fragment.institutionNumberField);
        fragment.institutionNumberField.clearFocus();
        AppUtils.hideKeyboardForView(fragment.accountNumberField);
        fragment.accountNumberField.clearFocus();
    }
}
