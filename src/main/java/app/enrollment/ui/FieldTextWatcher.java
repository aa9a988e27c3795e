/*
 * Reacts to edits on a field according to mode, casting target to the object that mode expects.
 * Mode 0 hands a three-character entry from the banking page to a background ErrorReporter, and 1
 * shows a hint label while an @ is present. Mode 2 updates a message reply's send button and
 * characters-left label, 3 colors a PIN label, 4 updates a coverage check's next button and 5 dims
 * or shows a search icon. Any other value refreshes a beneficiary form's submit state, and a
 * target of the wrong type makes the cast throw on the first edit.
 */
package app.enrollment.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import app.belviria.ui.AuthorizedContactEditFragment;
import app.benefits.CheckCoverageFragment;
import app.drugsearch.DrugListFragment;
import app.messages2.BeneficiaryEditFragment;
import app.messages3.MessageReplyFragment;
import app.scheduling.ErrorReporter;
import app.strings.Strings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Text watcher whose reaction to edits depends on the mode it was created with.
 */
public final class FieldTextWatcher implements TextWatcher {

    public final int mode;

    public final Object target;

    public FieldTextWatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (mode) {
            case 0:
            case 1:
                return;

            case 2:
                MessageReplyFragment.updateSendButton();
                return;

            case 3: {
                // The PIN label turns red for any PIN length other than exactly 6. For example,
                // 5 or 7 characters are red and 6 is gray.
                if (((AuthorizedContactEditFragment)target).pinInput.getText().length() != 6) {
                    ((AuthorizedContactEditFragment)target).pinLabel.setTextColor(Color.RED);
                } else {
                    ((AuthorizedContactEditFragment)target).pinLabel.setTextColor(Color.GRAY);
                }

                return;
            }

            case 4:
                CheckCoverageFragment.updateNextButton((CheckCoverageFragment) target);
                return;

            case 5: {
                DrugListFragment dlf = (DrugListFragment)target;
                // The icon is fully opaque only when the TextHelpers.textLength value is 3 or more. A missing input
                // or missing text dims it to 0.2.
                if (dlf.searchInput != null && dlf.searchInput.getText() != null
                        && com.google.android.gms.internal.measurement.TextHelpers.textLength(dlf.searchInput) >= 3) {
                    dlf.iconView.setAlpha(1.0f);
                } else {
                    dlf.iconView.setAlpha(0.2f);
                }

                return;
            }

            default:
                s.length();
                ((BeneficiaryEditFragment)target).updateSubmitState();
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (mode) {
            default: {
                return;
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0: {
                String dob = s.toString();
                // Runs each time the text becomes exactly 3 characters, such as when the third
                // digit is typed or when a fourth is deleted. Each run gets its own single-thread
                // executor, and shutdown lets the queued ErrorReporter finish while the executor
                // accepts no more tasks.
                if (dob != null && dob.length() == 3) {
                    BankingOrDependentFragment page = (BankingOrDependentFragment)target;
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    // The Handler is bound to the main looper, so anything posted to it runs on
                    // the UI thread.
                    executor.execute(new ErrorReporter(page, dob, new Handler(Looper.getMainLooper()), 4));
                    executor.shutdown();
                }

                return;
            }

            case 1: {
                TextView labelTextView = (TextView)target;
                if (s.toString()
                        .contains("@")) {

                    // The [placeholder] token in the raw string is replaced with a fixed name. The
                    // label hides again once the text holds no @.
                    labelTextView.setText(Strings.getRaw("loginWithEmailBlurb").replace("[placeholder]", "myGroupSource"));
                    labelTextView.setVisibility(TextView.VISIBLE);
                } else {
                    labelTextView.setVisibility(TextView.GONE);
                }

                return;
            }

            // For example, 3990 characters shows 10, and text longer than 4000 gives a negative
            // count.
            case 2:
                ((MessageReplyFragment)target).charsLeftLabel.setText((4000 - s.length())+" "+Strings.get("charactersLeft"));
                return;

            default:
                return;
        }
    }

}
