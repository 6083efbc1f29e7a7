/*
 * Broadcast receiver that re-reads a boolean from its helper and calls the enclosing delegate only
 * when that value has changed.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegateImpl;

/**
 * 夜间模式广播接收器
 */
public class NightModeReceiver extends BroadcastReceiver {

	public final AppCompatDelegateImpl.g nightModeHelper;

	public NightModeReceiver(AppCompatDelegateImpl.g nightModeHelper) {
		this.nightModeHelper = nightModeHelper;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppCompatDelegateImpl.g helper = nightModeHelper;
		boolean isNight = helper.a.a();
		// The value stored on the helper is compared and updated first, so repeated broadcasts
		// that bring no change skip the call.
		if (isNight != helper.b) {
			helper.b = isNight;
			helper.this$0.a();
		}
	}
}
