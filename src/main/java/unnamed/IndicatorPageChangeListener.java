package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.myyule.activity.MusicPlayerActivity;

/**
 * Marks the indicator dot of the player page now shown.
 */
public class IndicatorPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public final MusicPlayerActivity activity;

    public IndicatorPageChangeListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < activity.indicatorViews.size(); i++) {
            activity.indicatorViews.get(i).setBackgroundResource(i == position
                    ? com.myyule.android.R.drawable.shape_circle_indicator_select
                    : com.myyule.android.R.drawable.shape_circle_indicator_normal);
        }
    }
}
