package unnamed;

import com.ralreno.oncon.app.home.HomeFragment;

public class HomeFragmentListener implements EpAdsManager.Listener {
    public final HomeFragment fragment;

    public HomeFragmentListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupDataLoaded(boolean n) {
        if(n) {
            fragment.ads.clear();
            for (int i = 0; i < fragment.topicView.adList.size(); i++) {
                fragment.ads.add(fragment.topicView.adList.get(i));
            }
        }
        fragment.handler.sendEmptyMessage(1);
    }

    @Override
    public void onContactDataLoaded(boolean n) {
        if(n) {
            fragment.topics.clear();
            for (int i = 0; i < fragment.topicView.topicList.size(); i++) {
                fragment.topics.add(fragment.topicView.topicList.get(i));
            }
        }
        fragment.handler.sendEmptyMessage(2);
    }
}
