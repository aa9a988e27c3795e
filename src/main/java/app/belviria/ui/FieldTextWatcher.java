/*
 * Recolors a field's label as the user types. textColorMode 0 acts only after a change: it greys
 * the label when the field has text and turns it red when the field is empty. Any other mode
 * passes each of the three callbacks to ClaimSubmitFragment.updateValidationColor with the field,
 * the label and the current text.
 */
package app.belviria.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import portal.aqua.utils.UserInteractionEditText;

import adjudication.ClaimSubmitFragment;

public final class FieldTextWatcher implements TextWatcher {

    /**
     * 0 is the only value with its own behavior here; every other value delegates to
     * ClaimSubmitFragment.
     */
    public final int textColorMode;

    public final UserInteractionEditText input;
    public final TextView hintView;


    public FieldTextWatcher(UserInteractionEditText input, TextView hintView, int textColorMode) {
        this.textColorMode = textColorMode;
        this.input = input;
        this.hintView = hintView;
    }

    private final void onTextEditedPrimary(int i, int beforeCount, int afterCount, CharSequence s) {
    }

    private final void onTextEditedSecondary(int i, int beforeCount, int afterCount, CharSequence s) {
    }


    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (textColorMode) {
            case 0: return;
            default:
                ClaimSubmitFragment.updateValidationColor(input, hintView, s);
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (textColorMode) {
            case 0: return;
            default:
                ClaimSubmitFragment.updateValidationColor(input, hintView, s);
                return;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (textColorMode) {
            case 0: {
                // Reads the input's own text rather than s; deleting the last character gives
                // length 0 and a red label.
                int length = input.getText().length();
                if (length > 0) {
                    hintView.setTextColor(Color.GRAY);
                } else {
                    hintView.setTextColor(Color.RED);
                }
                return;
            }
            default:
                ClaimSubmitFragment.updateValidationColor(input, hintView, s);
                return;
        }
    }
}
