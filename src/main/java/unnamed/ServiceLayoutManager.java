package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralreno.oncon.module.service.ServiceFragment;

/**
 * Linear layout of the service list, kept with the fragment that owns it.
 */
public class ServiceLayoutManager extends LinearLayoutManager {
    public final ServiceFragment fragment;

    public ServiceLayoutManager(ServiceFragment fragment, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.fragment = fragment;
    }
}
