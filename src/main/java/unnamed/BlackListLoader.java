package unnamed;

import com.ralreno.oncon.activity.BlackListActivity;
import com.ralreno.oncon.net.NetInterface;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;

/**
 * Loads the user's blacklist (query_blacklist): status "0" goes to the screen as message 1 with
 * the list of mobiles as data, any other status as message 2 with the server's text.
 */
public class BlackListLoader implements Runnable {

    public final BlackListActivity activity;

    public BlackListLoader(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NetInterfaceStatusDataStruct reply = new NetInterface(activity).query_blacklist();
        ApiResult result = new ApiResult();
        result.setCode(reply.getStatus());
        result.message = reply.getMessage();
        result.setData(reply.getObj());
        activity.handler.obtainMessage("0".equals(reply.getStatus()) ? 1 : 2, result).sendToTarget();
    }
}
