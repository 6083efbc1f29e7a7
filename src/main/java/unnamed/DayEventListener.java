package unnamed;

import com.telnorio.calendarview.widget.DayView;

/** Told of an event (a tap) on a day of the calendar. */
public interface DayEventListener {
    void onDayEvent(DayView dayView);
}
