package com.telnorio.calendarview.widget;

// SKELETON
public class CalendarView {
}
