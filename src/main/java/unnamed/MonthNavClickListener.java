package unnamed;

import android.view.View;

import com.telnorio.calendarview.widget.CalendarView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 切换到上一个月
 */

public class MonthNavClickListener implements View.OnClickListener {
    public final CalendarView calendarView;

    public MonthNavClickListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public void onClick(View view) {
        calendarView.monthOffset--;
        // shownMonth is rebuilt from now on each click and monthOffset is added as months, so
        // monthOffset of -2 shows the month two before the current one.
        calendarView.shownMonth = Calendar.getInstance(Locale.getDefault());
        calendarView.shownMonth.add(Calendar.MONTH, calendarView.monthOffset);
        calendarView.showMonth(calendarView.shownMonth);
    }
}
