/*
 * Turns user drags of the split seek bar into HSA percentages for the fragment. It sets
 * updatingSeekBar during the update so the bar is not moved back and the text watchers ignore the
 * field changes that follow.
 */
package app.dispatch;

import android.widget.SeekBar;

public final class SplitSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final HsaSplitFragment owner;

    public SplitSeekBarListener(HsaSplitFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls, such as the one in updateAmounts, report fromUser as
        // false and are skipped.
        if (fromUser) {
            owner.updatingSeekBar = true;
            owner.updateAmounts(progress);
            owner.updateWarning(100 - progress);
            owner.updatingSeekBar = false;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Not used.
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Not used.
    }
}
