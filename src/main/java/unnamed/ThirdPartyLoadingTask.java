/*
 * Issues server requests off the calling thread and reports each outcome through one callback.
 * Every public request method wraps its call in a RequestTask and hands it to execute; the task is
 * either inline or a separate task class that reaches the shared OnconApiClient through its owner
 * field. execute can show the shared progress dialog with a one-time tip, then starts a new thread
 * that runs the task, passes the ApiResult to callback and dismisses the dialog. The comment and
 * deletion methods pick their request format from the version fields of ApiVersion and build
 * signed bodies by hand.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.UserBaseInfoData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoadingTask implements DialogInterface.OnCancelListener {
	
	/**
	 * Used for the dialog, for the clients created inside tasks and for resource strings, and held
	 * for the life of this object.
	 */
	public Context context;
	
	/**
	 * Receives every result from execute on the worker thread, not the caller's thread. When it is
	 * null, results are dropped without notice.
	 */
	public ResultCallback callback;
	
	/**
	 * The one client shared by the inline wrapper tasks and by the separate task classes through
	 * their owner reference.
	 */
	public OnconApiClient service;
	
	/**
	 * When true, execute shows loadingDialog before the task and dismisses it after the callback.
	 * The worker reads the flag again, so changing it while a request runs decides whether that
	 * request dismisses.
	 */
	public boolean showLoading = true;
	
	/**
	 * A single dialog reused by every request, so overlapping requests share it and each finishing
	 * worker calls dismiss on it.
	 */
	public NormalProgressDialog loadingDialog;

	/**
	 * Values for loadingTipType. Each picks a message that execute applies once before it shows
	 * the dialog.
	 */
	public static final int LOADING_TIP_REGISTER = 1;//注册设置loading提示语
	public static final int LOADING_TIP_LOGIN = 2;//登录设置loading提示语
	
	/**
	 * At 0 the dialog keeps its current message. execute resets the field to 0 after it applies a
	 * tip, so a tip lasts one request while its text stays on the dialog until another tip
	 * replaces it.
	 */
	public int loadingTipType = 0;
	
	/**
	 * Builds the shared client and dialog from context and sets the default loading text. The
	 * dialog reports cancellation back to this object.
	 */
	public ThirdPartyLoadingTask(Context context, ResultCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
		// The wrapper tasks all use this client, while deleteBlog and the comment methods create
		// their own API objects on each run.
		service = new OnconApiClient(context);
		loadingDialog = new NormalProgressDialog(context, R.style.NormalProgressDialog);
		loadingDialog.messageView.setText(context.getString(R.string.loading));
		loadingDialog.setOnCancelListener(this);
	}
	
	/**
	 * Fetches account base info through LoadCurrentUserTask.
	 */
	public void loadCurrentUser() {
		execute(new LoadCurrentUserTask(this));
	}

	/**
	 * Wraps service.getSmsTemplate. The final parameters are captured by the anonymous task, which
	 * reads them later on the worker thread.
	 */
	public void loadFeedsPage(final String friendId, final int triggerId) {
		execute(new RequestTask() {
			@Override
			public ApiResult run() {
				return service.getSmsTemplate(friendId, triggerId);
			}
		});
	}
	
	
	
	/**
	 * Wraps service.sendInvitation and passes id, triggerId and converType through unchanged.
	 */
	public void loadFeeds(final String id, final String triggerId, final String converType) {
		execute(new RequestTask() {
			@Override
			public ApiResult run() {
				return service.sendInvitation(id, triggerId, converType);
			}
		});
	}

	/**
	 * 获取用户绑定的渠道ID
	 *
	 * @param channelType 登录类型
	 * @return 渠道ID
	 */
	public String getThirdPartyId(String channelType) {
		// Each of the codes "0", "5" and "1" reads its own stored preference key, and the value is
		// null when nothing is stored. The literal is the receiver of equals, so a null
		// channelType falls through to null like any other unknown code.
		if ("0".equals(channelType)) {
			return MyApplication.instance.prefHelper.preferences.getString("weibo_sina_id", null);
		} else if ("5".equals(channelType)) {
			return MyApplication.instance.prefHelper.preferences.getString("qq_id", null);
		} else if ("1".equals(channelType)) {
			return MyApplication.instance.prefHelper.preferences.getString("weibo_tecent_id", null);
		}
		return null;
	}

	/**
	 * Delegates to FetchUserInfoTask, which calls convertShareUrl with these two values.
	 */
	public void fetchUserInfo(final String dynamicId, final String mark) {
		execute(new FetchUserInfoTask(this, dynamicId, mark));
	}

	/**
	 * Delegates to FetchProfileTask, which calls getShareTemplate with enterPage.
	 */
	public void fetchProfile(final String enterPage) {
		execute(new FetchProfileTask(this, enterPage));
	}

	
	/**
	 * Wraps service.installApp and passes the six values in the same order.
	 */
	public void publishTopic(final String id,final String topicContent, final String corporationCode,
							final String remark, final String pubNumbers, final String title){
		execute(new RequestTask() {
			@Override
			public ApiResult run() {
				return service.installApp(id,topicContent, corporationCode, remark, pubNumbers, title);
			}
		});
	}
	
	/**
	 * Wraps service.addAppInstall. Like the other wrappers it returns at once, and the result
	 * arrives later through callback.
	 */
	public void publishFeed(final String id,final String type, final String content, final String mobile,
							final String channelNumbers, final String module){
		
		execute(new RequestTask() {
			@Override
			public ApiResult run() {
				return service.addAppInstall(id,type, content, mobile, channelNumbers, module);
			}
		});
	}



	@Override
	public void onCancel(DialogInterface dialog) {
		OnconApiClient s = service;
	}
	

	
	/**
	 * 删除博文
	 *
	 * @param blogId
	 * @param phone
	 */
	public void deleteBlog(final String blogId, final String phone) {
		// The request body and its signature come from two parallel structures: json is sent,
		// while params is only hashed. A field added to one must be added to the other with the
		// same value, or the sign will not cover the same fields as the body.
		execute(new RequestTask() {
			
			@Override
			public ApiResult run() {
				ApiClient5 client = new CircleBlogApi(context);
				// Its code is set only when the reply carries a status. Otherwise it reaches the
				// callback exactly as constructed.
				ApiResult rt = new ApiResult();
				JSONObject json = new JSONObject();
				try {
					// The id is generated once here and copied into params below through
					// optString, so the body and the signature share it. Generating it a second
					// time would give them different ids.
					json.put("id", ApiClient5.generateRequestId());
					json.put("action", "request");
					json.put("type", "del_user_blog");
					json.put("source", "android");
					json.put("version", "2.0");
					json.put("phone", phone);
					json.put("feedId", blogId);
					json.put("isSign", "true");
					json.put("publicKey", "YOUR_PUBLIC_KEY");
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", json.optString("id"));
					params.put("action", "request");
					params.put("type", "del_user_blog");
					params.put("source", "android");
					params.put("version", "2.0");
					params.put("feedId", blogId);
					params.put("phone", phone);
					params.put("isSign", "true");
					params.put("publicKey", "YOUR_PUBLIC_KEY");
					// The sign is computed before it is put into json, so it covers every field
					// except itself.
					String md5Sign = PushHelper.signMd5(params, "YOUR_SIGN_KEY");
					json.put("sign", md5Sign);
				} catch (Exception e) {
					Log.error(AppConstants.defaultError, e.getMessage(), e);
				}

				try{
					// Sent to the shared base URL with this action name and version. An empty
					// reply leaves rt unchanged.
					String content = client.sendSignedJson(OnconApiClient.baseUrl,"circle_del_user_blog", "2.0", json);
					if (!TextUtils.isEmpty(content)) {
						// If parsing gives null or the reply has no status, the code stays unset.
						json = StringUtils.toJsonObject(content);
						if (json != null && !json.isNull("status"))
							rt.setCode(json.getString("status"));
					}
				} catch (JSONException e) {
					// Only JSONException is caught here; it is printed and rt is returned as it
					// stands.
					e.printStackTrace();
				}
				return  rt;
			}
		});
	}
	
	
	/**
	 * 添加评论
	 *  @param phone the phone
	 *  @param rtype the rtype
	 *  @param rid the rid
	 *  @param pid the pid
	 * @param feedId
	 * @param comment
	 */
	public void addComment(final String phone, final String rid, final String rtype, final String pid, final String feedId, final String comment) {
		// ApiVersion.commentVersion picks one of three formats. "1.0" posts signed JSON to a fixed
		// path on serverUrl, and "2.0" delegates to FeedApi.addComment. Any other value sends a
		// signed version "3.0" request through postPlainText. The first and third put the server's
		// result or status in rt.value, and when the reply has an object they also attach a
		// DeviceInfoData built from it.
		execute(new RequestTask() {
			@Override
			public ApiResult run() {
				// Built with null as its second argument, and the same instance serves whichever
				// branch runs.
				FeedApi fs = new FeedApi(context, null);
				ApiResult rt;
				if (ApiVersion.commentVersion.equals("1.0")) {
					rt = new ApiResult();
					try {
						// In this branch params mirrors json but is only hashed, never sent.
						Map<String, String> params = new HashMap<String, String>();
						params.put("source", "android");
						params.put("version", "1.0");
						params.put("comment",comment);
						params.put("rtype",rtype);
						params.put("rid",rid);
						params.put("pid",pid);
						params.put("phone",phone);
						params.put("feedId",feedId);
						params.put("feedType", "friendsCircle");
						params.put("isSign", "true");
						params.put("publicKey", "YOUR_PUBLIC_KEY");
						String md5Sign = PushHelper.signMd5(params, "YOUR_SIGN_KEY");
						params.put("sign", md5Sign);
						JSONObject json = new JSONObject();
						json.put("source", "android");
						json.put("version", "1.0");
						json.put("comment",comment);
						json.put("rtype",rtype);
						json.put("rid",rid);
						json.put("pid",pid);
						json.put("phone",phone);
						json.put("feedId",feedId);
						json.put("feedType", "friendsCircle");
						json.put("isSign", "true");
						json.put("publicKey", "YOUR_PUBLIC_KEY");
						// signed again over the parameters that already contain "sign"
						json.put("sign", PushHelper.signMd5(params, "YOUR_SIGN_KEY"));
						// Posted as UTF-8 plain text to the add22 path with a 30000 ms timeout.
						String content = fs.cache.httpPost(AppConstants.serverUrl + "/comment/add22.json",json.toString().getBytes(), 30000,
								"text/plain;charset=UTF-8");
						if (!StringUtils.isEmpty(content)) {
							json = StringUtils.toJsonObject(content);
							// At each level a missing key and the literal string "null" count
							// alike. For example, a reply of {"response":"null"} leaves rt.value
							// unset.
							if (!json.isNull("response") && !"null".equalsIgnoreCase(json.getString("response"))) {
								json = StringUtils.getJsonObject(json, "response");
								if (!json.isNull("result") && !"null".equalsIgnoreCase(json.getString("result"))) {
									// The result string is kept even when no object follows it.
									rt.value = json.getString("result");
									if(json.isNull("object") || "null".equalsIgnoreCase(json.getString("object"))){
									}else{
										json = StringUtils.getJsonObject(json, "object");
										// Only id, type, content, createTime, mobile and toMobile
										// are stored in this object, and any that are missing or
										// null become empty strings.
										DeviceInfoData deviceInfoData = new DeviceInfoData();
										String id = json.isNull("id") ? "" : json.getString("id");
										if (!json.isNull("topicId")) {
											String topicId =  json.getString("topicId");
										}
										String type = json.isNull("type") ? "" : json.getString("type");
										String content2 = json.isNull("content") ? "" : json.getString("content");
										if (!json.isNull("source")) {
											String source =  json.getString("source");
										}
										if (!json.isNull("module")) {
											String module =  json.getString("module");
										}
										if (!json.isNull("belongId")) {
											String belongId =  json.getString("belongId");
										}
										if (!json.isNull("userId")) {
											String userId =  json.getString("userId");
										}
										if (!json.isNull("nickName")) {
											String nickName =  json.getString("nickName");
										}
										if (!json.isNull("commentAvatar")) {
											String commentAvatar =  json.getString("commentAvatar");
										}
										if (!json.isNull("resId")) {
											String resId =  json.getString("resId");
										}
										if (!json.isNull("resType")) {
											String resType =  json.getString("resType");
										}
										if (!json.isNull("resUserId")) {
											String resUserId =  json.getString("resUserId");
										}
										String createTime = json.isNull("createTime") ? "" : json.getString("createTime");
										if (!json.isNull("toUserId")) {
											String toUserId =  json.getString("toUserId");
										}
										if (!json.isNull("toNickName")) {
											String toNickName =  json.getString("toNickName");
										}
										if (!json.isNull("parentId")) {
											String parentId =  json.getString("parentId");
										}
										if (!json.isNull("dynamicType")) {
											String dynamicType =  json.getString("dynamicType");
										}
										if (!json.isNull("feedId")) {
											String feedId =  json.getString("feedId");
										}
										String mobile = json.isNull("mobile") ? "" : json.getString("mobile");
										String toMobile = json.isNull("toMobile") ? "" : json.getString("toMobile");
										deviceInfoData.id = id;
										deviceInfoData.mobile = mobile;
										deviceInfoData.toMobile = toMobile;
										deviceInfoData.type = type;
										deviceInfoData.content = content2;
										deviceInfoData.createTime = createTime;
										rt.setDeviceInfo(deviceInfoData);
									}
								}
							}
						}
					} catch (Exception e) {
						// Any exception from building, sending or parsing is printed, and rt is
						// returned with whatever had been set so far.
						e.printStackTrace();
					}
				}
				else if (ApiVersion.commentVersion.equals("2.0")) {
					// Delegates the whole request, and the result comes back exactly as FeedApi
					// builds it.
					rt = fs.addComment(phone,rid, rtype, pid, feedId, comment);
				} 
					else {
					// Every version other than "1.0" and "2.0" lands here.
					rt = new ApiResult();
					try {
						// One random id serves both structures: params holds it as text and json
						// as a number, so the signed id and the sent id agree.
						int id = fs.randomId();

						Map<String, String> params = new HashMap<String, String>();
						params.put("id",id+"" );
						params.put("action", "request");
						params.put("type", "circle_add_user_comment");
						params.put("source", "android");
						params.put("version", "3.0");
						params.put("comment",comment);
						params.put("rtype",rtype);
						params.put("rid",rid);
						params.put("pid",pid);
						params.put("phone",phone);
						params.put("feedId",feedId);
						params.put("feedType", "friendsCircle");
						params.put("isSign", "true");
						params.put("publicKey", "YOUR_PUBLIC_KEY");
						String md5Sign = PushHelper.signMd5(params, "YOUR_SIGN_KEY");
						params.put("sign", md5Sign);
						JSONObject json = new JSONObject();
						json.put("id",id );
						json.put("action", "request");
						json.put("type", "circle_add_user_comment");
						json.put("source", "android");
						json.put("version", "3.0");
						json.put("comment",comment);
						json.put("rtype",rtype);
						json.put("rid",rid);
						json.put("pid",pid);
						json.put("phone",phone);
						json.put("feedId",feedId);
						json.put("feedType", "friendsCircle");
						json.put("isSign", "true");
						json.put("publicKey", "YOUR_PUBLIC_KEY");
								json.put("sign", PushHelper.signMd5(params, "YOUR_SIGN_KEY"));
						// buildSignature receives the serialized body, so json must be complete
						// before this call. Any later change to json would not be reflected in the
						// URL.
						String url = ApiClient5.buildSignature(OnconApiClient.baseUrl,"circle_add_user_comment", "2.0", json.toString());
						String content = fs.postPlainText(url, json.toString());
						// An empty reply, an unparsable reply and a reply without status all give
						// rt.value "1", the same value execute uses for a null result.
						if(StringUtils.isEmpty(content)) {
							rt.value = "1";
							return rt;
						}
						json = StringUtils.toJsonObject(content);
						if (json == null) {
							rt.value = "1";
							return rt;
						}
						if(json.isNull("status")){
							rt.value = "1";
						}else{
							// Otherwise the server's status string becomes the value, and any
							// object in the reply is read with the same field rules as the "1.0"
							// branch.
							rt.value = json.getString("status");
							if(json.isNull("object") || "null".equalsIgnoreCase(json.getString("object"))){
							}else{
								json = StringUtils.getJsonObject(json, "object");
								DeviceInfoData deviceInfoData = new DeviceInfoData();
								String id2 = json.isNull("id") ? "" : json.getString("id");
								if (!json.isNull("topicId")) {
									String topicId =  json.getString("topicId");
								}
								String type = json.isNull("type") ? "" : json.getString("type");
								String content2 = json.isNull("content") ? "" : json.getString("content");
								if (!json.isNull("source")) {
									String source =  json.getString("source");
								}
								if (!json.isNull("module")) {
									String module =  json.getString("module");
								}
								if (!json.isNull("belongId")) {
									String belongId =  json.getString("belongId");
								}
								if (!json.isNull("userId")) {
									String userId =  json.getString("userId");
								}
								if (!json.isNull("nickName")) {
									String nickName =  json.getString("nickName");
								}
								if (!json.isNull("commentAvatar")) {
									String commentAvatar =  json.getString("commentAvatar");
								}
								if (!json.isNull("resId")) {
									String resId =  json.getString("resId");
								}
								if (!json.isNull("resType")) {
									String resType =  json.getString("resType");
								}
								if (!json.isNull("resUserId")) {
									String resUserId =  json.getString("resUserId");
								}
								String createTime = json.isNull("createTime") ? "" : json.getString("createTime");
								if (!json.isNull("toUserId")) {
									String toUserId =  json.getString("toUserId");
								}
								if (!json.isNull("toNickName")) {
									String toNickName =  json.getString("toNickName");
								}
								if (!json.isNull("parentId")) {
									String parentId =  json.getString("parentId");
								}
								if (!json.isNull("dynamicType")) {
									String dynamicType =  json.getString("dynamicType");
								}
								if (!json.isNull("feedId")) {
									String feedId =  json.getString("feedId");
								}
								String mobile = json.isNull("mobile") ? "" : json.getString("mobile");
								String toMobile = json.isNull("toMobile") ? "" : json.getString("toMobile");
								deviceInfoData.id = id2;
								deviceInfoData.mobile = mobile;
								deviceInfoData.toMobile = toMobile;
								deviceInfoData.type = type;
								deviceInfoData.content = content2;
								deviceInfoData.createTime = createTime;
								rt.setDeviceInfo(deviceInfoData);
							}
						}
					}  catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Each of the three branches assigns rt before this return. A null from
				// FeedApi.addComment still reaches execute, which replaces it with a result whose
				// value is "1".
				return rt;
			}
		});
	}
	

	
	/**
	 * 删除评论
	 *
	 * @param commentId the comment id
	 * @param phone     the phone
	 */
	public void deleteComment(final String commentId, final String phone) {
		// ApiVersion.deleteVersion picks the format: "1.0" sends a signed form post. "2.0" and
		// every other value send signed JSON through postPlainText, each under its own type name
		// and version.
		execute(new RequestTask() {
			@Override
			public ApiResult run() {
				FeedApi fs = new FeedApi(context, null);
				ApiResult rt;
				if (ApiVersion.deleteVersion.equals("1.0")) {
					rt = new ApiResult();
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("source", "android");
						params.put("version", "1.0");
						params.put("commentId", commentId);
						params.put("phone", phone);
						params.put("isSign", "true");
						params.put("publicKey", "YOUR_PUBLIC_KEY");
						String md5Sign = PushHelper.signMd5(params, "YOUR_SIGN_KEY");
						// Here params is the request itself, so the sign has to be added before
						// posting.
						params.put("sign", md5Sign);
						// Sent as a form post with a 30000 ms timeout. response.result goes to
						// rt.value, and any failure leaves it unset.
						String content = fs.postRequest(
								AppConstants.serverUrl + "/comment/delete2.json", params, 30000,
								"post");
						if (!TextUtils.isEmpty(content)) {
							JSONObject json = StringUtils.toJsonObject(content);
							if (!json.isNull("response")) {
								json = StringUtils.getJsonObject(json, "response");
								if (!json.isNull("result")) {
									rt.value = json.getString("result");
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Each of the first two branches returns on its own.
					return rt;
				} else if (ApiVersion.deleteVersion.equals("2.0")) {
					rt = new ApiResult();
					try {
						int id = fs.randomId();

						Map<String, String> params = new HashMap<String, String>();
						// Both structures take this one randomId value, as text in params and as a
						// number in json.
						params.put("id",id+"" );
						params.put("action", "request");
						params.put("type", "del_user_comment");
						params.put("source", "android");
						params.put("version", "2.0");
						params.put("commentId", commentId);
						params.put("phone", phone);
						params.put("isSign", "true");
						params.put("publicKey", "YOUR_PUBLIC_KEY");
						String md5Sign = PushHelper.signMd5(params, "YOUR_SIGN_KEY");
						params.put("sign", md5Sign);
						JSONObject json = new JSONObject();
						json.put("id",id );
						json.put("action", "request");
						json.put("type", "del_user_comment");
						json.put("source", "android");
						json.put("version", "2.0");
						json.put("commentId", commentId);
						json.put("phone", phone);
						json.put("isSign", "true");
						json.put("publicKey", "YOUR_PUBLIC_KEY");
						json.put("sign", PushHelper.signMd5(params, "YOUR_SIGN_KEY"));
						// The URL is built from the finished body, so every field must be in json
						// before this line.
						String url = ApiClient5.buildSignature(OnconApiClient.baseUrl,"del_user_comment", "2.0", json.toString());
						String content = fs.postPlainText(url, json.toString());
						// Empty or unparsable replies, and replies without status, give value "1".
						if(StringUtils.isEmpty(content)) {
							rt.value = "1";
							return rt;
						}
						json = StringUtils.toJsonObject(content);
						if (json == null) {
							rt.value = "1";
							return rt;
						}
						if(json.isNull("status")){
							rt.value = "1";
						}else{
							// This branch stores the status with setCode, whereas the final branch
							// puts it in value.
							rt.setCode(json.getString("status"));
						}
					}  catch (Exception e) {
						e.printStackTrace();
					}
					return rt;
				} else
					rt = new ApiResult();
				try {
					int id = fs.randomId();

					// Same shape as the "2.0" request, but with type circle_del_user_comment and
					// body version "3.0".
					Map<String, String> params = new HashMap<String, String>();
					params.put("id",id+"" );
					params.put("action", "request");
					params.put("type", "circle_del_user_comment");
					params.put("source", "android");
					params.put("version", "3.0");
					params.put("commentId", commentId);
					params.put("phone", phone);
					params.put("isSign", "true");
					params.put("publicKey", "YOUR_PUBLIC_KEY");
					String md5Sign = PushHelper.signMd5(params, "YOUR_SIGN_KEY");
					params.put("sign", md5Sign);
					JSONObject json = new JSONObject();
					json.put("id",id );
					json.put("action", "request");
					json.put("type", "circle_del_user_comment");
					json.put("source", "android");
					json.put("version", "3.0");
					json.put("commentId", commentId);
					json.put("phone", phone);
					json.put("isSign", "true");
					json.put("publicKey", "YOUR_PUBLIC_KEY");
					json.put("sign", PushHelper.signMd5(params, "YOUR_SIGN_KEY"));
					String url = ApiClient5.buildSignature(OnconApiClient.baseUrl,"circle_del_user_comment", "2.0", json.toString());
					String content = fs.postPlainText(url, json.toString());
					// Empty or unparsable replies, and replies without status, give value "1".
					if(StringUtils.isEmpty(content)) {
						rt.value = "1";
						return rt;
					}
					json = StringUtils.toJsonObject(content);
					if (json == null) {
						rt.value = "1";
						return rt;
					}
					if(json.isNull("status")){
						rt.value = "1";
					}else{
						// When a status is present, it goes straight into value.
						rt.value = json.getString("status");
					}
				}  catch (Exception e) {
					e.printStackTrace();
				}
				return rt;
			}
		});
	}

	/**
	 * Delegates to SaveUserInfoTask with the data object as given.
	 */
	public void saveUserInfo(final UserBaseInfoData accountUserBaseInfoData) {
		execute(new SaveUserInfoTask(this, accountUserBaseInfoData));
	}

	/**
	 * Returns at once. Each call starts a new thread, so requests can overlap and their results
	 * can arrive in any order.
	 */
	public final void execute(final RequestTask task) {
		// A null task does nothing: no dialog is shown and no callback is made.
		if (task == null) {
			return;
		}

		try {
			// The tip is applied and loadingTipType reset before show. For example,
			// LOADING_TIP_LOGIN sets the login text and then leaves the type at 0 for the next
			// request.
			if (showLoading) {
				if (loadingTipType == LOADING_TIP_REGISTER) {
					loadingDialog.setMessage(context.getResources().getText(R.string.tip_register_loading));
					loadingTipType = 0;
				} else if (loadingTipType == LOADING_TIP_LOGIN)
				{
					loadingDialog.setMessage(context.getResources().getText(R.string.tip_login_loading));
					loadingTipType = 0;
				}
				loadingDialog.show();
			}

			// 后台处理
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The task's blocking network work runs here, away from the caller's thread.
					ApiResult r = task.run();
					// A null result is replaced by one whose value is "1", so the callback never
					// receives null.
					if(r != null){
						// finish runs on this worker thread, so any view updates it makes must be
						// moved to the main thread by the callback itself.
						if(callback!=null){
							callback.finish(r);
						}
					}else{
						r = new ApiResult();
						r.value = "1";
						if(callback!=null){
							callback.finish(r);
						}
					}
					// Dismissal happens only after the callback returns, so a slow callback keeps
					// the dialog visible.
					if (showLoading) {
						loadingDialog.dismiss();
					}
				}
			}).start();
		} catch (Exception e) {
			// This catch covers only the dialog calls and the thread start. Exceptions inside the
			// worker fall outside this try.
			Log.error(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	/**
	 * One blocking request. run is called on the worker thread and may return null.
	 */
	public interface RequestTask {
		public ApiResult run();
	}
	
	/**
	 * Receives the outcome of each executed task.
	 */
	public static interface ResultCallback {
		public void finish(ApiResult result);
	}
	
}
