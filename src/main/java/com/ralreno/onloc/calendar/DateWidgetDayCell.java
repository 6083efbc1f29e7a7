package com.ralreno.onloc.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * 工作计划月历的一格：日期，及当天计划的完成数/总数（如 "1/3"）。今天、选中的日子、休息日和
 * 不在本月的日子颜色不同；点击交给 OnItemClick。
 */
public class DateWidgetDayCell extends View {

	public interface OnItemClick {
		void OnClick(DateWidgetDayCell item);
	}

	public Calendar date = Calendar.getInstance();
	/** The job plan counts of the shown month, by date (findCountFromJobPlan). */
	public LinkedHashMap<String, Object> jpi;
	public OnItemClick itemClick;
	public int iDay;
	public boolean bToday;
	public boolean bHoliday;
	public boolean bTouchedDown;
	public boolean bInMonth;
	public boolean bSelected;
	public String agoNum = "0";
	public String detailsNum = "0";
	public String jobplanState = "";
	public int beforeToday;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DateWidgetDayCell(Context context, int width, int height, LinkedHashMap<String, Object> jpi) {
		super(context);
		this.jpi = jpi;
		setFocusable(true);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		paint.setTextAlign(Paint.Align.CENTER);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					itemClick.OnClick(DateWidgetDayCell.this);
				}
			}
		});
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	/**
	 * @param iMonthViewCurrentMonth the month the grid shows; other months' days are dimmed
	 * @param agoNum                 plans finished that day
	 * @param detailsNum             plans of that day
	 * @param beforeToday            DateUtil.dateCompare(today, this day)
	 */
	public void setData(int iYear, int iMonth, int iDay, boolean bToday, int currentDay, boolean bHoliday,
			int iMonthViewCurrentMonth, boolean flag, String agoNum, String detailsNum, String jobplanState,
			int beforeToday) {
		date.clear();
		date.set(iYear, iMonth, iDay);
		this.iDay = iDay;
		this.bToday = bToday;
		this.bHoliday = bHoliday;
		this.bInMonth = iMonth == iMonthViewCurrentMonth;
		this.agoNum = agoNum;
		this.detailsNum = detailsNum;
		this.jobplanState = jobplanState;
		this.beforeToday = beforeToday;
		invalidate();
	}

	public Calendar getDate() {
		return date;
	}

	@Override
	public void setSelected(boolean selected) {
		this.bSelected = selected;
		super.setSelected(selected);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(bSelected ? Color.rgb(255, 230, 160) : bToday ? Color.rgb(200, 230, 255) : Color.WHITE);
		paint.setColor(!bInMonth ? Color.LTGRAY : bHoliday ? Color.RED : Color.BLACK);
		paint.setTextSize(getHeight() / 3f);
		canvas.drawText(String.valueOf(iDay), getWidth() / 2f, getHeight() * 0.45f, paint);
		if (!"0".equals(detailsNum)) {
			paint.setTextSize(getHeight() / 5f);
			paint.setColor(Color.rgb(0, 128, 0));
			canvas.drawText(agoNum + "/" + detailsNum, getWidth() / 2f, getHeight() * 0.85f, paint);
		}
	}
}
