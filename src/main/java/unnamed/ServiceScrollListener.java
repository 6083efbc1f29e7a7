package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.module.service.ServiceFragment;

/**
 * Allows the pull-to-refresh gesture only while the service list is scrolled to its top.
 */
public class ServiceScrollListener extends RecyclerView.OnScrollListener {
    public final ServiceFragment fragment;

    public ServiceScrollListener(ServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (fragment.mRefreshLayout != null) {
            fragment.mRefreshLayout.setEnabled(!recyclerView.canScrollVertically(-1));
        }
    }
}
