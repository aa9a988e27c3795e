package app.scheduling;

/** Shared static helpers: checks used by the reactive and date-time copies, and the form-field binders. */
public abstract class FieldBinder {

    /** Rethrows errors that must never be swallowed (VM errors, thread death, linkage errors). */
    public static void throwIfFatal(Throwable error) {
        if (error instanceof VirtualMachineError) {
            throw (VirtualMachineError) error;
        }
        if (error instanceof ThreadDeath) {
            throw (ThreadDeath) error;
        }
        if (error instanceof LinkageError) {
            throw (LinkageError) error;
        }
    }

    /** Throws a NullPointerException naming the parameter when value is null. */
    public static void requireNonNull(String name, Object value) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    public static int compareLong(long a, long b) {
        return Long.compare(a, b);
    }

    /** Required text field: its label turns gray when it has text and red when empty, and the
     *  form is told the field's validity after each change. */
    public static void bind(android.widget.EditText input, final android.widget.TextView label, final app.util2.BeneficiaryView form) {
        input.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                boolean valid = s.length() != 0;
                label.setTextColor(valid ? android.graphics.Color.GRAY : android.graphics.Color.RED);
                form.setValid(valid);
            }
        });
    }

    /** Required text field without a label: the form is told the field's validity after each change. */
    public static void bind(android.widget.EditText input, final app.util2.BeneficiaryView form) {
        input.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                form.setValid(s.length() != 0);
            }
        });
    }

    /** Required spinner: any choice after the first (prompt) row is valid. */
    public static void bindSpinner(android.widget.Spinner spinner, android.widget.TextView label, app.util2.BeneficiaryView form) {
        spinner.setOnItemSelectedListener(new app.util2.ColorSpinnerListener(label, form));
    }
}
