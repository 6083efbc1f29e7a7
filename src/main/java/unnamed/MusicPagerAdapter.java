package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralreno.myyule.base.BaseMusicFragment;

import java.util.List;

/**
 * The pages of the player screen, in list order.
 */
public class MusicPagerAdapter extends FragmentPagerAdapter {

    public final List<BaseMusicFragment> fragments;

    public MusicPagerAdapter(FragmentManager fm, List<BaseMusicFragment> fragments) {
        super(fm);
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
}
