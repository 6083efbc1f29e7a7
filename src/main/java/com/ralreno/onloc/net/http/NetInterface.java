/*
 * Client side of the app's HTTP data interface: most public methods build an ordered request map,
 * usually starting with the device IMEI, pass it to callService, and turn the reply into app
 * objects. Those objects go into the returned NetInterfaceStatusDataStruct or straight into local
 * database adapters. callService is the only path to the network. It checks connectivity,
 * serializes the map to JSON, encrypts it when the URL contains "true" (every path field here ends
 * in issecurity=true), posts GBK bytes through the shared HttpPostCoreJava, then decrypts and
 * parses the reply. Callers read the response map only when the status code is "1"; codes "2" and
 * "-999" are set locally for no network, empty or unparseable replies, and send failures. Some
 * methods also change shared state: the OnlocContants.ONLY_GPS_LOC flag, a caller's Orgnization
 * tree, and the customer, info-collection, job-plan and product-catalog tables.
 */
package com.ralreno.onloc.net.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.onloc.common.constants.OnlocContants;
import com.ralreno.onloc.common.util.Base64;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.JsonCore;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.CustomerInfoDbAdapter;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.InfoCollectDbAdapter;
import com.ralreno.onloc.database.JobPlanDbAdapter;
import com.ralreno.onloc.database.ProductCatalogDbAdapter;
import com.ralreno.onloc.entry.Announce;
import com.ralreno.onloc.entry.Attendance;
import com.ralreno.onloc.entry.AttendanceResultSearch;
import com.ralreno.onloc.entry.AttendanceRule;
import com.ralreno.onloc.entry.AttendanceRuleBean;
import com.ralreno.onloc.entry.AttendanceSignOutBean;
import com.ralreno.onloc.entry.AttendanceSignOutRuleTime;
import com.ralreno.onloc.entry.AttrInfo;
import com.ralreno.onloc.entry.AttrSpec;
import com.ralreno.onloc.entry.CustomerInfo;
import com.ralreno.onloc.entry.ExtInfoCollect;
import com.ralreno.onloc.entry.InfoCollect;
import com.ralreno.onloc.entry.JobPlanGet_Record_UploadBean;
import com.ralreno.onloc.entry.JobPlanInfo;
import com.ralreno.onloc.entry.LocationInfo;
import com.ralreno.onloc.entry.MobileLocLogBean;
import com.ralreno.onloc.entry.ProductDirectoryBean;
import com.ralreno.onloc.entry.ProductDirectorytoProductBean;
import com.ralreno.onloc.entry.ProductTemplatAttrBean;
import com.ralreno.onloc.entry.ProductTemplatAttrOptionsBean;
import com.ralreno.onloc.entry.ProductTemplatBean;
import com.ralreno.onloc.entry.Task;
import com.ralreno.onloc.entry.TaskCustRel;
import com.ralreno.onloc.entry.TaskFeedback;
import com.ralreno.onloc.entry.Visit_Record_ManUploadBean;
import com.ralreno.onloc.entry.Visit_Record_UploadBean;
import com.ralreno.onloc.entry.WorkCalendar;
import com.ralreno.onloc.locqry.ContactInfo;
import com.ralreno.onloc.locqry.LocInfo;
import com.ralreno.onloc.locqry.data.DepartmentData;
import com.ralreno.onloc.locqry.data.MemberData;
import com.ralreno.onloc.locqry.data.Orgnization;
import com.ralreno.onloc.net.NetConnectMan;
import com.ralreno.onloc.net.http.entry.Cust;
import com.ralreno.onloc.net.http.entry.KeyValue;
import com.ralreno.onloc.net.http.entry.SignOutBean;
import com.ralreno.onloc.net.http.entry.TaskStatus;
import com.ralreno.onloc.receiver.LocationRule;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.NetworkHelper;
import unnamed.RequestUtil;
import unnamed.ErrorReporter;
import unnamed.CryptoUtil;
import unnamed.AppConstants;
import unnamed.CommonUtil;

/**
 * 连接上层
 */
public class NetInterface {
	/**
	 * Each request method appends one of these /httpServer?action=... paths to ADDRESS.
	 * callService searches the full URL for the text "true", so the issecurity=true suffix is what
	 * turns on request encryption and response decryption for every endpoint declared here.
	 */
	public String URL_LOCATION_RULE_GET_BYIMEI="/httpServer?action=locationRuleGetByImei&issecurity=true";//获取定位规则
	public String URL_LOCATION_RULE_CANCEL_BYIMEI="/httpServer?action=locationRuleCancelByImei&issecurity=true";//取消定位
	public String URL_LOCATION_INFO="/httpServer?action=locationInfo&issecurity=true";//提交坐标
	public String URL_BATCH_LOCATION_INFO="/httpServer?action=batchLocationInfo&issecurity=true";//批量提交坐标信息
	public String URL_CUSTOMER_TEMPLATE_GET="/httpServer?action=customerTemplateGet&issecurity=true";//客户信息模板获取
	public String URL_CUSTOMER_INFO_ADD_UPLOAD="/httpServer?action=customerInfoAddUpload&issecurity=true";//客户信息新增
	public String URL_CUSTOMER_INFO_UPDATE_UPLOAD="/httpServer?action=customerInfoUpdateUpload&issecurity=true";//客户信息修改
	public String URL_CUSTOMER_INFO_AUDIT_GET="/httpServer?action=customerInfoAuditGet&issecurity=true";//客户信息审核获取
	public String URL_CUSTOMER_INFO_AUDIT_GET_ACK="/httpServer?action=customerInfoAuditGetAck&issecurity=true";//客户信息审核反馈
	public String URL_CUSTOMER_INFO_VALIDATE="/httpServer?action=customerInfoValidate&issecurity=true";//查看有限客户信息
	public String URL_CUSTOMER_INFO_INCREMENT_GET="/httpServer?action=customerInfoGetById&issecurity=true";//获取客户信息详情
	public String URL_SIGN_IN_OUT_INFO_RULE="/httpServer?action=signInOutInfoRule&issecurity=true";//员工考勤信息
	public String URL_SIGN_IN_OUT_INFO_UPLOAD="/httpServer?action=signInOutInfoUpload&issecurity=true";//员工提交考勤信息
	public String URL_SIGN_IN_OUT_DAY_GET="/httpServer?action=signInOutInfoDayGet&issecurity=true";//获取当日员工考勤信息
	public String URL_MISSION_GET="/httpServer?action=missionGet&issecurity=true";//工作任务获取
	public String URL_MISSION_GET_CUSTOMER="/httpServer?action=missionGetCustomer&issecurity=true";//工作任务客户信息获取
	public String URL_MISSION_GET_ACK="/httpServer?action=missionGetAck&issecurity=true";//工作任务反馈
	public String URL_MISSION_GET_CLOSE="/httpServer?action=missionGetClose&issecurity=true";//关闭工作任务
	public String URL_MISSION_ACTIVE_ACK="/httpServer?action=missionActiveAck&issecurity=true";//标记工作任务反馈信息为已读
	public String URL_MISSION_ACTIVE_GET="/httpServer?action=missionActiveGet&issecurity=true";//获取已处理未读的任务信息
	public String URL_MISSION_ACK_STATUS_GET="/httpServer?action=missionAckStatusModifyGet&issecurity=true";//工作任务反馈情况变更获取
	public String URL_MISSION_GET_ACK_INFO="/httpServer?action=missionAckInfoGet&issecurity=true";//指定任务反馈信息获取
	public String URL_INFO_TEMPLATE_UPLOAD="/httpServer?action=infoTemplateUpload&issecurity=true";//信息采集提交
	public String URL_INFO_TEMPLATE_UPDATE="/httpServer?action=infoTemplateUpdate&issecurity=true";//采集信息更新
	public String URL_INFO_TEMPLATE_GET="/httpServer?action=infoTemplateGet&issecurity=true";//采集模板获取
	public String URL_NOTICE_GET="/httpServer?action=noticeGet&issecurity=true";//公告信息获取
	public String URL_MOBILE_LOGS_UPLOAD="/httpServer?action=mobileLogsUpload&issecurity=true";//日志上传
	public String URL_WORK_CALENDAR="/httpServer?action=workCalendar&issecurity=true";//工作日历
	public String URL_MOBILE_ISREG="/httpServer?action=checkSimidCorpno&issecurity=true";//是否开通了在线通
	public String URL_VERIFY_REGIST_CODE="/httpServer?action=verifyRegistCode&issecurity=true";//公司注册码、用户密码、在线通开通情况、服务退订情况鉴权获取
	public String URL_GET_SIMID_BY_IMEI="/httpServer?action=getSimidByimei&issecurity=true";//根据IMEI获取手机卡号
	public String URL_GET_LOCATION_ABILITY_TYPE_BY_IMEI="/httpServer?action=getLocationAbilityTypeByImei&issecurity=true";//获取定位能力类型
	public String URL_GET_MOBILEREGSTATUS="/httpServer?action=getMobileRegStatus&issecurity=true";//获取手机注册状态
	public String URL_LONGITUDE_LATITUDE_CODE="/httpServer?action=transformLonLat&issecurity=true";//经纬度转换
	public String URL_GET_SIGN_IN_OUT_RULE="/httpServer?action=attendanceRuleListGet&issecurity=true";//获取所有考勤规则列表
	public String URL_GET_SIGN_GetResult="/httpServer?action=attendanceRuleListGetResult&issecurity=true";//获取员工考勤结果 
	public String URL_GET_SIGN_INFO="/httpServer?action=attendanceResultInfoUpload&issecurity=true";//提交员工考勤结果  
	public String URL_ATTENDANCE_RESULT_GET="/httpServer?action=attendanceResultGet&issecurity=true";//指定人员考勤信息
	public String URL_visitRecordUpload_GET="/httpServer?action=visitRecordUpload&issecurity=true";//日志上传（日志计划拜访情况信息反馈）
	public String URL_visitRecordGet_GET="/httpServer?action=visitRecordGet&issecurity=true";//日志详情获取
	public String URL_visitRecordManUpload="/httpServer?action=visitRecordManUpload&issecurity=true";//（日志有限客户实际拜访情况信息反馈）
	public String URL_GET_SERVER_TIME="/httpServer?action=getServerTime&issecurity=true";//获取服务器时间
	public String URL_MOBILE_STATUS="/httpServer?action=mobileStatus&issecurity=true";//手机状态提交
	public String URL_productGet="/httpServer?action=productGet&issecurity=true";//产品目录分组对应的产品信息获取
	public String URL_productTemplateGet="/httpServer?action=productTemplateGet&issecurity=true";//产品模板信息获取
	public String URL_productGroupGet="/httpServer?action=productGroupGet&issecurity=true";//产品目录分组信息获取
	public String URL_attendanceRuleListGet="/httpServer?action=personnelAttendanceRuleListGet&issecurity=true";
	public String URL_attendanceResultInfoUpload="/httpServer?action=personnelAttendanceResultInfoUpload&issecurity=true";//提交员工考勤结果  
	public String URL_attendanceResultErrorInfoUpload="/httpServer?action=personnelAttendanceResultErrorInfoUpload&issecurity=true";//提交员工考勤异常结果  
	public String URL_mobileLocLogGet="/httpServer?action=mobileLocLogGet&issecurity=true";//轨迹日志信息获取
	public String URL_mobileLocLogUploadStatus="/httpServer?action=mobileLocLogUploadStatus&issecurity=true";//轨迹日志上传状态提交
	public String URL_mobileLocAuthUpload="/httpServer?action=mobileLocAuthUpload&issecurity=true";//终端定位权限变更提交
	public String URL_mobileLocAuthGet="/httpServer?action=mobileLocAuthGet&issecurity=true";//终端定位权限获取
	public String URL_NOTICE_PUT_STATUS = "/httpServer?action=noticePutStatus&issecurity=true";//公告阅读回馈
	
	/**
	 * Base for every call, combined as ADDRESS plus a path field. It is evaluated once per
	 * instance from NetConnectMan.HTTP_ADDRESS when the object is built.
	 */
	public String ADDRESS = NetConnectMan.HTTP_ADDRESS+"/dataInterface";//接口地址

	/**
	 * The methods that use these position and contact paths identify the caller by simId and
	 * idCode rather than by the device IMEI.
	 */
	public String URL_positionInfoQuery="/httpServer?action=positionInfoQuery&issecurity=true";//指定员工查询最新轨迹服务
	public String URL_positionLogQuery="/httpServer?action=positionLogQuery&issecurity=true";//指定员工日轨迹查询服务
	public String URL_positionDetailLogQuery="/httpServer?action=positionDetailLogQuery&issecurity=true";//指定员工查询最新轨迹详情服务
	public String URL_onlocContactsQuery="/httpServer?action=onlocContactsQuery&issecurity=true";//获取在线用户服务
	public String URL_getDepTreeBySimid="/httpServer?action=getDepTreeBySimid&issecurity=true";	//获取部门成员
	public String URL_setMobileSecurityAuth="/httpServer?action=setMobileSecurityAuth&issecurity=true";//安全控件图片身份验证图片id提交接口
	
	/**
	 * The context is used for the IMEI lookup, the error-message strings, ErrorReporter, system
	 * services and the DatabaseMan adapters.
	 */
	public Context mcontext;
	/**
	 * A single sender is shared by every request made through this instance; close() passes the
	 * close on to it.
	 */
	public HttpPostCoreJava httpPostCoreJava;
	/**
	 * Consulted before every request: when neither a mobile nor a Wi-Fi connection is reported,
	 * callService sends nothing and returns status "2" with the no-network message.
	 */
	public NetworkHelper networkStatusCheck;
	
	public ProgressDialog dialog;
	
	/**
	 * The constructor only builds the sender and the connectivity helper from the given context;
	 * no request goes out until a request method is called.
	 */
	public NetInterface(Context context) {
		mcontext = context;
		httpPostCoreJava=new HttpPostCoreJava();
		networkStatusCheck= new NetworkHelper(mcontext);
	}
	
	/**
	 * 对接口报文分页打印。
	 * @param reqSrc
	 */
	private void logPage(final String reqSrc) {
		// Splits the request JSON into 1000-character slices for debug logging, each tagged with
		// the slice count and the index. A 2500-character request gives counts 3 and slices
		// 0-1000, 1000-2000 and 2000-2500. A 2000-character request gives exactly 2, and an empty
		// one gives 0, so nothing is logged.
		if (reqSrc != null) {
			final int jsonLen = 1000;
			int counts = reqSrc.length() % jsonLen == 0 ? reqSrc.length()
					/ jsonLen : reqSrc.length() / jsonLen + 1;
			for (int i = 0; i < counts; i++) {
				int start = jsonLen * i, end = jsonLen * (i + 1);
				if (end > reqSrc.length()) {
					end = reqSrc.length();
				}
				Log.debug(AppConstants.defaultError, "reqSrc:" + counts + ":" + i
						+ ":" + reqSrc.substring(start, end));
			}
		}
	}
	/**
	 * 接口调用 
	 * @param url  接口地址
	 * @param reqestObj 入参
	 * @param responseObj 返回值
	 * @return
	 */
	private NetInterfaceStatusDataStruct callService(String url,Map<String,Object> reqestObj,Map<String,Object> responseObj) {
		// A new status object is created for every call and returned on every path, so callers
		// always receive a non-null result even when nothing was sent.
		NetInterfaceStatusDataStruct status = new NetInterfaceStatusDataStruct();
		// Without a mobile or Wi-Fi connection the else branch at the end sets status "2" with the
		// no-network message and leaves responseObj untouched.
		if(networkStatusCheck.isMobileConnected()||networkStatusCheck.isWifiConnected()){


			String reqSrc="";
			String reqParam;
			try {
				// The plain form wraps the URL-encoded (GBK) JSON as requestJson={"request":...}.
				// It reaches the wire only for URLs without "true", because the encryption branch
				// below replaces it.
				reqSrc = JsonCore.bean2Json(reqestObj);
				reqParam = "requestJson={\"request\":"
						+ URLEncoder.encode(reqSrc, "GBK") + "}";
			} catch (UnsupportedEncodingException e) {
				// An encoding failure records status "2" and the network-error message but does
				// not stop the call. The send below still runs, and a parsed reply later
				// overwrites that status.
				ErrorReporter.report(mcontext, e);
				status.setStatus("2");
				status.setMessage(mcontext.getString(R.string.tip_network_error));
				reqParam = "";
			}
			// The log shows the unencrypted JSON even when the body on the wire is encrypted.
			logPage(reqSrc);

			String res="";
			try {
				Log.d("url:"+url);
					
				// Any URL containing "true" takes the encrypted path. The raw JSON is wrapped in
				// {"request":...}, encrypted with AppConstants.encryptKey (an empty key when that
				// is null) in GBK, passed through CryptoUtil.encodeData, and sent as
				// requestJson=<result> in place of the URL-encoded form.
				if(!CommonUtil.isEmpty(url)
						&&url.indexOf("true")!=-1){
					//需要加密
					String message ="{\"request\":" + reqSrc +"}";
					String secureKey = AppConstants.encryptKey;
					if (null == message) {
						message = "";
					}
					String encryptMsg="";
					try {
						encryptMsg = CryptoUtil.encodeData(CryptoUtil.encryptData(message, (null==secureKey)?"":secureKey, "GBK"));
					} catch (Exception e) {
					
					}
					
					reqParam = "requestJson=".concat(encryptMsg);
				}

				// The form body is turned into GBK bytes, the same charset used for URL encoding
				// and encryption above.
				byte[] temp = reqParam.getBytes("GBK");
				res = httpPostCoreJava.sendPost(url, temp);
				//解密
				if(!CommonUtil.isEmpty(res)
						&&!CommonUtil.isEmpty(url)
						&&url.indexOf("true")!=-1){
					// Replies to encrypted requests are trimmed and decrypted with the same key
					// before parsing. An empty reply skips decryption and is only logged as an
					// encrypted-response failure.
					res= CryptoUtil.decryptData(res.trim(), AppConstants.encryptKey);
				}
				if (CommonUtil.isEmpty(res)
						&&!CommonUtil.isEmpty(url)&&url.indexOf("true")!=-1){
					Log.d(AppConstants.defaultError, url+" 类型接口加密响应失败");
				}



			} catch (IllegalArgumentException e) {
				// Any exception thrown while sending or decrypting ends the call here with status
				// "-999" and the network-error message. responseObj stays empty, so a caller that
				// reads it after a non-"1" status finds no server fields.
				ErrorReporter.report(mcontext, e);
				status.setStatus("-999");
				status.setMessage(mcontext.getString(R.string.tip_network_error));
				return status;
			}catch (Exception e) {
				ErrorReporter.report(mcontext, e);
				status.setStatus("-999");
				status.setMessage(mcontext.getString(R.string.tip_network_error));
				return status;
			}
			if(res==null){
				res=StringUtil.repNull(res);
			}

			// Uses the same 1000-character slicing as logPage, applied to the decrypted reply. A
			// 1000-character reply gives counts 1, and a 1001-character reply gives 2, the last
			// slice holding one character.
			int counts=0;
			if (res.length() % 1000 != 0) {
				counts = res.length() / 1000 + 1;
			} else {
				counts = res.length() / 1000;
			}
			for (int i = 0; i < counts; i++) {
				int start = 1000 * i;
				int end = 1000 * (i + 1);
				if (end > res.length()) {
					end = res.length();
				}
				Log.debug(AppConstants.defaultError, "res:" + counts + ":" + i+ ":" + res.substring(start, end));
			}


			// A reply that StringUtil.isNetNull rejects becomes status "2". A message set earlier,
			// such as the encoding error, is kept; otherwise the data-error text is used.
			if(StringUtil.isNetNull(res)){
				// 无返回值
				status.setStatus("2");
				status.setMessage(StringUtil.isNull(status.getMessage())?
						mcontext.getString(R.string.tip_network_data_error)
						:status.getMessage());
			}else{
				try{
					// Only the top-level "response" object matters. Its entries are copied into
					// the caller's responseObj, its "code" becomes the status and its "msg" the
					// message. A missing or empty response object, or any parse or cast error,
					// gives status "2" with the data-error message instead.
					Map<String,Object> object =(Map<String, Object>) JsonCore.getObject(res);
					Map<String, Object> responseTemp =(Map<String, Object>) object.get("response");
					if(responseTemp!=null&&responseTemp.size()>0){
						responseObj.putAll(responseTemp);
						status.setStatus((String)responseTemp.get("code"));
						status.setMessage(StringUtil.repNull((String)responseTemp.get("msg")));
					}else{
						// 无返回值
						status.setStatus("2");
						status.setMessage(mcontext.getString(R.string.tip_network_data_error));
					}
				}catch (Exception e) {
					Log.e(AppConstants.defaultError, e.getMessage(), e);
					// 无返回值
					status.setStatus("2");
					status.setMessage(mcontext.getString(R.string.tip_network_data_error));
					ErrorReporter.report(mcontext,e);
				}

			}

		}else{
			// Without a network the status is "2" with the no-network text, and callers skip their
			// parsing because the code is not "1".
			status.setStatus("2");
			status.setMessage(mcontext.getString(R.string.sync_msg_no_network));
		}
		return status;
	}




	/**
	 * 客户信息转换为键值列表
	 * @param customerInfo
	 * @return
	 */
	private ArrayList<KeyValue> packCust2KV(CustomerInfo customerInfo) {
		// Flattens a customer into the key/value list that both customer upload endpoints send.
		// Fixed fields use the server's key names, such as corpAddress, corpName, simId, jobTitle
		// and corpTelephone. A field is added only when StringUtil.isNull does not report it
		// empty, so the list length varies with the data filled in.
		ArrayList<KeyValue> cust = new ArrayList<KeyValue>();

		if(!StringUtil.isNull(customerInfo.getName())){
			KeyValue key = new KeyValue();
			key.setKey("name");
			key.setValue(customerInfo.getName());
			cust.add(key);
		}
		if(!StringUtil.isNull(customerInfo.getAddress())){
			KeyValue key = new KeyValue();
			key.setKey("corpAddress");
			key.setValue(customerInfo.getAddress());
			cust.add(key);
		}
		if(!StringUtil.isNull(customerInfo.getCompany())){
			KeyValue key = new KeyValue();
			key.setKey("corpName");
			key.setValue(customerInfo.getCompany());
			cust.add(key);
		}
		if(!StringUtil.isNull(customerInfo.getSim())){
			KeyValue key = new KeyValue();
			key.setKey("simId");
			key.setValue(customerInfo.getSim());
			cust.add(key);
		}
		// headPic is the one fixed field that is always present: it holds the Base64 text of the
		// icon bytes, or an empty string when there are none.
		if(customerInfo.getIconBy()!=null){
			KeyValue key = new KeyValue();
			key.setKey("headPic");
			key.setValue(Base64.encodeBytes(customerInfo.getIconBy()));
			cust.add(key);
		}else{
			KeyValue key = new KeyValue();
			key.setKey("headPic");
			key.setValue("");
			cust.add(key);
		}
		if(!StringUtil.isNull(customerInfo.getPost())){
			KeyValue key = new KeyValue();
			key.setKey("jobTitle");
			key.setValue(customerInfo.getPost());
			cust.add(key);
		}
		if(!StringUtil.isNull(customerInfo.getTelephone())){
			KeyValue key = new KeyValue();
			key.setKey("corpTelephone");
			key.setValue(customerInfo.getTelephone());
			cust.add(key);
		}
		if(!StringUtil.isNull(customerInfo.getEmail())){
			KeyValue key = new KeyValue();
			key.setKey("email");
			key.setValue(customerInfo.getEmail());
			cust.add(key);
		}
		if(!StringUtil.isNull(customerInfo.getLongitude())){
			KeyValue key = new KeyValue();
			key.setKey("longitude");
			key.setValue(customerInfo.getLongitude());
			cust.add(key);
		}
		if(!StringUtil.isNull(customerInfo.getLatitude())){
			KeyValue key = new KeyValue();
			key.setKey("latitude");
			key.setValue(customerInfo.getLatitude());
			cust.add(key);
		}

		if(!StringUtil.isNull(customerInfo.getCustomNo())){
			KeyValue key = new KeyValue();
			key.setKey("customNo");
			key.setValue(customerInfo.getCustomNo());
			cust.add(key);
		}
		if(!StringUtil.isNull(customerInfo.getProvince())){
			KeyValue key = new KeyValue();
			key.setKey("province");
			key.setValue(customerInfo.getProvince());
			cust.add(key);
		}
		if(!StringUtil.isNull(customerInfo.getTrade())){
			KeyValue key = new KeyValue();
			key.setKey("trade");
			key.setValue(customerInfo.getTrade());
			cust.add(key);
		}
		if(!StringUtil.isNull(customerInfo.getCustomType())){
			KeyValue key = new KeyValue();
			key.setKey("customType");
			key.setValue(customerInfo.getCustomType());
			cust.add(key);
		}
		// Template attributes follow the fixed fields, keyed by each AttrInfo's _id, in index
		// order from 0 to getAttrLength()-1. Nothing is appended when the length is 0.
		if (customerInfo.getAttrLength()>0) {
			for (int i = 0; i < customerInfo.getAttrLength(); i++) {
				KeyValue key = new KeyValue();
				key.setKey(customerInfo.getAttrInfo(i)._id);
				key.setValue(customerInfo.getAttrInfo(i).value);
				cust.add(key);
			}
		}
		return cust;
	}

	/*
	 * 任务状态
	 */

	private ArrayList packTaskStatus(String[] status) {
		// Wraps each status string in a TaskStatus, keeping array order. A null or empty array
		// gives an empty list, which missionGet still sends as its info value.
		ArrayList staturs = new ArrayList();

		if(status!=null&&status.length>0){
			for (int i = 0; i < status.length; i++) {
				TaskStatus task = new TaskStatus();
				task.setStaus(status[i]);
				staturs.add(task);
			}

		}

		return staturs;
	}


	/**
	 * 员工考勤信息排期错误上报
	 * @return
	 */
	public NetInterfaceStatusDataStruct attendanceRuleErrorInfoUpload(String ruleId,String timeId,
			String signType,String signStatus,String reason,String longitude,String latitude,
			String picUrl){

		// Sends one abnormal sign record, built from the arguments (including reason and
		// signStatus), as a one-element info list under infoList next to the device IMEI.
		ArrayList< AttendanceSignOutRuleTime> infos=new ArrayList< AttendanceSignOutRuleTime>();

		AttendanceSignOutRuleTime info=new AttendanceSignOutRuleTime();
		info.ruleId=ruleId;
		info.timeId=timeId;
		info.signType=signType;
		info.signStatus=signStatus;
		info.reason=reason;
		info.longitude=longitude;
		info.latitude=latitude;
		info.picUrl=picUrl;
		infos.add(info);

		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei", CommonUtil.getImei(mcontext));
		Map<String,Object> infoList=new LinkedHashMap<String,Object>();
		infoList.put("info", infos);
		reqestObj.put("infoList", infoList);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status = callService(ADDRESS+URL_attendanceResultErrorInfoUpload,reqestObj,responseObj);

		status.setObj(status);

		return status;
	}

	/**
	 * 获取所有考勤规则列表
	 * @return
	 */

	public NetInterfaceStatusDataStruct attendanceRuleListGet(){
		// The map returned by RequestUtil.putImei doubles as the response holder, and callService
		// merges the server's response fields into it.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String,Object> responseObj = RequestUtil.putImei(mcontext,reqestObj,"imei");
		NetInterfaceStatusDataStruct status = callService(ADDRESS+URL_attendanceRuleListGet,reqestObj,responseObj);
		if (status != null && "1".equals(status.getStatus())) {
			// On success the result is an AttendanceSignOutBean. todayIsAttendance comes from the
			// top level; the rule id, name, needPic and time slots come from attendanceInfo when
			// that object is present and non-empty.
			AttendanceSignOutBean sign = new AttendanceSignOutBean();
			sign.todayIsAttendance = (String) responseObj.get("todayIsAttendance");
			Map<String, Object> map = (Map<String, Object>) responseObj.get("attendanceInfo");
			if(map !=null && map.size()>0){
				String ruleId = (String) map.get("ruleId");
				String ruleName = (String) map.get("ruleName");
				String needPic = (String) map.get("needPic");
				sign.ruleId = ruleId;
				sign.ruleName = ruleName;
				sign.needPic = needPic;
				// Each ruleTime entry becomes an AttendanceSignOutRuleTime holding time_id,
				// start_time and end_time. ruleTimeList is created only when the first slot
				// arrives, so it stays null when the server sends none.
				List<Object> ruleTime = (List<Object>) map.get("ruleTime");
				if(ruleTime != null && ruleTime.size()>0){
					for (Object object : ruleTime) {
						AttendanceSignOutRuleTime sart = new AttendanceSignOutRuleTime();
						Map<String, Object> maps = (Map<String, Object>) object;
						String timeId =(String) maps.get("time_id");
						String start_time = (String) maps.get("start_time");
						String end_time = (String) maps.get("end_time");
						sart.timeId = timeId;
						sart.start_time = start_time;
						sart.end_time = end_time;
						if (sign.ruleTimeList == null) {
							sign.ruleTimeList = new ArrayList<AttendanceSignOutRuleTime>();
						}
						sign.ruleTimeList.add(sart);
					}
				}

				List<Object> ruleAddr = (List<Object>) map.get("ruleAddr");
				if(ruleAddr != null && ruleAddr.size()>0){
					for (Object object : ruleAddr) {
					}
				}
			}
			status.setObj(sign);
		}
		return status;
	}

	/**
	 * 获取员工考勤结果 
	 * @return
	 */
	public NetInterfaceStatusDataStruct attendanceRuleListGetResult(String attendanceRuleListId){
		// ruleId is added only for a non-null id, so a null argument leaves the field out of the
		// request. The parsed response map is discarded, and callers receive only the code and
		// message.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei", CommonUtil.getImei(mcontext));
		if (attendanceRuleListId != null) {
			reqestObj.put("ruleId", attendanceRuleListId);
		}
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		return callService(ADDRESS+URL_GET_SIGN_GetResult,reqestObj,responseObj);
	}


	/**
	 * 提交员工考勤结果
	 * @return
	 */
	public NetInterfaceStatusDataStruct attendanceRuleUpload(String ruleId,String timeId,
			String signType,String longitude,String latitude,
			String picUrl){

		// Builds a one-element sign record from the arguments and sends it under infoList/info
		// with the device IMEI, the same shape as the error upload but without reason or
		// signStatus.
		ArrayList< AttendanceSignOutRuleTime> infos=new ArrayList< AttendanceSignOutRuleTime>();

		AttendanceSignOutRuleTime info=new AttendanceSignOutRuleTime();
		info.ruleId=ruleId;
		info.timeId=timeId;
		info.signType=signType;
		info.longitude=longitude;
		info.latitude=latitude;
		info.picUrl=picUrl;
		infos.add(info);

		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei", CommonUtil.getImei(mcontext));
		Map<String,Object> infoList=new LinkedHashMap<String,Object>();
		infoList.put("info", infos);
		reqestObj.put("infoList", infoList);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status = callService(ADDRESS+URL_attendanceResultInfoUpload,reqestObj,responseObj);
		// On any status other than "1", errorType and outDistance are read from the reply into a
		// SignOutBean, which becomes the status object. Fields that are missing or empty keep
		// their defaults, and after a network failure the bean is entirely default. A successful
		// upload sets no object.
		if (status == null|| !"1".equals(status.getStatus())) {
			SignOutBean  signOutBean = new SignOutBean();
			String errorType = (String) responseObj.get("errorType");
			String outDistance=(String) responseObj.get("outDistance");
			if (!StringUtil.isNull(errorType)) {
				signOutBean.errorType =errorType;
			}
			if (!StringUtil.isNull(outDistance)) {
				signOutBean.outDistance = outDistance;
			}


			status.setObj(signOutBean);


		}
		return status;
	}

	/**
	 * 批量提交坐标信息
	 * @param locationInfos
	 * @return
	 */
	public NetInterfaceStatusDataStruct batchLocationInfo(List<LocationInfo> locationInfos){
		// Here the map returned by RequestUtil.putImei serves as the infoList container: location
		// entries go into it before it is attached to the request under infoList.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String,Object> requestInfoList=RequestUtil.putImei(mcontext,reqestObj,"imei");
		if(locationInfos!=null&&locationInfos.size()>0){

			List<Object> infoList=new ArrayList<Object>();
			// Each location becomes an ordered map keyed by server field names: locationStatus is
			// sent as status, its error text as errorDesc, and the app version and start time as
			// mobileVersion and mobileStartTime. A null or empty list adds no info key at all.
			for(LocationInfo l: locationInfos){
				Map<String,Object> info=new LinkedHashMap<String,Object>();
				info.put("longitude", l.getLongitude());
				info.put("latitude", l.getLatitude());
				info.put("type", l.getType());
				info.put("submitTime", l.getSubmitTime());
				info.put("mobileStatus", l.getMobileStatus());
				info.put("status", l.getLocationStatus());
				info.put("errorDesc", l.getLocationStatusErrorDesc());
				info.put("mobileVersion", l.getAppVersion());
				info.put("mobileStartTime", l.getAppStartupTime());
				infoList.add(info);
			}
			requestInfoList.put("info", infoList);
		}

		reqestObj.put("infoList", requestInfoList);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		return callService(ADDRESS+URL_BATCH_LOCATION_INFO,reqestObj,responseObj);
	}

	/**
	 * 关闭连接
	 */
	public void close(){
		httpPostCoreJava.close();
	}
	/**
	 * 客户新增
	 * @param customerInfo
	 * @return
	 */
	public NetInterfaceStatusDataStruct customerInfoAddUpload(CustomerInfo customerInfo) {
		// The putImei result is again used as the infoList container and receives the packCust2KV
		// list. On success the server's new customerId becomes the status object.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String,Object> objInfoList=RequestUtil.putImei(mcontext,reqestObj,"imei");
		ArrayList<KeyValue> cust=packCust2KV(customerInfo);
		objInfoList.put("info", cust);
		reqestObj.put("infoList", objInfoList);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_CUSTOMER_INFO_ADD_UPLOAD,reqestObj,responseObj);
		if(status!=null&&"1".equals(status.getStatus())){
			status.setObj(responseObj.get("customerId"));
		}
		return status;
	}


	/*
	 * 按ID获取客户
	 */
	public NetInterfaceStatusDataStruct customerInfoGetById(ArrayList<Cust> customIds) {
		// The Cust entries are sent as the info list. Each returned customer is rebuilt from the
		// key/value list the server sends back.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei",CommonUtil.getImei(mcontext));
		Map<String,Object> infoList=new LinkedHashMap<String,Object>();
		infoList.put("info", customIds);
		reqestObj.put("infoList", infoList);

		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_CUSTOMER_INFO_INCREMENT_GET,reqestObj,responseObj);
		if(status!=null&&"1".equals(status.getStatus())){
			// Known keys are matched case-insensitively to CustomerInfo setters. Any other key
			// becomes an AttrInfo with that key as its id, so template attributes come back in the
			// same form packCust2KV sends them.
			List<Object> list = (List<Object>) responseObj.get("customerInfoGetById");
			if (list != null && list.size() > 0) {
				ArrayList<CustomerInfo> infoListObj = new ArrayList<CustomerInfo>();
				for (Object object : list) {
					CustomerInfo info = new CustomerInfo();
					Map<String, Object> map2 = (Map<String, Object>) object;
					info.setNumber((String) map2.get("customerId"));
					// status is converted to text by string concatenation, so a missing value
					// becomes the four-letter string "null" rather than null.
					info.setStatus(map2.get("status")+"");
					List<Object> list2 = (List<Object>) map2.get("info");
					if (list2 != null && list2.size() > 0) {
						for (Object object2 : list2) {
							Map<String, Object> map3 = (Map<String, Object>) object2;
							if ("name".equalsIgnoreCase((String) (map3.get("key")))) {
								info.setName((String) map3.get("value"));
							} else if ("corpAddress".equalsIgnoreCase((String) (map3.get("key")))) {
								info.setAddress((String) map3.get("value"));
							} else if ("corpName".equalsIgnoreCase((String) (map3.get("key")))) {
								info.setCompany((String) map3.get("value"));
							} else if ("simId".equalsIgnoreCase((String) (map3.get("key")))) {
								info.setSim((String) map3.get("value"));
							} else if ("jobTitle".equalsIgnoreCase((String) (map3.get("key")))) {
								info.setPost((String) map3.get("value"));
							} else if ("corpTelephone".equalsIgnoreCase((String) (map3.get("key")))) {
								info.setTelephone((String) map3.get("value"));
							} else if ("longitude".equalsIgnoreCase((String) (map3.get("key")))) {
								info.setLongitude((String) map3.get("value"));
							} else if ("latitude".equalsIgnoreCase((String) (map3.get("key")))) {
								info.setLatitude((String) map3.get("value"));
							} else if ("email".equalsIgnoreCase((String) (map3.get("key")))) {
								info.setEmail((String) map3.get("value"));
							} else if ("customNo".equalsIgnoreCase((String) (map3.get("key")))) {
								info.setCustomNo((String) map3.get("value"));
							} else if ("HEAD_PIC".equalsIgnoreCase((String) (map3.get("key")))) {
								try {
									info.setIconBy(Base64.decode(
											((String)map3.get("value")).getBytes()));
								} catch (IOException e) {

								}
							}else if ("province".equalsIgnoreCase((String) (map3.get("key")))) {
								info.setProvince((String) map3.get("value"));
							}else if ("trade".equalsIgnoreCase((String) (map3.get("key")))) {
								info.setTrade((String) map3.get("value"));
							}else if ("customType".equalsIgnoreCase((String) (map3.get("key")))) {
								// The customType value is stored through setCustomTypeCode, while
								// packCust2KV reads getCustomType when sending.
								info.setCustomTypeCode((String) map3.get("value"));
							}
							else {
								AttrInfo attrInfo = new AttrInfo();
								attrInfo.set_id((String) map3.get("key"));
								attrInfo.setValue((String)map3.get("value"));
								info.addAttrInfo(attrInfo);
							}
						}
					} 
					infoListObj.add(info);
				}
				// The customer list is set only when at least one customer came back; otherwise no
				// status object is set.
				status.setObj(infoListObj);
			}
		}
		return status;
	}


	/**
	 * 客户修改
	 * @param customerInfo
	 * @return
	 */
	public NetInterfaceStatusDataStruct customerInfoUpdateUpload(CustomerInfo customerInfo) {
		// Uses the same body as the add upload plus a top-level customerId taken from
		// customerInfo.getNumber(). No object is set from the reply.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String,Object> objInfoList=RequestUtil.putImei(mcontext,reqestObj,"imei");
		ArrayList<KeyValue> cust=packCust2KV(customerInfo);
		reqestObj.put("customerId",customerInfo.getNumber());
		objInfoList.put("info", cust);
		reqestObj.put("infoList", objInfoList);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_CUSTOMER_INFO_UPDATE_UPLOAD,reqestObj,responseObj);
		if(status!=null&&"1".equals(status.getStatus())){
		}
		return status;
	}

	/**
	 * 审批获取
	 * @return
	 */
	public NetInterfaceStatusDataStruct customerInfoValidate() {
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String,Object> responseObj=RequestUtil.putImei(mcontext,reqestObj,"imei");
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_CUSTOMER_INFO_VALIDATE,reqestObj,responseObj);
		// Entries are parsed only on success and only when StringUtil.isNull treats the response's
		// url field as empty. Each flat entry maps to a CustomerInfo, with AuditStatus as status
		// and infoVersion as version.
		if(status!=null&&"1".equals(status.getStatus())&&StringUtil.isNull((String)responseObj.get("url"))){
			ArrayList<Object> list = (ArrayList<Object>) responseObj.get("customerInfoValidate");
			if(list != null && list.size()>0){
				ArrayList<CustomerInfo> arrCu= new ArrayList<CustomerInfo>();
				for(Object o:list){
					CustomerInfo cu= new CustomerInfo();
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) o;
					cu.setNumber((String) map.get("customerId"));
					cu.setName((String)  map.get("name"));
					cu.setPost((String)  map.get("jobTitle"));
					cu.setSim((String)  map.get("simId"));
					cu.setStatus((String)  map.get("AuditStatus"));
					cu.setVersion((String)  map.get("infoVersion"));
					cu.setIsDefaultCustomer((String)  map.get("isDefaultCustomer"));
					cu.setLongitude((String)  map.get("longitude"));
					cu.setLatitude((String)  map.get("latitude"));
					cu.setCompany((String)  map.get("corpName"));
					arrCu.add(cu);
				}
				status.setObj(arrCu);
			}
		}
		return status;
	}
	/**
	 * 获取客户信息模板
	 * @return
	 */
	public NetInterfaceStatusDataStruct customerTemplateGet() {
		Map<String, Object> reqestObj = new LinkedHashMap<String, Object>();
		Map<String, Object> responseObj =RequestUtil.putImei(mcontext,reqestObj,"imei");
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_CUSTOMER_TEMPLATE_GET,reqestObj,responseObj);
		if(status!=null&&"1".equals(status.getStatus())) {
			// isTakePhoto is a single top-level flag, copied onto every customer-type entry built
			// below.
			String isTakePhoto = (String) responseObj.get("isTakePhoto");
			List<Object> templateTypes = (List<Object>) responseObj.get("customerType");
			ArrayList <CustomerInfo>typeList=new ArrayList<CustomerInfo>();
			/** 解析“客户类型” */
			if (templateTypes != null && templateTypes.size() > 0) {
				for (Object object : templateTypes) {   

					CustomerInfo info= new CustomerInfo();
					info.setIsTakePhoto(isTakePhoto);
					Map<String, Object> map = (Map<String, Object>) object;
					info.setTypeid((String) map.get("typeid"));
					info.setTypename((String) map.get("typename"));
					typeList.add(info);
				}
			}
			List<Object> lst = (List<Object>) responseObj.get("customerTemplate");
			if (lst != null && lst.size() > 0) {
				ArrayList<AttrSpec> ls = new ArrayList<AttrSpec>();
				for (Object o : lst) {
					AttrSpec attrSpec = new AttrSpec();
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) o;
					attrSpec.setAttr_cd((String) map.get("key"));
					attrSpec.setAttr_name((String) map.get("keyName"));
					attrSpec.setAttr_value_type((String) map.get("fieldTypeId"));
					// fieldLength and orderId fall back to 0 when StringUtil.isNull reports them
					// empty; otherwise they are parsed as integers, so "20" becomes 20.
					attrSpec.setAttr_length(StringUtil.isNull((String) map.get("fieldLength")) ? 0
							: Integer.parseInt((String) map.get("fieldLength")));
					attrSpec.setIs_nullable((String) map.get("isMust"));
					attrSpec.setOrder_no(StringUtil.isNull((String) map.get("orderId")) ? 0
							: Integer.parseInt((String) map.get("orderId")));
					ls.add(attrSpec);
				}
				status.setObj(ls);
			}
			// After a successful reply the local customer template is replaced. Stored attribute
			// specs are deleted first so the saves below do not add to old rows, then each parsed
			// spec is saved, then every customer type. When no customerTemplate list was parsed,
			// the specs are only deleted.
			CustomerInfoDbAdapter dbAdapter =(CustomerInfoDbAdapter) DatabaseMan.getInstance(mcontext).getDbAdapter("CustomerInfoDbAdapter");

			List<AttrSpec> arr=(List<AttrSpec>) status.getObj();
			if(arr==null||arr.isEmpty()){
				dbAdapter.deleteCostAttrSpecInfo();
			}
			dbAdapter.deleteCostAttrSpecInfo();
			if(arr!=null){
				for(int i=0,size=arr.size();i<size;i++){
					// longitude, latitude and email are kept out of the local template table even
					// when the server lists them.
					if(arr.get(i).getAttr_cd().equals("longitude")||
							arr.get(i).getAttr_cd().equals("latitude")||
							arr.get(i).getAttr_cd().equals("email")){
						continue;
					}
					dbAdapter.saveCostAttrSpecInfo(arr.get(i));
				}
			}
			//保存客户类型
			for (int i=0;i<typeList.size();i++) {
				dbAdapter.saveCostAttrSpecCustomerTypeInfo(typeList.get(i));
			}
		}

		return status;
	}

	/**
	 * 指定人员考勤信息
	 * @return
	 */
	public NetInterfaceStatusDataStruct getAttendanceResult(String beginDate,String endDate){
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei", CommonUtil.getImei(mcontext));
		reqestObj.put("beginDate", beginDate);
		reqestObj.put("endDate", endDate);
		Map<String,Object> responseObj = new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status = callService(ADDRESS+URL_ATTENDANCE_RESULT_GET, reqestObj, responseObj);
		if (status != null && "1".equals(status.getStatus())) {
			// Flattens day, then schedule, then result into one AttendanceResultSearch per sign
			// result. Each one carries a copy of its day's ruleName and signTime and its
			// schedule's name and start and end times, every string passed through
			// StringUtil.repNull.
			Map<String, AttendanceResultSearch> mapAttendanceResult = new LinkedHashMap<String, AttendanceResultSearch>();
			List<Map<String, Object>> lisAttenDance = (List<Map<String, Object>>) responseObj.get("attendanceResult");
			if (lisAttenDance != null && lisAttenDance.size()>0) {
				// 对应每一天的考勤结果
				for (Map<String, Object> mSingleAttendanceResult : lisAttenDance) {
					String ruleName=(String) mSingleAttendanceResult.get("ruleName");
					String signTime=(String) mSingleAttendanceResult.get("signTime");
					// 考勤计划排期
					List<Map<String, Object>> lisScheduleInfo=(List<Map<String, Object>>) mSingleAttendanceResult.get("scheduleInfo");
					if (lisScheduleInfo!=null&&lisScheduleInfo.size()>0) {
						// 一天的考勤计划排期
						for (Map<String, Object> mSingelScheduleInof : lisScheduleInfo) {
							String scheduleName=(String) mSingelScheduleInof.get("scheduleName"); 
							String dayStartTime=(String) mSingelScheduleInof.get("dayStartTime");
							String dayEndTime=(String) mSingelScheduleInof.get("dayEndTime");
							// 计划的考勤结果
							List<Map<String, Object>> lisAttendanceResultInfo=(List<Map<String, Object>>) mSingelScheduleInof.get("result");
							if (lisAttendanceResultInfo!=null&&lisAttendanceResultInfo.size()>0) {
								for (Map<String, Object> mSingelResultInfo : lisAttendanceResultInfo) {
									String signType=(String) mSingelResultInfo.get("signType");
									String signStatus=(String) mSingelResultInfo.get("signStatus");
									String isArea=(String) mSingelResultInfo.get("isArea");
									String locationDescription=(String) mSingelResultInfo.get("locationDescription");
									String addTime=(String) mSingelResultInfo.get("addTime");
									AttendanceResultSearch attendanceResultSerach = new AttendanceResultSearch();
									attendanceResultSerach.setRuleName(StringUtil.repNull(ruleName));
									attendanceResultSerach.setSignTime(StringUtil.repNull(signTime));
									attendanceResultSerach.setScheduleName(StringUtil.repNull(scheduleName));
									attendanceResultSerach.setDayStartTime(StringUtil.repNull(dayStartTime));
									attendanceResultSerach.setDayEndTime(StringUtil.repNull(dayEndTime));
									attendanceResultSerach.setSignType(StringUtil.repNull(signType));
									attendanceResultSerach.setSignStatus(StringUtil.repNull(signStatus));
									attendanceResultSerach.setIsArea(StringUtil.repNull(isArea));
									attendanceResultSerach.setLocationDescription(StringUtil.repNull(locationDescription));
									attendanceResultSerach.setAddTime(StringUtil.repNull(addTime));
									// Keys are the signTime plus a random UUID, so several results
									// sharing one signTime still get distinct entries. The
									// LinkedHashMap keeps them in server order.
									mapAttendanceResult.put(signTime+" "+UUID.randomUUID(), attendanceResultSerach);
								}
							}
						}
					}
				}
				// The map is set whenever attendanceResult had entries, even if none of them
				// produced a result, in which case it is empty.
				status.setObj(mapAttendanceResult);
			}
		}
		return status;
	}
	/**
	 * 获取部门成员
	 * @param simId
	 * @param org
	 * @param selectlist
	 * @return
	 */
	public NetInterfaceStatusDataStruct getDepTreeBySimid(String simId, Orgnization org, ArrayList<String> selectlist){
		// The request carries the given simId instead of the IMEI. On success the passed
		// Orgnization is rebuilt in place, so the caller sees the new tree through its own
		// reference.
		Map<String, Object> reqestObj = new LinkedHashMap<String, Object>();
		reqestObj.put("simId", simId);
		Map<String,Object> responseObj = new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status = callService(ADDRESS+URL_getDepTreeBySimid,reqestObj, responseObj);

		if(status!=null && "1".equals(status.getStatus())){


			/*
			 * 1 先备份本地数据源中的部门信息
			 */
			ArrayList<DepartmentData> lastSelectDepartMent = new ArrayList<DepartmentData>();
			// The old department list is copied before clearing because its DepartmentData objects
			// carry the previous selection state, which step 4 copies back by deptid.
			lastSelectDepartMent.addAll(org.allDepts);

			/*
			 * 2 清空之前的数据源
			 */
			org.depts.clear();
			// All four collections are cleared before depList is checked, so a successful reply
			// with a missing or empty list leaves the organization empty.
			org.members.clear();
			org.allDepts.clear();
			org.allMembers.clear();

			/*
			 * 建立下标
			 */
			HashMap<String, DepartmentData> deptMap = new HashMap<String, DepartmentData>();
			// deptMap finds a parent department by id. memberData is keyed by mobile number, so
			// two members with the same msisdn keep only the last one there, although both stay in
			// allMembers.
			HashMap<String, MemberData> memberData = new HashMap<String, MemberData>();


			List<Object> depList = (List<Object>) responseObj.get("depList");
			if (depList != null && depList.size() > 0) {
				for (Object dep : depList) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) dep;
					// nodeType "1" rows are departments and "2" rows are members; rows of any
					// other type are ignored.
					String nodeType = (String) map.get("nodeType");
					if("1".equals(nodeType)){
						DepartmentData department = new DepartmentData();
						String parentId = (String) map.get("depParentNode");
						String ID = (String) map.get("depSelfNode");
						// A department whose own id is "-1" is skipped completely and never enters
						// allDepts or deptMap.
						if("-1".equals(ID)){
							continue;
						}
						department.deptid = ID;
						department.deptab = (String) map.get("nodeName");
						// A "root" parent is normalised to "0", the marker the filing loops below
						// use for top-level entries.
						if("root".equals(parentId)){
							department.parentid = "0";
						}else{
							department.parentid = parentId;
						}

						deptMap.put(department.deptid, department);

						org.allDepts.add(department);
					}else if("2".equals(nodeType)){
						//部门成员
						String selfNode =(String) map.get("msisdn");
						MemberData member = new MemberData();
						member.mobile =selfNode;
						member.empid=(String) map.get("nodeId");
						member.name = (String) map.get("nodeName");
						// For a member, depSelfNode names the department it belongs to, with
						// "root" again turned into "0".
						String parentNode = (String) map.get("depSelfNode");
						if("root".equals(parentNode)){
							member.deptid ="0";
						}else{
							member.deptid = parentNode;
						}
						
						memberData.put(member.mobile, member);
						
						org.allMembers.add(member);
					}
				}

				/*
				 * 3 对建好的数据源归档
				 */
				for (DepartmentData deptItem : org.allDepts) {
					// Departments whose parent is "0" become roots; the others are attached to
					// their parent when that id appeared in this reply. A department whose parent
					// is absent stays in allDepts but is linked into no tree.
					if ("0".equals(deptItem.parentid)) {
						org.depts.add(deptItem);
					} else {
						DepartmentData deptParent = deptMap.get(deptItem.parentid);
						if (deptParent != null) {
							deptItem.parentDept = deptParent;
							deptParent.depts.add(deptItem);
						}
					}
				}
				
				// Members are filed the same way: a "0" department means top level, otherwise the
				// member joins its parent's members list, and an unknown department id leaves the
				// member only in allMembers.
				for(MemberData mem: org.allMembers){
					if("0".equals(mem.deptid)){
						org.members.add(mem);
					}else{
						//该成员的上级
						DepartmentData deptParent = deptMap.get(mem.deptid);
						if(deptParent!=null){
							mem.parentDept=deptParent;
							deptParent.members.add(mem);
						}
					}
				}
				
				/*选中的用户*/
				for(String item: selectlist){
					// Member selection comes from the caller's list of mobile numbers looked up in
					// memberData. Numbers not present in the new tree are ignored.
					MemberData selected = memberData.get(item);
					if(selected != null){
						selected.select(true);
					}
				}

				/* 4 恢复部门的选中状态 */
				for(DepartmentData dept: org.allDepts){
					/*matching*/
					for(DepartmentData lastdept: lastSelectDepartMent){
						// Each new department takes isSelected from the old department with the
						// same deptid, stopping at the first match. New ids with no old match keep
						// their default, and the nested scan costs old × new comparisons.
						if(dept.deptid.equals(lastdept.deptid)){
							dept.select(lastdept.isSelected);
							break;
						}
					}
				}

				// Member counts are recomputed only after the tree and all selections are in
				// place.
				org.computeMemNum();
			}


		}
		return status;
	}


	/**
	 * 获取拜访记录并存入本地
	 * @return
	 */
	public NetInterfaceStatusDataStruct getJobPlanRecord(String begindate,String enddate,JobPlanDbAdapter dbAdapter){
		// The date range is sent as a one-element info list. The returned visits are written into
		// the given adapter, and the status carries no object.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();

		ArrayList<JobPlanGet_Record_UploadBean> infos=new ArrayList<JobPlanGet_Record_UploadBean>();

		JobPlanGet_Record_UploadBean info=new JobPlanGet_Record_UploadBean();
		info.setBeginDate(begindate);
		info.setEndDate(enddate);
		infos.add(info);

		reqestObj.put("imei", CommonUtil.getImei(mcontext));

		Map<String,Object> infoList=new LinkedHashMap<String,Object>();
		infoList.put("info", infos);
		reqestObj.put("infoList", infoList);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status = callService(ADDRESS+URL_visitRecordGet_GET,reqestObj,responseObj);
		// 解析数据
		if (status!=null&&"1".equals(status.getStatus())) {
			List<Object> visitRecordGetList=(List<Object>) responseObj.get("visitRecordGetList");
			if (visitRecordGetList!=null&&visitRecordGetList.size()>0) {
				for (Object object : visitRecordGetList) {
					JobPlanInfo jobPlanInfo=new JobPlanInfo();
					@SuppressWarnings("unchecked")
					Map<String,Object>map=(Map<String,Object>)(object);
					// visitDate is reformatted through DateUtil.getDateFormat_String before it is
					// stored.
					String visitDate=DateUtil.getDateFormat_String((String)map.get("visitDate"));
					String beginTime=(String)map.get("beginTime");
					String endTime=(String)map.get("endTime");
					String longitude=(String)map.get("longitude");
					String latitude=(String)map.get("latitude");
					String isnormal=(String)map.get("isnormal");
					String corpName=(String)map.get("corpName");
					String name=(String)map.get("name");
					jobPlanInfo.setVisitDate(visitDate);
					jobPlanInfo.setBeginTime(beginTime);
					jobPlanInfo.setEndTime(endTime);
					jobPlanInfo.setLongitude(longitude);
					jobPlanInfo.setLatitude(latitude);
					jobPlanInfo.setCustomer_complay(corpName);
					jobPlanInfo.setCustomer_name(name);
					jobPlanInfo.setCustomerId((String)map.get("customerId"));
					// A visit that has either a begin or an end time has isnormal forced to "0".
					// isnormal "0" gives plan state "2", any other value gives "4". For example,
					// no times and isnormal "1" yields "4", while an endTime with isnormal "1"
					// yields "2".
					if(!StringUtil.isNull(jobPlanInfo.getBeginTime())||!StringUtil.isNull(jobPlanInfo.getEndTime())){
						isnormal="0";
					}
					jobPlanInfo.setJobplan_state("0".equals(isnormal.trim())?"2":"4");
					// Every inserted plan is marked as not reported ("0").
					jobPlanInfo.setIsreported("0");
					dbAdapter.insertJobPlan(jobPlanInfo);
				}
			}
		}
		return status;
	}
	/**
	 * 获取用户LOCATION_ABILITY_TYPE
	 * @return
	 */
	public NetInterfaceStatusDataStruct getLocationAbilityTypeByimei(){
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String,Object> responseObj=RequestUtil.putImei(mcontext,reqestObj,"imei");
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_GET_LOCATION_ABILITY_TYPE_BY_IMEI,reqestObj,responseObj);
		if (status!=null &&"1".equals(status.getStatus())) {
			// A locationAbilityType of "2" sets the process-wide OnlocContants.ONLY_GPS_LOC flag
			// to true, and any other or missing value sets it false. The flag changes only on a
			// successful reply, and the whole response map becomes the status object.
			String LocationAbilityType=(String) responseObj.get("locationAbilityType");
			if (null!=LocationAbilityType&&"2".equals(LocationAbilityType)) {
				OnlocContants.ONLY_GPS_LOC=true;
			}else{
				OnlocContants.ONLY_GPS_LOC=false;
			}
			status.setObj(responseObj);
		}
		return status;
		
	}
	/**
	 * 获取Simid by Imei
	 * @return
	 */
	public NetInterfaceStatusDataStruct getSimidByimei(String i_imei){
		// Looks up by the IMEI passed in rather than the device's own. On success the full
		// response map is the status object.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei", i_imei);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_GET_SIMID_BY_IMEI,reqestObj,responseObj);
		if (status!=null &&"1".equals(status.getStatus())) {
			status.setObj(responseObj);
		}
		return status;
	}
	/**
	 * 获取采集模板
	 * @return
	 */
	public NetInterfaceStatusDataStruct infoTemplateGet(){
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String,Object> responseObj=RequestUtil.putImei(mcontext, reqestObj, "imei");
		NetInterfaceStatusDataStruct status = callService(ADDRESS+URL_INFO_TEMPLATE_GET,reqestObj,responseObj);
		if(status != null && "1".equals(status.getStatus())){
			List<Object> list = (List<Object>) responseObj.get("templateInfo");
			if(list != null && list.size() > 0){
				// Stored template counts are deleted only when the reply lists at least one
				// template, so an empty list keeps the old rows.
				InfoCollectDbAdapter dbAdapter=(InfoCollectDbAdapter) DatabaseMan.getInstance(mcontext).getDbAdapter("InfoCollectDbAdapter");
				dbAdapter.deleteInfoModelCountInfo();
				List<ExtInfoCollect> list2 = new ArrayList<ExtInfoCollect>();
				for(Object o:list){
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) o;
					// The fields of every template go into the one list2, so the status object
					// ends up holding all templates' fields, each tagged with its templateId and
					// an empty value.
					List<Object> objList = (List<Object>) map.get("infoTemplate");
					String templateId = (String) map.get("templateId");
					String templateName=(String)map.get("templateName");
					
					if(objList != null && objList.size() > 0){
						for(Object o1: objList){
							ExtInfoCollect ec = new ExtInfoCollect();
							@SuppressWarnings("unchecked")
							Map<String, Object> map1 = (Map<String, Object>) o1;
							ec.setId((String) map1.get("key"));
							ec.setKey((String) map1.get("keyName"));
							ec.setInfoModelId(templateId);
							ec.setValue("");
							list2.add(ec);
						}
						status.setObj(list2);
					}
					// A template row (id and name) is saved for each template, including one with
					// no fields.
					dbAdapter.saveInfoModelCount(templateId, templateName);
				}
				
			}
		}
		return status;
	}
	/**
	 * 采集信息更新
	 * @param arr
	 * @return
	 */
	public NetInterfaceStatusDataStruct infoTemplateUpdate(List<InfoCollect> arr){
		// The InfoCollect records are serialized as they are under infoList/info. On success the
		// server's id becomes the status object.
		Map<String, Object> reqestObj = new LinkedHashMap<String, Object>();
		reqestObj.put("imei", CommonUtil.getImei(mcontext));
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("info", arr);
		reqestObj.put("infoList", params);
		Map<String, Object> responseObj = new LinkedHashMap<String, Object>();
		NetInterfaceStatusDataStruct status = callService(ADDRESS
				+ URL_INFO_TEMPLATE_UPDATE, reqestObj, responseObj);
		if (status != null && "1".equals(status.getStatus())) {
			status.setObj(responseObj.get("id"));
		}
		return status;
	}
	/**
	 * 信息采集提交
	 * @param arr
	 * @return
	 */
	public NetInterfaceStatusDataStruct infoTemplateUpload(List<InfoCollect> arr){
		// Uses the same request shape and result as infoTemplateUpdate; only the endpoint differs.
		Map<String, Object> reqestObj = new LinkedHashMap<String, Object>();
		reqestObj.put("imei", CommonUtil.getImei(mcontext));
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("info", arr);
		reqestObj.put("infoList", params);
		Map<String, Object> responseObj = new LinkedHashMap<String, Object>();
		NetInterfaceStatusDataStruct status = callService(ADDRESS
				+ URL_INFO_TEMPLATE_UPLOAD, reqestObj, responseObj);
		if (status != null && "1".equals(status.getStatus())) {
			status.setObj(responseObj.get("id"));
		}
		return status;
	}
	/**
	 * 日志上传（手工有拜访情况信息反馈）
	 * @return
	 */
	public NetInterfaceStatusDataStruct jobPlanRecordHandUpdate(List<Visit_Record_ManUploadBean> arr){
		// The beans are serialized as they are under infoList/info. Only the code and message
		// reach the caller; the response fields are discarded.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei", CommonUtil.getImei(mcontext));

		Map<String,Object> infoList=new LinkedHashMap<String,Object>();
		infoList.put("info", arr);
		reqestObj.put("infoList", infoList);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();

		return callService(ADDRESS+URL_visitRecordManUpload,reqestObj,responseObj);
	}

	/**
	 * 日志上传（拜访情况信息反馈）
	 * @return
	 */
	public NetInterfaceStatusDataStruct jobPlanRecordUpload(List<Visit_Record_UploadBean> arr){
		// Planned-visit counterpart of jobPlanRecordHandUpdate, with the same shape and only the
		// status returned.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei", CommonUtil.getImei(mcontext));

		Map<String,Object> infoList=new LinkedHashMap<String,Object>();
		infoList.put("info", arr);
		reqestObj.put("infoList", infoList);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();

		return callService(ADDRESS+URL_visitRecordUpload_GET,reqestObj,responseObj);
	}

	/**
	 * 提交坐标信息
	 * @return
	 */
	public NetInterfaceStatusDataStruct locationInfo(LocationInfo locationInfo){
		// Single-point version of batchLocationInfo with the same field names. It also sends a
		// top-level mapType of "2", which the batch call does not send.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei", CommonUtil.getImei(mcontext));
		reqestObj.put("mapType", "2");
		Map<String,Object> infoList=new LinkedHashMap<String,Object>();
		List<Object> info=new ArrayList<Object>();
		Map<String,Object> map=new LinkedHashMap<String,Object>();
		map.put("longitude", locationInfo.getLongitude());
		map.put("latitude", locationInfo.getLatitude());
		map.put("type", locationInfo.getType());
		map.put("submitTime", locationInfo.getSubmitTime());
		map.put("mobileStatus", locationInfo.getMobileStatus());
		map.put("status", locationInfo.getLocationStatus());
		map.put("errorDesc", locationInfo.getLocationStatusErrorDesc());
		map.put("mobileVersion", locationInfo.getAppVersion());
		map.put("mobileStartTime", locationInfo.getAppStartupTime());
		info.add(map);
		infoList.put("info", info);
		reqestObj.put("infoList", infoList);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();

		NetInterfaceStatusDataStruct status = callService(ADDRESS+URL_LOCATION_INFO,reqestObj,responseObj);
		if (status!=null&&"1".equals(status.getStatus())) {

		}
		return status;
	}


	/**
	 * 取消定位规则
	 * @return
	 */
	public NetInterfaceStatusDataStruct locationRuleCancelByImei(){
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String,Object> responseObj=RequestUtil.putImei(mcontext,reqestObj,"imei");
		// Only the status matters to callers; nothing from the reply is kept.
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_LOCATION_RULE_CANCEL_BYIMEI,reqestObj,responseObj);
		if (status!=null&&"1".equals(status.getStatus())) {

		}
		return status;
	}

	/**
	 * 获取定位规则
	 * @return
	 */
	public NetInterfaceStatusDataStruct locationRuleGetByImei(){


		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String,Object> responseObj=RequestUtil.putImei(mcontext,reqestObj,"imei");
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_LOCATION_RULE_GET_BYIMEI,reqestObj,responseObj);
		if (status!=null&&"1".equals(status.getStatus())) {
			// Only the first rule in the returned list is used. Its weekPurchase and exceptionRule
			// lists are handed to LocationRule as raw maps.
			List<Object> info=(List<Object>)responseObj.get("locationRuleGetByImei");
			if(info!=null&&info.size()>0){
				Map<String,Object> map=(Map<String,Object>)info.get(0);
				LocationRule  locationRule=new LocationRule();
				locationRule.setRuleName((String)map.get("ruleName"));
				locationRule.setRuleStartTime((String)map.get("ruleStartTime"));
				locationRule.setRuleEndTime((String)map.get("ruleEndTime"));
				locationRule.setNote((String)map.get("note"));
				locationRule.setWeekPurchase((List<Map<String, Object>>)map.get("weekPurchase"));
				locationRule.setExceptionRule((List<Map<String, Object>>)map.get("exceptionRule"));
				status.setObj(locationRule);
			}

		}
		return status;
	}

	/**
	 * 指定任务反馈信息获取
	 * @return
	 */
	public NetInterfaceStatusDataStruct missionAckInfoGet(String mid){

		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei", CommonUtil.getImei(mcontext));
		reqestObj.put("missionId", mid);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_MISSION_GET_ACK_INFO,reqestObj,responseObj);
		if (status!=null&&"1".equals(status.getStatus())) {

			// Each feedback row is tagged with the requested mission id. The server's id becomes
			// the feedback number, and backStatus, backTime, backContent and the back coordinates
			// fill the ack fields.
			List<Object> info=(List<Object>)responseObj.get("missionAckInfoGet");
			if(info!=null&&info.size()>0){
				ArrayList<TaskFeedback> arrTaskFeedbacks=new ArrayList<TaskFeedback>();
				for(Object obj:info){
					TaskFeedback task=new TaskFeedback();
					task.setMissionId(mid);
					@SuppressWarnings("unchecked")
					Map<String,Object> map=(Map<String,Object>)obj;
					task.setCustomerId((String)map.get("customerId"));
					task.setTaskFeedNumber((String)map.get("id"));
					task.setAck_stautus((String)map.get("backStatus"));
					task.setAck_time((String)map.get("backTime"));
					task.setAck_content((String)map.get("backContent"));
					task.setAck_longitude((String)map.get("backLongitude"));
					task.setAck_latitude((String)map.get("backLatitude"));
					arrTaskFeedbacks.add(task);
				}
				status.setObj(arrTaskFeedbacks);
			}

		}
		return status;
	}


	/**
	 * 工作任务反馈情况变更获取
	 * @return
	 */
	public NetInterfaceStatusDataStruct missionAckStatusGet(){
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String,Object> responseObj=RequestUtil.putImei(mcontext,reqestObj,"imei");
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_MISSION_ACK_STATUS_GET,reqestObj,responseObj);
		if (status!=null&&"1".equals(status.getStatus())) {
			// This reply is read from the missionActiveGet key, the same key missionActiveGet()
			// reads. Each row stores missionId as the feedback number together with customerId and
			// auditStatus.
			List<Object> missionActiveGet=(List<Object>)responseObj.get("missionActiveGet");
			if(missionActiveGet!=null&&missionActiveGet.size()>0){
				ArrayList<TaskFeedback> taskFeedbackArray=new ArrayList<TaskFeedback>();
				for(Object obj:missionActiveGet){
					TaskFeedback taskFeedback=new TaskFeedback();
					@SuppressWarnings("unchecked")
					Map<String,Object> map=(Map<String,Object>)obj;
					taskFeedback.setTaskFeedNumber((String)map.get("missionId"));
					taskFeedback.setCustomerId((String)map.get("customerId"));
					taskFeedback.setAck_stautus((String)map.get("auditStatus"));
					taskFeedbackArray.add(taskFeedback);
				}
				status.setObj(taskFeedbackArray);
			}

		}
		return status;
	}

	/**
	 * 标记工作任务反馈信息为已读
	 * @return
	 */
	public NetInterfaceStatusDataStruct missionActiveAck(List<TaskFeedback> arrActiveAck){
		// The feedback objects are sent as the info list. On success the returned missionId,
		// passed through StringUtil.repNull, becomes the status object.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei", CommonUtil.getImei(mcontext));
		Map<String,Object> infoList=new LinkedHashMap<String,Object>();
		infoList.put("info", arrActiveAck);
		reqestObj.put("infoList", infoList);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();

		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_MISSION_ACTIVE_ACK,reqestObj,responseObj);
		if (status!=null&&"1".equals(status.getStatus())) {
			String _id=(String)responseObj.get("missionId");
			status.setObj(StringUtil.repNull(_id));

		}
		return status;
	}

	/**
	 * 获取已处理未读的任务信息
	 * @return
	 */
	public NetInterfaceStatusDataStruct missionActiveGet(){

		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String,Object> responseObj=RequestUtil.putImei(mcontext,reqestObj,"imei");
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_MISSION_ACTIVE_GET,reqestObj,responseObj);
		if (status!=null&&"1".equals(status.getStatus())) {
			// Parsed like missionAckStatusGet, except that customerId is not copied.
			List<Object> missionActiveGet=(List<Object>)responseObj.get("missionActiveGet");
			if(missionActiveGet!=null&&missionActiveGet.size()>0){
				ArrayList<TaskFeedback> taskFeedbackArray=new ArrayList<TaskFeedback>();
				for(Object obj:missionActiveGet){
					TaskFeedback taskFeedback=new TaskFeedback();
					@SuppressWarnings("unchecked")
					Map<String,Object> map=(Map<String,Object>)obj;
					taskFeedback.setTaskFeedNumber((String)map.get("missionId"));
					taskFeedback.setAck_stautus((String)map.get("auditStatus"));
					taskFeedbackArray.add(taskFeedback);
				}
				status.setObj(taskFeedbackArray);
			}
		}
		return status;
	}

	/**
	 * 工作任务客户信息获取
	 * @return
	 */
	public NetInterfaceStatusDataStruct missionCustInfoGet(String mid){

		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei",CommonUtil.getImei(mcontext));
		reqestObj.put("missionId", mid);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_MISSION_GET_CUSTOMER,reqestObj,responseObj);
		if (status!=null&&"1".equals(status.getStatus())) {
			// Each returned customer is linked to the requested mission id and carries its
			// customerId and visitTime.
			List<Object> info=(List<Object>)responseObj.get("missionGetCustomer");
			if(info!=null&&info.size()>0){
				ArrayList<TaskCustRel> arrTaskCustRel=new ArrayList<TaskCustRel>();
				for(Object obj:info){
					TaskCustRel tk=new TaskCustRel();
					tk.setTaskNumber(mid);
					@SuppressWarnings("unchecked")
					Map<String,Object> map=(Map<String,Object>)obj;
					tk.setCustNumber((String)map.get("customerId"));
					tk.setTaskVisitTime((String)map.get("visitTime"));
					arrTaskCustRel.add(tk);
				}
				status.setObj(arrTaskCustRel);
			}
		}
		return status;
	}

	/**
	 * 工作任务获取
	 * @return
	 */
	public NetInterfaceStatusDataStruct missionGet(String send_startTime,String send_endTime,String[] status,String backType){
		// The time window, backType and packed status filters are sent exactly as given; a null
		// status array still sends an empty info list.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();

		reqestObj.put("imei", CommonUtil.getImei(mcontext));
		reqestObj.put("backType", backType);
		reqestObj.put("send_startTime", send_startTime);
		reqestObj.put("send_endTime", send_endTime);
		Map<String,Object> infoList=new LinkedHashMap<String,Object>();
		infoList.put("info", packTaskStatus(status));
		reqestObj.put("infoList", infoList);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();

		// The result is named Netstatus because the parameter status already holds the filter
		// array.
		NetInterfaceStatusDataStruct Netstatus=callService(ADDRESS+URL_MISSION_GET,reqestObj,responseObj);
		if (Netstatus!=null&&"1".equals(Netstatus.getStatus())) {
			List<Object> info=(List<Object>)responseObj.get("missionGet");
			if(info!=null&&info.size()>0){
				ArrayList<Task> arrtask=new ArrayList<Task>();
				for(Object obj:info){
					Task task = new Task();
					@SuppressWarnings("unchecked")
					Map<String,Object> map=(Map<String,Object>)obj;
					task.setTaskNumber((String)map.get("missionId"));//任务编号
					task.setTaskContent((String)map.get("content"));//任务内容
					task.setTaskType((String)map.get("missionType"));//任务类型
					task.setTaskTitle((String)map.get("title"));//任务标题
					task.setTaskSendPhone((String)map.get("telphone"));//短信通知手机号
					task.setTaskEndTime((String)map.get("completeTime"));//完成时间
					task.setTaskStatus((String)map.get("status"));//任务状态
					task.setTaskSendPerson((String)map.get("distributePerson"));//分派人
					task.setTaskSendTime((String)map.get("sendTime"));//任务下达时间
					task.setInsteadOfSign((String)map.get("insteadOfSign"));//代签

					arrtask.add(task);
				}
				Netstatus.setObj(arrtask);
			}

		}
		return Netstatus;
	}

	/**
	 * 工作反馈
	 * @return
	 */
	public NetInterfaceStatusDataStruct missionGetAck(List<TaskFeedback> arrTaskFeed){

		// The feedback list is sent as the info list; on success the server's returned id becomes
		// the status object.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();

		reqestObj.put("imei", CommonUtil.getImei(mcontext));
		Map<String,Object> infoList=new LinkedHashMap<String,Object>();
		infoList.put("info", arrTaskFeed);
		reqestObj.put("infoList", infoList);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();

		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_MISSION_GET_ACK,reqestObj,responseObj);

		if (status!=null&&"1".equals(status.getStatus())) {
			status.setObj(responseObj.get("id"));
		}
		return status;
	}


	/**
	 * 终端定位权限获取，结果放在message中
	 * @return
	 */
	public NetInterfaceStatusDataStruct mobileLocAuthGet(){
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String,Object> responseObj=RequestUtil.putImei(mcontext,reqestObj,"imei");
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_mobileLocAuthGet,reqestObj,responseObj);
		if (status!=null&&"1".equals(status.getStatus())) {
			// On success loc_auth replaces the server's message, so callers read the permission
			// through getMessage(). A missing key sets the message to null.
			status.setMessage((String)responseObj.get("loc_auth"));
		}
		return status;
	}

	/**
	 * 终端定位权限变更提交
	 * @return
	 */
	public NetInterfaceStatusDataStruct mobileLocAuthUpload(String auth_loc){
		// Sends the new permission value as auth_loc with the device IMEI and returns only the
		// status.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei", CommonUtil.getImei(mcontext));
		reqestObj.put("auth_loc", auth_loc);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_mobileLocAuthUpload,reqestObj,responseObj);
		return status;
	}


	/**
	 * 轨迹日志信息获取
	 * @return
	 */
	public NetInterfaceStatusDataStruct mobileLocLogGet(){
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String,Object> responseObj=RequestUtil.putImei(mcontext,reqestObj,"imei");
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_mobileLocLogGet,reqestObj,responseObj);
		if (status!=null&&"1".equals(status.getStatus())) {
			// Each pending log request maps id to log_id, plus sim_id, log_type and fetch_date,
			// into a MobileLocLogBean.
			List<Object> params=(List<Object>)responseObj.get("mobileLocLogList");
			if(params!=null&&params.size()>0){
				List<MobileLocLogBean> list=new ArrayList<MobileLocLogBean>();
				for(Object obj:params){
					MobileLocLogBean bean=new MobileLocLogBean();
					Map<String,Object> map=(Map<String,Object>)obj;
					String id=(String)map.get("id");
					String sim_id=(String)map.get("sim_id");
					String log_type=(String)map.get("log_type");
					String fetch_date=(String)map.get("fetch_date");
					bean.setLog_id(id);
					bean.setSim_id(sim_id);
					bean.setLog_type(log_type);
					bean.setFetch_date(fetch_date);
					list.add(bean);
				}
				status.setObj(list);
			}
		}
		return status;
	}

	/**
	 * 日志上传状态
	 * @return
	 */
	public NetInterfaceStatusDataStruct mobileLocLogUploadStatus(List<MobileLocLogBean> arr){
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		// As in batchLocationInfo, the putImei result serves as the infoList container. A null or
		// empty list sends no info key.
		Map<String,Object> infoList=RequestUtil.putImei(mcontext,reqestObj,"imei");
		if(arr!=null&&arr.size()>0){
			List<Object> list=new ArrayList<Object>();
			for(MobileLocLogBean bean:arr){
				Map<String,Object> map=new LinkedHashMap<String,Object>();
				map.put("id", bean.getLog_id());
				map.put("fetch_status", bean.getFetch_status());
				// A null log path is sent as an empty string so that every entry carries the
				// field.
				if(bean.getLog_path()==null){
					map.put("log_path","");
				}else{
					map.put("log_path",bean.getLog_path());
				}

				list.add(map);
			}
			infoList.put("info", list);
		}
		reqestObj.put("infoList", infoList);

		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_mobileLocLogUploadStatus,reqestObj,responseObj);
		return status;
	}
	/**
	 * 日志上传
	 * @return
	 */
	public NetInterfaceStatusDataStruct mobileLogsUpload(String systemLog){
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String,Object> infoList=RequestUtil.putImei(mcontext,reqestObj,"imei");
		// Unlike the other uploads, info here is a single object rather than a list, holding the
		// given text as systemLog and an empty busiLog.
		Map<String,Object> info=new LinkedHashMap<String,Object>();
		info.put("systemLog", systemLog);
		info.put("busiLog", "");
		infoList.put("info", info);
		reqestObj.put("infoList", infoList);
		Map<String,Object> resObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_MOBILE_LOGS_UPLOAD,reqestObj,resObj);
		if (status!=null&&"1".equals(status.getStatus())) {

		}
		return status;
	}
	/**
	 * 判断用户是否已经开通在线通
	 * @return
	 */
	public NetInterfaceStatusDataStruct mobileOpenAccount(String imei,String simid){
		// The IMEI and SIM id come from the caller, and a fixed phoneSystem value of "1" is added.
		// Only the status is returned.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei", imei);
		reqestObj.put("simid", simid);
		reqestObj.put("phoneSystem", "1");
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_MOBILE_ISREG,reqestObj,responseObj);
		return status;
	}
	/**
	 * 公告信息获取
	 * @return
	 */
	public NetInterfaceStatusDataStruct noticeGet(){
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String, Object> responseObj = RequestUtil.putImei(mcontext, reqestObj, "imei");
		NetInterfaceStatusDataStruct status = callService(ADDRESS+URL_NOTICE_GET,reqestObj,responseObj);
		if(status != null && "1".equals(status.getStatus())){
			// Each notice maps noticeNo, title, content, validity times and attachment data into
			// an Announce, in server order.
			List<Object> arrayNotce = (List<Object>) responseObj.get("noticeGet");
			if(arrayNotce != null && arrayNotce.size()>0){
				ArrayList<Announce> announces = new ArrayList<Announce>();
				for(Object o:arrayNotce){
					Announce a = new Announce();
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) o;
					a.setNumber((String) map.get("noticeNo"));
					a.setTitle((String) map.get("noticeTitle"));
					a.setContent((String) map.get("content"));
					a.setStartTime((String) map.get("validateStartTime"));
					a.setEndTime((String) map.get("validateEndTime"));
					a.setAccessoryName((String) map.get("accessoryName"));//附件名
					a.setAccessoryUrl((String) map.get("accessoryUrl"));//附件地址（远程）
					// Every notice gets the same local attachment folder, <external
					// storage>/<package name>/accessory, next to its remote accessoryUrl.
					a.setAccessoryUrl_local(Environment.getExternalStorageDirectory().toString()+"/"+mcontext.getPackageName()+"/accessory");//附件地址（本地）
					a.setFileType((String) map.get("fileType"));//文件类型
					announces.add(a);
				}
				status.setObj(announces);
			}
		}
		return status;
	}

	/**
	 * 公告阅读状态更新
	 * @param noticeNo
	 * @param status
	 * @return
	 */
	public NetInterfaceStatusDataStruct noticePutStatus(String noticeNo , String status){
		// Both values pass through StringUtil.repNull before sending. The result is named status2
		// because status is the parameter.
		Map<String,Object> reqestObj= new LinkedHashMap<String,Object>();
		reqestObj.put("imei", CommonUtil.getImei(mcontext));
		reqestObj.put("noticeNo", StringUtil.repNull(noticeNo));
		reqestObj.put("status", StringUtil.repNull(status));
		Map<String,Object> responseObj= new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status2=callService(ADDRESS+URL_NOTICE_PUT_STATUS,reqestObj,responseObj);
		return status2;
	}
	
	
	/**
	 * 获取手机注册状态
	 * @return
	 */
	public NetInterfaceStatusDataStruct getMobileRegStatus(String simid){
		// Sends the device IMEI and the SIM id (through StringUtil.repNull) and returns only the
		// status.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei", CommonUtil.getImei(mcontext));
		reqestObj.put("simid", StringUtil.repNull(simid));
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_GET_MOBILEREGSTATUS,reqestObj,responseObj);
		return status;
	}
	/**
	 * 获取服务器时间
	 * @return
	 */
	public String getServerTime(){
		// Returns the raw servertime string on success and an empty string on any failure. If a
		// successful reply lacks the key, the result is null.
		Map<String, Object> reqestObj=new LinkedHashMap<String, Object>();
		Map<String, Object> responseObj = RequestUtil.putImei(mcontext,reqestObj,"imei");
		NetInterfaceStatusDataStruct status = callService(ADDRESS + URL_GET_SERVER_TIME,reqestObj,responseObj);
		String servertime = "";
		if (status!=null&&"1".equals(status.getStatus())) {
			servertime = (String) responseObj.get("servertime");
		}
		return servertime;
	}

	//各种服务的开关状态
	/**
	 * 手机状态提交（wifi、GPS、上网）
	 * @return
	 */
	public NetInterfaceStatusDataStruct uploadMobileStatus(){
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		//wifi
		ConnectivityManager conn = (ConnectivityManager) mcontext
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networks;
		// Each flag uses "0" for on and "1" for off. wifi starts at "1" and becomes "0" only when
		// some network whose type name is "WIFI" is connected.
		String wifi = "1";
		if (conn != null) {
			networks = conn.getAllNetworkInfo();
			if (networks != null) {
				for (int i = 0; i < networks.length; i++) {
					if (networks[i].getTypeName().equals("WIFI")
							&& networks[i].isConnected()) {
						wifi = "0";
						break;
					}
				}
			}
		}
		reqestObj.put("wifi", wifi);


		//GPS
		LocationManager locationManager = (LocationManager) mcontext
				.getSystemService(Context.LOCATION_SERVICE);
		String gps ="1";
		// gps is "0" whenever the GPS provider is enabled, regardless of whether a fix exists.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			gps ="0";
		}
		reqestObj.put("gps", gps);


		// netStatus is "0" when an active network exists and is available. It is "1" when there is
		// no active network, it is unavailable, or the connectivity service is missing.
		String netStatus ="0";
		//is上网
		android.net.ConnectivityManager connectivity = (ConnectivityManager) mcontext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			android.net.NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info == null||!info.isAvailable()) {
				netStatus = "1";
			}
		} else {
			netStatus = "1";
		}
		reqestObj.put("netStatus", netStatus);

		// locationRuleId is always sent as an empty string.
		reqestObj.put("locationRuleId","");
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_MOBILE_STATUS,reqestObj,responseObj);
		return status;
	}


	/**
	 * 公司注册码、安全控件密码，在线通开通情况，绑定解绑
	 * @return
	 */
	public NetInterfaceStatusDataStruct verifyRegistCode(String imei,String verifyRegistCode){
		Map<String, Object> reqestObj = new LinkedHashMap<String, Object>(); 
		Map<String, Object> responseObj = new LinkedHashMap<String, Object>();
		reqestObj.put("imei", imei);
		reqestObj.put("verifyRegistCode", verifyRegistCode);
		NetInterfaceStatusDataStruct status = callService(ADDRESS + URL_VERIFY_REGIST_CODE, reqestObj, responseObj);
		// ONLY_GPS_LOC is updated whatever the status. After a failed or empty call responseObj
		// has no LOCATION_ABILITY_TYPE key, so the flag becomes false. The key here is upper case,
		// unlike the locationAbilityType read by getLocationAbilityTypeByimei.
		String LOCATION_ABILITY_TYPE=(String) responseObj.get("LOCATION_ABILITY_TYPE");
		if ("2".equals(LOCATION_ABILITY_TYPE)) {
			OnlocContants.ONLY_GPS_LOC=true;
		}else{
			OnlocContants.ONLY_GPS_LOC=false;
		}
		return status;
	}

	/**
	 * 工作日历获取
	 * @return
	 */
	public NetInterfaceStatusDataStruct workCalendar() {
		Map<String, Object> reqestObj = new LinkedHashMap<String, Object>();
		Map<String, Object> responseObj =RequestUtil.putImei(mcontext,reqestObj,"imei");
		NetInterfaceStatusDataStruct status = callService(ADDRESS
				+ URL_WORK_CALENDAR, reqestObj, responseObj);
		if (status != null && "1".equals(status.getStatus())) {
			// A WorkCalendar is created on every successful reply. The exception and cycle lists
			// are set only when present and non-empty; otherwise they keep WorkCalendar's
			// defaults.
			WorkCalendar workCalendar = new WorkCalendar();
			List<Object> exceptionList = (List<Object>) responseObj
					.get("exceptionList");
			if (exceptionList != null && exceptionList.size() > 0) {
				ArrayList<WorkCalendar.Exception> arrExceptions = new ArrayList<WorkCalendar.Exception>(
						exceptionList.size());
				for (Object object : exceptionList) {
					// Exception and Cycle are inner classes, so each instance is created through
					// the enclosing workCalendar object.
					WorkCalendar.Exception exception = workCalendar.new Exception();
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) object;
					exception.setHoliday((String) map.get("holiday"));
					exception.setWorkType((String) map.get("workType"));
					exception
					.setDayStartTime((String) map.get("dayStartTime"));
					exception.setDayEndTime((String) map.get("dayEndTime"));
					arrExceptions.add(exception);
				}
				workCalendar.setExceptionList(arrExceptions);
			}
			List<Object> cycleList = (List<Object>) responseObj
					.get("cycleList");
			if (cycleList != null && cycleList.size() > 0) {
				ArrayList<WorkCalendar.Cycle> arrayCycles = new ArrayList<WorkCalendar.Cycle>(
						cycleList.size());
				for (Object object : cycleList) {
					WorkCalendar.Cycle cycle = workCalendar.new Cycle();
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) object;
					cycle.setSomeday((String) map.get("someday"));
					cycle.setDayStartTime((String) map.get("dayStartTime"));
					cycle.setDayEndTime((String) map.get("dayEndTime"));
					arrayCycles.add(cycle);
				}
				workCalendar.setCycleList(arrayCycles);
			}
			status.setObj(workCalendar);
		}
		return status;
	}

	/**
	 * 员工考勤信息获取
	 * @return
	 */
	public NetInterfaceStatusDataStruct signInOutInfoGet(){
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String, Object> responseObj = RequestUtil.putImei(mcontext, reqestObj, "imei");
		NetInterfaceStatusDataStruct status = callService(ADDRESS+URL_SIGN_IN_OUT_INFO_RULE,reqestObj,responseObj);
		if(status != null && "1".equals(status.getStatus())){
			List<Object> objlist = (List<Object>) responseObj.get("signInOut");
			// Only the first signInOut entry is read. Its fields, including lonlats and radius,
			// are copied as strings into one AttendanceRule.
			if(objlist != null && objlist.size() > 0){
				AttendanceRule attendanceRule = new AttendanceRule();
				attendanceRule.setRuleName((String)((Map<String, Object>)objlist.get(0)).get("ruleName"));
				attendanceRule.setRuleStartTime((String)((Map<String, Object>)objlist.get(0)).get("ruleStartTime"));
				attendanceRule.setRuleEndTime((String)((Map<String, Object>)objlist.get(0)).get("ruleEndTime"));
				attendanceRule.setAddress((String)((Map<String, Object>)objlist.get(0)).get("address"));
				attendanceRule.setNote((String)((Map<String, Object>)objlist.get(0)).get("note"));
				attendanceRule.setDayStartTime((String)((Map<String, Object>)objlist.get(0)).get("dayStartTime"));
				attendanceRule.setDayEndTime((String)((Map<String, Object>)objlist.get(0)).get("dayEndTime"));
				attendanceRule.setLonlats((String)((Map<String, Object>)objlist.get(0)).get("lonlats"));
				attendanceRule.setRadius((String)((Map<String, Object>)objlist.get(0)).get("radius"));
				status.setObj(attendanceRule);
			}
		}
		return status;
	}

	/**
	 * 获取所有考勤规则列表（取第一条规则的排期）
	 * @return
	 */
	public NetInterfaceStatusDataStruct signInOutRule(){
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String, Object> responseObj = RequestUtil.putImei(mcontext, reqestObj, "imei");
		NetInterfaceStatusDataStruct status = callService(ADDRESS+URL_GET_SIGN_IN_OUT_RULE,reqestObj,responseObj);
		// Only the first rule's schedule list is expanded, with one AttendanceRule per schedule
		// carrying that rule's id and name. A missing or empty rule list still yields an empty
		// list as the status object.
		if(status != null && "1".equals(status.getStatus())){
			ArrayList<AttendanceRule> rules = new ArrayList<AttendanceRule>();
			String isChanged = (String) responseObj.get("isChanged");
			List<Object> ruleList = (List<Object>) responseObj.get("rule");
			if(ruleList != null && ruleList.size() > 0){
				String ruleId = (String)((Map<String, Object>)ruleList.get(0)).get("ruleId");
				String ruleName = (String)((Map<String, Object>)ruleList.get(0)).get("ruleName");
				for(Object o : (List<Object>)((Map<String, Object>)ruleList.get(0)).get("schedule")){
					AttendanceRule attendanceRule = new AttendanceRule();
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) o;
					String scheduleId = (String) map.get("scheduleId");
					String scheduleName = (String) map.get("scheduleName");
					String isOverDay = (String) map.get("isOverDay");
					// Start and end times go through StringUtil.repTime here and then
					// StringUtil.repNull when set.
					String dayStartTime = StringUtil.repTime((String) map.get("dayStartTime"));
					String dayEndTime = StringUtil.repTime((String) map.get("dayEndTime"));
					String signTime = (String) map.get("signTime");
					attendanceRule.setRuleId(StringUtil.repNull(ruleId));
					attendanceRule.setRuleName(StringUtil.repNull(ruleName));
					attendanceRule.setScheduleId(StringUtil.repNull(scheduleId));
					attendanceRule.setScheduleName(StringUtil.repNull(scheduleName));
					attendanceRule.setIsOverDay(StringUtil.repNull(isOverDay));
					attendanceRule.setDayStartTime(StringUtil.repNull(dayStartTime));
					attendanceRule.setDayEndTime(StringUtil.repNull(dayEndTime));
					attendanceRule.setSignTime(StringUtil.repNull(signTime));
					rules.add(attendanceRule);
				}
			}
			status.setObj(rules);
		}
		return status;
	}

	/**
	 * 提交员工考勤结果
	 * @return
	 */
	public NetInterfaceStatusDataStruct signInOutInfo(List<AttendanceRuleBean> attendanceRules){
		// The attendance results are sent as the info list; on success resultInfo from the reply
		// becomes the status object.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei", CommonUtil.getImei(mcontext));

		Map<String,Object> infoList=new LinkedHashMap<String,Object>();
		infoList.put("info", attendanceRules);
		reqestObj.put("infoList", infoList);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status = callService(ADDRESS+URL_GET_SIGN_INFO,reqestObj,responseObj);
		if (status != null && "1".equals(status.getStatus())) {
			status.setObj(responseObj.get("resultInfo"));
		}
		return status;
	}

	/**
	 * 员工提交考勤信息
	 * @return
	 */
	public NetInterfaceStatusDataStruct signInOutInfoUpload(List<Attendance>  attendances){
		// Uses the same request shape as signInOutInfo on another endpoint; on success signInfo
		// becomes the status object.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei", CommonUtil.getImei(mcontext));

		Map<String,Object> infoList=new LinkedHashMap<String,Object>();
		infoList.put("info", attendances);
		reqestObj.put("infoList", infoList);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status = callService(ADDRESS+URL_SIGN_IN_OUT_INFO_UPLOAD,reqestObj,responseObj);
		if (status != null && "1".equals(status.getStatus())) {
			status.setObj(responseObj.get("signInfo"));
		}
		return status;
	}


	/**
	 * 获取当日员工考勤信息
	 * @return
	 */
	public NetInterfaceStatusDataStruct signInOutInfoDayGet(String logDate){
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		Map<String,Object> infoList=RequestUtil.putImei(mcontext, reqestObj, "imei");
		// Asks for both sign types of one day by sending two Attendance entries for logDate, type
		// "1" and type "2".
		ArrayList<Attendance> attendances = new ArrayList<Attendance>();
		Attendance attend =new Attendance();
		attend.setDay(logDate);
		attend.setSignType("1");
		attendances.add(attend);

		Attendance attend2 =new Attendance();
		attend2.setDay(logDate);
		attend2.setSignType("2");
		attendances.add(attend2);

		infoList.put("info", attendances);
		reqestObj.put("infoList", infoList);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status = callService(ADDRESS+URL_SIGN_IN_OUT_DAY_GET,reqestObj,responseObj);
		if (status!=null&&"1".equals(status.getStatus())) {
			List<Object> signInOutInfoDayGet=(List<Object>)responseObj.get("signInOutInfoDayGet");
			// 解析数据
			if (signInOutInfoDayGet!=null&&signInOutInfoDayGet.size()>0) {

				// Replies are merged into one Attendance. Type "1" rows fill the sign-in fields
				// and type "2" rows the sign-out fields, each from day, signStatus and note. A
				// later row of the same type overwrites an earlier one, and other types are
				// ignored.
				Attendance attendance =new Attendance();

				for (Object AttendanceDayObj : signInOutInfoDayGet) {
					@SuppressWarnings("unchecked")
					Map<String,Object> map=(Map<String,Object>)AttendanceDayObj;
					String signType=(String) map.get("signType");
					if ("1".equalsIgnoreCase(signType)) {
						attendance.setAttenSigninTime((String)map.get("day"));
						attendance.setAttenSigninStatus((String)map.get("signStatus"));
						attendance.setAttenSigninStatusDesc((String)map.get("note"));
					}else if ("2".equalsIgnoreCase(signType)) {
						attendance.setAttenSignoutTime((String)map.get("day"));
						attendance.setAttenSignoutStatus((String)map.get("signStatus"));
						attendance.setAttenSignoutStatusDesc((String)map.get("note"));
					}
				}
				status.setObj(attendance);
			}
		}
		return status;
	}

	/**
	 * 转换坐标
	 * @return	
	 */
	public NetInterfaceStatusDataStruct transformLonLat(String imei,String lon,String lat,String inType,String outType){
		Log.debug(AppConstants.defaultError, "转换前的经纬度="+lon+","+lat);
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();
		reqestObj.put("imei", imei);
		// The coordinates go out as one "lon,lat" string, so lon "116.40" and lat "39.90" give
		// "116.40,39.90". The reply is not parsed here, and callers get only the status.
		reqestObj.put("lonlat", lon.concat(",").concat(lat));
		reqestObj.put("inType", inType);
		reqestObj.put("outType", outType);
		Map<String, Object> responseObj = new LinkedHashMap<String, Object>();
		NetInterfaceStatusDataStruct status= callService(ADDRESS + URL_LONGITUDE_LATITUDE_CODE, reqestObj, responseObj);
		return status;
	}

	/**
	 * 产品模板信息获取
	 * @return
	 */
	public NetInterfaceStatusDataStruct productTemplateGet() {
		Map<String, Object> reqestObj=new LinkedHashMap<String, Object>();
		Map<String, Object> responseObj = RequestUtil.putImei(mcontext,reqestObj,"imei");
		NetInterfaceStatusDataStruct status = callService(ADDRESS + URL_productTemplateGet,reqestObj,responseObj);
		if(status != null && "1".equals(status.getStatus())){
			List<Object> list = (List<Object>) responseObj.get("infoList");
			if(list != null && list.size()>0){
				// The template tables are cleared only when templates came back, and are then
				// rebuilt. For each attribute its options are saved first, then the attribute;
				// each template row is saved after all its attributes.
				ProductCatalogDbAdapter dbAdapter=(ProductCatalogDbAdapter) DatabaseMan.getInstance(mcontext).getDbAdapter("ProductCatalogDbAdapter");
				//删除所有表数据
				dbAdapter.deleteTemplateTable();
				for(Object o:list){
					ProductTemplatBean ptb = new ProductTemplatBean();
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) o;
					String templateid = (String) map.get("templateid");//模板id
					String templatename = (String) map.get("templatename");//模板名
					String picneed = (String) map.get("picneed");//是否需要图片介绍
					ptb.setTemplateid(templateid);
					ptb.setTemplatename(templatename);
					ptb.setPicneed(picneed);

					List<Object> infoList = (List<Object>) map.get("info");
					if(infoList != null && infoList.size()>0){
						for(Object o2:infoList){
							ProductTemplatAttrBean ptab = new ProductTemplatAttrBean();
							ptab.setTemplateid(templateid);
							@SuppressWarnings("unchecked")
							Map<String, Object> map3 = (Map<String, Object>) o2;
							String key = (String) map3.get("key");//属性key
							ptab.setKey(key);
							ptab.setKeyname((String) map3.get("keyname"));//属性名
							ptab.setTypeid((String) map3.get("typeid"));//类型id
							ptab.setIsmust((String) map3.get("ismust"));//是否必须要填
							ptab.setHint((String) map3.get("hint"));//提示语
							List<Object> options = (List<Object>) map3.get("options");
							if(options != null && options.size()>0){
								for(Object o4:options){
									ProductTemplatAttrOptionsBean ptaob = new ProductTemplatAttrOptionsBean();
									// Options are tied to their attribute by key, not by template
									// id.
									ptaob.setKey(key);
									@SuppressWarnings("unchecked")
									Map<String, Object> map4 = (Map<String, Object>) o4;
									ptaob.setItemid((String) map4.get("itemid"));//item 的id
									ptaob.setItemvalue((String) map4.get("itemvalue"));//item 的value
									dbAdapter.saveProductTemplatAttrOptions(ptaob);
								}

							}

							dbAdapter.saveProductTemplatAttr(ptab);
						}
					}
					dbAdapter.saveProductTemplat(ptb);
				}
			}
		}
		return status;
	}
	/**
	 * 产品目录分组信息获取
	 * @return
	 */
	public NetInterfaceStatusDataStruct productGroupGet() {
		Map<String, Object> reqestObj=new LinkedHashMap<String, Object>();
		Map<String, Object> responseObj = RequestUtil.putImei(mcontext,reqestObj,"imei");
		NetInterfaceStatusDataStruct status = callService(ADDRESS + URL_productGroupGet,reqestObj,responseObj);
		if(status != null && "1".equals(status.getStatus())){
			List<Object> list = (List<Object>) responseObj.get("infoList");
			if(list != null && list.size()>0){
				// Replaces the product directory table with the returned groups when at least one
				// came back, keeping selfnode, parentnode and productcount exactly as the server
				// sends them.
				ProductCatalogDbAdapter dbAdapter=(ProductCatalogDbAdapter) DatabaseMan.getInstance(mcontext).getDbAdapter("ProductCatalogDbAdapter");
				//删除所有数据
				dbAdapter.deleteProductDirTable();
				for(Object o : list){
					ProductDirectoryBean pb = new ProductDirectoryBean();
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) o;
					String groupid = (String) map.get("groupid");//目录Id
					String groupname = (String) map.get("groupname");//目录名
					String selfnode = (String) map.get("selfnode");
					String parentnode = (String) map.get("parentnode");
					String productcount = (String) map.get("productcount");//产品个数
					pb.setProduct_groupid(groupid);
					pb.setProduct_groupname(groupname);
					pb.setProduct_selfnode(selfnode);
					pb.setProduct_parentnode(parentnode);
					pb.setProduct_productcount(productcount);
					//存储到数据库
					dbAdapter.saveProductDirectory(pb);
				}

			}
		}
		return status;
	}
	/**
	 * 产品信息获取
	 * @param groupid 指定获取的产品目录ID
	 * @return
	 */
	public NetInterfaceStatusDataStruct productGet(String groupid) {
		Map<String, Object> reqestObj=new LinkedHashMap<String, Object>();
		reqestObj.put("imei", CommonUtil.getImei(mcontext));
		reqestObj.put("groupid", groupid);
		Map<String, Object> responseObj = new LinkedHashMap<String, Object>();
		NetInterfaceStatusDataStruct status = callService(ADDRESS + URL_productGet,reqestObj,responseObj);
		if(status != null && "1".equals(status.getStatus())){
			List<Object> list = (List<Object>) responseObj.get("infoList");
			if(list != null && list.size()>0){
				// The product table is cleared only when products came back. groupid filters the
				// request, but each stored row takes the groupid from its own reply entry.
				ProductCatalogDbAdapter dbAdapter=(ProductCatalogDbAdapter) DatabaseMan.getInstance(mcontext).getDbAdapter("ProductCatalogDbAdapter");
				//代表性产品信息表数据删除
				dbAdapter.deleteProductTable();

				ArrayList<ProductDirectorytoProductBean> arrProductBean = new ArrayList<ProductDirectorytoProductBean>();
				for(Object o:list){
					ProductDirectorytoProductBean pb = new ProductDirectorytoProductBean();//代表性产品信息表
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) o;
					String templateid = (String) map.get("templateid");//模板id
					String productid = (String) map.get("productid");//产品id
					String productname = (String) map.get("productname");//产品名
					String picurl = (String) map.get("pic");//图片地址
					String _groupid = (String) map.get("groupid");//目录id
					pb.setTemplateid(templateid);
					pb.setProductid(productid);
					pb.setProductname(productname);
					pb.setPicurl(picurl);
					pb.setGroupid(_groupid);

					List<Object> info = (List<Object>) map.get("info");

					if(info != null && info.size()>0){
						for(Object o2:info){
							ProductTemplatAttrBean infoptb = new ProductTemplatAttrBean();//代表性产品值信息表
							infoptb.setTemplateid(templateid);
							@SuppressWarnings("unchecked")
							Map<String, Object> map2 = (Map<String, Object>) o2;
							String key = (String) map2.get("key");//属性key
							String value = (String) map2.get("value");
							// Non-empty attribute values update the template attribute stored
							// under that key, and each non-empty item id is marked with isshow "1"
							// in the options table.
							if (!StringUtil.isNull(value)) {
								dbAdapter.updateProductTemplatAttrKeyValue(key, value);
							}

							List<Object> item = (List<Object>) map2.get("item");
							if(item != null && item.size()>0){
								for(Object o3:item){
									ProductTemplatAttrOptionsBean optptb = new ProductTemplatAttrOptionsBean();//代表性产品值信息单选题表
									optptb.setKey(key);
									@SuppressWarnings("unchecked")
									Map<String, Object> map3 = (Map<String, Object>) o3;
									String itemid = (String) map3.get("itemid");
									if (!StringUtil.isNull(itemid)) {
										dbAdapter.updateProductTemplatAttrOptionIsshow(itemid, "1");
									}
								}
							}
						}
					}
					// Each product is saved after its attribute updates and is also collected for
					// the status object.
					dbAdapter.saveProduct(pb);//保存数据
					arrProductBean.add(pb);
				}
				status.setObj(arrProductBean);
			}
		}
		return status;
	}

	/**
	 * 安全控件图片身份验证图片id提交
	 * @return
	 */
	public NetInterfaceStatusDataStruct setMobileSecurityAuth(String auth_sdk){
		// Sends the chosen picture id as auth_sdk with the device IMEI and returns only the
		// status.
		Map<String,Object> reqestObj=new LinkedHashMap<String,Object>();

		reqestObj.put("imei", CommonUtil.getImei(mcontext));
		reqestObj.put("auth_sdk", auth_sdk);
		Map<String,Object> responseObj=new LinkedHashMap<String,Object>();
		NetInterfaceStatusDataStruct status=callService(ADDRESS+URL_setMobileSecurityAuth,reqestObj,responseObj);
		return status;
	}
	/**
	 * 查询员工最新位置
	 * @param simid
	 * @param employeeNos 员工手机号
	 * @return
	 */
	public NetInterfaceStatusDataStruct positionInfoQuery(String simid,String calleeIdCode,String[] employeeNos) {
		Map<String, Object> reqestObj = new LinkedHashMap<String, Object>();
		reqestObj.put("simId", simid);
		reqestObj.put("idCode", calleeIdCode);
		Map<String, Object> infoList = new LinkedHashMap<String, Object>();
		// Each employee mobile number becomes one {empMobileNo} entry. With no numbers the
		// infoList is sent as an empty object.
		if (employeeNos != null && employeeNos.length > 0) {
			List<Object> list = new ArrayList<Object>();
			for (String employeeNo : employeeNos) {
				Map<String, Object> employeeNoMap = new LinkedHashMap<String, Object>();
				employeeNoMap.put("empMobileNo", employeeNo);
				list.add(employeeNoMap);
			}
			infoList.put("info", list);
		}
		reqestObj.put("infoList", infoList);
		Map<String, Object> responseObj = new LinkedHashMap<String, Object>();
		NetInterfaceStatusDataStruct status = callService(ADDRESS + URL_positionInfoQuery, reqestObj, responseObj);
		if (status != null && "1".equals(status.getStatus())) {
			List<Object> posiitions = (List<Object>) responseObj.get("positions");
			List<LocInfo> locInfos = new ArrayList<LocInfo>();
			if (posiitions != null && posiitions.size() > 0) {
				// One converter set to GPS input is reused for every point, so the stored
				// longitude and latitude are Baidu map coordinates rather than the raw values from
				// the server.
				CoordinateConverter converter = new CoordinateConverter();
				converter.from(CoordinateConverter.CoordType.GPS);
				for (Object objectPosition : posiitions) {
					LocInfo l = new LocInfo();
					@SuppressWarnings("unchecked")
					Map<String, Object> position = (Map<String, Object>) objectPosition;
					l.empId = (String) position.get("empId");
					l.empName = (String) position.get("empName");
					l.empMobileNo = (String) position.get("empMobileNo");
					String empLongitude = (String) position.get("longitude");
					String empLatitude = (String) position.get("latitude");
					if (!TextUtils.isEmpty(empLongitude)
							&& !TextUtils.isEmpty(empLatitude)) {
						// LatLng takes latitude first, so the server strings are passed in that
						// order. A point with either value empty is stored as 0,0 without
						// conversion.
						converter.coord(new LatLng(Double
								.parseDouble(empLatitude), Double
								.parseDouble(empLongitude)));
						LatLng latlng = converter.convert();
						l.longitude = latlng.longitude;
						l.latitude = latlng.latitude;
					} else {
						l.longitude = 0;
						l.latitude = 0;
					}
					l.locationTime = (String) position.get("locationTime");
					l.locationType = (String) position.get("locationType");
					l.positionType = (String) position.get("positionType");
					l.poiName = (String) position.get("poiName");
					l.formattedAddress = (String) position.get("formattedAddress");
					locInfos.add(l);
				}
			}
			// On success the list is always set, and it is empty when no positions came back.
			status.setObj(locInfos);
		}
		return status;
	}

	/**
	 * 查询员工的日轨迹
	 * @param simid
	 * @param employeeNo 员工手机号
	 * @param queryDate 查询日期
	 * @return
	 */
	public NetInterfaceStatusDataStruct positionLogQuery(String simid,String calleeIdCode,
			String employeeNo,String queryDate) {
		Map<String, Object> reqestObj = new LinkedHashMap<String, Object>();
		Map<String, Object> responseObj = new LinkedHashMap<String, Object>();
		reqestObj.put("simId", simid);
		reqestObj.put("idCode", calleeIdCode);
		reqestObj.put("empMobileNo", employeeNo);
		reqestObj.put("queryDate", queryDate);

		NetInterfaceStatusDataStruct status = callService(ADDRESS + URL_positionLogQuery, reqestObj, responseObj);
		if (status != null && "1".equals(status.getStatus())) {
			List<Object> posiitions = (List<Object>) responseObj.get("positions");
			List<LocInfo> locInfos = new ArrayList<LocInfo>();
			if (posiitions != null && posiitions.size() > 0) {
				// Points are numbered in arrival order: index runs from 0, every point carries the
				// total count, and type is fixed at 1. Three positions get indexes 0, 1 and 2,
				// each with count 3.
				int i = 0;
				int count = posiitions.size();
				CoordinateConverter converter = new CoordinateConverter();
				converter.from(CoordinateConverter.CoordType.GPS);
				for (Object objectPosition : posiitions) {
					LocInfo l = new LocInfo();
					l.type = 1;
					l.index = i;
					l.count = count;
					@SuppressWarnings("unchecked")
					Map<String, Object> position = (Map<String, Object>) objectPosition;
					l.empId = (String) position.get("empId");
					l.empName = (String) position.get("empName");
					l.empMobileNo = (String) position.get("empMobileNo");
					String empLongitude = (String) position.get("longitude");
					String empLatitude = (String) position.get("latitude");
					if (!TextUtils.isEmpty(empLongitude)
							&& !TextUtils.isEmpty(empLatitude)) {
						converter.coord(new LatLng(Double
								.parseDouble(empLatitude), Double
								.parseDouble(empLongitude)));
						LatLng latlng = converter.convert();
						l.longitude = latlng.longitude;
						l.latitude = latlng.latitude;
					} else {
						l.longitude = 0;
						l.latitude = 0;
					}
					l.locationTime = (String) position.get("locationTime");
					l.locationType = (String) position.get("locationType");
					l.positionType = (String) position.get("positionType");
					l.poiName = (String) position.get("poiName");
					l.formattedAddress = (String) position.get("formattedAddress");
					locInfos.add(l);
					i++;
				}
			}
			status.setObj(locInfos);
		}
		return status;
	}
	/**
	 * 查询员工轨迹详情
	 * @param simid
	 * @param employeeNo 员工手机号
	 * @param queryDate 查询日期
	 * @return
	 */
	public NetInterfaceStatusDataStruct positionDetailLogQuery(String simid,String calleeIdCode,
			String employeeNo,String queryDate,String queryType) {
		Map<String, Object> reqestObj = new LinkedHashMap<String, Object>();
		Map<String, Object> responseObj = new LinkedHashMap<String, Object>();
		reqestObj.put("simId", simid);
		reqestObj.put("idCode", calleeIdCode);
		reqestObj.put("empMobileNo", employeeNo);
		reqestObj.put("queryDate", queryDate);
		reqestObj.put("queryType", queryType);
		NetInterfaceStatusDataStruct status = callService(ADDRESS + URL_positionDetailLogQuery, reqestObj, responseObj);
		if (status != null && "1".equals(status.getStatus())) {
			List<Object> posiitions = (List<Object>) responseObj.get("positions");
			List<LocInfo> locInfos = new ArrayList<LocInfo>();
			if (posiitions != null && posiitions.size() > 0) {
				// Builds points like positionLogQuery but also keeps next time, online status,
				// stay minutes and error text; the index is assigned afterwards.
				int count = posiitions.size();
				CoordinateConverter converter = new CoordinateConverter();
				converter.from(CoordinateConverter.CoordType.GPS);
				for (Object objectPosition : posiitions) {
					LocInfo l = new LocInfo();
					l.type = 1;
					l.count = count;
					@SuppressWarnings("unchecked")
					Map<String, Object> position = (Map<String, Object>) objectPosition;
					l.empId = (String) position.get("empId");
					l.empName = (String) position.get("empName");
					l.empMobileNo = (String) position.get("empMobileNo");
					String empLongitude = (String) position.get("longitude");
					String empLatitude = (String) position.get("latitude");
					if (!TextUtils.isEmpty(empLongitude)
							&& !TextUtils.isEmpty(empLatitude)) {
						converter.coord(new LatLng(Double
								.parseDouble(empLatitude), Double
								.parseDouble(empLongitude)));
						LatLng latlng = converter.convert();
						l.longitude = latlng.longitude;
						l.latitude = latlng.latitude;
					} else {
						l.longitude = 0;
						l.latitude = 0;
					}
					l.locationTime = (String) position.get("locationTime");
					l.locationNextTime = (String)position.get("locationNextTime");
					l.locationType = (String) position.get("locationType");
					l.positionType = (String) position.get("positionType");
					l.poiName = (String) position.get("poiName");
					l.formattedAddress = (String) position.get("formattedAddress");
					l.onlineStatus = (String) position.get("onlineStatus");
					l.stayMinute = (String) position.get("stayMinute");
					l.errorDesc = (String) position.get("errorDesc");
					locInfos.add(l);
				}

				// Indexes are assigned walking backwards, and only points with onlineStatus "1"
				// get one, counting up from 1. For statuses 1, 0, 1, 1 in list order, the indexes
				// become 3, unset, 2, 1; offline points keep LocInfo's default.
				int onlineTotolNum = 0;
				for (int i = locInfos.size() - 1; i >= 0; i--) {
					LocInfo l = locInfos.get(i);

					if ("1".equalsIgnoreCase(l.onlineStatus)) {
						onlineTotolNum = onlineTotolNum + 1;// 实际在线遍历累加
						l.index = onlineTotolNum;// 序号为实际在线累加值
					}
				}


			}
			status.setObj(locInfos);
		}
		return status;
	}

	/**
	 * 获取在线用户
	 * @param simid
	 * @return
	 */
	public NetInterfaceStatusDataStruct onlocContactsQuery(String simid,String calleeIdCode) {
		Map<String, Object> reqestObj = new LinkedHashMap<String, Object>();
		Map<String, Object> responseObj = new LinkedHashMap<String, Object>();
		reqestObj.put("simId", simid);
		reqestObj.put("idCode", calleeIdCode);
		NetInterfaceStatusDataStruct status = callService(ADDRESS + URL_onlocContactsQuery, reqestObj, responseObj);
		if (status != null && "1".equals(status.getStatus())) {
			// Online contacts arrive under the positions key. Only empId, empName and empMobileNo
			// are kept, stored as empId, name and mobile in ContactInfo.
			List<Object> posiitions = (List<Object>) responseObj.get("positions");
			List<ContactInfo> locInfos = new ArrayList<ContactInfo>();
			if (posiitions != null && posiitions.size() > 0) {
				for (Object objectPosition : posiitions) {
					ContactInfo l = new ContactInfo();
					@SuppressWarnings("unchecked")
					Map<String, Object> position = (Map<String, Object>) objectPosition;
					l.empId = (String) position.get("empId");
					l.name = (String) position.get("empName");
					l.mobile = (String) position.get("empMobileNo");
					locInfos.add(l);
				}
			}
			status.setObj(locInfos);
		}
		return status;
	}
}
