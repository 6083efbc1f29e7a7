/*
 * Runs server requests on background threads, optionally behind a progress dialog. Each request
 * method wraps a call to the shared NetInterface (or, for feed posts and comments, a fresh
 * music-package NetInterface) in a HandleInterface whose run() turns the reply into a
 * NetInterfaceStatusDataStruct. It then hands that to one of the two showProgressDialog overloads.
 * Those show the dialog on the calling thread, start a worker thread, pass the result to the
 * single NetInterfaceListener and then dismiss the dialog. The showDialog flag, the lable value
 * and the dialog text are shared by all requests on one instance, so a setting made by one call
 * carries into later ones. Cancelling the dialog closes the shared NetInterface and notifies the
 * optional OnCancelListener.
 */
package com.ralreno.oncon.net;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.myyule.android.R;
import com.ralreno.core.util.StringUtils;
import com.ralreno.oncon.app.im.util.IMConstants;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AttentionData;
import com.ralreno.oncon.data.EduExperienceData;
import com.ralreno.oncon.data.GifFaceData;
import com.ralreno.oncon.data.PersonalContactData;
import com.ralreno.oncon.data.PrivateConfigInfo;
import com.ralreno.oncon.data.UserBaseInfoData;
import com.ralreno.oncon.data.WorkExperienceData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.net.bean.SignReq;
import com.ralreno.oncon.widget.InfoProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetInterfaceWithUI implements DialogInterface.OnCancelListener {

	/**
	 * Used to resolve the dialog message strings and to build the music-package NetInterface that
	 * each feed request creates.
	 */
	private Context context;
	/**
	 * Created once in the constructor and used by every request of this instance. onCancel closes
	 * it and nothing here replaces it.
	 */
	private NetInterface netInterface;
	/**
	 * May be null. Every finish call is guarded by a null check, so with no listener the requests
	 * still run but their results are dropped.
	 */
	private NetInterfaceListener mNetInterfaceListener;
	/**
	 * Read once when showing and again when dismissing, so both decisions use whatever value the
	 * flag holds at that moment. Several request methods set it to false and nothing here sets it
	 * back, so it stays off for later requests until setShowDialog(true) is called.
	 */
	private boolean showDialog = true;
	/**
	 * One dialog is reused for all requests. Its text is kept between requests until setMessage,
	 * the lable branch or the strId overload replaces it.
	 */
	private InfoProgressDialog dialog;
    private OnCancelListener mOnCancelListener;
	/**
	 * One-shot message selector. REGISTER or LOGIN makes the next one-argument showProgressDialog
	 * call swap the dialog text and then resets this to 0. Any other value leaves the text
	 * unchanged.
	 */
	private int lable;

	/**
	 * Values for lable, passed through setShowDialog(boolean, int).
	 */
	public final static int REGISTER = 1;
	public final static int LOGIN = 2;
	/**
	 * Builds the shared NetInterface and the reusable dialog with the default loading text. It
	 * registers this instance as the dialog's cancel listener, so a user cancel reaches onCancel
	 * below.
	 */
	public NetInterfaceWithUI(Context context,
			NetInterfaceListener mNetInterfaceListener) {
		super();
		this.context = context;
		this.mNetInterfaceListener = mNetInterfaceListener;
		this.netInterface = new NetInterface(context);
		dialog = new InfoProgressDialog(context, R.style.NormalProgressDialog);
        dialog.setMessage(context.getString(R.string.loading));
		dialog.setOnCancelListener(this);
	}

	public boolean isShowDialog() {
		return showDialog;
	}

	/**
	 * Applies to every later request on this instance, not only the next one. It also decides
	 * whether a request that is already running dismisses the dialog when it ends.
	 */
	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}
	
	/**
	 * Sets the flag together with the one-shot label. For example, (true, LOGIN) makes the next
	 * one-argument request show the login loading text; after that lable is 0 again, but that text
	 * stays on the dialog.
	 */
	public void setShowDialog(boolean showDialog, int lable) {
		this.showDialog = showDialog;
		this.lable = lable;
	}

	/**
	 * A timeout of 5000 or less reports "-1" with no network call: 5000 fails at once while 5001
	 * sends the request, and the timeout is passed on unchanged. Otherwise a reply with a status
	 * field yields that status, its desc (or "" when desc is absent) as the message, and the whole
	 * reply as obj. A null reply, a missing status or a JSON error gives "-1".
	 */
	public void login(final String username, final String password,
			final String time, final int timeout) {
		showProgressDialog(new HandleInterface() {

			@Override
			public NetInterfaceStatusDataStruct run() {
				JSONObject result;
				NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
				if (timeout <= 5 * 1000) {
					nsds.setStatus("-1");
				} else {
					result = netInterface.login(username, password, time,
							timeout);
					try {
						if (result != null && !result.isNull("status")) {
							nsds.setStatus(result.getString("status"));
							nsds.setMessage(result.isNull("desc") ? "" : result
									.getString("desc"));
							nsds.setObj(result);
						} else {
							nsds.setStatus("-1");
						}
					} catch (Exception e) {
						Log.e("com.myyule.android", e.getMessage(), e);
						nsds.setStatus("-1");
					}
				}
				return nsds;
			}

		});
	}

	/**
	 * Clears showDialog before starting, so this request shows no dialog and later requests on
	 * this instance don't either. A reply with a status gives that status with the whole reply as
	 * obj; a null reply or a missing status gives "-1".
	 */
	public void getWeiboBandId(final String accountType, final String account) {
		showDialog =false;
		showProgressDialog(new HandleInterface() {

			@Override
			public NetInterfaceStatusDataStruct run() {
				JSONObject result = netInterface.getWeiboBandId(accountType, account, null);
				NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
				try {
					if (result != null && !result.isNull("status")) {
						nsds.setStatus(result.getString("status"));
						nsds.setObj(result);
					} else {
						nsds.setStatus("-1");
					}
				} catch (Exception e) {
					Log.e("com.myyule.android", e.getMessage(), e);
					nsds.setStatus("-1");
				}
				return nsds;
			}

		});
	} 
	
	/**
	 * Picks the stored id from the preferences manager: type "0" uses getSinaWeiboId and "1" uses
	 * getTencentWeiboId. Any other type, including null, returns null.
	 */
	public String getWeiboId(String type){
		if ("0".equals(type)){
			return MyApplication.getInstance().mPreferencesMan.getSinaWeiboId();
		}else if ("1".equals(type)){
			return MyApplication.getInstance().mPreferencesMan.getTencentWeiboId();
		}
		return null;
	}
	
	/**
	 * The global third-party type from IMConstants serves both as the type argument and as the key
	 * for getWeiboId, so an unrecognised type sends a null id. The request sits inside the try, so
	 * an exception from it becomes status "-1".
	 */
	public void bandWeiboIdToAccount(final String mobile, final String ver_code) {
		showProgressDialog(new HandleInterface() {

			@Override
			public NetInterfaceStatusDataStruct run() {
				JSONObject result;
				NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
				try {
					result = netInterface.bindWeiboIdToAccount(mobile,IMConstants.globalThirdPartyType,
							getWeiboId(IMConstants.globalThirdPartyType), ver_code);
					if (result != null && !result.isNull("status")) {
						nsds.setStatus(result.getString("status"));
						nsds.setObj(result);
					} else {
						nsds.setStatus("-1");
					}
				} catch (Exception e) {
					Log.e("com.myyule.android", e.getMessage(), e);
					nsds.setStatus("-1");
				}
				return nsds;
			}

		});
	}
 
	/**
	 * Goes through the strId overload, so the dialog text becomes the contact-sync message.
	 * Because showDialog is cleared first, that dialog is not shown for this request or for later
	 * ones on this instance. A null reply or a missing status gives "-1".
	 */
	public void downloadPersonalContacts(final String user,
			final String pwd, final String devid, final String lastTime,
			final String nowTime, final String number) {
		showDialog =false;
		showProgressDialog(new HandleInterface() {

			@Override
			public NetInterfaceStatusDataStruct run() {
				JSONObject result = netInterface.downloadPersonalContacts(user, pwd, devid, lastTime, nowTime, number);
				NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
				try {
					if (result != null && !result.isNull("status")) {
						nsds.setStatus(result.getString("status"));
						nsds.setObj(result);
					} else {
						nsds.setStatus("-1");
					}
				} catch (Exception e) {
					Log.e("com.myyule.android", e.getMessage(), e);
					nsds.setStatus("-1");
				}
				return nsds;
			}

		}, R.string.sync_contact_sync_doing);
	}

	/**
	 * Uses the same sync text as the download. Whether the dialog appears depends on showDialog,
	 * which an earlier download on this instance leaves false. The list is read on the worker
	 * thread after this method returns.
	 */
	public void uploadPersonalContacts(final String user,
			final String pwd, final String devid, final String lastTime,
			final String nowTime, 
			final ArrayList<PersonalContactData> list) {
		showProgressDialog(new HandleInterface() {

			@Override
			public NetInterfaceStatusDataStruct run() {
				JSONObject result = netInterface.uploadPersonalContacts(user, pwd, devid, lastTime, nowTime, list);
				NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
				try {
					if (result != null && !result.isNull("status")) {
						nsds.setStatus(result.getString("status"));
						nsds.setObj(result);
					} else {
						nsds.setStatus("-1");
					}
				} catch (Exception e) {
					Log.e("com.myyule.android", e.getMessage(), e);
					nsds.setStatus("-1");
				}
				return nsds;
			}

		}, R.string.sync_contact_sync_doing);
	}
	
	/**
	 * Shows the dialog only if showDialog is set. The status and the whole reply are returned, or
	 * "-1" when the reply or its status is missing or the JSON cannot be read.
	 */
	public void one_login_query_mobile() {
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				JSONObject result = netInterface.one_login_query_mobile();
				NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
				try {
					if (result != null && !result.isNull("status")) {
						nsds.setStatus(result.getString("status"));
						nsds.setObj(result);
					} else {
						nsds.setStatus("-1");
					}
				} catch (Exception e) {
					Log.e("com.myyule.android", e.getMessage(), e);
					nsds.setStatus("-1");
				}
				return nsds;
			}

		});
	}
	
	/**
	 * Same request and result mapping as one_login_query_mobile, but clears showDialog first. The
	 * flag stays false afterwards, so a later one_login_query_mobile on the same instance also
	 * runs without the dialog.
	 */
	public void one_login_query_mobile_nodialog() {
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				JSONObject result = netInterface.one_login_query_mobile();
				NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
				try {
					if (result != null && !result.isNull("status")) {
						nsds.setStatus(result.getString("status"));
						nsds.setObj(result);
					} else {
						nsds.setStatus("-1");
					}
				} catch (Exception e) {
					Log.e("com.myyule.android", e.getMessage(), e);
					nsds.setStatus("-1");
				}
				return nsds;
			}

		});
	}
	
	/**
	 * Same mapping as one_login_query_mobile, but calls the _two query on NetInterface.
	 */
	public void one_login_query_mobile_two() {
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				JSONObject result = netInterface.one_login_query_mobile_two();
				NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
				try {
					if (result != null && !result.isNull("status")) {
						nsds.setStatus(result.getString("status"));
						nsds.setObj(result);
					} else {
						nsds.setStatus("-1");
					}
				} catch (Exception e) {
					Log.e("com.myyule.android", e.getMessage(), e);
					nsds.setStatus("-1");
				}
				return nsds;
			}

		});
	}
	

	/**
	 * Unlike login, every failure here maps to "1" rather than "-1": a null reply, a missing
	 * status and a JSON error all give "1". No desc message is copied.
	 */
	public void register(final String username, final String password) {
		showProgressDialog(new HandleInterface() {

			@Override
			public NetInterfaceStatusDataStruct run() {
				JSONObject result = netInterface.regiter_Get(username, password);
				NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
				try {
					if (result != null && !result.isNull("status")) {
						nsds.setStatus(result.getString("status"));
						nsds.setObj(result);
					} else {
						nsds.setStatus("1");
					}
				} catch (Exception e) {
					Log.e("com.myyule.android", e.getMessage(), e);
					nsds.setStatus("1");
				}
				return nsds;
			}

		});
	}

	/**
	 * NetInterface returns the status here as a plain string rather than JSON. When
	 * StringUtils.isNull rejects it, "1" is reported instead. No obj or message is set, so finish
	 * receives only the status.
	 */
	public void findPassword(final String username) {
		showProgressDialog(new HandleInterface() {

			@Override
			public NetInterfaceStatusDataStruct run() {
				String result = netInterface.findPassword(username);
				NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
				if (StringUtils.isNull(result)) result = "1";
				nsds.setStatus(result);
				return nsds;
			}

		});
	}

	/**
	 * Same string-status handling as findPassword; an empty or null reply becomes "1".
	 */
	public void updPassword(final String username,
			final String password, final String new_password, final String sessionId) {
		showProgressDialog(new HandleInterface() {

			@Override
			public NetInterfaceStatusDataStruct run() {
				String result = netInterface.updatePassword(username, password, new_password, sessionId);
				NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
				if (StringUtils.isNull(result)) result = "1";
				nsds.setStatus(result);
				return nsds;
			}

		});
	}

	/**
	 * Forwards to binging1 with the same string-status handling: an empty reply becomes "1", and
	 * no obj is set.
	 */
	public void binding(final String mobile) {
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				String result = netInterface.binging1(mobile);
				NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
				if (StringUtils.isNull(result)) result = "1";
				nsds.setStatus(result);
				return nsds;
			}
			
		});
	}

	/**
	 * action is forwarded unchanged to bingAndUpdate. The result handling is the same as binding.
	 */
	public void bindAndUpdate(final String action, final String mobile,final String username, final String password) {
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				String result = netInterface.bingAndUpdate(action, mobile, username, password);
				NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
				if (StringUtils.isNull(result)) result = "1";
				nsds.setStatus(result);
				return nsds;
			}

		});
	}

	/**
	 * Same string-status handling; label_content is forwarded as given.
	 */
	public void addLable(final String username, final String label_content, final String sessionId) {
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				String result = netInterface.addLabel(username, label_content, sessionId);
				NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
				if (StringUtils.isNull(result)) result = "1";
				nsds.setStatus(result);
				return nsds;
			}

		});
	}

	/**
	 * Uses the same JSON mapping as register: a null reply, a missing status or a JSON error gives
	 * "1". On success the whole reply is attached as obj.
	 */
	public void uploadPhoto(final String username, final String photo_type, final String photo_content) {
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				JSONObject result;
				NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
				result = netInterface.uploadPhoto(username, photo_type, photo_content);
				try {
					if (result != null && !result.isNull("status")) {
						nsds.setStatus(result.getString("status"));
						nsds.setObj(result);
					} else {
						nsds.setStatus("1");
					}
				} catch (Exception e) {
					Log.e("com.myyule.android", e.getMessage(), e);
					nsds.setStatus("1");
				}
				return nsds;
			}

		});
	}

	/**
	 * Both lists are read on the worker thread after this method returns. Either list may be null
	 * or empty.
	 */
	public void doInterest(final String username, final String sessionId, final List<AttentionData> alist, final List<AttentionData> dlist) {
		showProgressDialog(new HandleInterface() {

			@Override
			public NetInterfaceStatusDataStruct run() {
				NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
				ArrayList<AttentionData> list = new ArrayList<AttentionData>();
				if (alist != null){
					list.addAll(alist);
				}
				if (dlist != null){
					list.addAll(dlist);
				}
				// The combined add and delete list is attached before any request is sent, so
				// finish receives every item even when a request fails or throws.
				nsds.setObj(list);
				try {
					// Adds go out in one call for the whole list, while deletes below go one call
					// per item. Each result overwrites the status, so the last call wins: an add
					// returning "0" followed by one delete returning "1" reports "1". If both
					// lists are null or empty, no request is made and the status is never set.
					if ((alist != null) && (alist.size() > 0)){
						String result = netInterface.addInterest(username, sessionId, alist);
						nsds.setStatus(result);
					}
					if ((dlist != null) && (dlist.size() > 0)){
						for (AttentionData attTemp : dlist) {
							String result = netInterface.delInerest(username, sessionId, attTemp);
							nsds.setStatus(result);
						}
					}
				} catch (Exception e) {
					Log.e("com.myyule.android", e.getMessage(), e);
					nsds.setStatus("1");
				}
				return nsds;
			}

		});
	}
	
	/**
	 * Returns NetInterface's struct as it is. A null result is reported as "1" by
	 * showProgressDialog.
	 */
	public void sign(final String url, final SignReq req, final boolean is_ralreno, final String key) {
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return  netInterface.sign(url, req, is_ralreno, key);
			}

		});	
	}
	
	/**
	 * Downloads the face file text for mobile and parses it with class_name, using the FaceHelper
	 * database of the logged-in username. It returns the parsed list with status "0". An empty
	 * download returns null, which showProgressDialog reports as "1".
	 */
	public void getFaceFile(final String mobile, final String class_name){
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				NetInterfaceStatusDataStruct nsds = null;
				String fileString = netInterface.getFaceFileString(mobile);
				if (!StringUtils.isNull(fileString)) {
					nsds = new NetInterfaceStatusDataStruct();
					ArrayList<GifFaceData> faceListData = FaceHelper.parseFaceJsonFromNet(fileString,
                            FaceHelper.getInstance(AccountData.getInstance().getUsername()).db, class_name);
					nsds.setStatus("0");
					nsds.setObj(faceListData);
				} else {
					nsds = null;
				}
				return nsds;
			}
			
		});
	}
	/**
	 * Same download and empty-file handling as getFaceFile, but parses with
	 * parseFaceJsonAddNewClass, which takes no class name.
	 */
	public void addFaceNewClass(final String mobile){
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				NetInterfaceStatusDataStruct nsds = null;
				String fileString = netInterface.getFaceFileString(mobile);
				if (!StringUtils.isNull(fileString)) {
					nsds = new NetInterfaceStatusDataStruct();
					ArrayList<GifFaceData> faceListData = FaceHelper.parseFaceJsonAddNewClass(fileString,
                            FaceHelper.getInstance(AccountData.getInstance().getUsername()).db);
					nsds.setStatus("0");
					nsds.setObj(faceListData);
				} else {
					nsds = null;
				}
				return nsds;
			}
			
		});
	}
	/**
	 * Yields a single GifFaceData matched by image_name instead of a list. Status is "0" whenever
	 * the download was non-empty, whatever that parser returns.
	 */
	public void getFaceFileFromimage_name(final String mobile, final String image_name){
		showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                String fileString = netInterface.getFaceFileString(mobile);
                if (!StringUtils.isNull(fileString)) {
                    nsds = new NetInterfaceStatusDataStruct();
                    GifFaceData faceListData = FaceHelper.parseFaceJsonFromNetToimage_name(fileString,
                            FaceHelper.getInstance(AccountData.getInstance().getUsername()).db, image_name);
                    nsds.setStatus("0");
                    nsds.setObj(faceListData);
                } else {
                    nsds = null;
                }
                return nsds;
            }
            
        });
	}
	
	/**
	 * The six arguments go to NetInterface unchanged, and its struct is returned as it is.
	 */
	public void orderOrInstall(final String enter_code,final String emp_id,final String mobile,final String app_id,final String app_type,final String opt){
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.orderOrInstall(enter_code, emp_id, mobile, app_id, app_type,opt);
			}
			
		});
	}
	/**
	 * Only a status string comes back. A non-empty one becomes the status with no obj; an empty
	 * one returns null, which showProgressDialog reports as "1".
	 */
	public void delPersonalApp(final String enter_code,final String emp_id,final String mobile,final String app_id){
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				NetInterfaceStatusDataStruct nsds =  new NetInterfaceStatusDataStruct();
				String status = netInterface.delPersonalApp(enter_code, emp_id, mobile, app_id);
				if(!StringUtils.isNull(status)){
					nsds.setStatus(status);
				}else{
					nsds = null;
				}
				return nsds;
			}
			
		});
	}
	/**
	 * Like most wrappers below, this returns NetInterface's struct unchanged; only a null result
	 * is rewritten, to "1", by showProgressDialog.
	 */
	public void getAppClass(){
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				NetInterfaceStatusDataStruct nsds = null;
				nsds = netInterface.getAppClass();
				return nsds;
			}
			
		});
	}
	public void getAppDetail(final String enter_code,final String app_id){
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				NetInterfaceStatusDataStruct nsds = null;
				nsds = netInterface.getAppDetail(enter_code,app_id);
				return nsds;
			}
			
		});
	}
	
	/**
	 * groupId and opt are forwarded as given; no check is made here on which opt values are
	 * allowed.
	 */
	public void fullInteractSet(final String groupId, final String opt){
		showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.fullInteractSet(groupId,opt);
                return nsds;
            }
            
        });
	}
	
	 public void fullInteractQuery(final String groupId){
	     showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.fullInteractQuery(groupId);
                return nsds;
            }
            
        });
	 }
	 
	 public void isinstalledQuery(final String groupId){
	     showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.isinstalledQuery(groupId);
                return nsds;
            }
            
        });
	 }
	
	public void modifyNickName(final String uid,final String nick_name){
	    showProgressDialog(new HandleInterface() {
	        
	        @Override
	        public NetInterfaceStatusDataStruct run() {
	            NetInterfaceStatusDataStruct nsds = null;
	            nsds = netInterface.modifyNickName(uid,nick_name);
	            return nsds;
	        }
	        
	    });
	}
	
	public void sendVerifyCode(final String mobile) {
	    showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.sendVerifyCode(mobile);
                return nsds;
            }
            
        });
	}
	
	public void registerMobile(final String mobile,final String verifycode) {
	    showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.registerMobile(mobile,verifycode);
                return nsds;
            }
            
        });
	}
	
	public void m1_busi_open(final String mobile) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.m1_busi_open(mobile);
                return nsds;
            }
            
        });
    }
	
	/**
	 * The openServs map is read on the worker thread after this method returns.
	 */
	public void put_busi_open(final String mobile, final Map<String, String> openServs) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.put_busi_open(mobile,openServs);
                return nsds;
            }
            
        });
	}
	
	public void put_send_invitation(final String invite_mobile, final String invited_mobile,final String invite_type) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.put_send_invitation(invite_mobile,invited_mobile,invite_type);
                return nsds;
            }
            
        });
	}
	
	
	
	public void m1_switch_query(final String mobile,final String switch_type) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.m1_switch_query(mobile, switch_type);
                return nsds;
            }
            
        });
    }
	
	public void m1_switch_turn(final String mobile,final String switch_type,final String turn_type) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.m1_switch_turn(mobile,switch_type,turn_type);
                return nsds;
            }
            
        });
    }
	
	public void m1_storage_query() {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.m1_storage_query();
                return nsds;
            }
            
        });
	}

	public void get_company_list() {
		showProgressDialog(new HandleInterface() {

			@Override
			public NetInterfaceStatusDataStruct run() {
				NetInterfaceStatusDataStruct nsds = null;
				nsds = netInterface.getCompanyList();
				return nsds;
			}

		});
	}

	public void get_roomname_bydep(final String entercode, final String depid) {
		showProgressDialog(new HandleInterface() {

			@Override
			public NetInterfaceStatusDataStruct run() {
				NetInterfaceStatusDataStruct nsds = null;
				nsds = netInterface.get_roomname_bydep(entercode, depid);
				return nsds;
			}

		});
	}

	public void get_dep_room_relation(final String vcode, final String mobile,
			final String allflag, final String depid) {
		showProgressDialog(new HandleInterface() {

			@Override
			public NetInterfaceStatusDataStruct run() {
				NetInterfaceStatusDataStruct nsds = null;
				nsds = netInterface.get_dep_room_relation(vcode, mobile,
						allflag, depid);
				return nsds;
			}

		});
	}

	public void get_group_join(final String groupId, final String joiner,
			final String joinReason) {
		showProgressDialog(new HandleInterface() {

			@Override
			public NetInterfaceStatusDataStruct run() {
				NetInterfaceStatusDataStruct nsds = null;
				nsds = netInterface.get_group_join(groupId, joiner, joinReason);
				return nsds;
			}

		});
	}
	
	public void getPerApp3(final String enter_code,final String emp_id,final String mobile) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.getPerApp3(enter_code,emp_id,mobile);
                return nsds;
            }
            
        });
    }
	/**
	 * start_page and count are forwarded for paging with no range check here.
	 */
	public void getAllApp (final String enter_code,final String emp_id,final String mobile,final String classname,final String classlevel,final String sortfields,final int start_page,final int count) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.getAllApp(enter_code,emp_id,mobile,classname,classlevel,sortfields,start_page,count);
                return nsds;
            }
            
        });
    }
	
	
	
	/**
	 * Builds a new music-package NetInterface from context and null on every call instead of using
	 * the shared field. onCancel therefore closes only the shared field, not this instance.
	 */
	public void addBlog(final String phone,final String content,final String imgPaths,final String type,final String clubId) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = new com.ralreno.oncon.music.NetInterface(context, null).addBlog(phone, content, imgPaths, type, clubId);
                return nsds;
            }
            
        });
    }
	
	/**
	 * Same per-call music-package NetInterface as addBlog. All six ids and the content are
	 * forwarded as given.
	 */
	public void addComment(final String phone,final String rid,final String rtype,final String pid,final String feedId,final String content) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = new com.ralreno.oncon.music.NetInterface(context, null).addComment(phone, rid, rtype, pid, feedId, content);
                return nsds;
            }
            
        });
    }
	
	public void delCommentList(final String commentId,final String phone) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = new com.ralreno.oncon.music.NetInterface(context, null).delCommentList(commentId, phone);
                return nsds;
            }
            
        });
    }
	
	public void delDynamic(final String feedId,final String phone) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = new com.ralreno.oncon.music.NetInterface(context, null).delDynamic(feedId, phone);
                return nsds;
            }
            
        });
    }
	
	public void query_offlinemsg_notify() {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.query_offlinemsg_notify();
                return nsds;
            }
            
        });
    }
	
	public void set_offlinemsg_notify(final String notify_type,final String op_type) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.set_offlinemsg_notify(notify_type, op_type);
                return nsds;
            }
            
        });
    }
	
	public void getConnectionsSortList(final String type) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.getConnectionsSortList(type);
                return nsds;
            }
            
        });
    }
	
	public void getAccountSecret() {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.getAccountSecret();
                return nsds;
            }
            
        });
    }
	
	/**
	 * privateConfigInfo is read on the worker thread after this method returns, like the other
	 * data objects handed to the account_ setters below.
	 */
	public void setAccountSecret(final PrivateConfigInfo privateConfigInfo) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.setAccountSecret(privateConfigInfo);
                return nsds;
            }
            
        });
    }
	
	public void account_baseinfo_show() {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.account_baseinfo_show();
                return nsds;
            }
            
        });
    }
	
	public void account_background_show() {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.account_background_show();
                return nsds;
            }
            
        });
    }
	
	// 修改基本信息
    public void account_baseinfo_set(final UserBaseInfoData userBaseInfoData) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.account_baseinfo_set(userBaseInfoData);
                return nsds;
            }
            
        });
	}
    // 修改工作经历
	public void account_job_set(final WorkExperienceData workExperienceData) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.account_job_set(workExperienceData);
                return nsds;
            }
            
        });
	}
	
	public void account_job_update(final WorkExperienceData workExperienceData) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.account_job_update(workExperienceData);
                return nsds;
            }
            
        });
	}
	
	/**
	 * expid is forwarded as given; no check is made here for null or empty ids.
	 */
	public void account_job_delete(final String expid) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.account_job_delete(expid);
                return nsds;
            }
            
        });
	}
	
	public void account_edu_set(final EduExperienceData eduExperienceData) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.account_edu_set(eduExperienceData);
                return nsds;
            }
            
        });
	}
	
	public void account_edu_update(final EduExperienceData eduExperienceData) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.account_edu_update(eduExperienceData);
                return nsds;
            }
            
        });
	}
	
	public void account_edu_delete(final String expid) {
        showProgressDialog(new HandleInterface() {
            
            @Override
            public NetInterfaceStatusDataStruct run() {
                NetInterfaceStatusDataStruct nsds = null;
                nsds = netInterface.account_edu_delete(expid);
                return nsds;
            }
            
        });
	}

	/**
	 * Always replaces the dialog text with strId and ignores lable, which stays set for the next
	 * one-argument call. The strId must name a string resource.
	 */
	private void showProgressDialog(final HandleInterface handleInterface,
			final int strId) {
		if (handleInterface != null) {
			// If reading the resource or showing the dialog throws, the catch only logs it and the
			// thread never starts, so no finish call is made for this request.
			try {
				dialog.setMessage(context.getResources().getText(strId));
				if (showDialog) {
					dialog.show();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Unlike the one-argument overload, this one catches and logs any exception
						// from run() or from the listener, dismisses a shown dialog, and reports
						// status "1" if run() threw.
						NetInterfaceStatusDataStruct status = null;
						try {
							status = handleInterface
									.run();
							if (status != null) {
								if (mNetInterfaceListener != null) {
									mNetInterfaceListener.finish(status);
								}
		
							} else {
								status = new NetInterfaceStatusDataStruct();
								status.setStatus("1");
								if (mNetInterfaceListener != null) {
									mNetInterfaceListener.finish(status);
								}
							}
							if (showDialog) {
								dialog.dismiss();
							}
						} catch (Exception e) {
							Log.e("com.myyule.android", e.getMessage(), e);
							if (showDialog) {
								dialog.dismiss();
							}
							// status is already non-null once finish has been reached, so a
							// listener that throws is not called a second time. Only an exception
							// from run() itself leads to the "1" report here.
							if (status == null && mNetInterfaceListener != null) {
								status = new NetInterfaceStatusDataStruct();
								status.setStatus("1");
								mNetInterfaceListener.finish(status);
							}
						}
					}
				}).start();
			} catch (Exception e) {
				Log.e("com.myyule.android", e.getMessage(), e);
			}
		}
	}

	/**
	 * finish is called before the dialog is dismissed, so the listener runs on the worker thread
	 * while the dialog is still up. Any view updates it makes must be posted to the main thread.
	 */
	private void showProgressDialog(final HandleInterface handleInterface) {
		if (handleInterface != null) {
			try {
				// Swaps the text only for REGISTER or LOGIN and then resets lable to 0, so only
				// this one request is affected; the new text stays on the dialog afterwards.
				if (lable == NetInterfaceWithUI.REGISTER) {
					dialog.setMessage(context.getResources().getText(R.string.tip_register_loading));
					lable = 0;
				}else if(lable == NetInterfaceWithUI.LOGIN) {
					dialog.setMessage(context.getResources().getText(R.string.tip_login_loading));
					lable = 0;
				}
				if (showDialog) {
					dialog.show();
				}
				
				// Each request gets its own thread. Concurrent requests share the one dialog, so
				// the first to finish dismisses it while the others are still running.
				new Thread(new Runnable() {
					@Override
					public void run() {
						NetInterfaceStatusDataStruct status = handleInterface.run();
						if (status != null) {
							if (mNetInterfaceListener != null) {
								mNetInterfaceListener.finish(status);
							}
	
						} else {
							status = new NetInterfaceStatusDataStruct();
							status.setStatus("1");
							if (mNetInterfaceListener != null) {
								mNetInterfaceListener.finish(status);
							}
						}
						// Uses the flag's value at this moment, which can differ from the value
						// read when the dialog was shown.
						if (showDialog){
							dialog.dismiss();
						}
					}
				}).start();
			} catch (Exception e) {
				Log.e("com.myyule.android", e.getMessage(), e);
			}
		}
	}

	/**
	 * Work body run on the worker thread. Returning null means failure and is reported as status
	 * "1".
	 */
	private interface HandleInterface {
		public NetInterfaceStatusDataStruct run();
	}

	/**
	 * finish() is called on the worker thread, once per request (by the one-argument overload only
	 * unless run() throws), and its status is never null.
	 */
	public interface NetInterfaceListener {
		public void finish(NetInterfaceStatusDataStruct status);
	}
	
	/**
	 * Reached when the user cancels the dialog. It closes the shared NetInterface but does not
	 * stop the worker thread, so whatever run() returns afterwards still reaches finish. The
	 * cancel listener is told after the close.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (netInterface != null) {
			netInterface.close();
        }
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel();
        }
	}
	
	/**
	 * Keeps only one listener; a later call replaces it, and null turns the callback off.
	 */
	public void setOnCancelListener(OnCancelListener listener) {
        mOnCancelListener = listener;
    }
	
	/**
	 * Passed straight to the dialog; with false the dialog cannot be cancelled with the back key,
	 * so onCancel is not reached that way.
	 */
	public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }
	
    /**
     * The text applies to every following request until the lable branch or the strId overload
     * replaces it.
     */
    public void setMessage(String msg) {
        dialog.setMessage(msg);
    } 
    
    /**
     * vcode and type are forwarded unchanged, and the struct from NetInterface is returned as it
     * is.
     */
    public void get_app_template(final String vcode, final int type){
    	 showProgressDialog(new HandleInterface() {
             
             @Override
             public NetInterfaceStatusDataStruct run() {
                 NetInterfaceStatusDataStruct nsds = null;
                 nsds = netInterface.get_app_template(vcode,type);
                 return nsds;
             } 
         });
    }
  
    /**
     * Cancel hook with no arguments, called from onCancel after the shared NetInterface has been
     * closed.
     */
    public interface OnCancelListener {
        /** Called when a dialog is canceled. */
        void onCancel();
    }
}
