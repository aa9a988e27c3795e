/*
 * Click listener for SpousalInfoPage's date fields. Modes 0 and 1 open the page's birth-date
 * picker, and mode 2 or any other value opens its marriage-date picker. The stored context is cast
 * to Activity on each click, so it must be an Activity.
 */
package app.enrollment.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class PageClickListener implements View.OnClickListener {
    public final int mode;
    public final SpousalInfoPage page;
    public final Context context;

    public PageClickListener(SpousalInfoPage page, Context context, int mode) {
        this.mode = mode;
        this.page = page;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                page.birthDatePicker.show((Activity)context);
                break;
            case 1:
                page.birthDatePicker.show((Activity)context);
                break;
            case 2:
                page.marriageDatePicker.show((Activity)context);
                break;
            default:
                page.marriageDatePicker.show((Activity)context);
        }

    }
}
