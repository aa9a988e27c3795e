/*
 * Keeps one date for a form field and edits it through an Android DatePickerDialog. A flag
 * separates a date the user really chose from the placeholder current time held when there is
 * none. showPicker opens the dialog on the stored date, within the optional min and max bounds.
 * The dialog then calls back onDateSet, which stores the new date, writes it into the EditText,
 * greys the label and notifies the registered listener. setDate and clearDate change the same
 * state from code.
 */
package portal.aqua.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerManager implements DatePickerDialog.OnDateSetListener {

    public interface OnDateSetInterface {
        void onDateSet(Date date);
    }

    private OnDateSetInterface mOnDateSetInterface;
    private Date mDate;
    /**
     * Bounds in epoch milliseconds; 0 means no bound, which is why showPicker skips them when
     * zero.
     */
    private long mMinimum = 0;
    private long mMaximum = 0;
    private TextView mLabelView;
    private EditText mEditText;
    /**
     * False while mDate is only a placeholder set to the current time, so getDate can tell a real
     * choice from the default.
     */
    private boolean mHasBeenSet = false;
    /**
     * Both use the same pattern: the locale format fills the EditText in the device language,
     * while the English one forces English month and day names, so a "MMM" pattern gives "Jan" on
     * any device.
     */
    private DateFormat mEnglishDateFormat, mLocaleDateFormat;

    public DatePickerManager(Date date, TextView labelView, EditText editText, String format) {
        if (date == null) {
            mDate = new Date();
            mHasBeenSet = false;
        } else {
            mHasBeenSet = true;
            mDate = date;
        }
        mLabelView = labelView;
        mEditText = editText;
        mLocaleDateFormat = new SimpleDateFormat(format);
        mEnglishDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
    }

    /**
     * Takes the current instant as the upper bound; the picker only uses it when showPicker is
     * next called.
     */
    public void setMaximumToToday() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        mMaximum = cal.getTimeInMillis();
    }

    public void setMinimumToToday() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        mMinimum = cal.getTimeInMillis();
    }

    public void setOnDateChanged(OnDateSetInterface onDateSetInterface) {
        mOnDateSetInterface = onDateSetInterface;
    }

    /**
     * A null date clears both the flag and the field text; otherwise the field shows the date in
     * the locale format.
     */
    public void setDate(Date date) {
        mHasBeenSet = date == null ? false: true;
        if (date == null)
            mDate = new Date();
        else
            mDate = date;

        if (mEditText != null)
            mEditText.setText(mHasBeenSet ? mLocaleDateFormat.format(date) : "");
    }

    public void clearDate() {
        mHasBeenSet = false;
        mDate = new Date();

        if (mEditText != null)
            mEditText.setText("");
    }

    /**
     * Gives epoch zero when nothing has been chosen, so callers must check hasBeenSet instead of
     * testing for null.
     */
    public Date getDate() {
        if (hasBeenSet() && mDate != null) {
            return mDate;
        }

        return new Date(0);
    }

    public boolean hasBeenSet() {
        return mHasBeenSet;
    }

    /**
     * Formats mDate whether or not a date was chosen; when unset it is the time of the last reset.
     */
    public String getDateInEnglishFormat() {
        if (mDate == null)
            return null;

        return mEnglishDateFormat.format(mDate);
    }

    /**
     * With no chosen date the dialog opens on the placeholder, which is the time of the last
     * reset. Calendar months are 0-based, matching what DatePickerDialog expects.
     */
    public void showPicker(Activity activity) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        if (mDate == null)
            mDate = calendar.getTime();
        else
            calendar.setTime(mDate);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                 this, year, month, day);

        if (mMinimum != 0)
            datePickerDialog.getDatePicker().setMinDate(mMinimum);

        if (mMaximum != 0)
            datePickerDialog.getDatePicker().setMaxDate(mMaximum);

        datePickerDialog.show();
    }

    /*
     * Set chosen date here.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The Calendar starts at the current moment and only year, month and day are replaced, so
        // the stored date keeps the time of day at which it was picked.
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        mDate = c.getTime();
        mHasBeenSet = true;

        // A grey label marks the field as filled once a date is chosen.
        if (mLabelView != null)
            mLabelView.setTextColor(Color.GRAY);
        if (mEditText != null)
            mEditText.setText(mLocaleDateFormat.format(mDate));
        if (mOnDateSetInterface != null)
            mOnDateSetInterface.onDateSet(mDate);
    }
}
