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
        calendarView.h0--;
        // J is rebuilt from now on each click and h0 is added as months, so h0 of -2 shows the
        // month two before the current one.
        calendarView.J = Calendar.getInstance(Locale.getDefault());
        calendarView.J.add(Calendar.MONTH, calendarView.h0);
        calendarView.b(calendarView.J);
    }
}
