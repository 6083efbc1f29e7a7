package unnamed;

import com.ralreno.oncon.app.home.HomeFragment;

/**
 * The home tab's service loads: when the user's services arrive (on a background thread) the
 * fragment's list takes them on the handler's thread and the handler then redraws the screen
 * (message 3).
 */
public class ServiceListener implements ServiceDataManager.RefreshListener {
    public final HomeFragment fragment;

    public ServiceListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMyServicesLoaded(boolean success) {
        if (success) {
            fragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.services.clear();
                    fragment.services.addAll(fragment.appLauncher.myServices);
                }
            });
        }
        fragment.handler.sendEmptyMessage(3);
    }

    @Override
    public void onAdsLoaded(boolean success) {
    }

    @Override
    public void onHomeServicesLoaded(boolean success) {
    }

    @Override
    public void onAllServicesLoaded(boolean success) {
    }

    @Override
    public void onAppClassesLoaded(boolean success) {
    }

    @Override
    public void onMainRecommendLoaded(boolean success) {
    }

    @Override
    public void onRecommendLoaded(boolean success) {
    }
}
