package com.telnorio.calendarview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.MonthNavClickListener;

/**
 * Month calendar: a header with back/next buttons and the month, the weekday names, and six weeks
 * of days. showMonth(Calendar) shows the month of the given day; tapping a day of that month tells
 * the OnDateClickListener. monthOffset is the shown month's offset from the current month and
 * shownMonth the shown month.
 */
public class CalendarView extends LinearLayout {

    public interface OnDateClickListener {
        void onDateClick(Date date);
    }

    public int monthOffset;
    public Calendar shownMonth = Calendar.getInstance(Locale.getDefault());
    public int firstDayOfWeek = Calendar.SUNDAY;
    public boolean overflowDateVisible = true;
    public Date currentDay = new Date();
    public OnDateClickListener onDateClickListener;
    public Button backButton;
    public Button nextButton;
    public TextView titleView;
    public LinearLayout weekDaysView;
    public LinearLayout daysView;
    /** The day cells of the shown month, in grid order; a cell's tag is its Date. */
    public TextView[] dayViews = new TextView[42];

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        backButton = new Button(context);
        backButton.setText("<");
        backButton.setOnClickListener(new MonthNavClickListener(this));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        nextButton = new Button(context);
        nextButton.setText(">");
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                monthOffset++;
                shownMonth = Calendar.getInstance(Locale.getDefault());
                shownMonth.add(Calendar.MONTH, monthOffset);
                showMonth(shownMonth);
            }
        });
        header.addView(backButton);
        header.addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        header.addView(nextButton);
        addView(header);
        weekDaysView = new LinearLayout(context);
        addView(weekDaysView);
        daysView = new LinearLayout(context);
        daysView.setOrientation(VERTICAL);
        addView(daysView);
        for (int w = 0; w < 6; w++) {
            LinearLayout week = new LinearLayout(context);
            for (int d = 0; d < 7; d++) {
                final TextView day = new TextView(context);
                day.setGravity(Gravity.CENTER);
                day.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDateClickListener != null && v.getTag() != null) {
                            onDateClickListener.onDateClick((Date) v.getTag());
                        }
                    }
                });
                week.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                dayViews[w * 7 + d] = day;
            }
            daysView.addView(week);
        }
        showMonth(shownMonth);
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        showMonth(shownMonth);
    }

    public void setIsOverflowDateVisible(boolean visible) {
        this.overflowDateVisible = visible;
        showMonth(shownMonth);
    }

    public void setCurrentDay(Date date) {
        this.currentDay = date;
        showMonth(shownMonth);
    }

    public void setBackButtonColor(int colorRes) {
        backButton.setTextColor(getResources().getColor(colorRes));
    }

    public void setNextButtonColor(int colorRes) {
        nextButton.setTextColor(getResources().getColor(colorRes));
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.onDateClickListener = listener;
    }

    /** Shows the month of calendar. */
    public void showMonth(Calendar calendar) {
        shownMonth = (Calendar) calendar.clone();
        titleView.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(shownMonth.getTime()));
        weekDaysView.removeAllViews();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(names[(firstDayOfWeek - Calendar.SUNDAY + i) % 7 + Calendar.SUNDAY]);
            weekDaysView.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        Calendar c = (Calendar) shownMonth.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int month = c.get(Calendar.MONTH);
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(currentDay);
        for (TextView day : dayViews) {
            boolean inMonth = c.get(Calendar.MONTH) == month;
            day.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
            day.setTag(inMonth ? c.getTime() : null);
            day.setVisibility(inMonth || overflowDateVisible ? View.VISIBLE : View.INVISIBLE);
            boolean isToday = today.equals(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(c.getTime()));
            day.setTextColor(!inMonth ? Color.LTGRAY : isToday ? Color.RED : Color.BLACK);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** The cell of date when the shown month holds it, else null. */
    public View findDayView(Date date) {
        String key = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date);
        for (TextView day : dayViews) {
            if (day.getTag() != null
                    && key.equals(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format((Date) day.getTag()))) {
                return day;
            }
        }
        return null;
    }
}
