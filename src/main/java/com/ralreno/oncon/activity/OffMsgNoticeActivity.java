/*
 * Lets the user turn offline-message notices by SMS and by email on or off. onCreate requests the
 * current settings through GetOffMsgNoticeAction with OffMsgNoticeCallback. Each toggle click
 * sends SetOffMsgNoticeAction with type "1" for SMS or "2" for email and the opposite of the
 * current value, then posts the result as message 1 or 2. NoticeHandler applies results on the UI:
 * message 3 loads both toggles from OffMsgNoticeData, and messages 1 and 2 flip one toggle when
 * the server accepts. smsEnabled and emailEnabled mirror the toggles and choose the next requested
 * value.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.OffMsgNoticeData;
import com.ralreno.onconference.util.Log;

import java.lang.ref.WeakReference;

import unnamed.ErrorReporter;
import unnamed.GetOffMsgNoticeAction;
import unnamed.ApiResult;
import unnamed.SetOffMsgNoticeAction;
import unnamed.OffMsgNoticeCallback;
import unnamed.AppConstants;
import unnamed.ThirdPartyLoadingTask;

public class OffMsgNoticeActivity extends BaseActivity {

	public ImageView smsToggle,emailToggle;
	/**
	 * Kept equal to each toggle's selected state. A click asks for "0" when the flag is true and
	 * "1" when it is false.
	 */
	public boolean smsEnabled,emailEnabled;
	public static class NoticeHandler extends Handler{
		public WeakReference<OffMsgNoticeActivity> activityRef;
		public NoticeHandler(OffMsgNoticeActivity activity){
			activityRef = new WeakReference<OffMsgNoticeActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			OffMsgNoticeActivity activity=activityRef.get();
			
			switch(msg.what){
			case 1://短信提醒
				ApiResult result=(ApiResult)msg.obj;
				if(result!=null){
					// Only status "0" flips the toggle and its flag; any other status, or a null
					// result, leaves both as they were.
					if("0".equals(result.status)){
						activity.smsToggle.setSelected(!activity.smsEnabled);
						activity.smsEnabled=!activity.smsEnabled;
					}
				}
				break;
			case 2://邮件提醒
				
				ApiResult result1=(ApiResult)msg.obj;
				if(result1!=null){
					if("0".equals(result1.status)){
						activity.emailToggle.setSelected(!activity.emailEnabled);
						activity.emailEnabled=!activity.emailEnabled;
					}
				}
				break;
			case 3://刷新界面
				ApiResult result2=(ApiResult)msg.obj;
				if(result2!=null){
					try{
						// A status other than "0" leaves noticeData and both toggles unchanged.
						if("0".equals(result2.status)){
							activity.noticeData=(OffMsgNoticeData)result2.getData();
							// Empty or "0" means off and any other value means on, so "1" selects
							// the toggle and "" clears it.
							if(!TextUtils.isEmpty(activity.noticeData.sms_notify)){
								if("0".equals(activity.noticeData.sms_notify)){
									activity.smsToggle.setSelected(false);
									activity.smsEnabled=false;
								}else{
									activity.smsToggle.setSelected(true);
									activity.smsEnabled=true;
								}
							}
							else{
								activity.smsToggle.setSelected(false);
								activity.smsEnabled=false;
							}
							
							if(!TextUtils.isEmpty(activity.noticeData.email_notify)){
								if("0".equals(activity.noticeData.email_notify)){
									activity.emailToggle.setSelected(false);
									activity.emailEnabled=false;
								}else{
									activity.emailToggle.setSelected(true);
									activity.emailEnabled=true;
								}
							}
							else{
								activity.emailToggle.setSelected(false);
								activity.emailEnabled=false;
							}
						}
					}catch (Exception e) {
						Log.e(AppConstants.defaultError, e.getMessage(),e);
					}
				}
				break;
			}
		}
	}
	
	public OffMsgNoticeData noticeData;
	/**
	 * Built during construction, so its messages are handled on the main thread.
	 */
	public NoticeHandler noticeHandler=new NoticeHandler(this);

	public void initContentView() {
		setContentView(R.layout.activity_offmsgnotice);
	}

	public void bindViews() {
		smsToggle=(ImageView)findViewById(R.id.togglebutton_smsmsgnotice);
		emailToggle=(ImageView)findViewById(R.id.togglebutton_emailmsgnotice);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.togglebutton_smsmsgnotice){
			ThirdPartyLoadingTask task=new ThirdPartyLoadingTask(this, new ThirdPartyLoadingTask.ResultCallback() {
				
				@Override
				public void finish(ApiResult result) {
					noticeHandler.obtainMessage(1,result).sendToTarget();
				}
			});
			// With SMS currently on, this sends type "1" and value "0".
			task.execute(new SetOffMsgNoticeAction(task, "1" ,smsEnabled?"0":"1"));
		}else if(v.getId()==R.id.togglebutton_emailmsgnotice){
			ThirdPartyLoadingTask task1=new ThirdPartyLoadingTask(this, new ThirdPartyLoadingTask.ResultCallback() {
				
				@Override
				public void finish(ApiResult result) {
					noticeHandler.obtainMessage(2,result).sendToTarget();
				}
			});
			task1.execute(new SetOffMsgNoticeAction(task1, "2" ,emailEnabled?"0":"1"));
		}else if(v.getId()==R.id.common_title_TV_left){
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		bindViews();
		ThirdPartyLoadingTask task1=new ThirdPartyLoadingTask(this, new OffMsgNoticeCallback(OffMsgNoticeActivity.this));
		task1.execute(new GetOffMsgNoticeAction(task1));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page view on every resume, not only on first display.
		ErrorReporter.trackPage("/Me/Setting/Offline");
	}
	
}
