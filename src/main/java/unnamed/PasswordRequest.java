package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.net.NetInterface;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;

import org.json.JSONObject;

/**
 * Account requests of the registration and password screens, run behind the loading dialog: the
 * SMS verification code, registration by mobile and code (its data holds the server's
 * "password"), and setting nickname and password after registration. The Config gets the result.
 */
public class PasswordRequest extends RequestCallbacks {

	public Client client;

	public PasswordRequest(Context context, Config config) {
		super(context, config);
		client = new Client(context);
		super.client = client;
	}

	/** Asks the server to text a verification code to mobile. */
	public void send(final String mobile) {
		execute(new Callback() {
			@Override
			public ApiResult run() {
				return client.sendCode(mobile);
			}
		});
	}

	public void requestCode(String mobile) {
		send(mobile);
	}

	public void sendVerifyCode(String mobile) {
		send(mobile);
	}

	public void requestVerifyCode(String mobile) {
		send(mobile);
	}

	/** Registers mobile with its verification code. Status "0" new, "5" known already. */
	public void register(final String mobile, final String verifyCode) {
		execute(new Callback() {
			@Override
			public ApiResult run() {
				return client.register(mobile, verifyCode);
			}
		});
	}

	/** Sets nickname and password of the account just registered. */
	public void send(String mobile, String nickname, String password, String confirm) {
		execute(new SubmitTask(this, mobile, nickname, password, confirm));
	}

	public static class SubmitTask extends unnamed.SubmitTask {
		public SubmitTask(PasswordRequest service, String mobile, String nickname, String password, String confirm) {
			super(service, mobile, nickname, password, confirm);
		}
	}

	/** The account interface calls; status "1" when the server gives no answer. */
	public static class Client {

		public final NetInterface net;

		public Client(Context context) {
			net = new NetInterface(context);
		}

		public ApiResult sendCode(String mobile) {
			return toResult(net.sendVerifyCode(mobile));
		}

		/** The voice code: the server delivers the code of m1_send_verify_code. */
		public ApiResult request(String mobile) {
			return sendCode(mobile);
		}

		public ApiResult register(String mobile, String verifyCode) {
			NetInterfaceStatusDataStruct s = net.registerMobile(mobile, verifyCode);
			ApiResult result = toResult(s);
			try {
				result.setData(new JSONObject().put("password", s.getObj() == null ? "" : s.getObj()));
			} catch (Exception e) {
				Log.e(AppConstants.defaultError, e.getMessage(), e);
			}
			return result;
		}

		/**
		 * Sets the nickname, then changes the password from the one the login used to the new one.
		 * Returns the status of the step that failed, or "0".
		 */
		public String submit(String mobile, String nickname, String password, String confirm) {
			NetInterfaceStatusDataStruct s = net.modifyNickName(mobile, nickname);
			if (s == null || !"0".equals(s.getStatus())) {
				return s == null ? "1" : s.getStatus();
			}
			AccountData account = AccountData.getInstance();
			return net.updatePassword(mobile, account.getPassword(), password, account.getSessionId());
		}

		public static ApiResult toResult(NetInterfaceStatusDataStruct s) {
			ApiResult result = new ApiResult();
			if (s == null || s.getStatus() == null) {
				result.setCode("1");
				return result;
			}
			result.setCode(s.getStatus());
			result.setDesc(s.getMessage());
			return result;
		}
	}
}
