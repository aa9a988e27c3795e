/*
 * Attaches validation listeners to form inputs: spinners count any choice but the first as filled,
 * and text fields are judged by emptiness, a length range or an email check. Each listener
 * recomputes validity on every change, usually recolors the given label gray for valid or red for
 * invalid, and reports the result through the optional CallbackInterface. Nothing is checked when
 * a listener is attached, so a field's state is first reported on its first selection or edit.
 */
package portal.aqua.utils;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class ValidationUtil {
    /**
     * Receives results from the listeners below; relationshipJustChanged is called only by
     * addRelationshipSpinnerListenerForRequiredWithoutRedText, and only after
     * validationListenerTriggered for the same selection.
     */
    public interface CallbackInterface {
        void validationListenerTriggered(boolean isValid);

        void relationshipJustChanged();
    }

    /**
     * Sets, rather than adds, the spinner's item-selected listener, so calling this or another
     * spinner method here on the same spinner leaves only the last listener in place.
     */
    public static void addSpinnerListenerForRequired(Spinner spin, TextView lab, CallbackInterface callback) {

        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 0 counts as no choice: selecting item 0 gives false and a red label,
                // while selecting item 2 gives true and a gray label.
                boolean isValid = position != 0;
                lab.setTextColor(isValid ? Color.GRAY : Color.RED);
                if (callback != null) {
                    callback.validationListenerTriggered(isValid);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // A cleared selection is treated like position 0: invalid, with a red label.
                lab.setTextColor(Color.RED);
                if (callback != null) {
                    callback.validationListenerTriggered(false);
                }
            }
        });

    }

    /**
     * Uses the same position rule as addSpinnerListenerForRequired, but never changes the label's
     * color.
     */
    public static void addSpinnerListenerForRequiredWithoutRedText(Spinner spin, TextView lab, CallbackInterface callback) {

        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                boolean isValid = position != 0;
                if (callback != null) {
                    callback.validationListenerTriggered(isValid);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                if (callback != null) {
                    callback.validationListenerTriggered(false);
                }
            }
        });

    }

    public static void addRelationshipSpinnerListenerForRequiredWithoutRedText(Spinner spin, TextView lab, CallbackInterface callback) {

        // Besides validating, tells the callback that the relationship selection changed
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                boolean isValid = position != 0;
                if (callback != null) {
                    callback.validationListenerTriggered(isValid);
                    // Runs after the validity report, so the callback already has the new validity
                    // when it reacts; clearing the selection does not trigger it.
                    callback.relationshipJustChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                if (callback != null) {
                    callback.validationListenerTriggered(false);
                }
            }
        });


    }

    /**
     * addTextChangedListener adds a watcher alongside any existing ones, so calling this twice on
     * one field reports every change twice.
     */
    public static void addListenerForRequired(EditText edit, TextView lab, CallbackInterface callback) {

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character counts, whitespace included: "   " has length 3 and is valid,
                // while deleting the last character gives length 0 and a red label.
                boolean isValid = s.length() != 0;
                lab.setTextColor(isValid ? Color.GRAY : Color.RED);
                if (callback != null) {
                    callback.validationListenerTriggered(isValid);
                }
            }
        });

    }

    /**
     * Uses the same emptiness rule as addListenerForRequired, without recoloring the label.
     */
    public static void addListenerForRequiredWithoutRedText(EditText edit, TextView lab, CallbackInterface callback) {

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isValid = s.length() != 0;
                if (callback != null) {
                    callback.validationListenerTriggered(isValid);
                }
            }
        });

    }

    public static void addListenerForLength(EditText edit, TextView lab, int minLength, int maxLength, CallbackInterface callback) {

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both bounds are inclusive: with minLength 8 and maxLength 12, texts of 8 and 12
                // characters are valid and texts of 7 or 13 are not; if minLength exceeds
                // maxLength, no text is valid.
                boolean isValid = s.length() >= minLength && s.length() <= maxLength;
                lab.setTextColor(isValid ? Color.GRAY : Color.RED);
                if (callback != null) {
                    callback.validationListenerTriggered(isValid);
                }
            }
        });

    }

    public static void addListenerForEmail(EditText edit, TextView lab, CallbackInterface callback) {

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validity is whatever Utils.isValidEmail returns for the full current text; no
                // separate emptiness check is made here.
                boolean isValid = Utils.isValidEmail(s.toString());
                lab.setTextColor(isValid ? Color.GRAY : Color.RED);
                if (callback != null) {
                    callback.validationListenerTriggered(isValid);
                }
            }
        });

    }

}
