package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralreno.myyule.base.BaseViewPagerFragment;

import java.util.List;

/**
 * The download tabs (in progress, done) with their titles.
 */
public class DownloadPagerAdapter extends FragmentPagerAdapter {

    public final String[] titles;
    public final List<BaseViewPagerFragment> fragments;

    public DownloadPagerAdapter(FragmentManager fm, String[] titles, List<BaseViewPagerFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
