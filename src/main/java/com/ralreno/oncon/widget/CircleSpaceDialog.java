/*
 * Shows a dialog that, when states is 0, lets the user type a reason and ask to join a group. When
 * states is 1 it only shows the title with a single confirm button. Confirm closes the dialog
 * first and then, in join mode with a non-null groupId, sends the request through
 * NetInterfaceWithUI. The request's finish callback turns the returned status into one of three
 * message codes and posts it to UIHandler, which shows a toast. The toast uses the server message,
 * or a fallback string when that message is empty.
 */
package com.ralreno.oncon.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.core.util.StringUtils;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;
import com.ralreno.oncon.net.NetInterfaceWithUI;

public class CircleSpaceDialog extends Dialog {

    private TextView title;
	private EditText content_et;
	private TextView tv_view;
	private TextView cancel;
	private TextView confirm;
	/**
	 * These codes are shared by the network callback and UIHandler. Only their distinctness
	 * matters, since they are used just as switch keys.
	 */
	private final static int JOIN_GROUP_SUC = 0;
	private final static int JOIN_GROUP_FAIL = 1;
	private final static int JOIN_GROUP_REFUSE = 2;
	/**
	 * The handler is created during construction with the no-argument Handler constructor, so it
	 * is bound to the Looper of the thread that builds the dialog. Toasts are therefore posted to
	 * that thread, whichever thread finish runs on.
	 */
	private UIHandler mHandler = new UIHandler();
	private Context context;
	private String content;
	private String groupId;
	private String joiner;
	private int states;//0是加入圈子，1只显示提示
    /**
     * 
     * @param context
     * @param content 标题文字
     * @param states
     * @param theme
     * @param groupId
     * @param joiner
     */
    public CircleSpaceDialog(final Context context, String content, final int states, final int theme, final String groupId, final String joiner) {
        super(context, theme);
        this.context = context;
        this.content = content;
        this.states = states;
        this.groupId = groupId;
        this.joiner = joiner;
        setContentView(R.layout.widget_circlespace);
        title = (TextView) findViewById(R.id.title);
        cancel = (TextView) findViewById(R.id.cancel);
        confirm = (TextView) findViewById(R.id.confirm);
        tv_view = (TextView) findViewById(R.id.tv_view);
        content_et = (EditText) findViewById(R.id.content);
        
        title.setText(StringUtils.repNull(content));
        // Any states value other than 0 or 1 takes neither branch. All views stay visible with the
        // layout's default confirm text, and confirm then only dismisses.
        if(states == 0) {
        	confirm.setText(context.getResources().getString(R.string.circle_create));
        }else if(states == 1){
        	tv_view.setVisibility(View.GONE);
        	content_et.setVisibility(View.GONE);
        	cancel.setVisibility(View.GONE);
        }
        
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the request is fine because the result toast uses the stored
				// context, not this dialog's views.
				dismiss();
				if(states == 0){
					// A groupId that StringUtils.isNull rejects sends nothing, so the dialog just
					// closes without any toast.
					if(!StringUtils.isNull(groupId)){
						get_group_join(groupId , joiner , content_et.getText().toString());
					}
				}
			}
		});
    }
    /**
     * 申请加入圈子
     * 
     * @param groupId
     * @param joiner
     * @param joinReason
     */
    public void get_group_join(String groupId , String joiner , String joinReason ) {
        // Any exception thrown while creating or starting the request is caught here, and no toast
        // appears in that case.
        try {
        	new NetInterfaceWithUI(context, new NetInterfaceWithUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct niStatusData) {
                    String status = niStatusData.getStatus();
                    String msg = niStatusData.getMessage();
                    // Status "0" maps to success and "2" to refuse. Both "1" and any other value,
                    // including null, map to fail. For example, status "3" gives the fail toast.
                    if ("0".equals(status)) {
                        mHandler.obtainMessage(JOIN_GROUP_SUC, msg).sendToTarget();
                    } else if("1".equals(status)){
                        mHandler.obtainMessage(JOIN_GROUP_FAIL, msg).sendToTarget();
                    } else if("2".equals(status)){
                        mHandler.obtainMessage(JOIN_GROUP_REFUSE, msg).sendToTarget();
                    }else {
                        mHandler.obtainMessage(JOIN_GROUP_FAIL, msg).sendToTarget();
                    }
                }
            }).get_group_join(groupId , joiner , joinReason);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
    
    private class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // obj carries the server message passed through obtainMessage, and it may be null.
            String msgstr = (String) msg.obj;
            switch (msg.what) {
            case JOIN_GROUP_SUC:
            	// The string resource is shown only when the server message is null or empty by
            	// StringUtils.isNull. Otherwise the server text is shown as is.
            	InfoToast.makeText(context, StringUtils.isNull(msgstr) ? context.getResources().getString(R.string.add_room_suc) : msgstr, Gravity.CENTER, 0, 0, 0)
                .show();
                break;
            case JOIN_GROUP_FAIL:
            	InfoToast.makeText(context, StringUtils.isNull(msgstr) ? context.getResources().getString(R.string.add_room_fail) : msgstr, Gravity.CENTER, 0, 0, 0)
                .show();
                break;
            case JOIN_GROUP_REFUSE:
	            	InfoToast.makeText(context, StringUtils.isNull(msgstr) ? context.getResources().getString(R.string.add_room_refuse) : msgstr, Gravity.CENTER, 0, 0, 0)
	                .show();
                break;
            default:
                break;
            }
        }
    }
    
}
