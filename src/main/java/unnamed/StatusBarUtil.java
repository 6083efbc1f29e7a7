/*
 * Sets an activity's status bar to a solid color darkened by an alpha amount: blendColor scales
 * each RGB channel toward black and forces full opacity.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import com.jaeger.library.R;

/**
 * 设置Android状态栏的工具类
 */
public class StatusBarUtil {

    public static void setTranslucentStatusBar(Activity activity, @ColorInt int statusBarColor, int alpha) {
        // setStatusBarColor only takes effect once the window draws system bar backgrounds and
        // translucent status is cleared.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(blendColor(statusBarColor,alpha));
    }

    public static int blendColor(@ColorInt int color, int alpha) {
    	if(alpha == 0) return color;
    	int nr = color >> 16 & 0xFF;
    	int ng = color >> 8 & 0xFF;
    	int nb = color >> 0 & 0xFF;
    	// For 0xFF8040 with alpha 51, factor is 0.8, so red becomes 204, green 102 and blue 51,
    	// giving 0xFFCC6633.
    	float factor = 1 - (float)alpha / 255;
    	nr = (int) (nr * factor + 0.5);
    	ng = (int) (ng * factor + 0.5);
    	nb = (int) (nb * factor + 0.5);
    	int na = 255;
        return nr << 16 | ng << 8 | nb << 0 | na << 24;
    }

	/**
	 * Resource id from the status-bar library, exposed as a constant.
	 */
	public static final int fakeStatusBarViewId = R.id.statusbarutil_fake_status_bar_view;

}
