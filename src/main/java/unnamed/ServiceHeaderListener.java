/*
 * Header listener bound to a service fragment; it stores the fragment and defines no methods of
 * its own.
 */
package unnamed;

import com.ralreno.oncon.module.service.ServiceFragment;
import com.ralreno.oncon.module.service.widget.APHeaderView;

public class ServiceHeaderListener implements APHeaderView.HeaderListener {
    public final ServiceFragment fragment;

    public ServiceHeaderListener(ServiceFragment fragment) {
        this.fragment = fragment;
    }
}
