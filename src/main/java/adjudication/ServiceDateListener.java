/*
 * Writes a date picked in the dialog back to ClaimSubmitFragment in two formats: dateFormat for
 * the visible field, and dateFormatEn into emptyText, which ServiceItemSaveListener later stores
 * as the item's service date. The date label is reset to grey.
 */
package adjudication;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.widget.DatePicker;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

public final class ServiceDateListener implements DatePickerDialog.OnDateSetListener {

    public ServiceDateListener() {
    }

    @Override
    public final void onDateSet (final DatePicker view, final int year, final int month, final int dayOfMonth) {
        final RecyclerView listView = ClaimSubmitFragment.listView;

        // DatePicker months are zero-based, as Calendar's are, so month passes through unchanged;
        // the time of day stays at the current time.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, dayOfMonth);

        ClaimSubmitFragment.serviceDateInput.setText(ClaimSubmitFragment.dateFormat.format(calendar.getTime()));
        ClaimSubmitFragment.emptyText = ClaimSubmitFragment.dateFormatEn.format(calendar.getTime());
        ClaimSubmitFragment.dateLabel.setTextColor(Color.GRAY);
    }
}
