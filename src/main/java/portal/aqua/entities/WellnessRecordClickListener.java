/*
 * Forwards a tap to one of two static handlers on WellnessRecord, passing the record and view it
 * was built with; the action code chosen at construction picks the handler.
 */
package portal.aqua.entities;

import android.view.View;

public final class WellnessRecordClickListener implements View.OnClickListener {
    public final int action;
    public final WellnessRecord record;

    public WellnessRecordClickListener(WellnessRecord record, int action) {
        this.action = action;
        this.record = record;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                WellnessRecord.onBrochureClick(this.record, view);
                return;
            // Every action other than 0, not just 1, goes to the booklet handler.
            default:
                WellnessRecord.onBookletClick(this.record, view);
                return;
        }
    }
}
