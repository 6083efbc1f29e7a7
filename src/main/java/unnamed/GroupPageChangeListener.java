package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.app.luckypacket.LuckyPacketGroupActivity;

/**
 * Tabs of LuckyPacketGroupActivity (lucky, special): leaving a form closes the keyboard opened
 * for its amount.
 */
public class GroupPageChangeListener implements ViewPager.OnPageChangeListener {
    public final LuckyPacketGroupActivity activity;

    public GroupPageChangeListener(LuckyPacketGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
