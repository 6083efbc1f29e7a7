/*
 * A job with id 10 that builds a SyncMIID push message and sends it as a Notification packet. The
 * message carries the appId from the stored MiidInfo, the app's package name, and the MiidManager
 * account name under the key "miid".
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public class SyncMiidTask extends JobTask.JobBase {
    public Context context;

    public SyncMiidTask(Context context) {
        this.context = context;
    }

    @Override
    public int getJobId() {
        return 10;
    }

    @Override
    public void run() {
        // Each run takes a new id from UniqueIdGenerator, so repeated runs send distinct messages.
        PushMessage pushMessage = new PushMessage(UniqueIdGenerator.nextId(), false);

        MiidInfo miidInfo = MiidInfo.load(context);
        pushMessage.type = PushType.SyncMIID.code;
        pushMessage.appId = miidInfo.config.appId;
        pushMessage.packageName = context.getPackageName();
        HashMap<String, String> extras = new HashMap<String, String>();
        PacketFactory.putParam(extras, "miid", MiidManager.getInstance(context).getAccountName());
        pushMessage.extras = extras;
        PushSender.getInstance(context).send(pushMessage, PacketType.Notification, true, null);
    }
}
