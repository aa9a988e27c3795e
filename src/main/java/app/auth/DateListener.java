/*
 * Receives the picker's year, month and day, puts them on a Calendar and shows the result in the
 * field the dialog passed in.
 */
package app.auth;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

// Listener for date picker: writes the picked date into the field using the default-locale format
public final class DateListener implements DatePickerDialog.OnDateSetListener {

    public final EditText dateField;
    public final PasswordDialog owner;

    public DateListener(final PasswordDialog owner, final EditText dateInputField) {
        this.owner = owner;
        dateField = dateInputField;
    }

    @Override
    public final void onDateSet(final DatePicker view, final int year, final int month, final int day) {
        // The calendar starts at the current time and only its date parts are replaced. Month is
        // zero-based on both sides, so picking 5 March 1990 gives month 2 and shows 05/03/1990.
        final var calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        final String formattedDate = owner.dateFormat.format(calendar.getTime());
        dateField.setText(formattedDate);
        owner.englishDateFormat.format(calendar.getTime());
    }
}
