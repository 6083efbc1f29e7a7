/*
 * Shows a month of job plans as a 6-row by 7-column grid whose weeks start on Monday, with each
 * day's total and finished counts read from a local job-plan database. onCreate builds the weekday
 * header and the 42 day cells once. Each month change moves the grid start in calStartDate,
 * re-queries counts into jpi for that month's range, and calls updateCalendar to refill the same
 * cells. onResume and the end of the sync task also re-query and refill. Tapping a day opens that
 * day's plan list. The sync button runs an AsyncTask that downloads plans when the local table is
 * empty, and otherwise uploads records not yet reported.
 */
package com.ralreno.onloc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.calendar.DateWidgetDayCell;
import com.ralreno.onloc.calendar.DateWidgetDayHeader;
import com.ralreno.onloc.calendar.DayStyle;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.JobPlanDbAdapter;
import com.ralreno.onloc.entry.JobPlanInfo;
import com.ralreno.onloc.entry.Visit_Record_UploadBean;
import com.ralreno.onloc.net.http.NetInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import unnamed.AppConstants;
import unnamed.StringBuildUtils;

/**
 * 工作计划
 */
public class JobPlanCalendarActivity extends BaseActivity {

	/** Current calendar */
	public static Calendar calStartDate = Calendar.getInstance();
	
	/** Calendar bgColor */
	public static int Calendar_WeekBgColor = 0;
	/**
	 * Colour fields are static and loaded from resources at the end of onCreate.
	 */
	public static int Calendar_DayBgColor = 0;
	
	/** isHoliday BgColor */
	public static int isHoliday_BgColor = 0;
	/** unPresentMonth FontColor */
	public static int unPresentMonth_FontColor = 0;
	/** isPresentMonth FontColor*/
	public static int isPresentMonth_FontColor = 0;
	/** isToday BgColor*/
	public static int isToday_BgColor = 0;
	/** Calendar_Source  specialReminder <> commonReminder */
	public static int special_Reminder = 0;
	public static int common_Reminder = 0;
	
	/** Calendar_WeekFontColor 日历顶部星期字体颜色*/
	public static int Calendar_WeekFontColor = 0;
	
	/**
	 * Holds the weekday header row followed by the six rows of day cells.
	 */
	public LinearLayout layContent = null;
	/**
	 * Holds the 42 cells in row order; cell i shows the date i days after calStartDate.
	 */
	public ArrayList<DateWidgetDayCell> days =new ArrayList<DateWidgetDayCell>();
	public Calendar calToday = Calendar.getInstance();
	public Calendar calCalendar = Calendar.getInstance();
	/**
	 * A time of 0 means no day is selected; both month buttons reset it to 0.
	 */
	public Calendar calSelected = Calendar.getInstance();
	/**
	 * Month index is 0-based like Calendar.MONTH (0 to 11); the year changes when the month wraps
	 * past either end.
	 */
	public int iMonthViewCurrentMonth = 0;
	public int iMonthViewCurrentYear = 0;
	/**
	 * Both the grid start in UpdateStartDateForMonth and the header labels read this, so changing
	 * it shifts both.
	 */
	public int iFirstDayOfWeek = Calendar.MONDAY;
	
	public int Calendar_Width = 0;
	public int Cell_Width = 0;
	public TextView Top_Date =null;
	public Button btn_pre_month = null;
	public Button btn_next_month = null;
	public TextView arrange_text=null;
	public LinearLayout mainLayout = null;
	public LinearLayout arrange_layout = null;
	public ArrayList<String> Calendar_Source = null;
	/**
	 * Maps an integer key (a cell index or a day offset) to an index into Calendar_Source.
	 */
	public Hashtable<Integer, Integer> calendar_Hashtable = new Hashtable<Integer,Integer>();
	/**
	 * updateCalendar consults calendar_Hashtable for cell i only when this array is non-null and
	 * flag[i] is true.
	 */
	public Boolean[] flag = null;

	/**
	 * First and last dates of the visible grid; endDate is 41 days after startDate.
	 */
	public Calendar startDate = null;
	public Calendar endDate = null;

	// 日历下面提示的data
	public int dayvalue = -1;
	/**
	 * updateCalendar marks a cell when its Calendar_Source entry contains this string.
	 */
	public String UserName = "";
	
	// 当前月Start和End
	public String currentMonthStartTime = "";
	/**
	 * Both stay empty until a month button is pressed; onResume then queries without a date range.
	 */
	public String currentMonthEndTime = "";
	
	/** 数据库*/
	public JobPlanDbAdapter dbAdapter;
	/**
	 * Keyed by the date string from DateUtil.getDateCalendar, with JobPlanInfo values; each cell
	 * also receives this map when it is built.
	 */
	public LinkedHashMap<String, Object> jpi;
	public MyApplication app;
	
	public TextView common_title_iv;
	public TextView common_title_leftIv;// 返回
	public TextView common_title_rightIv; // 同步
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		
		Calendar_Width = getWindowManager().getDefaultDisplay().getWidth();
		// One seventh of the screen width plus one pixel, e.g. 720 / 7 = 102, giving 103; rows are
		// 7 cells of this width.
		Cell_Width = (Calendar_Width / 7) + 1;
		
		dbAdapter = (JobPlanDbAdapter) DatabaseMan.getInstance(JobPlanCalendarActivity.this).getDbAdapter("JobPlanDbAdapter");
		// jpi must be loaded before generateCalendarMain, because every cell is constructed with
		// it.
		jpi = dbAdapter.findCountFromJobPlan(null, null);
		
		mainLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.w_jobplan_calendar_main, null);
		setContentView(mainLayout);
		
		common_title_leftIv = (TextView) findViewById(R.id.common_title_leftIv);
		common_title_rightIv = (TextView) findViewById(R.id.common_title_rightIv);
		common_title_iv = (TextView) findViewById(R.id.common_title_iv);
		common_title_iv.setText(getResources().getString(R.string.job_plan));
		common_title_leftIv.setText(getResources().getString(R.string.homepage));
		common_title_rightIv.setText(getResources().getString(R.string.synchro));
		
		// The button is hidden while the sync runs, and SysncoJobPlan.onPostExecute shows it
		// again.
		common_title_rightIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				common_title_rightIv.setVisibility(View.GONE);
				showProgressDialog(R.string.wait,false);
				new SysncoJobPlan().execute();
			}
		});
		common_title_leftIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold);
			}
		});
		
		// Top_Date must be bound before getCalendarStartDate, which writes the month label through
		// UpdateCurrentMonthDisplay.
		Top_Date = (TextView) findViewById(R.id.Top_Date);
		btn_pre_month = (Button) findViewById(R.id.btn_pre_month);
		btn_next_month = (Button) findViewById(R.id.btn_next_month);
		layContent = (LinearLayout) findViewById(R.id.calendar_main);

		btn_pre_month.setOnClickListener(new Pre_MonthOnClickListener());
		btn_next_month.setOnClickListener(new Next_MonthOnClickListener());

		// 获得日历Start
		currentMonthStartTime = "";
		currentMonthEndTime = "";
		calStartDate = getCalendarStartDate();
		// generateCalendarMain fills days, so it must run before updateCalendar, which walks that
		// list.
		generateCalendarMain();
		DateWidgetDayCell daySelect = updateCalendar();
		if (daySelect != null)
			daySelect.requestFocus();

		// A scroll view below the grid holds arrange_text, which the month buttons clear.
		LinearLayout.LayoutParams sv_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		ScrollView sv = new ScrollView(this);
		arrange_layout = createLayout(LinearLayout.VERTICAL);
		arrange_layout.setPadding(5, 2, 0, 0);
		arrange_text = new TextView(this);

		mainLayout.setBackgroundColor(Color.WHITE);
		arrange_text.setTextColor(Color.BLACK);
		arrange_text.setTextSize(18);
		arrange_layout.addView(arrange_text);
		// Computed separately from calStartDate, from the current month: the Monday on or before
		// its 1st, with endDate 41 days later.
		startDate = GetStartDate();
		calToday = GetTodayDate();
		endDate = GetEndDate(startDate);

		sv.addView(arrange_layout, sv_layout);
		mainLayout.addView(sv);
		
		// Counts days from the grid start to today, e.g. grid starting on the 29th of a 31-day
		// month and today the 15th gives 17, then stores the mapped value in dayvalue if that key
		// exists.
		new Thread() {
			public void run() {
				// 获取相差天
				int k = GetNumFromDate(calToday,
						startDate);
				if (calendar_Hashtable != null
						&& calendar_Hashtable.containsKey(k)) {
					int v = calendar_Hashtable.get(k);
					dayvalue = v;
					
				}
			};
		}.start();
		// Static colours are read from resources here, after the grid has been built and first
		// filled.
		Calendar_WeekBgColor = getResources().getColor(
				R.color.Calendar_WeekBgColor);
		Calendar_DayBgColor = getResources().getColor(
				R.color.Calendar_DayBgColor);

		isHoliday_BgColor = getResources().getColor(
				R.color.isHoliday_BgColor);

		unPresentMonth_FontColor = getResources().getColor(
				R.color.unPresentMonth_FontColor);
		isPresentMonth_FontColor = getResources().getColor(
				R.color.isPresentMonth_FontColor);
		isToday_BgColor = getResources().getColor(R.color.isToday_BgColor);
		special_Reminder = getResources().getColor(R.color.specialReminder);
		common_Reminder = getResources().getColor(R.color.commonReminder);
		Calendar_WeekFontColor = getResources().getColor(R.color.Calendar_WeekFontColor);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads counts when returning to this screen, using the displayed month's range if one
		// was set, so changes made in the day list show up.
		if (!"".equals(currentMonthStartTime)) {
			jpi = dbAdapter.findCountFromJobPlan(currentMonthStartTime, currentMonthEndTime);
		} else {
			jpi = dbAdapter.findCountFromJobPlan(null, null);
		}
		updateCalendar();
	}
	
	/********************* 函数 **************************************************************/

	// 下个月
	public class Next_MonthOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clears the text under the grid and the selection before moving forward a month.
			arrange_text.setText("");

			// ***** DO next month ****
			calSelected.setTimeInMillis(0);
			// December (11) plus one gives 12, which wraps to January (0) of the next year.
			iMonthViewCurrentMonth++;

			if (iMonthViewCurrentMonth == 12) {
				iMonthViewCurrentMonth = 0;
				iMonthViewCurrentYear++;
			}

			// set current date to first day of next month
			calStartDate.set(Calendar.DAY_OF_MONTH, 1);
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
			String day = DateUtil.getDateCalendar(calStartDate);
			StringBuildUtils.printDebug("day= 下月==========", day);
			
			// The month range is taken while calStartDate is still on the 1st;
			// UpdateStartDateForMonth then moves it back to the grid's first Monday.
			currentMonthStartTime = DateUtil.getCurrentMonthStartTime(calStartDate);
			currentMonthEndTime = DateUtil.getCurrentMonthEndTime(calStartDate);
			jpi = dbAdapter.findCountFromJobPlan(currentMonthStartTime, currentMonthEndTime);
			UpdateStartDateForMonth();

			// Cloned so that later changes to the static calStartDate do not move startDate.
			startDate = (Calendar) calStartDate.clone();
			endDate = GetEndDate(startDate);
			new Thread() {
				public void run() {
					int k = 5;
					if (calendar_Hashtable != null
							&& calendar_Hashtable.containsKey(k)) {
						int v = calendar_Hashtable.get(k);
						dayvalue = v;
					}
				};
			}.start();
			// Refills the existing 42 cells for the new month.
			updateCalendar();
		}
	}
	
	// 上个月
	public class Pre_MonthOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			arrange_text.setText("");
			
			// ***** DO previous Month ****
			calSelected.setTimeInMillis(0);
			// January (0) minus one gives -1, which wraps to December (11) of the previous year.
			iMonthViewCurrentMonth--;
			
			if (iMonthViewCurrentMonth == -1) {
				iMonthViewCurrentMonth = 11;
				iMonthViewCurrentYear--;
			}
			
			// set current date to first day of previous month
			calStartDate.set(Calendar.DAY_OF_MONTH, 1);
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
			
			// Zeroes the time of day, including milliseconds, before the range strings are built.
			calStartDate.set(Calendar.HOUR_OF_DAY, 0);
			calStartDate.set(Calendar.MINUTE, 0);
			calStartDate.set(Calendar.SECOND, 0);
			calStartDate.set(Calendar.MILLISECOND, 0);
			String day = DateUtil.getDateCalendar(calStartDate);
			StringBuildUtils.printDebug("day= 上月==========", day);
			
			currentMonthStartTime = DateUtil.getCurrentMonthStartTime(calStartDate);
			currentMonthEndTime = DateUtil.getCurrentMonthEndTime(calStartDate);
			jpi = dbAdapter.findCountFromJobPlan(currentMonthStartTime, currentMonthEndTime);
			UpdateStartDateForMonth();
			
			startDate = (Calendar) calStartDate.clone();
			endDate = GetEndDate(startDate);
			new Thread() {
				public void run() {
					// 获取相差天
					int k = GetNumFromDate(calToday,
							startDate);
					if (calendar_Hashtable != null
							&& calendar_Hashtable.containsKey(k)) {
						int v = calendar_Hashtable.get(k);
						dayvalue = v;
					}
				};
			}.start();
			updateCalendar();
		}
	}
	
	/**
	 * Starts from the selected day if there is one, otherwise from now, then aligns calStartDate
	 * to the grid start.
	 */
	private Calendar getCalendarStartDate() {
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}

		UpdateStartDateForMonth();

		return calStartDate;
	}
	
	/**
	 * Records the month and year, moves calStartDate to the 1st at 00:00:00, updates the label,
	 * then steps back to the first day of that week.
	 */
	private void UpdateStartDateForMonth() {
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);

		// update days for month
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);

		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);

		UpdateCurrentMonthDisplay();

		// update days for week
		int iStartDay = 0;

		if (iFirstDayOfWeek == Calendar.MONDAY) {
			
			// Offset from Monday: a 1st on Wednesday gives 4 - 2 = 2 days back; a 1st on Sunday
			// gives 1 - 2 = -1, so 6 days back.
			iStartDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iStartDay < 0)
				iStartDay = 6;
			
		}
		
		if (iFirstDayOfWeek == Calendar.SUNDAY) {
			
			iStartDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iStartDay < 0)
				iStartDay = 6;
			
		}
		
		// A negative add crosses into the previous month when needed, so the grid can start before
		// the 1st.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iStartDay);
	}
	
	/**
	 * Full width and content height, with the given orientation.
	 */
	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		LinearLayout.LayoutParams params =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lay.setLayoutParams(params);
		lay.setOrientation(iOrientation);
		return lay;
	}
	
	// 显示日期
	private void UpdateCurrentMonthDisplay() {
		// Calendar.MONTH is 0-based, so index 0 is shown as YEAR.1.
		String month_add = calStartDate.get(Calendar.MONTH) + 1 + "";
		Top_Date.setText(calStartDate.get(Calendar.YEAR)+ "." + month_add);
	}
	
	/**
	 * Seven header cells, 50 pixels tall, labelled by DayStyle for the configured first day of
	 * week.
	 */
	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(this,Cell_Width, 50);
			day.setData(DayStyle.getWeekDay(iDay, iFirstDayOfWeek));
			layRow.addView(day);
		}
		
		return (layRow);
	}

	/**
	 * Each cell is Cell_Width wide and 10 pixels taller, shares the same click handler, and is
	 * appended to days in display order.
	 */
	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayCell dayCell = new DateWidgetDayCell(this, Cell_Width,
					Cell_Width + 10,jpi);
			dayCell.setItemClick(mOnDayCellClick);
			days.add(dayCell);
			layRow.addView(dayCell);
		}
		
		return (layRow);
	}

	private View generateCalendarMain() {
		layContent.setBackgroundColor(Color.argb(255, 105, 105, 103));
		layContent.addView(generateCalendarHeader());
		// Clearing days keeps indices 0 to 41 aligned with the six rows added below.
		days.clear();
		for (int iRow = 0; iRow < 6; iRow++) {
			layContent.addView(generateCalendarRow());
		}
		return (layContent);
	}
	// 给一个日期，然后相差几天，再写入到日历中
	private DateWidgetDayCell updateCalendar() {
		DateWidgetDayCell daySelected = null;
		boolean bSelected = false;
		// Selection is only matched when calSelected is non-zero.
		boolean bIsSelection = (calSelected.getTimeInMillis() != 0);
		
		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);
		
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		int currentDay = 0;
		for (int i = 0; i < days.size(); i++) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);
			
			DateWidgetDayCell dayCell = days.get(i);
			
			boolean bToday = false;
			// currentDay holds today's day of month when today is in the grid, and 0 otherwise; it
			// is passed to every later cell.
			if (calToday.get(Calendar.YEAR) == iYear)
				if (calToday.get(Calendar.MONTH) == iMonth)
					if (calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
						bToday = true;
						currentDay = iDay;
					}
			
			// Saturdays, Sundays and every January 1st count as holidays.
			boolean bHoliday = ((iDayOfWeek == Calendar.SATURDAY) || (iDayOfWeek == Calendar.SUNDAY));
			if ((iMonth == Calendar.JANUARY) && (iDay == 1))
				bHoliday = true;
			
			if ((bIsSelection) && (iSelectedDay == iDay)
					&& (iSelectedMonth == iMonth)
					&& (iSelectedYear == iYear)) {
				bSelected = true;
			} else
				bSelected = false;
			
			dayCell.setSelected(bSelected);
			
			// Stays false unless flag, calendar_Hashtable and Calendar_Source all have an entry
			// for cell i.
			boolean flag1 = false;
			if (flag != null && flag[i])
				if (calendar_Hashtable != null) {
					if (calendar_Hashtable.containsKey(i)) {
						flag1 = Calendar_Source.get(
								calendar_Hashtable.get(i)).contains(UserName);
					} else {
						flag1 = false;
					}
				} else {
					flag1 = false;
				}

			if (bSelected) {
				daySelected = dayCell;
			}

			// This string is the lookup key into jpi.
			String mCurrentDate = DateUtil.getDateCalendar(calCalendar);
			
			/** 从数据库中取数量*/
			String ago_num = "0";
			String details_num = "0";
			String jobplan_state = "";
			Object obj = null;
			// Days with no entry keep counts of "0" and an empty state.
			if (jpi != null && jpi.containsKey(mCurrentDate)) {
				obj = jpi.get(mCurrentDate);
				details_num = ((JobPlanInfo)obj).getTotalcount()+"";
				ago_num = ((JobPlanInfo)obj).getFinishcount()+"";
				jobplan_state = ((JobPlanInfo)obj).getJobplan_state();
			}
			//是否是过去的日期
			int beforeToday = DateUtil.dateCompare(DateUtil.getDateString(DateUtil.getCurrentDate()), mCurrentDate);
			dayCell.setData(iYear, iMonth, iDay, bToday, currentDay,
					bHoliday, iMonthViewCurrentMonth, flag1,
					StringUtil.repNull(ago_num), StringUtil.repNull(details_num),
					jobplan_state,beforeToday);
			// Advances one day, crossing month and year boundaries.
			calCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		layContent.invalidate();
		
		return daySelected;
	}
	
	/**
	 * Opens the list for the tapped day, passing its date string as "current_data", then marks the
	 * cell and refills the grid.
	 */
	public DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {
		@Override
		public void OnClick(DateWidgetDayCell item) {
			String mCurrentDate = DateUtil.getDateString(item.getDate().getTime());
			Intent intent = new Intent(JobPlanCalendarActivity.this, JobPlanCurrentDateListActivity.class);
			intent.putExtra("current_data", mCurrentDate);
			startActivity(intent);
			item.setSelected(true);
			updateCalendar();
			return;
		}
	};

	// 计算两个日期的相差的天数
	private int GetNumFromDate(Calendar date1,
			Calendar date2) {

		// Works on clones so the callers' calendars are unchanged; with both at midnight, time of
		// day cannot change the count, and the result is positive when date1 is later.
		Calendar c1 = (Calendar) date1.clone(); // 实例化
		Calendar c2 = (Calendar) date2.clone();

		setTimeToMidnight(c1);
		setTimeToMidnight(c2);

		long l1 = c1.getTimeInMillis();
		long l2 = c2.getTimeInMillis();

		long days = l1 - l2;

		// 将相差的毫秒数转换成天数
		days = millisecondsToDays(days);

		return (int) days;
	}

	// 相差的毫秒数转换成天数
	private int millisecondsToDays(long intervalMs) {
		// 1000 * 86400 is 86,400,000 ms per day, e.g. 1,468,800,000 ms gives 17.
		return Math.round((intervalMs / (1000 * 86400)));
	}
	
	private void setTimeToMidnight(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}
	
	/**
	 * Builds year/month/day with a 1-based month and no zero padding, e.g. month index 2 and day 5
	 * end in "/3/5".
	 */
	public String GetDateShortString(Calendar date) {
		String strDate = "";

		StringBuilder sb2 = StringBuildUtils.toBuilder(strDate);
		sb2.append(date.get(Calendar.YEAR));
		sb2.append("/");
		sb2.append((date.get(Calendar.MONTH) + 1));
		sb2.append("/");
		sb2.append(date.get(Calendar.DAY_OF_MONTH));
		strDate = sb2.toString();
		return strDate;
	}
	
	/**
	 * Today at the start of the hour, minute and second fields, with Monday as first day of week.
	 */
	public Calendar GetTodayDate() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.setFirstDayOfWeek(Calendar.MONDAY);

		return cal;
	}

	/**
	 * Same alignment as UpdateStartDateForMonth, but on a fresh instance for the current month.
	 */
	public Calendar GetStartDate() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		int iStartDay = cal.getFirstDayOfWeek();
		if (iStartDay == Calendar.MONDAY) {
			iStartDay = cal.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iStartDay < 0)
				iStartDay = 6;
		}
		cal.add(Calendar.DAY_OF_WEEK, -iStartDay);
		return cal;
	}

	/**
	 * 41 days after the start is the date of the 42nd and last cell.
	 */
	public Calendar GetEndDate(Calendar cal1) {
		Calendar cal = Calendar.getInstance();
		cal = (Calendar) cal1.clone();
		cal.add(Calendar.DATE, 41);

		return cal;
	}
	
	/**
	 * Runs the sync off the UI thread; onPostExecute restores the button, hides the progress
	 * dialog and redraws.
	 */
	public class SysncoJobPlan extends AsyncTask<Void, Void, Void> {
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		public Void doInBackground(Void... params) {
			// Download range from DateUtil, used only when the local table is empty.
			String startDate = DateUtil.Pre_MonthString();
			String endDate = DateUtil.getDateString_JobPlan();
			int localCount = dbAdapter.findAllCountFromJobPlan();
			// With no local rows, plans for that range are requested and the adapter is handed to
			// the call.
			if(localCount == 0) {
				// 后台下载数据 默认1个月
				Log.debug(AppConstants.defaultError, "本地数据为空 - 后台下载数据 默认1个月");
				"1".equals(new NetInterface(context).getJobPlanRecord(startDate,endDate,dbAdapter).getStatus());
			} else {
				ArrayList<Visit_Record_UploadBean> arrVisit_Record_UploadBean = dbAdapter.findJobInfoRecordUploadFromData();
				Log.debug(AppConstants.defaultError, StringBuildUtils.toBuilder("未上传工作计划总条数==").append(arrVisit_Record_UploadBean.size()).toString());
				if(arrVisit_Record_UploadBean.size() > 0) {
					Log.debug(AppConstants.defaultError, "本地有未上传数据 - 开始上传");
					// Only when the upload returns status "1" is each bean marked with isnormal
					// "0" and written back.
					if("1".equals(new NetInterface(context).jobPlanRecordUpload(arrVisit_Record_UploadBean).getStatus())) {
						//同步数据成功
						for(Visit_Record_UploadBean bean : arrVisit_Record_UploadBean) {
							bean.setIsnormal("0");
							dbAdapter.updateIs_Reported(bean);
						}
					}
				} else {
					Log.debug(AppConstants.defaultError, "本地没有未上传数据 - 无操作");
				}
			}
			return null;
		}
		
		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			common_title_rightIv.setVisibility(View.VISIBLE);
			hideProgressDialog();
			// Reloads counts without a range and refills the grid.
			jpi = dbAdapter.findCountFromJobPlan(null, null);
			updateCalendar();
		}
		
		@Override
		public void onProgressUpdate(Void... progress) {
			super.onProgressUpdate(progress);
		}
		
	}

	/**
	 * Base-class hooks are left empty; the view setup happens in onCreate.
	 */
	@Override
	public void setKeyCodeBackAnim() {
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initContentView() {
	}

	@Override
	public void setListeners() {
	}

	@Override
	public void setValues() {
	}

	@Override
	public void initAbility() {
	}
	
}
