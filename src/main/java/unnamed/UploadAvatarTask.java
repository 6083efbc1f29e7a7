/*
 * Uploads the activity's bitmap as the user's avatar. It builds a userface_input request with the
 * account's id, its password encrypted and Base64-encoded, the app package name and the image text
 * labeled jpg, then sends it signed and parses the reply. The result goes to the UI thread, which
 * hides the progress dialog and then either toasts the result message or swaps relaLayout for
 * resLayout.
 */
package unnamed;

import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.ralreno.oncon.activity.ShowImgActivity;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;

public class UploadAvatarTask implements Runnable {
	
	public final ShowImgActivity activity;
	
	public UploadAvatarTask(ShowImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		OnconApiClient apiClient = new AccountSecurityApiClient(activity);
		String image = ImageUtils.bitmapToBase64(activity.bitmap);
		ApiResult apiResult = new ApiResult();
		try {
			JSONObject jsonReq = apiClient.buildBasicRequest("1.0", "userface_input");
			jsonReq.put("onconUUID",
					AccountData.getInstance().getOnconUuid());
			jsonReq.put("encryptType", "aesbase64");
			byte[] key;
			key = CryptoUtil.encrypt(AccountData.getInstance().getPassword(), AppConstants.passwordKey,"");
			String pass;
			pass = new String(Base64.encode(key, Base64.NO_WRAP));
			
			jsonReq.put("password", pass);
			jsonReq.put("appId",
					OnconApiClient.appContext.getPackageName());
			jsonReq.put("image", image);
			jsonReq.put("imageType", "jpg");
			String jsonResp = apiClient.sendSignedJson(OnconApiClient.baseUrl, "userface_input", "1.0", jsonReq);
			apiResult = apiClient.parseResponse(jsonResp);
		} catch (Exception e) {
			// Any failure while building, sending or parsing sets status "1", which routes to the
			// error branch below.
			apiResult.status = "1";
		}
		if (apiResult == null || !apiResult.status.equals("0")) {
			// Copied to a final local so the UI-thread Runnable can capture it.
			final ApiResult errorResult = apiResult;
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					activity.hideProgressDialog();
					Toast.makeText(activity, StringBuildUtils.newBuilder("").append(errorResult.message).toString(),
						Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					activity.hideProgressDialog();
					activity.relaLayout.setVisibility(View.GONE);
					activity.resLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

}
