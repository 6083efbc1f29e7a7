package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.locqry.LocInfo;

/**
 * Plays a track: from the selected index on, the map centres on each position in turn, one per
 * second, while the controller's trackingEnabled ("can move") stays set. Cleared, it pauses at the
 * current index; at the end of the track it clears itself and starts over at index 0 next time.
 */
public class MoveAnimationThread extends Thread {

	public static final long STEP_MS = 1000;

	public final MapLocationController controller;
	public final Handler mainHandler = new Handler(Looper.getMainLooper());

	public MoveAnimationThread(MapLocationController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		try {
			while (controller.trackingEnabled && controller.locations != null
					&& controller.selectedIndex < controller.locations.size()) {
				LocInfo loc = controller.locations.get(controller.selectedIndex);
				controller.selectedLocation = loc;
				final LocationFix info = new LocationFix();
				info.latitude = loc.latitude;
				info.longitude = loc.longitude;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						controller.updateLocationAndMove(info);
					}
				});
				Thread.sleep(STEP_MS);
				controller.selectedIndex++;
			}
			if (controller.locations != null && controller.selectedIndex >= controller.locations.size()) {
				controller.trackingEnabled = false;
				controller.selectedIndex = 0;
			}
		} catch (InterruptedException e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
	}
}
