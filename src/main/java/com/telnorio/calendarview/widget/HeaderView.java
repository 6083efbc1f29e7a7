/*
 * Builds the calendar header by inflating the material_calendar_title layout into this
 * RelativeLayout as its own content.
 */
package com.telnorio.calendarview.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.telnorio.calendarview.R;

/**
 * Simple class to represent Calendar Header
 *
 */
public class HeaderView extends RelativeLayout {

  /**
   * Delegates with a defStyle of 0.
   */
  public HeaderView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HeaderView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    }

    // In the layout editor the constructor stops here, so neither initialize nor the inflation
    // runs in previews.
    if (isInEditMode()) {
      return;
    }

    initialize();

    LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.material_calendar_title, this, true);
  }

  public final void initialize() {
  }
}
