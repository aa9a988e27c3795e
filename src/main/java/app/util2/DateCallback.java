/*
 * Called with the date the user picks in the DatePickerHelper dialog.
 */
package app.util2;

import java.util.Date;

public interface DateCallback
{
    void onDateChosen(Date date);
}
