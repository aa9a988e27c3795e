package app.contactinfo;

import android.text.Editable;
import android.widget.EditText;

/**
 * The app's currency watcher for an input owned by a screen: mode 0 formats the field as a
 * currency amount (the formatting of portal.aqua.utils.CurrencyTextWatcher); mode 1 fills the
 * bank name from the institution number (banking.ui.BankingInfoFragment); mode 2 has
 * SwitchingRunnable 8 fill it (BankingFragment).
 */
public final class CurrencyTextWatcher extends portal.aqua.utils.CurrencyTextWatcher {
    public final Object owner;
    public final int mode;

    public final EditText field;

    public CurrencyTextWatcher(Object owner, EditText field, int mode) {
        super(field, null);
        this.field = field;
        this.owner = owner;
        this.mode = mode;
    }

    /** The screen that owns the field (SwitchingRunnable 8 reads it as "fragment"). */
    public Object getFragment() {
        return owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.mode == 2) {
            // BankingFragment: the bank name lookup runs once this change is over.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new app.dispatch.SwitchingRunnable(8, this, field));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.mode == 0) {
            super.afterTextChanged(s);
        } else if (this.mode == 1) {
            // The bank name follows the institution number: exactly 3 characters look the name
            // up, anything else clears it (owner: banking.ui.BankingInfoFragment).
            String number = s.toString();
            ((banking.ui.BankingInfoFragment) owner).bankNameField.setText(number.length() == 3 ? new portal.aqua.rest.ContentManager().getBankNameById(number) : "");
        }
    }
}
