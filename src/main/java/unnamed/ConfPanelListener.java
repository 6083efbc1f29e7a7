/*
 * Keeps a reference to a ConfActivity for use as a control-panel visibility listener; no callback
 * is overridden here.
 */
package unnamed;

import com.ralreno.oncon.app.conf.ConfActivity;
import com.ralreno.oncon.app.conf.ControlPannelBase;

public class ConfPanelListener implements ControlPannelBase.VisibilityListener {

		public final ConfActivity activity;

		public ConfPanelListener(ConfActivity activity) {
			this.activity = activity;
		}

}
