package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The app's client of the push service: start() starts it, send(intent) hands it a command. No
 * push service runs here, so both log and the command is dropped ("not connected").
 */
public class PushServiceClient {

    public static volatile PushServiceClient instance;
    public final Context context;
    public boolean started;

    public PushServiceClient(Context context) {
        this.context = context;
    }

    public static synchronized PushServiceClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushServiceClient(context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
        started = true;
        AppLog.info("push service not started: push is not connected");
    }

    /** The push service component that commands are sent to. */
    public Intent getTarget() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), "com.xiaomi.push.service.XMPushService"));
        return intent;
    }

    public boolean send(Intent intent) {
        AppLog.info("push command " + intent.getAction() + " not sent: push is not connected");
        return false;
    }
}
