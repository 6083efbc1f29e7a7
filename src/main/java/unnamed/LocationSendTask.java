/*
 * Timer job that shares the manager's current location into a chat. Without a usable fix it asks
 * the manager for a new one and sends nothing. Otherwise it sends one pipe-delimited text message.
 * For a non-periodic manager it then removes the listener and cancels the timer, so the send
 * happens once.
 */
package unnamed;

import java.util.TimerTask;

public class LocationSendTask extends TimerTask {
    public final PublicAccountManager manager;
    public final String chatId;

    public LocationSendTask(PublicAccountManager manager, String chatId) {
        this.manager = manager;
        this.chatId = chatId;
    }

    @Override
    public void run() {
        try {
            // A location counts only if LocationHelper classifies it as GPS or network based.
            if (this.manager.location == null || !(LocationHelper.isGpsLocation(this.manager.location) || LocationHelper.isNetworkLocation(this.manager.location))) {
                this.manager.getLocation();
                return;
            }
            // Example: with bLongitude 116.4, bLatitude 39.9 and a null address, the fixed prefix
            // is followed by |||long=116.4|||lat=39.9|||loc=|||subtype=1.
            StringBuffer append = new StringBuffer().append("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=2|||coor=bd09ll");
            append = append.append("|||long=").append(this.manager.location.bLongitude);
            append = append.append("|||lat=").append(this.manager.location.bLatitude);
            append = append.append("|||loc=");
            String address;
            if (this.manager.location.addrStr != null) {
                address = this.manager.location.addrStr;
            } else {
                address = "";
            }
            String message = append.append(address).append("|||subtype=1").toString();
            ServiceManager.getInstance().getChatManager().createChat(this.chatId).sendTextMessageNoDB(message);
            if (!this.manager.periodic) {
                LocationHelper.getInstance().removeListener(this.manager.listener);
                if (this.manager.timer != null) {
                    this.manager.timer.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
