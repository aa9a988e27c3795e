/*
 * Click handler that empties one currency field held statically on ClaimSubmitFragment. Mode 1
 * targets dispenseFeeInput, and mode 0 or any other value targets cobAmountInput. For the chosen
 * field it detaches the CurrencyTextWatcher, clears the text, greys the field's label, hides the
 * keyboard, moves focus to the given layout and reattaches the watcher.
 */
package adjudication;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.contactinfo.CurrencyTextWatcher;
import app.util2.AppUtils;

public final class ClearFieldListener implements View.OnClickListener {

    /**
     * 1 clears dispenseFeeInput; 0 or any unlisted value clears cobAmountInput.
     */
    public final int mode;
    public final CurrencyTextWatcher watcher;
    public final LinearLayout layout;

    public ClearFieldListener(CurrencyTextWatcher watcher, LinearLayout layout, int mode) {

        this.mode = mode;
        this.watcher = watcher;
        this.layout = layout;
    }
        @Override
        public final void onClick(View view) {
            switch (this.mode) {
                case 0:
                    TextView input = ClaimSubmitFragment.cobAmountInput;
                    CurrencyTextWatcher watcher = this.watcher;
                    // The watcher is removed before clearing so it is not notified of the clear,
                    // and it is added back afterwards. Swapping these steps would let the watcher
                    // react to the emptied text.
                    input.removeTextChangedListener(watcher);
                    ClaimSubmitFragment.cobAmountInput.getText().clear();
                    ClaimSubmitFragment.cobAmountLabel.setTextColor(Color.GRAY);
                    AppUtils.hideKeyboardForView(ClaimSubmitFragment.cobAmountInput);
                    // Moving focus onto the layout takes it off the input that was just cleared.
                    this.layout.requestFocus();
                    ClaimSubmitFragment.cobAmountInput.addTextChangedListener(watcher);
                    break;
                case 1:
                    input = ClaimSubmitFragment.dispenseFeeInput;
                    watcher = this.watcher;
                    input.removeTextChangedListener(watcher);
                    ClaimSubmitFragment.dispenseFeeInput.getText().clear();
                    ClaimSubmitFragment.dispenseFeeLabel.setTextColor(Color.GRAY);
                    AppUtils.hideKeyboardForView(ClaimSubmitFragment.dispenseFeeInput);
                    this.layout.requestFocus();
                    ClaimSubmitFragment.dispenseFeeInput.addTextChangedListener(watcher);
                    break;
                // Unknown modes fall back to exactly the same steps as mode 0.
                default:
                    input = ClaimSubmitFragment.cobAmountInput;
                    watcher = this.watcher;
                    input.removeTextChangedListener(watcher);
                    ClaimSubmitFragment.cobAmountInput.getText().clear();
                    ClaimSubmitFragment.cobAmountLabel.setTextColor(Color.GRAY);
                    AppUtils.hideKeyboardForView(ClaimSubmitFragment.cobAmountInput);
                    this.layout.requestFocus();
                    ClaimSubmitFragment.cobAmountInput.addTextChangedListener(watcher);
            }

        }
    }
