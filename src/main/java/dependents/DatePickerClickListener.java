/*
 * Opens one of the dependent form's three date pickers when a view is clicked, chosen by type: 0
 * or 1 opens the birth date picker, 2 or 3 the marriage date picker, and 4 or any other value the
 * breakup date picker.
 */
package dependents;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class DatePickerClickListener implements View.OnClickListener
{
    public final int type;
    public final DependentFormFragment fragment;
    public final Context context;

    /**
     * The context is cast to Activity only at click time, so it must be an Activity or the click
     * throws ClassCastException.
     */
    public DatePickerClickListener(final DependentFormFragment fragment, final Context context, final int type) {
        this.type = type;
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onClick(final View view) {
        switch (type) {
            default: {
                this.fragment.breakupDatePicker.show((Activity)context);
                break;
            }
            case 4: {
                this.fragment.breakupDatePicker.show((Activity)context);
                break;
            }
            case 2: {
                this.fragment.marriageDatePicker.show((Activity)context);
                break;
            }
            case 3: {
                this.fragment.marriageDatePicker.show((Activity)context);
                break;
            }
            case 1: {
                this.fragment.birthDatePicker.show((Activity)context);
                break;
            }
            case 0: {
                this.fragment.birthDatePicker.show((Activity)context);
                break;
            }
        }

    }
}
