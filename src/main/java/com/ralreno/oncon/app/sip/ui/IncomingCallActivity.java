package com.ralreno.oncon.app.sip.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;

import java.util.ArrayList;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.Call.State;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Reason;

import unnamed.AppStateHolder;
import unnamed.BlockChecker;
import unnamed.CallErrorTypes;
import unnamed.CallManager;
import unnamed.ChatManager;
import unnamed.ContactNameResolver;
import unnamed.BaseStringUtils;
import unnamed.AppConstants;
import unnamed.StringBuildUtils;

/**
 * IncomingCallActivity can be used to accept/refuse an incoming call
 */
public class IncomingCallActivity extends BaseActivity {
	public Call incomingCall;
	public TextView callerNameView, callTypeView;
	public AvatarWithShadow avatarView;
	public boolean dialogShowing = false;
	public Handler handler = new Handler();

	public LinearLayout switchButton;
	public ImageView switchIcon;
	public TextView switchText;

	public ContactNameResolver contactResolver;

	public BlockChecker blockChecker;

	public boolean switchAllowed = false;

	public void showToast(final String text, final int length) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Inflate the Layout
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.toast,
						(ViewGroup) findViewById(R.id.toastRoot));

				// Set the Text to show in TextView
				TextView toastTV = (TextView) layout
						.findViewById(R.id.toastMessage);
				toastTV.setText(text);

				final Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(length);
				toast.setView(layout);
				toast.show();
			}
		});
	}

	public final boolean isVideoCall(Call call) {
		if (call != null) {
			CallParams params = call.getRemoteParams();
			return params.videoEnabled();
		}
		return false;
	}

	public void showSimCallDialog(final String number) {
		final String tempnumber = BaseStringUtils.normalizeNumber(number);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				IncomingCallActivity.this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.dialog_simcall);
		builder.setNeutralButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						dialogShowing = false;
						final IncomingCallActivity activity = IncomingCallActivity.this;
						final String number = tempnumber;

						incomingCall.terminate();

						try {
							BaseStringUtils.callPhone(activity,
									BaseStringUtils.normalizeNumber(number));
						} catch (SecurityException e) {
							Toast.makeText(activity, R.string.no_right_tel,
									Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							Log.error("com.ralreno.rhtx", e.getMessage(), e);
						}

						activity.finish();
					}
				});
		showDialog(builder);
	}

	public void openConfRoom(String number) {
		number = number.substring(2);
		int beginindex = number.indexOf("*");
		number = number.substring(0, beginindex);
		Intent fwd = new Intent(getString(R.string.action_conf));
		fwd.setPackage(getPackageName());
		fwd.putExtra("ROOMID", number);
		fwd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(fwd);
	}

	public final void acceptIncomingCall() {
		boolean result = CallManager.getInstance().acceptCall(
				incomingCall);
		if (!result) {
			Toast.makeText(this, R.string.couldnt_accept_call,
					Toast.LENGTH_LONG).show();
		} else {
			CallParams params = incomingCall
					.getRemoteParams();
			// 区分会议或正常呼叫
			String number = incomingCall
					.getRemoteAddress().getUsername();
			if (number.startsWith("2*") || number.startsWith("3*")) {
				// 会议直接进入会议界面
				openConfRoom(number);
			} else {
				boolean isVideoEnabled = (params != null && params
						.videoEnabled());
				startInCallScreen(isVideoEnabled);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		final int id = v.getId();

		if (id == R.id.hangUp) {
			AppStateHolder.instance.callRecord.reason = CallErrorTypes.Reason.REJECT;
			incomingCall.decline(Reason.Declined);
			finish();
			finish();
		} else if (id == R.id.accept) {
			acceptIncomingCall();
			finish();
		} else if (id == R.id.phone) {
			String callNumberString = "";
			if (incomingCall != null
					&& isVideoCall(incomingCall)) {
				acceptIncomingCall();
				boolean videoEnabled = isVideoCall(incomingCall);
				if (incomingCall != null) {
					if (videoEnabled) {
						CallParams params = null;
						params = incomingCall
								.getCurrentParams();
						params.enableVideo(false);
						CallManager.getCore().updateCall(incomingCall,
								params);
						try {
							callNumberString = incomingCall
									.getRemoteAddress()
									.getUsername();
						} catch (Throwable ex) {
							Log.error(ex);
						}
						if (incomingCall != null
								&& (incomingCall.getState() == State.OutgoingEarlyMedia
										|| incomingCall
												.getState() == State.OutgoingInit
										|| incomingCall
												.getState() == State.OutgoingProgress
										|| incomingCall
												.getState() == State.OutgoingRinging
										|| incomingCall
												.getState() == State.EarlyUpdating || incomingCall
										.getState() == State.EarlyUpdatedByRemote)) {

							if (!TextUtils.isEmpty(callNumberString)
									&& callNumberString.indexOf("*") < 0) {
								switchButton
										.setVisibility(View.VISIBLE);
								switchIcon
										.setImageResource(R.drawable.ic_change2gsm);
								switchText.setText(R.string.change_to_gsm);
							} else {
								switchButton.setVisibility(View.GONE);
							}

						} else {
							switchButton.setVisibility(View.GONE);
						}
					} else {
						if (!incomingCall.getRemoteParams()
								.lowBandwidthEnabled()) {
							CallManager.getInstance().addVideo();
						} else {
							showToast(
									getString(R.string.error_low_bandwidth),
									Toast.LENGTH_LONG);
						}
						if (incomingCall != null
								&& (incomingCall.getState() == State.OutgoingEarlyMedia
										|| incomingCall
												.getState() == State.OutgoingInit
										|| incomingCall
												.getState() == State.OutgoingProgress
										|| incomingCall
												.getState() == State.OutgoingRinging
										|| incomingCall
												.getState() == State.EarlyUpdating || incomingCall
										.getState() == State.EarlyUpdatedByRemote)) {
							switchButton.setVisibility(View.VISIBLE);
							switchIcon
									.setImageResource(R.drawable.ic_change2voice);
							switchText.setText(R.string.change_to_voice);
						} else {
							switchButton.setVisibility(View.GONE);
						}
					}
				}
				finish();
			} else {
				callNumberString = incomingCall.getRemoteAddress().getUsername();
				showSimCallDialog(callNumberString);
			}
		}
	}

	public CoreListenerStub callStateListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLightMode = false;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.incoming);
		
		if(AppConstants.fakeStatusBar){
			findViewById(R.id.fake_status_bar).setVisibility(View.VISIBLE);
		}
		
		callerNameView = (TextView) findViewById(R.id.incoming_caller_name);
		callTypeView = (TextView) findViewById(R.id.calltype);
		avatarView = (AvatarWithShadow) findViewById(R.id.incoming_picture);

		switchButton =  (LinearLayout) findViewById(R.id.phone);
		switchButton.setOnClickListener(this);
		
		switchIcon = (ImageView) findViewById(R.id.phoneIV);
		switchText = (TextView) findViewById(R.id.phoneTV);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		contactResolver = ChatManager.getInstance().getContactDao();
		blockChecker = new BlockChecker(IncomingCallActivity.this);
		if (CallManager.getCore() != null) {
			Log.debug(
					"-----------------------IncomingCallActivity:"
							+ CallManager.getCore()
							+ ":" + CallManager.getCore().getCalls().length);
			for (Call call : CallManager.getCore().getCalls()) {
				if (Call.State.IncomingReceived == call.getState()
						|| Call.State.IncomingEarlyMedia == call.getState()) {
					incomingCall = call;
					Log.debug(
							"-----------------------IncomingCallActivity:"
									+ incomingCall.getRemoteAddress()
											.getUsername());
					break; // Found one, stop the shearch
				}
			}
		}

		try {
			if (incomingCall == null) {
				CallManager.release();

				finish();
				return;
			}
		} catch (Exception e) {
			finish(); // 失败则直接退出
			return;
		}
		
		boolean disable  = blockChecker.isAllowed(incomingCall.getRemoteAddress().getUsername());
		switchAllowed = disable;
		if(!switchAllowed){
			findViewById(R.id.phone).setVisibility(View.GONE) ;
		} 
		
		if (isVideoCall(incomingCall)) {
			callTypeView.setText(R.string.sipcall_invite_video_call);
			switchIcon.setImageResource(R.drawable.ic_change2voice);
			switchText.setText(R.string.change_to_voice);
		} else {
			callTypeView.setText(R.string.sipcall_invite_voice_call);
			switchIcon.setImageResource(R.drawable.ic_change2gsm);
			switchText.setText(R.string.change_to_gsm);
		}
	
		callStateListener = new CoreListenerStub() {
			@Override
			public void onCallStateChanged(Core core, final Call call, State state, String message) {
				if (call == incomingCall && State.End == state) {
					finish();
				}
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (CallManager.getInstanceOrNull() != null
				&& ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))) {
			incomingCall.terminate();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		CallManager.removeCoreListener(callStateListener);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		CallManager.addCoreListener(callStateListener);
		if (incomingCall == null) {
			Log.warn("com.ralreno.rhtx", "Couldn't find incoming call");
			finish();
			return;
		}
		Address remote = incomingCall.getRemoteAddress();
		// 区分群消息或正常呼叫
		if (remote.getUsername().startsWith("2*") || remote.getUsername().startsWith("3*")) {
			String groudid = remote.getUsername().substring(2);
			int end_index = groudid.indexOf("*");
			if (end_index > 0) {
				groudid = groudid.substring(0,groudid.indexOf("*"));
			}
			SIXmppGroupInfo vcgroup = ChatManager.getInstance().getGroup(groudid);
			String groupName = remote.getUsername().substring(2); 
			if(groupName.indexOf("*") > 0 && groupName.length() >1){
				groupName = StringBuildUtils.substringAfter(groupName,"*",1);
			}
			groupName = contactResolver.resolveName(groupName);
			callerNameView.setText(groupName);
			callTypeView.setText(getString(R.string.video_conf_invite,""));
			ArrayList vcMembers = new ArrayList<>();
			if (vcgroup != null && vcgroup.getAllMembers() != null) {
				for (int i = 0; i < vcgroup.getAllMembers().size()
						&& i < 4; i++) {
					vcMembers.add(vcgroup.getAllMembers().get(i));
				}
				avatarView.getView().setGroupMembers(vcgroup.groupid,
						vcMembers);
			}
			// 取消转电话功能
			switchButton.setVisibility(View.GONE);
		} else {
			String contactName = contactResolver
					.resolveName(remote.getUsername());
			callerNameView.setText(contactName);
			avatarView.getView().setMobile(remote.getUsername());
		}
	}

	public void startInCallScreen(boolean videoEnabled) {
		Intent intent = new Intent(IncomingCallActivity.this, IncallActivity.class);
		intent.putExtra("VideoEnabled", videoEnabled);
		startActivity(intent);
	}

	public void showDialog(AlertDialog.Builder builder) {
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.dialog_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						dialogShowing = false;
					}
				});
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog dialog = builder.create();
				try {
					if (!dialogShowing) {
						dialog.show();
						dialogShowing = true;
					}
				} catch (Exception e) {
					Log.error("com.ralreno.rhtx", e.getMessage(), e);
				}
			}
		});
	}
}
