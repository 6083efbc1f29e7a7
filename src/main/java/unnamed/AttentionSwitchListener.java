/*
 * Reacts to the attention switch by adding or cancelling attention between the bound phone number
 * and the activity's targetMobile on a new thread, then reporting the outcome through the
 * activity's settingHandler. The string at response.result picks the message: for adding, 10 on
 * "0" and 11 otherwise; for cancelling, 8 on "0" or "14001" and 9 otherwise. A "0" result also
 * sends the local ONCON_MYATTENTION_CHANGEED broadcast before the handler message. The result
 * string is also written from the worker thread to pendingRecord when adding and to pendingValue
 * when cancelling.
 */
package unnamed;

import android.content.Intent;
import android.os.Message;
import android.widget.CompoundButton;

import com.ralreno.oncon.activity.ContactDetailRightSettingActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;

public class AttentionSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final ContactDetailRightSettingActivity activity;

    public AttentionSwitchListener(ContactDetailRightSettingActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // The controller call runs on its own thread so the switch callback returns at once, and
        // outcomes reach the activity as settingHandler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // isChecked is the switch's new state: true adds attention, false cancels it.
                    if (isChecked) {
                        JSONObject jsonObject = activity.settingController.addAttention(AccountData.getInstance().getBindphonenumber(),
                                activity.targetMobile);
                        if (jsonObject != null) {
                            JSONObject res = BaseStringUtils.getJsonObject(jsonObject,"response");
                            String result = res.getString("result");
                            // Stored before the success check, so failure codes are kept as well.
                            activity.pendingRecord = result;
                            if ("0".equals(result)) {
                                Intent intent = new Intent("ONCON_MYATTENTION_CHANGEED");
                                AppHelper.sendLocalBroadcast(MyApplication.instance, intent);
                                activity.settingHandler.sendEmptyMessage(10);
                            } else {
                                Message msg = new Message();
                                msg.what = 11;
                                // Unlike the null-reply case, this failure message carries the
                                // server's result string as obj.
                                msg.obj = result;
                                activity.settingHandler.sendMessage(msg);
                            }
                        } else {
                            // A null reply is reported with the same failure code but with no obj.
                            activity.settingHandler.sendEmptyMessage(11);
                        }
                    } else {
                        JSONObject jsonObject = activity.settingController.cancelAttention(AccountData.getInstance().getBindphonenumber(),
                                activity.targetMobile);
                        if (jsonObject != null) {
                            JSONObject res = BaseStringUtils.getJsonObject(jsonObject,"response");
                            String result = res.getString("result");
                            activity.pendingValue = result;
                            if ("0".equals(result)) {
                                Intent intent = new Intent("ONCON_MYATTENTION_CHANGEED");
                                AppHelper.sendLocalBroadcast(MyApplication.instance, intent);
                                activity.settingHandler.sendEmptyMessage(8);
                            } else if ("14001".equals(result)) {
                                // When cancelling, "14001" is reported as success (8) but sends no
                                // broadcast.
                                activity.settingHandler.sendEmptyMessage(8);
                            } else {
                                Message msg = new Message();
                                msg.what = 9;
                                msg.obj = result;
                                activity.settingHandler.sendMessage(msg);
                            }
                        } else {
                            activity.settingHandler.sendEmptyMessage(9);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a missing "response" or "result" key, is
                    // printed and reported as a failure with no obj.
                    e.printStackTrace();
                    activity.settingHandler.sendEmptyMessage(isChecked ? 11 : 9);
                }
            }
        }).start();
    }
}
