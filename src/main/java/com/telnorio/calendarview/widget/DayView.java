package com.telnorio.calendarview.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.DayEventListener;

/**
 * Especific {@link TextView} with a day of the month.
 *
 */
public class DayView extends TextView{

  public List<DayEventListener> listeners;
  public Date date;

  public DayView(Context context) {
    this(context, null, 0);
  }

  public DayView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DayView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    }

    if (isInEditMode()) {
      return;
    }
  }

  /**
   * Set the day date.
   *
   * @param date day
   * @param listener listener to notify events
   */
  public void setDate(Date date, List<DayEventListener> listener) {
    // The list is kept by reference, so listeners the caller adds later are notified too.
    this.listeners = listener;
    this.date  = date;
    // Shows only the day of the month with no leading zero, e.g. a date on the 7th displays "7".
    setText(String.valueOf(Integer.parseInt(new SimpleDateFormat("d", Locale.getDefault()).format(date))));
  }

  /**
   * @return the date.
   */
  public Date getDate() {
    return date;
  }

  /**
   * Notify to all listeners the new event recieved.
   *
   */
  public void notifyListeners() {
    // A view whose setDate was never called has no listeners and notifies nobody.
    if (listeners != null) {
      for (DayEventListener listener : listeners) {
        listener.onDayEvent(DayView.this);
      }
    }
  }
}
