/*
 * Shows a DatePickerDialog, keeps the picked date, writes it to an optional EditText in the given
 * pattern, and notifies an optional DateCallback. The date field starts at the current time and
 * also serves as the dialog's starting day. hasDate records whether a real date was picked or set.
 * Callers set minDate, maxDate or setMaxToNow before calling show.
 */
package app.util2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DatePickerHelper implements DatePickerDialog.OnDateSetListener
{
    /**
     * formatter uses the default locale for the text shown in the input; englishFormatter always
     * uses English and produces getDateText.
     */
    public final SimpleDateFormat formatter, englishFormatter;
    public final TextView label;
    public final EditText input;
    /**
     * Epoch milliseconds; 0 leaves that side of the picker unbounded.
     */
    public        long      minDate = 0, maxDate = 0;
    public        boolean   hasDate = false;
    public        Date      date    = new Date();
    public        DateCallback listener;

    // constructor
    public DatePickerHelper(TextView label, EditText input, String pattern) {
        this.label = label;
        this.input = input;
        this.formatter = new SimpleDateFormat(pattern);
        this.englishFormatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
    }

    public final Date getDate() {
        // When no date has been chosen, this returns epoch 0 instead of the current-time
        // placeholder.
        return (this.hasDate && this.date != null) ? this.date : new Date(0);
    }

    public final String getDateText() {
        // Formats the placeholder date even when hasDate is false, so the result is not null just
        // because nothing was picked.
        return this.date != null ? this.englishFormatter.format(this.date) : null;
    }

    public final void setDate(Date date) {
        // Passing null clears the input, sets hasDate to false and resets date to the current
        // time.
        hasDate = (date != null);
        this.date = date != null ? date : new Date();
        if (this.input != null) this.input.setText(this.hasDate ? this.formatter.format(date) : "");
    }

    public final void setMaxToNow() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Captures the time of this call; the limit does not move forward unless the method is
        // called again.
        this.maxDate = cal.getTimeInMillis();
    }

    public final void show(Activity activity) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        if (this.date == null)
            this.date = cal.getTime();
        else
            cal.setTime(this.date);
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so the value is
        // passed through unchanged.
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog pickerDialog = new DatePickerDialog(activity, this, year, month, day);
        if (minDate != 0) pickerDialog.getDatePicker().setMinDate(minDate);
        if (maxDate != 0) pickerDialog.getDatePicker().setMaxDate(maxDate);
        pickerDialog.show();
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Only year, month and day are set on a fresh Calendar, so the stored date keeps the
        // current time of day.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        date = cal.getTime();
        hasDate = true;
        // The label turns gray once a date has been picked.
        if (label != null) label.setTextColor(Color.GRAY);
        if (input != null) input.setText(formatter.format(date));
        if (listener != null) listener.onDateChosen(this.date);
    }
}
