package unnamed;

import com.ralreno.oncon.app.home.HomeFragment;

public class HomeFragmentListener implements EpAdsManager.Listener {
    public final HomeFragment fragment;

    public HomeFragmentListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupDataLoaded(final boolean n) {
        // The adapter's list is refilled and redrawn in one step on the main thread, so a layout
        // never sees it changed before it is told.
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                if(n) {
                    fragment.ads.clear();
                    for (int i = 0; i < fragment.topicView.adList.size(); i++) {
                        fragment.ads.add(fragment.topicView.adList.get(i));
                    }
                }
                fragment.handler.handleMessage(fragment.handler.obtainMessage(1));
            }
        });
    }

    @Override
    public void onContactDataLoaded(final boolean n) {
        // The adapter's list is refilled and redrawn in one step on the main thread, so a layout
        // never sees it changed before it is told.
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                if(n) {
                    fragment.topics.clear();
                    for (int i = 0; i < fragment.topicView.topicList.size(); i++) {
                        fragment.topics.add(fragment.topicView.topicList.get(i));
                    }
                }
                fragment.handler.handleMessage(fragment.handler.obtainMessage(2));
            }
        });
    }
}
