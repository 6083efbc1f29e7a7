package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.app.luckypacket.MyPacketActivity;
import com.ralreno.oncon.app.luckypacket.MyPacketView;

/**
 * Tabs of MyPacketActivity: the received tab loads in onCreate; a tab still empty loads its first
 * page when it is selected.
 */
public class MyPacketPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MyPacketActivity activity;

    public MyPacketPageChangeListener(MyPacketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        MyPacketView view = position == 0 ? activity.receivedView : activity.sendView;
        if (view.packetData.items.isEmpty()) {
            view.listView.startRefresh(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
