/*
 * Keeps the HSA split screen in step with typing in one of its two percent fields. Mode 0 watches
 * hsaInput, and any other mode watches wellnessInput. After each edit the text is parsed: empty or
 * non-numeric text counts as 0, and values above 100 are rewritten to "100". The result then goes
 * to the fragment's updateAmounts and updateWarning. The updating flags are shared with
 * SplitSeekBarListener and updateAmounts, so field changes caused by the seek bar or by the other
 * field are ignored rather than echoed back.
 */
package app.dispatch;

import android.text.Editable;
import android.text.TextWatcher;

public final class PercentTextWatcher implements TextWatcher {
    public final int mode;
    public final HsaSplitFragment owner;

    public PercentTextWatcher(HsaSplitFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (mode) {
            case 0:
                HsaSplitFragment hsaFragment = owner;
                // Returning here breaks the update loop, because the seek bar or the wellness
                // field is already driving updateAmounts, which sets this field's text.
                if (hsaFragment.updatingSeekBar || hsaFragment.updatingWellnessInput) {
                    return;
                }
                // Remove this listener temporarily.
                hsaFragment.hsaInput.removeTextChangedListener(this);
                int percent = 0;
                if (!s.toString().isEmpty()) {
                    try {
                        percent = Integer.parseInt(s.toString());
                        // Only the upper bound is enforced here; an entry of -5 reaches
                        // updateAmounts as 105, which it clamps to 100.
                        if (percent > 100) {
                            s.replace(0, s.length(), "100");
                            percent = 100;
                        }
                    } catch (NumberFormatException e) {
                        percent = 0;
                    }
                }
                hsaFragment.hsaInput.addTextChangedListener(this);
                // The flag stops updateAmounts from rewriting the field being typed in, and it is
                // cleared right after so that later seek bar moves update the field again.
                hsaFragment.updatingHsaInput = true;
                // In this mode the typed value is the wellness share: typing 30 calls
                // updateAmounts(70) and updateWarning(30).
                hsaFragment.updateAmounts(100 - percent);
                hsaFragment.updateWarning(percent);
                hsaFragment.updatingHsaInput = false;
                return;
            default:
                HsaSplitFragment wellFragment = owner;
                if (wellFragment.updatingSeekBar || wellFragment.updatingHsaInput) {
                    return;
                }
                wellFragment.wellnessInput.removeTextChangedListener(this);
                int workHealth = 0;
                if (!s.toString().isEmpty()) {
                    try {
                        workHealth = Integer.parseInt(s.toString());
                        if (workHealth > 100) {
                            s.replace(0, s.length(), "100");
                            workHealth = 100;
                        }
                    } catch (NumberFormatException e) {
                        workHealth = 0;
                    }
                }
                wellFragment.wellnessInput.addTextChangedListener(this);
                wellFragment.updatingWellnessInput = true;
                // In this mode the typed value is the HSA share: typing 30 calls updateAmounts(30)
                // and updateWarning(70).
                wellFragment.updateAmounts(workHealth);
                wellFragment.updateWarning(100 - workHealth);
                wellFragment.updatingWellnessInput = false;
                return;
        }
    }

    /**
     * The before-change and on-change callbacks have no effect in any mode.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no-op
        switch (mode) {
            case 0:
            case 1:
            default:
        }
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // no-op
        switch (mode) {
            case 0:
            case 1:
            default:
        }
    }

    private void onTextInputA(int start, int before, int count, CharSequence text) {
    }

    private void onTextInputB(int start, int before, int count, CharSequence text) {
    }

    private void onTextInputC(int start, int before, int count, CharSequence text) {
    }

    private void onTextInputD(int start, int before, int count, CharSequence text) {
    }
}
