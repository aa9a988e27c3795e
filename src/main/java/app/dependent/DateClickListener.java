/*
 * Opens one of the fragment's two date pickers when a date field or its icon is tapped. The mode
 * given at construction picks the picker, and the context must be an Activity because it is cast
 * before show.
 */
package app.dependent;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class DateClickListener implements View.OnClickListener {

    public final int mode;
    public final DependentFragment fragment;
    public final Context context;
    static final int DATE_PICKER = 1;
    static final int OTHER_PARENT_DATE_PICKER = 2;

    public DateClickListener(
            final DependentFragment fragment,
            final Context context,
            final int mode){
        this.fragment = fragment;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // Modes 0 and DATE_PICKER open the birth-date picker. OTHER_PARENT_DATE_PICKER and every
        // other value, such as the 3 given to the other-parent icon, open the other-parent picker.
        switch (mode) {
        case DATE_PICKER:
            fragment.birthDatePicker.show((Activity)context);
            break;
            
        case OTHER_PARENT_DATE_PICKER:
            fragment.otherParentalBirthdatePicker.show((Activity)context);
            break;

        case 0:
            fragment.birthDatePicker.show((Activity)context);
            break;

        default:
            fragment.otherParentalBirthdatePicker.show((Activity)context);
            break;
        }
    }
}
