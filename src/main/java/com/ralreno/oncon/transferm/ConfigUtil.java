/*
 * Reads and writes one forwarding account-or-number string under the key "accountOrNumber". The
 * value lives in a private preferences file named after the username AccountData holds when the
 * constructor runs, so each user has a separate value.
 */
package com.ralreno.oncon.transferm;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.data.AccountData;

public class ConfigUtil {

	private SharedPreferences sp;

	public ConfigUtil(Context context) {
		sp = context
				.getSharedPreferences(AccountData.getInstance().getUsername()
						+ ".perf", Context.MODE_PRIVATE);
	}

	public String getMessageTransferAccontOrNumber() {
		String MessageTransferNumberOrAccount = "";
		// Null is returned only when no preferences object exists. An unset key gives the empty
		// string.
		if (sp != null) {
			MessageTransferNumberOrAccount = sp.getString("accountOrNumber",
					"");
		} else {
			return null;
		}

		return MessageTransferNumberOrAccount;
	}

	/**
	 * 保存消息转发的账号或号码，按当前用户账号存储
	 * 
	 * @param MessageTransferNumberOrAccount
	 *            账号或号码
	 */
	public void setMessageTransferAccontOrNumber(
			String MessageTransferNumberOrAccount) {
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("accountOrNumber", MessageTransferNumberOrAccount);
			// commit writes synchronously, so the caller waits until the value is stored.
			editor.commit();
		}
	}

}
