/*
 * Job with id 15 that walks every stored geofence message. Each message whose timestamp is earlier
 * than the current time is deleted from the database by its content, and its data is then parsed
 * and sent through the push service.
 */
package unnamed;

import com.xiaomi.push.service.XMPushService;

import java.util.List;

public class GeofenceCleaner extends JobTask.JobBase {

    public XMPushService service;

    public GeofenceCleaner(XMPushService xmPushService) {
        service = xmPushService;
    }

    @Override
    public int getJobId() {
        return 15;
    }

    public void run () {
        List<GeofenceMessage> geofenceMessageList = GeofenceDatabase.getInstance(service).getAllMessages();

        for (GeofenceMessage geofenceMessage : geofenceMessageList) {
            if (geofenceMessage.timestamp < System.currentTimeMillis()) {
                // A delete count of 0 is only logged; the message is still parsed and sent.
                if (GeofenceDatabase.getInstance(service).deleteMessage(geofenceMessage.content) == 0) {
                    PushLogger.info("GeofenceDbCleaner delete a geofence message failed message_id:" + geofenceMessage.content);
                }

                PushMessage message = MessageUtils.parseMessage(geofenceMessage.data);
                MessageUtils.sendMessage(service, message, false, false, true);
            }
        }

    }
}
