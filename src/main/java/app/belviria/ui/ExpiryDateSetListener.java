/*
 * Receives the date chosen in the expiry picker and stores it on the edit fragment twice: as the
 * Date used when saving and as the text shown in expiryInput.
 */
package app.belviria.ui;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public final class ExpiryDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final AuthorizedContactEditFragment fragment;

    public ExpiryDateSetListener(AuthorizedContactEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int y, int m, int d) {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are replaced, so the time of day stays that of the moment the
        // date was picked; m is zero-based, as DatePicker passes it.
        calendar.set(Calendar.YEAR, y);
        calendar.set(Calendar.MONTH, m);
        calendar.set(Calendar.DAY_OF_MONTH, d);
        Date userDate = calendar.getTime();

        AuthorizedContactEditFragment thisFragment = fragment;
        thisFragment.expiryDate = userDate;
        thisFragment.expiryInput.setText(thisFragment.displayDateFormat.format(userDate));
        // Grey clears any red that save validation left on the label.
        thisFragment.expiryLabel.setTextColor(Color.GRAY);
    }
}
