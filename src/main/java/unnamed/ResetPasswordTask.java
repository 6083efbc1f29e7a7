package unnamed;

import com.ralreno.oncon.net.NetInterface;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;

/**
 * 找回密码: the SMS code of the mobile gets the account a password from the server (a known mobile
 * answers "5" with it), which is then changed to the new one. The result's status is "0" when the
 * password is set, "2" when the mobile has no account, else the failing step's status.
 */
public class ResetPasswordTask implements RequestCallbacks.Callback {

    public final PasswordRequest owner;
    public final String mobile;
    public final String verifyCode;
    public final String password;

    public ResetPasswordTask(PasswordRequest owner, String mobile, String verifyCode, String password) {
        this.owner = owner;
        this.mobile = mobile;
        this.verifyCode = verifyCode;
        this.password = password;
    }

    @Override
    public ApiResult run() {
        NetInterface net = owner.client.net;
        NetInterfaceStatusDataStruct checked = net.registerMobile(mobile, verifyCode);
        ApiResult result = PasswordRequest.Client.toResult(checked);
        if ("0".equals(result.code)) {
            result.setCode("2");
        } else if ("5".equals(result.code)) {
            String serverPassword = checked.getObj() == null ? "" : checked.getObj().toString();
            String status = net.updatePassword(mobile, serverPassword, password, "");
            result.setCode(status == null ? "1" : status);
        }
        return result;
    }
}
