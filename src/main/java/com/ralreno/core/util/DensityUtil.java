package com.ralreno.core.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp 转 px（四舍五入）。
	 */
	public static int Dp2Px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
