package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of prepared views with their tab titles; the third list (icon address or tab code) is kept
 * beside the page for the tab indicator.
 */
public class AppClassPagerAdapter extends PagerAdapter {

    public final List<View> views;
    public final List<String> titles;
    public final List<String> extras;

    public AppClassPagerAdapter(List<View> views, List<String> titles, List<String> extras) {
        this.views = views;
        this.titles = titles;
        this.extras = extras;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public String getExtra(int position) {
        return extras.get(position);
    }
}
