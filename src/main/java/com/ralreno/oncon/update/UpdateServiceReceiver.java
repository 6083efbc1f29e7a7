/*
 * Receives update broadcasts and, depending on the ALERTTYPE extra, shows a toast, an update alert
 * dialog, or nothing. The constructor makes sure the shared UpdateManager and its NetworkHelper
 * exist, and every receiver then uses that one manager. onReceive stores the intent before it
 * dispatches, because showAlertDialog reads all its extras from that field. The dialog appears
 * only when the app's current activity is the same object as the context this receiver was built
 * with. Its positive button either requests a download of UPDATE_URL or opens the security
 * settings and pauses the manager, chosen by the ALERT_INFO extra.
 */
package com.ralreno.oncon.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import unnamed.AppConstants;
import unnamed.NetworkHelper;
import unnamed.StringBuildUtils;
import unnamed.UpdateManager;

public class UpdateServiceReceiver extends BroadcastReceiver {
    /**
     * Context given to the constructor; it is used for strings, toasts and starting activities,
     * and is compared by identity with the current activity.
     */
    public Context context = null;
    /**
     * Set by onReceive on each broadcast; showAlertDialog reads its extras, so it must not run
     * before a broadcast has arrived.
     */
    public Intent intent = null;
    public UpdateManager updateManager;
    public String title;
    public String content;
    /**
     * Holds "true" or "false" as text and picks which dialog variant is built; any other value
     * gives a dialog with only a cancel button.
     */
    public String cancelable;
    public String updateUrl;
    public String alertInfo;



    /**
     * The singleton is created lazily by the first receiver; later receivers skip the block and
     * share the same manager and helper.
     */
    public UpdateServiceReceiver(Context context){
        super();
        this.context = context;
        if(UpdateManager.instance==null){
            UpdateManager.instance = new UpdateManager(context);
            UpdateManager.helper = new NetworkHelper(context);
        }
        updateManager = UpdateManager.instance;
    }

    public final void showAlertDialog(){

        Bundle extras = intent.getExtras();

        // An enforced update ("1") forces the non-cancelable dialog, whatever CANCELABLE says.
        if("1".equals(extras.getString("ISENFORCE"))){
            cancelable = "false";
        }else {
            cancelable = extras.getString("CANCELABLE");
        }
        title = extras.getString("UPDATE_TITLE");
        content = extras.getString("UPDATE_CONTENT");
        updateUrl = extras.getString("UPDATE_URL");
        alertInfo = extras.getString("ALERT_INFO");

        Activity activity = MyApplication.instance.appController.getCurrentActivity();
        if(activity == null){
            return;
        }
        // If the receiver was built with activity A while activity B is in front, nothing is
        // shown.
        if(activity != context){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(content);
        // Optional update: the dialog can be dismissed, and it offers a "later" button next to the
        // positive one.
        if(cancelable.equalsIgnoreCase("true")){
            builder.setCancelable(true);
            String buttonTitle = context.getString(R.string.app_upd_bg);
            // For the unknown-app alert the positive button leads to settings, so it is
            // relabelled.
            if(alertInfo.equalsIgnoreCase("unknownAppAlert") && updateManager!=null){
                buttonTitle = context.getString(R.string.setting);
            }
            builder.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // ALERT_INFO picks the action: "bUpdateAlert" starts the download of
                    // updateUrl.
                    if(alertInfo.equalsIgnoreCase("bUpdateAlert") && updateManager!=null){
                        updateManager.requestDownload(updateUrl);
                    }
                    if(alertInfo.equalsIgnoreCase("unknownAppAlert") && updateManager!=null){
                        // "unknownAppAlert" opens the system security settings screen.
                        Intent settingIntent = StringBuildUtils.newIntent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                        context.startActivity(settingIntent);
                        updateManager.setPaused(true);//让 downloader 停止
                    }
                }
            });
            String cancelTitle = context.getString(R.string.app_upd_later);
            builder.setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }else if(cancelable.equalsIgnoreCase("false")) {
            // Forced update: back-key presses are swallowed by keyListener and there is no
            // negative button.
            builder.setCancelable(false);
            builder.setOnKeyListener(keyListener);
            String buttonTitle = context.getString(R.string.download_now);
            if(alertInfo.equalsIgnoreCase("unknownAppAlert") && updateManager!=null){
                buttonTitle = context.getString(R.string.setting);
            }
            builder.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if(alertInfo.equalsIgnoreCase("bUpdateAlert") && updateManager!=null){
                        updateManager.requestDownload(updateUrl);
                    }
                    if(alertInfo.equalsIgnoreCase("unknownAppAlert") && updateManager!=null){
                        Intent settingIntent = StringBuildUtils.newIntent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                        context.startActivity(settingIntent);
                        updateManager.setPaused(true);//让 downloader 停止
                    }
                }
            });
        }else {
            // Fallback when cancelable is neither "true" nor "false": a single button that only
            // dismisses.
            builder.setPositiveButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        // Any exception from showing the dialog is swallowed, so it never reaches the broadcast
        // dispatch.
        try{
            builder.show();
        }catch (Exception e){

        }


    }
    /**
     * 屏蔽返回键事件
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes the first back-key event; repeated events (repeat count
            // above 0) and all other keys return false.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0){
                return true;
            }

            return false;
        }
    };
    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        // Stored first so that showAlertDialog, called below, reads this broadcast's extras.
        this.intent = intent;

        Bundle extras = intent.getExtras();
        String alerttype = extras.getString("ALERTTYPE");
        // A missing ALERTTYPE throws inside the try and is only logged; "notification"
        // deliberately does nothing.
        try{
            if(alerttype.equalsIgnoreCase("notification")){

            }else if(alerttype.equalsIgnoreCase("alertdialog")){
                showAlertDialog();
            }else if(alerttype.equalsIgnoreCase("toast")){
                String toastText = this.intent.getExtras().getString("UPDATE_CONTENT");
                // Uses the constructor's context, not receiverContext, to show the toast.
                Toast toast = Toast.makeText(this.context, toastText, Toast.LENGTH_LONG);
                toast.show();
            }
        }catch (Exception e){
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }

}
