/*
 * Turns the first value of each sensor event into a near or far signal for the callback, if one is
 * set.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class ProximitySensorListener implements SensorEventListener {

	public final Context context;
	public ProximityCallback cameraManager;
	public Sensor lightSensor;

	public ProximitySensorListener(Context context) {
		this.context = context;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float distances = event.values[0];
		if (cameraManager != null){

			// A reading of 45 or less reports near, and 450 or more reports far. A value such as
			// 200 sends nothing.
			if (distances <= 45.0F) {
				cameraManager.onProximityChanged(true);
			} else if(distances >= 450.0F) {
				cameraManager.onProximityChanged(false);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
