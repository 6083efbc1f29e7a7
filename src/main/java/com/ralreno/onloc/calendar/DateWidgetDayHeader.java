package com.ralreno.onloc.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 月历表头的一格：星期名称。
 */
public class DateWidgetDayHeader extends View {

	public String weekDay = "";
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DateWidgetDayHeader(Context context, int width, int height) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(height / 2.5f);
	}

	public void setData(String weekDay) {
		this.weekDay = weekDay;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText(weekDay, getWidth() / 2f, getHeight() * 0.65f, paint);
	}
}
