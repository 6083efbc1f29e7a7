package unnamed;

import com.ralreno.oncon.activity.SelfInfoActivity;
import com.ralreno.oncon.net.NetInterface;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;

/**
 * Saves the user's sex or area (userinfo_set; an empty value is not sent). Success goes to the
 * screen as message 3 with arg1 the sex code, or -1 for an area change; failure as message 4 with
 * the server's text.
 */
public class UserInfoUpdateTask implements Runnable {

    public final SelfInfoActivity activity;
    public final String sex;
    public final String district;

    public UserInfoUpdateTask(SelfInfoActivity activity, String sex, String district) {
        this.activity = activity;
        this.sex = sex;
        this.district = district;
    }

    @Override
    public void run() {
        NetInterfaceStatusDataStruct reply = new NetInterface(activity).userinfo_set(sex, district);
        ApiResult result = new ApiResult();
        result.setCode(reply.getStatus());
        result.message = reply.getMessage();
        if ("0".equals(reply.getStatus())) {
            int arg1 = BaseStringUtils.isEmpty(sex) ? -1 : Integer.parseInt(sex);
            activity.uiHandler.obtainMessage(3, arg1, 0, result).sendToTarget();
        } else {
            activity.uiHandler.obtainMessage(4, result).sendToTarget();
        }
    }
}
