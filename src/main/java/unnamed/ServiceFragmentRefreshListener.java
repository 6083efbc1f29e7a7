package unnamed;

import com.ralreno.oncon.module.service.ServiceFragment;

/**
 * Called from ServiceDataManager's loader threads. Copies the loaded lists into the fragment's lists
 * on the UI thread, ends the pull-to-refresh spinner and posts the handler message: 1 for ads,
 * 2 for recommended classes, 3 for the personal-app grid.
 */
public class ServiceFragmentRefreshListener implements ServiceDataManager.RefreshListener {
    public final ServiceFragment fragment;

    public ServiceFragmentRefreshListener(ServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdsLoaded(final boolean success) {
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.adList.clear();
                fragment.adList.addAll(fragment.dataLoader.adList);
                if (fragment.mRefreshLayout != null) {
                    fragment.mRefreshLayout.setRefreshing(false);
                }
                fragment.handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onMainRecommendLoaded(boolean success) {
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.classList.clear();
                fragment.classList.addAll(fragment.dataLoader.mainClasses);
                fragment.handler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    public void onMyServicesLoaded(boolean success) {
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.personAppList.clear();
                fragment.personAppList.addAll(fragment.dataLoader.myServices);
                fragment.handler.sendEmptyMessage(3);
            }
        });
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
    public void onRecommendLoaded(boolean success) {
    }
}
