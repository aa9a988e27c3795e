package app.auth;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

// Opens the birthday date picker on focus, or hides the keyboard once none of the given fields has focus
public final class FocusHandler implements View.OnFocusChangeListener {

    /**
     * For ids 0 and 1, data must be a PasswordDialog; for any other id, an EditText array.
     */
    public final int id;
    public final Object data;

    public FocusHandler(int id, final Object data) {
        this.id = id;
        this.data = data;
    }

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        // 0: forgot password, 1: forgot username, otherwise data holds the fields sharing the keyboard
        if (id == 0) {
            // Only gaining focus opens the picker; losing focus does nothing for these ids.
            final var picker = (PasswordDialog) data;
            if (hasFocus) {
                picker.showDatePicker(picker.birthdayField);
            }
            return;
        }
        if (id == 1) {
            final var picker = (PasswordDialog) data;
            if (hasFocus) {
                picker.showDatePicker(picker.birthdayField);
            }
            return;
        }
        // If data is not an EditText array, this cast throws ClassCastException.
        for (final var field : (EditText[]) data) {

            // If any field has focus, don't hide keyboard
            if (field.hasFocus()) {
                return;
            }
        }

        // All fields lost focus, so hide the keyboard
        final var inputMethodManager = ContextCompat.getSystemService(v.getContext(), InputMethodManager.class);
        // The service may be missing, and then the keyboard is left as it is.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
