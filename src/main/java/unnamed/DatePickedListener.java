/*
 * Turns a date chosen in a DatePickerDialog into a year-month-day string joined by hyphens and
 * passes it to the wrapped PickListener with a true flag.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public final class DatePickedListener implements DatePickerDialog.OnDateSetListener {
  public final PickListener listener;

  public DatePickedListener(PickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    // The picker reports months from zero, so January arrives as 0 and becomes 1 here.
    month += 1;
    String monthString;
    // Single-digit months and days are passed to leftPad with "0", so March (2 from the picker) is
    // padded to a two-digit form.
    if (month < 10) {
    	monthString = StringBuildUtils.leftPad("0", month);
    } else {
    	monthString = String.valueOf(month);
    }
    String dayString;
    if (day < 10) {
    	dayString = StringBuildUtils.leftPad("0", day);
    } else {
    	dayString = String.valueOf(day);
    }
    listener.onPick(true, year + "-" + monthString + "-" + dayString);
  }
}
