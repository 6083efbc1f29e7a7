/*
 * Sends every item click in an AdapterView to the service adapter's defaultClickListener, passing
 * on only the clicked view.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.module.service.ServiceAdapter;

public class ServiceItemClickForwarder implements AdapterView.OnItemClickListener {

    public final ServiceAdapter adapter;

    public ServiceItemClickForwarder(ServiceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position and id are ignored, so the listener gets only the view.
        adapter.defaultClickListener.onClick(view);
    }
}
