/*
 * Fetches a conference password on a background thread through the video_conf_get_conf_pass API,
 * then switches to the UI thread of host.context, which must be a BaseActivity. On success it
 * hides the progress dialog and shows a dialog with the password followed by '#'. Confirming opens
 * the dialer with a number followed by pauses, 8 and the password. Otherwise it hides the progress
 * dialog and shows a failure toast.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import org.json.JSONObject;

public class ConferencePassFetcher extends Thread {

    /**
     * Supplies the context for the API client, the BaseActivity casts and both dialogs.
     */
    public final AbstractCallHelper host;

    public final String confId;

    public ConferencePassFetcher(AbstractCallHelper host, String confId) {
        this.host = host;
        this.confId = confId;
    }

    @Override
    public void run() {

        final ConfInfo conf = new ConfInfo();
        conf.confId = this.confId;

        VideoConfApi api = new VideoConfApi(host.context);
        // Starts as an empty ApiResult so finalResponse is non-null even when the request throws.
        ApiResult result = new ApiResult();
        try {

            JSONObject request = api.createRequest("1.0", "video_conf_get_conf_pass");
            request.put("conf_id", conf.confId);
            JSONObject response = api.send(OnconApiClient.baseUrl, "video_conf_get_conf_pass", "1.0", request);
            result = api.parseResult(response);
            JSONObject data = (JSONObject) result.getData();
            if (data != null) {
                // A missing conf_pass key gives an empty string, which the UI step treats as
                // failure.
                conf.confPass = data.has("conf_pass") ? data.getString("conf_pass") : "";
            }

        } catch (Exception e) {
            Log.e(e);
        }
        // Copied to a final local so the anonymous Runnable can capture it.
        final ApiResult finalResponse = result;
        ((BaseActivity) host.context).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Success needs both code "0" and a non-empty password. The progress dialog is
                // hidden in both branches.
                if ("0".equals(finalResponse.code) && !TextUtils.isEmpty(conf.confPass)) {
                    ((BaseActivity) host.context).hideProgressDialog();
                    new AlertDialog.Builder(host.context).setTitle(R.string.memo)
                            .setMessage(host.context.getResources().getString(R.string.in_gsm_memo,
                                    StringBuildUtils.appendSuffix(new StringBuilder(), conf.confPass, "#")))
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Commas act as dial pauses between the number, 8 and the
                                    // password; the comma and '#' are URI-encoded because a raw
                                    // '#' in a tel URI would start a fragment and cut the password
                                    // off.
                                    String phoneNumber = StringBuildUtils.newBuilder("01000000000")
                                            .append(Uri.encode(",")).append("8")
                                            .append(Uri.encode(",")).append(conf.confPass)
                                            .append(Uri.encode("#")).toString();
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri
                                            .parse(new StringBuilder("tel:")
                                                    .append(phoneNumber).toString()));
                                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    host.context.startActivity(callIntent);

                                    dialog.dismiss();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

                } else {

                    ((BaseActivity) host.context).hideProgressDialog();
                    ((BaseActivity) host.context).toastToMessage(R.string.fail);
                }
            }
        });
    }
}
