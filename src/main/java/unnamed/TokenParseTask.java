/*
 * Pulls a token out of a "~"-separated payload. When one is found, it saves the token under the
 * callback's push type and commits. An empty payload is ignored, and a missing token is only
 * logged.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public final class TokenParseTask implements Runnable {

	public final Context context;
	public final String payload;
	public final PushType callback;

	public TokenParseTask(String s, Context c, PushType cb) {
		payload = s;
		context = c;
		callback = cb;
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(payload)) {
			String token = "";
			// The first non-empty part that starts with "token:" is used, and the scan stops
			// there. The token is splitPart index 1 of that part split on ":".
			for (String s :
					payload.split("~")) {
				if (!TextUtils.isEmpty(s)){
					if (s.startsWith("token:")) {
						token = StringBuildUtils.splitPart(s, ":", 1);
						break;
					}
				}
			}
			// An empty result, whether from no matching part or an empty value, takes the
			// "incorrect token" branch.
			if (!TextUtils.isEmpty(token)) {
				PushLogger.info("ASSEMBLE_PUSH : receive correct token");
				AssemblePushManager.saveToken(context, callback, token);
				AssemblePushManager.commit(context);
			} else {
				PushLogger.info("ASSEMBLE_PUSH : receive incorrect token");
			}
		}
	}
}
