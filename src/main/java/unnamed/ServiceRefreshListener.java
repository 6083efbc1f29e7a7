package unnamed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.oncon.module.service.ServiceFragment;

/**
 * A pull on the service list reloads everything from the server.
 */
public class ServiceRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ServiceFragment fragment;

    public ServiceRefreshListener(ServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadData(true);
    }
}
