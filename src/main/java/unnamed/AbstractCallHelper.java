/*
 * Starts outgoing calls by checking network and SIP state, then choosing among video, voice, PSTN,
 * intercom and video-conference paths. The entry points (dispatchCall, placeCall, callWithMode,
 * startIntercomCall) check connectivity and registration first. They then call startCall, open an
 * activity, or fall back to a popup. Every popup is built into the shared actionPopup field and
 * shown on the UI thread, anchored to the common_title_TV_left view. The context is cast to
 * Activity and, on the dialing paths, to BaseActivity, so it must be one of these. Dialog builders
 * are created once and reused on every call.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.SMSInviteActivity;
import com.ralreno.oncon.api.core.sip.http.HttpProgressDialog;
import com.ralreno.oncon.app.im.ui.IMIntercomActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.Call;
import org.linphone.core.RegistrationState;
import org.linphone.views.AddressText;

import unnamed.ImChat.ChatType;

public abstract class AbstractCallHelper {
	/**
	 * Built once in the constructor and shown again on each use; placeCall changes
	 * cellularDialog's neutral button and startIntercomCall changes intercomBusyDialog's positive
	 * button before each show.
	 */
	public AlertDialog.Builder notReadyDialog;
	public AlertDialog.Builder timeoutDialog;
	public AlertDialog.Builder noWifiDialog;
	public AlertDialog.Builder noNetworkDialog;
	public AlertDialog.Builder cellularDialog;
	public AlertDialog.Builder intercomBusyDialog;
	public AlertDialog.Builder noWifiCancelDialog;
	public Context context;

	public NotificationManager notificationManager;

	/**
	 * Replaced by each popup-building method. Option listeners read this field when clicked rather
	 * than capturing their own popup.
	 */
	public ActionPopupMenu actionPopup;

	/**
	 * In dispatchCall, CHOOSE opens a video/voice menu while VIDEO and VOICE go straight to
	 * placeCall; in callWithMode, any mode other than CHOOSE joins a video conference.
	 */
	public enum CallMode {
		CHOOSE,
		VIDEO,
		VOICE
	}

	/**
	 * Each negative button only cancels its dialog, except intercomBusyDialog, which dismisses.
	 */
	public AbstractCallHelper(final Context context) {
		super();
		this.context = context;
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		notReadyDialog = new AlertDialog.Builder(this.context);
		notReadyDialog.setTitle(R.string.app_name);
		notReadyDialog.setMessage(R.string.managernotready);
		notReadyDialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		timeoutDialog = new AlertDialog.Builder(this.context);
		timeoutDialog.setTitle(R.string.app_name);
		timeoutDialog.setMessage(R.string.networktimeout);
		timeoutDialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		noWifiDialog = new AlertDialog.Builder(this.context);
		noWifiDialog.setMessage(R.string.nonewifi);
		noWifiDialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		noNetworkDialog = new AlertDialog.Builder(this.context);
		noNetworkDialog.setMessage(R.string.nonetwork);
		noNetworkDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		cellularDialog = new AlertDialog.Builder(this.context);
		cellularDialog.setMessage(R.string.sip_local_net_2g_memo);
		cellularDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		intercomBusyDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.memo)
				.setMessage(R.string.im_intercom_in_other_conf)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		noWifiCancelDialog = new AlertDialog.Builder(this.context);
		noWifiCancelDialog.setMessage(R.string.nonewifi);
		noWifiCancelDialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Returns the cached preference straight away, keyed by bind-phone key, enter code and the
	 * ":isEnterCallOpen" suffix. When that is false, a background query is started and its answer
	 * is stored through setEnterCallOpen. The current call still returns false, so the result can
	 * only matter to later calls.
	 */
	public boolean isEnterCallOpen() {
		LocalPrefs prefHelper = MyApplication.instance.prefHelper;
		boolean bool = prefHelper.preferences.getBoolean(
				LocalPrefs.getBindPhoneKey() + ":" + prefHelper.getEnterCode() + ":isEnterCallOpen", false);
		if (!bool) {
			// Ask the server whether enterprise calls are open and store the answer for later checks
			new Thread(new Runnable() {
				public void run() {
					OnconApiClient client = new OnconApiClient(context);
					JSONObject params = new JSONObject();
					String resultStatus = null;
					String openStatus = null;
					try {
						params.put("version", client.apiVersion);
						params.put("id", client.generateRequestId());
						params.put("type", "m1_switchboard_query");
						params.put("action", "request");
						params.put("username", AccountData.getInstance().getBindphonenumber());
						String response = client.dispatchRequest(OnconApiClient.baseUrl, "m1_switchboard_query", client.apiVersion,
								params);
						// An empty reply or a missing status becomes "1", which fails the "0"
						// check below, so nothing is stored.
						if (BaseStringUtils.isEmpty(response)) {
							resultStatus = "1";
						} else {
							JSONObject object = BaseStringUtils.toJsonObject(response);
							if (object == null || object.isNull("status")) {
								resultStatus = "1";
							} else {
								resultStatus = object.getString("status");
								if (object.has("desc")) {
									object.getString("desc");
								}
								// A missing open_status becomes "", so a successful reply without
								// it stores false, since only "1" means open.
								openStatus = object.has("open_status") ? object.getString("open_status") : "";
							}
						}
					} catch (JSONException e1) {
						// a malformed reply leaves the stored switch untouched
					}

					// Only status "0" stores a value. For example, status "0" with open_status "1"
					// stores true, and status "0" with open_status "0" stores false.
					if ("0".equals(resultStatus) && openStatus != null) {
						MyApplication.instance.prefHelper.setEnterCallOpen("1".equals(openStatus));
					}
				}
			}).start();
		}
		return bool;
	}

	/**
	 * Returns true when the number is in local contacts, when no member has that mobile, or when
	 * the member's visible is "0". It returns false only for a visible member who is not in
	 * contacts. Callers use true to add the gsm_call option.
	 */
	public boolean isHiddenContact(final String number) {
		if (ContactManager.instance(MyApplication.instance).isExistsInContact(number)) {
			return true;
		}
		MemberData member = new MemberHelper(AccountData.getInstance().getUsername()).getMemberByMobile(number);
		return member == null || "0".equals(member.visible);
	}

	/**
	 * Showing is posted to the UI thread, so this may be called from a worker thread. Any
	 * exception while showing is printed and swallowed.
	 */
	public void showNoNetworkPopup(final String number) {
		actionPopup = new ActionPopupMenu((Activity) context);
		actionPopup.setMessage(R.string.nonetwork);
		addGsmOption(actionPopup, number);

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					actionPopup.showAtLocation(((Activity) context).findViewById(R.id.common_title_TV_left),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Requires Wi-Fi specifically; a mobile-only connection shows noWifiDialog. An empty number
	 * does nothing. Otherwise it dials through startCall's PSTN branch, which adds the "9" prefix.
	 */
	public void callPstnNumber(final String displayName, final String number) {
		if (!new NetworkHelper(MyApplication.instance).isWifiConnected()) {
			noWifiDialog.show();
		} else {
			if (!TextUtils.isEmpty(number)) {
				try {
					startCall(displayName, number, "details", "PSTN", ChatType.P2P);
				} catch (Exception e) {
					Log.error("com.ralreno.rhtx", e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Offers an SMS invite, which opens SMSInviteActivity with the number under "mobile". The
	 * gsm_call option is added for hidden contacts, and enterprise_call only when the cached
	 * switch is already true. Because isEnterCallOpen may start a query, the enterprise option can
	 * appear on a later attempt but not on the first.
	 */
	public final void showNotRegisteredPopup(final String displayName, final String number) {
		actionPopup = new ActionPopupMenu((Activity) context);
		actionPopup.setMessage(R.string.sip_not_reg_user_memo);
		actionPopup.addOption(R.string.free_invite_open_yixin, new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, SMSInviteActivity.class);
				intent.putExtra("mobile", number);
				context.startActivity(intent);
				actionPopup.dismiss();
			}
		});
		addGsmOption(actionPopup, number);
		if (isEnterCallOpen()) {
			actionPopup.addOption(R.string.enterprise_call, new View.OnClickListener() {
				public void onClick(View v) {
					callPstnNumber(displayName, number);
					actionPopup.dismiss();
				}
			});
		}
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					actionPopup.showAtLocation(((Activity) context).findViewById(R.id.common_title_TV_left),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Both options pass showProgress true to placeCall, so the registration lookup in
	 * CallProgressDialog runs before dialing.
	 */
	public void showChatChoicePopup(final String displayName, final String number) {
		actionPopup = new ActionPopupMenu((Activity) context);
		actionPopup.addOption(R.string.video_chat, new View.OnClickListener() {
			public void onClick(View v) {
				placeCall(displayName, number, true, "VIDEO_P2P", ChatType.P2P);
				actionPopup.dismiss();
			}
		});
		actionPopup.addOption(R.string.voice_chat, new View.OnClickListener() {
			public void onClick(View v) {
				placeCall(displayName, number, true, "SIP", ChatType.P2P);
				actionPopup.dismiss();
			}
		});
		addGsmOption(actionPopup, number);
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				try {
					actionPopup.showAtLocation(((Activity) context).findViewById(R.id.common_title_TV_left),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Checks in order: any data connection, SIP service startup, an existing call, and then
	 * registration state. A failure of getService shows a not-ready toast. An active call shows
	 * im_in_sip. Only RegistrationState.Ok proceeds to the popup or to placeCall.
	 */
	public void dispatchCall(final String displayName, final String number, final CallMode mode) {
		try {
			NetworkHelper helper = new NetworkHelper(MyApplication.instance);
			if (helper.isMobileConnected() || helper.isWifiConnected()) {
				try {
					SipCallManager.getService();
				} catch (Exception e1) {
					Log.error("com.ralreno.rhtx", e1.getMessage(), e1);
					showToast(R.string.managernotready);
					return;
				}

				if (SipCallManager.getCore().getCurrentCall() != null) {
					Toast.makeText(context, R.string.im_in_sip, Toast.LENGTH_LONG).show();
				} else {
					RegistrationState state = SipCallManager.getRegistrationState();
					if (state == RegistrationState.Ok) {
						if (CallMode.CHOOSE == mode) {
							showChatChoicePopup(displayName, number);
						} else {
							if (CallMode.VIDEO == mode) {
								placeCall(displayName, number, true, "VIDEO_P2P", ChatType.P2P);
							} else {
								placeCall(displayName, number, true, "SIP", ChatType.P2P);
							}
						}
					} else {
						// Progress only shows the not-ready popup. Failed and every other non-Ok
						// state also stop the SIP service.
						if (state == RegistrationState.Progress) {
							showNotReadyPopup(number);
						} else {
							if (state == RegistrationState.Failed) {
								showNotReadyPopup(number);
								SipCallManager.getService().stop();
							} else {
								showNotReadyPopup(number);
								SipCallManager.getService().stop();
							}
						}
					}
				}
			} else {
				showNoNetworkPopup(number);
			}
		} catch (Exception e) {
			// Any unexpected exception in the whole sequence ends in the not-ready popup rather
			// than propagating.
			Log.error(AppConstants.defaultError, e.getMessage(), e);
			showNotReadyPopup(number);
		}
	}

	public void startCallChoice(final String displayName, final String number) {
		dispatchCall(displayName, number, CallMode.CHOOSE);
	}

	/**
	 * Uses the passed context, not the helper's own field.
	 */
	public void sendSms(final Context context, final String number) {
		BaseStringUtils.sendSmsTo(context, number);
	}

	/**
	 * Same shape as showNoNetworkPopup but with the managernotready message.
	 */
	public void showNotReadyPopup(final String number) {
		actionPopup = new ActionPopupMenu((Activity) context);
		actionPopup.setMessage(R.string.managernotready);
		addGsmOption(actionPopup, number);
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				try {
					actionPopup.showAtLocation(((Activity) context).findViewById(R.id.common_title_TV_left),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * numType selects the dial path; any other value does nothing, and callType reaches only the
	 * intercom intent. SIP and VIDEO_P2P keep numbers that start with "9" and format the rest.
	 * PSTN adds a "9" in front of that result, so "9123" becomes "99123". VIDEO dials the raw
	 * number. Only VIDEO_P2P passes true to dial. When the core is null, the call is abandoned
	 * after the not-ready popup and a getService call.
	 */
	public final void startCall(final String displayName, final String number, final String callType, final String numType,
			final ChatType chatType) {
		if (SipCallManager.getCore() == null) {
			showNotReadyPopup(number);
			SipCallManager.getService();
		} else {
			try {
				if ("SIP".equals(numType)) {
					((BaseActivity) context).runOnUiThread(new Thread() {
						public void run() {
							((BaseActivity) context).showProgressDialog(R.string.wait, false);
							final AddressText text = new AddressText(context, null);
							text.setText((number.startsWith("9") ? number : BaseStringUtils.formatNumber(number)));
							text.setDisplayedName(displayName);
							new Thread() {
								public void run() {
									try {
										SipCallManager.getService().dial(text, false);
									} catch (Exception e) {
										Log.error("com.ralreno.rhtx", e.getMessage(), e);
									} finally {
										((BaseActivity) context).runOnUiThread(new Thread() {
											public void run() {
												((BaseActivity) context).hideProgressDialog();
											}
										});
									}
								}
							}.start();
						}
					});
				} else if ("INTERCOM".equals(numType)) {
					// Starts IMIntercomActivity without dialing here. The chat type is sent as its
					// toString under "numType", and callType goes under "type".
					Intent intent = new Intent(context, IMIntercomActivity.class);
					intent.putExtra("type", callType);
					intent.putExtra("name", displayName);
					intent.putExtra("number", number);
					intent.putExtra("numType", chatType.toString());
					context.startActivity(intent);
				} else if ("PSTN".equals(numType)) {
					((BaseActivity) context).runOnUiThread(new Thread() {
						public void run() {
							((BaseActivity) context).showProgressDialog(R.string.wait, false);
							final AddressText text = new AddressText(context, null);
							text.setText("9" + (number.startsWith("9") ? number : BaseStringUtils.formatNumber(number)));
							text.setDisplayedName(displayName);
							new Thread() {
								public void run() {
									try {
										SipCallManager.getService().dial(text, false);
									} catch (Exception e) {
										Log.error("com.ralreno.rhtx", e.getMessage(), e);
									} finally {
										((BaseActivity) context).runOnUiThread(new Thread() {
											public void run() {
												((BaseActivity) context).hideProgressDialog();
											}
										});
									}
								}
							}.start();
						}
					});
				} else if ("VIDEO".equals(numType)) {
					((BaseActivity) context).runOnUiThread(new Thread() {
						public void run() {
							((BaseActivity) context).showProgressDialog(R.string.wait, false);
							final AddressText text = new AddressText(context, null);
							text.setText(number);
							text.setDisplayedName(displayName);
							new Thread() {
								public void run() {
									try {
										SipCallManager.getService().dial(text, false);
									} catch (Exception e) {
										Log.error("com.ralreno.rhtx", e.getMessage(), e);
									} finally {
										((BaseActivity) context).runOnUiThread(new Thread() {
											public void run() {
												((BaseActivity) context).hideProgressDialog();
											}
										});
									}
								}
							}.start();
						}
					});
				} else if ("VIDEO_P2P".equals(numType)) {
					((BaseActivity) context).runOnUiThread(new Thread() {
						public void run() {
							((BaseActivity) context).showProgressDialog(R.string.wait, false);
							final AddressText text = new AddressText(context, null);
							text.setText((number.startsWith("9") ? number : BaseStringUtils.formatNumber(number)));
							text.setDisplayedName(displayName);
							new Thread() {
								public void run() {
									try {
										SipCallManager.getService().dial(text, true);
									} catch (Exception e) {
										Log.error("com.ralreno.rhtx", e.getMessage(), e);
									} finally {
										((BaseActivity) context).runOnUiThread(new Thread() {
											public void run() {
												((BaseActivity) context).hideProgressDialog();
											}
										});
									}
								}
							}.start();
						}
					});
				}
			} catch (Exception e) {
				Log.error("com.ralreno.rhtx", e.getMessage(), e);
			}
		}
	}

	/**
	 * Passes showProgress false, so the registration lookup is skipped and placeCall goes straight
	 * to startCall's INTERCOM branch.
	 */
	public final void startIntercom(final String displayName, final String number, final ChatType chatType) {
		placeCall(displayName, number, false, "INTERCOM", chatType);
	}

	/**
	 * With a data connection on a "2G" network type, only cellularDialog is shown and no call is
	 * made. Its neutral button is set for hidden contacts and cleared otherwise, because the
	 * builder is reused between calls. An empty number does nothing. Otherwise showProgress picks
	 * between the registration-checking CallProgressDialog and a direct startCall.
	 */
	public void placeCall(final String displayName, final String number, final boolean showProgress, final String callType,
			final ChatType chatType) {
		NetworkHelper helper = new NetworkHelper(MyApplication.instance);
		if (helper.isMobileConnected() || helper.isWifiConnected()) {
			if ("2G".equalsIgnoreCase(NetworkHelper.getNetworkType())) {
				AlertDialog.Builder builder = cellularDialog;
				boolean hidden = isHiddenContact(number);
				if (hidden) {
					builder.setNeutralButton(R.string.gsm_call, new NeutralGsmListener(this, number));
				} else {
					builder.setNeutralButton((CharSequence) null, null);
				}
				cellularDialog.show();
			} else if (!TextUtils.isEmpty(number)) {
				if (showProgress) {
					ProgressDialog dialog = new CallProgressDialog(context, displayName, number, callType, chatType);
					dialog.setMessage(context.getString(R.string.dialog_progress));
					dialog.show();
				} else {
					try {
						startCall(displayName, number, "details", callType, chatType);
					} catch (Exception e) {
						Log.error("com.ralreno.rhtx", e.getMessage(), e);
					}
				}
			}
		} else {
			showNoNetworkPopup(number);
		}
	}

	/**
	 * Swallows the Back key so the user cannot close the dialog while runload works.
	 */
	public class CallProgressDialog extends HttpProgressDialog {
		public ChatType numType;
		public String number;
		public String displayName;
		public String callType;

		public CallProgressDialog(Context context, String displayName, String number, String callType, ChatType numType) {
			super(context);
			this.number = number;
			this.displayName = displayName;
			this.callType = callType;
			this.numType = numType;
			this.setTitle(R.string.wait);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}

		/**
		 * A checkRegistered result of "0" starts the call. Any other result, including null, shows
		 * the not-registered popup. The dialog is cancelled in both cases.
		 */
		@Override
		public void runload() {
			ImRosterRegistry ret = new ImRosterRegistry(context, AccountData.getInstance().getUsername());
			String result = ret.checkRegistered(BaseStringUtils.formatNumber(number));
			if (!"0".equals(result)) {
				showNotRegisteredPopup(displayName, number);
			} else {
				startCall(displayName, number, "details", callType, numType);
			}
			cancel();
		}
	}

	/**
	 * Returns silently if the SIP service throws on startup or the connection status is not 0. If
	 * a call is active, the remote username comes from the from-address for incoming calls and
	 * from the to-address otherwise.
	 */
	public void startIntercomCall(final String displayName, final String number, final ChatType chatType) {
		try {
			SipCallManager.getService();
			if (ServiceManager.getInstance().connection.getConnectionStatus() != 0) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		if (SipCallManager.getCore().getCurrentCall() != null) {
			String username = (Call.Dir.Incoming.toString()
					.equals(SipCallManager.getCore().getCurrentCall().getCallLog().getDir().toString())
					? SipCallManager.getCore().getCurrentCall().getCallLog().getFromAddress()
					: SipCallManager.getCore().getCurrentCall().getCallLog().getToAddress()).getUsername();
			// Only usernames starting with "1*" are treated as intercom calls. For example,
			// "1*12345" with number "12345" contains the number, so the same intercom is reopened.
			// A different number shows the busy dialog.
			if (username.startsWith("1*")) {
				if (username.indexOf(number) >= 0) {
					startIntercom(displayName, number, chatType);
				} else {
					// The positive button is set again on every call so that it captures the
					// current arguments. Confirming ends the current call or conference before
					// starting the new intercom.
					intercomBusyDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SipCallManager.getCallController().terminateCurrentCallOrConferenceOrAll();
							startIntercom(displayName, number, chatType);
						}
					});
					intercomBusyDialog.show();
				}
			} else {
				((BaseActivity) context).toastToMessage(R.string.im_intercom_in_sip);
			}
		} else {
			startIntercom(displayName, number, chatType);
		}
	}

	public void showCallOptions(final String displayName, final String number) {
		callWithMode(displayName, number, CallMode.CHOOSE);
	}

	/**
	 * In CHOOSE mode, the popup gets the in_direct option only when registration is Ok, plus the
	 * in_gsm option. With no active call, CallStateRunnable is posted to the UI thread. With an
	 * active call whose remote username starts with "2*" or "3*" and contains the number, it
	 * recurses in VIDEO mode, which joins that conference. Any other active call shows a toast.
	 * Any mode other than CHOOSE treats the number as a room id.
	 */
	public void callWithMode(final String displayName, final String number, final CallMode mode) {
		if (CallMode.CHOOSE == mode) {
			actionPopup = new ActionPopupMenu((Activity) context);
			if (RegistrationState.Ok == SipCallManager.getRegistrationState()) {
				actionPopup.addOption(R.string.in_direct, new DirectCallListener(this, displayName, number));
			}
			actionPopup.addOption(R.string.in_gsm, new GsmChoiceListener(this, number));
			if (SipCallManager.getCore() != null && SipCallManager.getCore().getCurrentCall() != null) {
				String username = SipCallManager.getCore().getCurrentCall().getRemoteAddress().getUsername();
				if (username.startsWith("2*") || username.startsWith("3*")) {
					if (username.indexOf(number) >= 0) {
						callWithMode(displayName, number, CallMode.VIDEO);
					} else {
						showToast(R.string.sipcall_please_terminate_current_call);
					}
				} else {
					showToast(R.string.sipcall_please_terminate_current_call);
				}
			} else {
				((Activity) context).runOnUiThread(new CallStateRunnable(this));
			}
		} else {
			joinVideoConf(displayName, number);
		}
	}

	/**
	 * Camera and microphone permissions are requested first, and a denial does nothing. If a "2*"
	 * or "3*" call whose username contains roomId is active, the conference screen is reopened
	 * through the action_conf intent, limited to this package. Any other active call only shows a
	 * toast. With no call, the progress dialog is shown and CallStarter runs on its own thread.
	 */
	public void joinVideoConf(final String displayName, final String roomId) {
		if (SipCallManager.getCore() == null) {
			showToast(R.string.managernotready);
			SipCallManager.getService();
		} else {
			BaseStringUtils.checkPermissions(new PermissionCallback() {
				@Override
				public void onPermissionGranted(String[] permissions) {
					if (SipCallManager.getCore().getCurrentCall() != null) {
						String username = (Call.Dir.Incoming.toString()
								.equals(SipCallManager.getCore().getCurrentCall().getCallLog().getDir().toString())
								? SipCallManager.getCore().getCurrentCall().getCallLog().getFromAddress()
								: SipCallManager.getCore().getCurrentCall().getCallLog().getToAddress()).getUsername();
						if (username.startsWith("2*") || username.startsWith("3*")) {
							if (username.indexOf(roomId) >= 0) {
								Intent intent = new Intent(context.getString(R.string.action_conf));
								intent.setPackage(context.getPackageName());
								intent.putExtra("ROOMID", roomId);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							} else {
								((BaseActivity) context).toastToMessage(R.string.im_video_conf_in_sip);
							}
						} else {
							((BaseActivity) context).toastToMessage(R.string.im_video_conf_in_sip);
						}
					} else {
						((BaseActivity) context).showProgressDialog(R.string.wait, false);
						new CallStarter(AbstractCallHelper.this, roomId, displayName).start();
					}
				}

				@Override
				public void onDenied(String[] permissions) {
				}
			}, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
		}
	}

	/**
	 * API 26 and later use channel id "13233". The PendingIntent has request code 0 and
	 * FLAG_UPDATE_CURRENT, so a matching pending intent from an earlier call has its extras
	 * replaced. FLAG_ONGOING_EVENT makes the notification ongoing, and reusing smsId replaces the
	 * earlier notification with that id.
	 */
	public void showNotification(String title, String content, int smsId, Intent intent) {
		NotificationBuilder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			builder = new NotificationBuilder(context, "13233");
		} else {
			builder = new NotificationBuilder(context, null);
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification template = builder.notification;
		template.icon = R.drawable.im_online;
		template.tickerText = NotificationBuilder.limitLength(content);
		builder.notification.when = System.currentTimeMillis();
		builder.setTitle(title);
		builder.setText(content);
		builder.contentIntent = contentIntent;
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notificationManager.notify(smsId, notification);
	}

	public void showToast(final int msgId) {
		Toast.makeText(context, context.getString(msgId), Toast.LENGTH_LONG).show();
	}

	/**
	 * Adds the option only when isHiddenContact returns true. On click, the number is handed to
	 * BaseStringUtils.sendSmsTo and the popup passed in is dismissed, not whatever is currently in
	 * actionPopup.
	 */
	public final void addGsmOption(final ActionPopupMenu popup, final String number) {
		boolean hidden = isHiddenContact(number);
		if (hidden) {
			popup.addOption(R.string.gsm_call, new View.OnClickListener() {
				public void onClick(View v) {
					BaseStringUtils.sendSmsTo(context, number);
					popup.dismiss();
				}
			});
		}
	}
}
