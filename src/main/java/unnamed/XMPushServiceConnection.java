/*
 * On connection, if XMJobService.b is set, starts the push service and that job service in the
 * foreground with the same id and value. It then stops the job service's foreground state,
 * removing its notification, and unbinds itself. When that field is null it only logs and stays
 * bound.
 */
package unnamed;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.push.service.XMJobService;
import com.xiaomi.push.service.XMPushService;

public class XMPushServiceConnection implements ServiceConnection {
	public final XMPushService service;

	public XMPushServiceConnection(XMPushService xmPushService) {
		this.service = xmPushService;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		AppLog.log(0, "onServiceConnected " + iBinder);
		Service xmJobService3 = XMJobService.b;
		if (xmJobService3 != null) {
			Service service2 = this.service;
			service2.startForeground(XMPushService.p, XMPushService.a(service2));
			xmJobService3.startForeground(XMPushService.p, XMPushService.a((Context) this.service));
			xmJobService3.stopForeground(true);
			this.service.unbindService(this);
			return;
		}
		AppLog.info("XMService connected but innerService is null " + iBinder);
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
	}
}
