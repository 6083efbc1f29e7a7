/*
 * Connects the app's server requests in NetInterface to local storage and the location machinery.
 * Many methods send one request, treat a status of "1" as success, and only then write the
 * returned objects into database adapters looked up by name from DatabaseMan, or into
 * PreferencesMan and the application preferences. Location fixes go two ways: dealSingleLocInfo
 * posts one fix on a background thread and parks it in the WUP table when a first attempt fails,
 * and dealBatchLocation later sends that table in pages of ten until it is empty or a send fails.
 * checkLocationDrift keeps the last accepted position in preferences and rejects fixes that imply
 * an impossible speed. Several rule and calendar updates end by calling
 * OnLocUtils.startLocFGService so that it runs after the stored data has changed.
 */
package com.ralreno.onloc.busi;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.OnLocUtils;
import com.ralreno.onloc.activity.DeviceStatusActivity;
import com.ralreno.onloc.common.util.Base64;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.DeviceUtils;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.AnnounceDbAdapter;
import com.ralreno.onloc.database.AttendanceDbAdapter;
import com.ralreno.onloc.database.CustomerInfoDbAdapter;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.InfoCollectDbAdapter;
import com.ralreno.onloc.database.JobPlanDbAdapter;
import com.ralreno.onloc.database.LocationDbAdapter;
import com.ralreno.onloc.database.TaskDbAdapter;
import com.ralreno.onloc.entry.Announce;
import com.ralreno.onloc.entry.AttendanceRule;
import com.ralreno.onloc.entry.CustomerInfo;
import com.ralreno.onloc.entry.ExtInfoCollect;
import com.ralreno.onloc.entry.JobPlanInfo;
import com.ralreno.onloc.entry.LocationInfo;
import com.ralreno.onloc.entry.MobileLocLogBean;
import com.ralreno.onloc.entry.Task;
import com.ralreno.onloc.entry.TaskCustRel;
import com.ralreno.onloc.entry.TaskFeedback;
import com.ralreno.onloc.entry.Visit_Record_UploadBean;
import com.ralreno.onloc.entry.WorkCalendar;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.entry.Cust;
import com.ralreno.onloc.preferences.PreferencesMan;
import com.ralreno.onloc.receiver.LocFGService;
import com.ralreno.onloc.receiver.LocationRule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import unnamed.StringBuildUtils;
import unnamed.AppConstants;
import unnamed.BaseStringUtils;

public class BusiDealService {
	
	/**
	 * Static, so one flag is shared by every instance; dealBatchLocation sets it while a batch run
	 * is in progress and returns at once if it is already set.
	 */
	public static boolean deal_batch_location_running = false;

	public Context mContext;
	/**
	 * Built once in the constructor and shared by the synchronous methods; dealSingleLocInfo
	 * builds its own NetInterface on its worker thread instead.
	 */
	public NetInterface mNetInterface;
	
	public BusiDealService(Context mContext) {
		
		this.mContext = mContext;
		
		mNetInterface = new NetInterface(mContext);
	}
	
	/**
	 * 批量提交定位数据
	 */
	public NetInterfaceStatusDataStruct batchLocationInfo(List<LocationInfo> locationList){
		
		return mNetInterface.batchLocationInfo(locationList);
	}
	
	/**
	 * 定位漂移判断
	 */
	public boolean checkLocationDrift(String longitude_thisTime,String latitude_thisTime,String locTime_thisTime){
		
		// The stored entry holds longitude, latitude and time in that order; a time of "0" marks
		// that no position has been accepted yet. Returning true means the new fix is treated as
		// drift, and false means it was accepted and stored.
		String[] lastLocationInfo = PreferencesMan.getInstance(mContext).getLastLocationInfo();
		
		String longitude = lastLocationInfo[0];
		String latitude = lastLocationInfo[1];
		String locTime = lastLocationInfo[2];
		
		//日志
		Log.debug(AppConstants.defaultError, "[checkLocationDrift]客户端最后一次有效位置[longitude:"+longitude+";latitude:"+latitude+";locTime:"+locTime+";]");
		Log.debug(AppConstants.defaultError, "[checkLocationDrift]客户端本次定位信息[longitude:"+longitude_thisTime+";latitude:"+latitude_thisTime+";locTime:"+locTime_thisTime+";]");
		
		//判断本次定位信息是否正常
		if(longitude_thisTime == null || "".equals(longitude_thisTime) || "0".equals(longitude_thisTime) 
				|| latitude_thisTime == null || "".equals(latitude_thisTime) || "0".equals(latitude_thisTime)
				|| locTime_thisTime == null    || "".equals(locTime_thisTime)   || "0".equals(locTime_thisTime)   ){
			
			// A missing, empty or "0" longitude, latitude or time in the new fix counts as drift,
			// and the stored position is left unchanged.
			return true;
		}
		
		//客户端之前没有保存有效位置信息，则直接判断本次定位成功
		if("0".equals(locTime)) {
			
			if("".equals(longitude_thisTime) || "0".equals(longitude_thisTime) 
					|| "".equals(latitude_thisTime) || "0".equals(latitude_thisTime)){
				
				return true;
			}
			
			// With no earlier position there is nothing to compare against, so the first valid fix
			// is saved and accepted.
			PreferencesMan.getInstance(mContext).setLastLocationInfo(longitude_thisTime, latitude_thisTime, locTime_thisTime);
			
			return false;
		}
	
		//计算出时速过快算漂移
		
		double lng1 = Double.parseDouble(longitude); 
		double lng2 = Double.parseDouble(longitude_thisTime); 
		
		double lat1 = Double.parseDouble(latitude); 
		double lat2 = Double.parseDouble(latitude_thisTime); 
			       
		// The spherical law of cosines used below expects angles in radians, so all four
		// coordinates pass through BaseStringUtils.toRadians first.
		double radLat1 = BaseStringUtils.toRadians(lat1); 
		double radLat2 = BaseStringUtils.toRadians(lat2); 
		double radlng1 = BaseStringUtils.toRadians(lng1); 
		double radlng2 = BaseStringUtils.toRadians(lng2); 
		
		double b = radlng1 - radlng2; 
		       
		//球面余弦公式计算两点间距离
		double s = Math.acos(Math.cos(b) * (Math.cos(radLat2) * Math.cos(radLat1)) + Math.sin(radLat2) * Math.sin(radLat1)); 
		    
		// Math.acos returns the central angle between the two points in radians; multiplying it by
		// 6378137 gives the distance that the log line below reports in metres.
		s = s * 6378137; 
		    
		// Rounds to four decimal places, for example 1234.567891 becomes 12345678.91 after
		// scaling, rounds to 12345679 and ends as 1234.5679.
		s = Math.round(s * 10000d) / 10000d; 
		
		//计算时间差（毫秒）
		long _time = -1;
		try{
			
			// The difference is new time minus stored time, both in the yyyy-MM-dd HH:mm:ss
			// format; on a parse failure _time stays -1.
			_time = DateUtil.subtractionDate("yyyy-MM-dd HH:mm:ss", locTime_thisTime, locTime);
			
		}catch(ParseException e){
		
			Log.error(AppConstants.defaultError, "[checkLocationDrift]计算时间差异常："+e.getMessage());
		}
		
		Log.debug(AppConstants.defaultError, "[checkLocationDrift]计算漂移数据[distance:"+s+"(米);time:"+_time+"(毫秒);]");
		
		// A -1 from a parse failure, or a zero gap that would divide by zero in the speed formula,
		// is treated as drift without storing anything.
		if(_time == -1 || _time == 0){
			
			return true;
		}
		
		// Converts metres to kilometres and milliseconds to hours to get km/h; for example 10000 m
		// over 60000 ms is 10 km in 1/60 h, which is 600 km/h.
		double speed = (s/1000.0)/((_time/1000.0)/60.0/60.0);
		
		Log.debug(AppConstants.defaultError, "[checkLocationDrift]计算漂移数据[speed:"+speed+"(km/h);]");
		
		// Above 500 km/h the jump is treated as drift, so the stored position stays as the base
		// for the next check.
		if(speed>500){
    		
			return true;
    	}
		
		// Only fixes that pass every check replace the stored position, so each later comparison
		// measures from the last accepted fix.
		PreferencesMan.getInstance(mContext).setLastLocationInfo(longitude_thisTime, latitude_thisTime, locTime_thisTime);
		
		return false;
	}
	
	/**
	 * 根据客户编号获取客户信息
	 */
	public NetInterfaceStatusDataStruct customerInfoGetById(String customerId, int id){
		
		// Wraps the single id in a one-element list because the server request takes a list of
		// Cust objects.
		ArrayList<Cust> custList = new ArrayList<Cust>();
		
		Cust cust = new Cust();
		
		cust.setCustomerId("" + customerId);
		
		custList.add(cust);
		
		NetInterfaceStatusDataStruct ssds = mNetInterface.customerInfoGetById(custList);
		
		// Any status other than "1" is handed back unchanged and nothing is written locally.
		if(!"1".equals(ssds.getStatus())) return ssds;
		
		@SuppressWarnings("unchecked")
		List<CustomerInfo> customers = (List<CustomerInfo>)ssds.getObj();
		
		if(customers != null && !customers.isEmpty()){
			
			CustomerInfoDbAdapter customerInfoDbAdapter = (CustomerInfoDbAdapter)DatabaseMan.getInstance(mContext).getDbAdapter("CustomerInfoDbAdapter");
			
			int size = customers.size();
			
			for(int position=0;position<size;position++){
				
				CustomerInfo customerInfo = customers.get(position);
				
				//服务端状态转换为本地状态
				if("1".equals(customerInfo.getStatus())){
					
					// Maps server status codes to local ones: "1" becomes "0", "3" becomes "1",
					// "2" stays "2", and any other code is kept as received.
					customerInfo.setStatus("0");
				}else if("2".equals(customerInfo.getStatus())){
					
					customerInfo.setStatus("2");
				}else if("3".equals(customerInfo.getStatus())){
					
					customerInfo.setStatus("1");
				}
				
				// Every returned customer is written with the caller's local id and a synch status
				// of "0" before changeCustomInfo stores it.
				customerInfo.setId(id);
				
				customerInfo.setSynchStatus("0");
				
				customerInfoDbAdapter.changeCustomInfo(customerInfo);
			}
		}
		
		return ssds;
	}
	
	/**
	 * 批量获取客户信息
	 */
	public NetInterfaceStatusDataStruct customerInfoGetByTotalId(ArrayList<Cust> custList){
		
		// Same flow as customerInfoGetById, but for a caller-built list, with the local id set to
		// -1 and job plans updated as well.
		NetInterfaceStatusDataStruct ssds = mNetInterface.customerInfoGetById(custList);
		
		if(!"1".equals(ssds.getStatus())) return ssds;
		
		@SuppressWarnings("unchecked")
		List<CustomerInfo> customers = (List<CustomerInfo>)ssds.getObj();
		
		if(customers != null && !customers.isEmpty()){
			
			CustomerInfoDbAdapter customerInfoDbAdapter = (CustomerInfoDbAdapter)DatabaseMan.getInstance(mContext).getDbAdapter("CustomerInfoDbAdapter");
			
			int size = customers.size();
			
			for(int position=0;position<size;position++){
				
				CustomerInfo customerInfo = customers.get(position);
				
				//服务端状态转换为本地状态
				if("1".equals(customerInfo.getStatus())){
					
					customerInfo.setStatus("0");
				}else if("2".equals(customerInfo.getStatus())){
					
					customerInfo.setStatus("2");
				}else if("3".equals(customerInfo.getStatus())){
					
					customerInfo.setStatus("1");
				}
				
				customerInfo.setId(-1);
				
				customerInfo.setSynchStatus("0");
				
				customerInfoDbAdapter.changeCustomInfo(customerInfo);
				
				//同步更新工作计划中的客户经纬度
				JobPlanDbAdapter jobPlanDbAdapter = (JobPlanDbAdapter)DatabaseMan.getInstance(mContext).getDbAdapter("JobPlanDbAdapter");
				
				JobPlanInfo jobPlanInfo = new JobPlanInfo();
				
				// The job plan row is matched on the customer's number, so the updated coordinates
				// reach each plan that refers to that customer.
				jobPlanInfo.setCustomerId(customerInfo.getNumber());
				
				jobPlanInfo.setLatitude(customerInfo.getLatitude());
				
				jobPlanInfo.setLongitude(customerInfo.getLongitude());
				
				jobPlanDbAdapter.updateIs_LongLat(jobPlanInfo);
			}
		}
		
		return ssds;
	}
	
	public void dealSingleLocInfo(final LocationInfo mLocationInfo){
		
		Thread dealSingleLocInfoThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
			
				// Copies the incoming fix into a new object, replaces the device fields (mobile
				// status, app version, startup time) with current values, and sends it from a new
				// thread so the caller is not blocked by the network.
				LocationInfo locationInfo = new LocationInfo();
				
				locationInfo.setLongitude(StringUtil.repNull(mLocationInfo.getLongitude()));
				
				locationInfo.setLatitude(StringUtil.repNull(mLocationInfo.getLatitude()));
				
				// The type is sent as "1" for a GPS fix (compared without case) and "2" for
				// anything else.
				locationInfo.setType(LocationInfo.TYPE_GPS.equalsIgnoreCase(StringUtil.repNull(mLocationInfo.getType())) ? "1" : "2");
				
				locationInfo.setSubmitTime(StringUtil.repNull(mLocationInfo.getSubmitTime()));
				
				locationInfo.setMobileStatus(DeviceStatusActivity.getMobileStatus(mContext));
				
				locationInfo.setLocationStatus(mLocationInfo.getLocationStatus());
				
				locationInfo.setLocationStatusErrorDesc(mLocationInfo.getLocationStatusErrorDesc());
				
				locationInfo.setAppVersion(DeviceUtils.getAppVersion(mContext));
				
				locationInfo.setAppStartupTime(PreferencesMan.getInstance(mContext).getAppStartupTime());
				
				// If the send fails and the fix has no _id, it has never been stored, so it is
				// inserted into the WUP table for dealBatchLocation to resend; a failed fix that
				// already has an _id is left in the table.
				NetInterfaceStatusDataStruct nisds = new NetInterface(mContext).locationInfo(locationInfo);
				
				//校验
				if(!"1".equalsIgnoreCase(nisds.getStatus())) {
					
					//第一次提交数据失败，需要存储待WUP补偿
					if(StringUtil.isNull(mLocationInfo.get_id())){
						
						((LocationDbAdapter)DatabaseMan.getInstance(mContext).getDbAdapter("LocationDbAdapter")).insertWUP(locationInfo);
					}
				}else{
					
					// On success a fix that came from the WUP table, shown by a non-empty _id, is
					// removed from it by that numeric id.
					if(!StringUtil.isNull(mLocationInfo.get_id())){
						
						//提交数据成功
						((LocationDbAdapter)DatabaseMan.getInstance(mContext).getDbAdapter("LocationDbAdapter")).deleteWUP(Long.parseLong(mLocationInfo.get_id()));
					}
				}
			}
		});
		
		dealSingleLocInfoThread.start();
	}
	
	/**
	 * 上下班信息
	 */
	public boolean dealSignInOut(){
		
		NetInterfaceStatusDataStruct arssds = mNetInterface.signInOutInfoGet();
		
		if("1".equalsIgnoreCase(arssds.getStatus())){
			
			// Only a successful response replaces the stored attendance rule; on failure the
			// previous rule is kept and false is returned.
			PreferencesMan.getInstance(mContext).setAttendanceRule((AttendanceRule)arssds.getObj());
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * 上下班信息(新版)
	 */
	public boolean dealNewAttendance(){
		
		// Only the request status is reported; nothing from the response is stored here.
		NetInterfaceStatusDataStruct arssds = mNetInterface.signInOutRule();
		
		if("1".equalsIgnoreCase(arssds.getStatus())){
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * 工作日历
	 */
	public boolean dealWorkCalendar() {
		
		NetInterfaceStatusDataStruct ssds = mNetInterface.workCalendar();
		// The object is read before the status check, but it is used only when the status is "1".
		WorkCalendar mWorkCalendar = (WorkCalendar)ssds.getObj();

		if(!"1".equalsIgnoreCase(ssds.getStatus())) {
			return false;
		}
		
		AttendanceDbAdapter atDbAdapt = (AttendanceDbAdapter)DatabaseMan.getInstance(mContext).getDbAdapter("AttendanceDbAdapter");
		
		// Holiday rows are cleared on every successful response, so a calendar with no exceptions
		// leaves no holidays stored.
		atDbAdapt.deleteHolidayData();
		
		
			if(mWorkCalendar!=null){
				if(mWorkCalendar.getExceptionList()!=null
						&& mWorkCalendar.getExceptionList().size()>0) {
					for (WorkCalendar.Exception exception : mWorkCalendar.getExceptionList()) {
						atDbAdapt.insertHolidayData(exception);
					}
				}
				
				if(mWorkCalendar.getCycleList()!=null
						&& mWorkCalendar.getCycleList().size()>0){
					// Cycles are saved only when the list is non-empty, so an empty or missing
					// cycle list keeps the previously stored cycles.
					PreferencesMan.getInstance(mContext).setCycles(mWorkCalendar.getCycleList());
				}
			}
			// Called after the holiday and cycle data are written, on every successful response.
			OnLocUtils.startLocFGService();
		return true;
	}
	
	/**
	 * 处理定位策略信息
	 */
	public NetInterfaceStatusDataStruct dealLocRule(){
		
		NetInterfaceStatusDataStruct __ssds = mNetInterface.locationRuleGetByImei();

		if("1".equalsIgnoreCase(__ssds.getStatus())){
			
			// On success the rule is stored and startLocFGService is called; on any other status
			// the stored rule is set to null, and the same response object is returned in both
			// cases.
			MyApplication.instance.prefHelper.setLocationRule((LocationRule)__ssds.getObj());
			
			OnLocUtils.startLocFGService();//开启定位计划
			
			return __ssds;
		}else{
			
			MyApplication.instance.prefHelper.setLocationRule(null);
		}
		
		return __ssds;
	}
	/**
	 * 开户：本机未注册时用绑定号码开通在线定位，成功为 true
	 */
	public boolean mobileOpenAccount(String simid){
		
		// Sends this device's IMEI together with the given SIM id and returns true only for a
		// status of "1".
		return "1".equals(mNetInterface.mobileOpenAccount(DeviceUtils.getIMEI(mContext), simid).getStatus());
	}
	/**
	 * 取消定位 
	 */
	public void dealLocCancel(){
		
		SharedPreferences.Editor editor = MyApplication.instance.prefHelper.preferences.edit();
		// Removes the stored location rule key and writes it with commit, which finishes before
		// startLocFGService is called on the next lines.
		editor.remove("locationRule");
		editor.commit();
		OnLocUtils.startLocFGService();
	}
	/**
	 * 立即定位 
	 */
	public void dealLocImmediate(){
		
		Thread location_immediate = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Runs the request on a separate thread so that the caller returns at once.
				LocFGService.requestLocation(true);
			}
		});
		
		location_immediate.start();
	}
	/**
	 * 处理任务信息获取
	 * @param mission_status_begint 开始
	 * @param mission_status_end 结束
	 * @param missionStatus 状态类型
	 */
	public NetInterfaceStatusDataStruct missionGet(String mission_status_begint,String mission_status_end,String[] missionStatus){
		
		// The fourth argument "1" is passed on to the server request with every call.
		NetInterfaceStatusDataStruct __ssds = mNetInterface.missionGet(mission_status_begint, mission_status_end, missionStatus,"1");
		
		if(!"1".equals(__ssds.getStatus())) return __ssds;
		
		@SuppressWarnings("unchecked")
		List<Task> list_Task = (List<Task>)__ssds.getObj();
		
		// An empty or missing task list returns here, so no local tasks are deleted in that case.
		if(list_Task == null || list_Task.isEmpty()) return __ssds;
		
		TaskDbAdapter taskDbAdapter = (TaskDbAdapter)DatabaseMan.getInstance(mContext).getDbAdapter("TaskDbAdapter");
		
		String taskNumberString_saveOrUpdate = new String();
		
		int size = list_Task.size();
		
		for(int position=0;position<size;position++){
			
			Task task = list_Task.get(position);
			
			// Collects every received task number into a comma-separated string, each followed by
			// a comma, for the delete call after the loop.
			taskNumberString_saveOrUpdate += task.getTaskNumber() + ",";
			
			// updateTaskStatus returns false when no local row matched, and only then is the task
			// inserted as a new row.
			boolean updateState = taskDbAdapter.updateTaskStatus(task);
			
			if(!updateState){//更新的id不存在，需要插入到数据库
				
				String taskSendTime = task.getTaskSendTime();
				
				// Splits the send time at the last '-': for a value in yyyy-MM-dd HH:mm:ss form
				// the index plus 3 skips "-dd", giving "yyyy-MM-dd" as the date and " HH:mm:ss"
				// (with its leading space) as the time.
				String sendTime = taskSendTime.substring(0, taskSendTime.lastIndexOf("-")+3);
				
				String sendHour = taskSendTime.substring(taskSendTime.lastIndexOf("-")+3);
				
				// Tasks inserted from this server list are marked with a from-type of "1".
				task.setTaskFromType("1");
				
				task.setTaskSendDate(sendTime);
				
				task.setTaskSendTime(sendHour);
				
				taskDbAdapter.saveTask(task);
			}
		}
		
		// Passes the joined task numbers, after StringBuildUtils.deleteLastChar, with the same
		// status filter to deleteTaskInfo, so the call receives exactly the tasks saved or updated
		// in this run.
		taskDbAdapter.deleteTaskInfo(StringBuildUtils.deleteLastChar(taskNumberString_saveOrUpdate, -1, 0),missionStatus);
		
		return __ssds;
	}
	
	/**
	 * 上传终端日志
	 */
	public void dealMobileLogPost(){
		
		String LogPath = Log.getInstance().getLogFilePath();
		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		try{
			
			File _LogFilePath = new File(LogPath);
			// The current log is renamed by appending DateUtil.getDateTimeString() to its path
			// before reading; the result of renameTo is not checked, so if renaming fails the open
			// on the next path throws, and the catch below logs it and ends the whole upload.
			String newLogPath = _LogFilePath.getAbsolutePath()+DateUtil.getDateTimeString();
			File _newLogFilePath = new File(newLogPath);
			_LogFilePath.renameTo(_newLogFilePath);
			
			fis = new FileInputStream(_newLogFilePath);
			byte[] buff = new byte[1024];
			int ch=0;
			bos = new ByteArrayOutputStream();
			// Reads the whole file into memory in 1024-byte chunks, then Base64-encodes it as one
			// string for a single upload call.
			while((ch = fis.read(buff))>0){
				bos.write(buff, 0, ch);
			}
			String mobileLogsBase64 = Base64.encodeBytes(bos.toByteArray());
			mNetInterface.mobileLogsUpload(mobileLogsBase64);
			
			//处理未上传的遗留日志文件
			String unUploadedLogPath = LogPath.substring(0,LogPath.lastIndexOf(File.separator));
			File unUploadedLogFilePath = new File(unUploadedLogPath);
			
			if(unUploadedLogFilePath.exists()){
						 
				 File fileArray[] = unUploadedLogFilePath.listFiles();
				 if( fileArray!=null){	  
					for(int i = 0; i < fileArray.length; i++) {		   
						// Only files ending in ".log" other than the current log path are picked
						// up; each is renamed with the same timestamp suffix and uploaded on its
						// own.
						if(!LogPath.equalsIgnoreCase(fileArray[i].getAbsolutePath()) && fileArray[i].getAbsolutePath().endsWith(".log")){
							 String _newLogPath = fileArray[i].getAbsolutePath()+DateUtil.getDateTimeString();
							 File __LogFilePath = fileArray[i];
							 File _unUploadedLogFilePath = new File(_newLogPath);
							 __LogFilePath.renameTo(_unUploadedLogFilePath);
							 
							 // The previous stream is closed before a new one is opened for each
							 // file, and the finally block closes only the last pair opened.
							 fis.close();
							 fis = new FileInputStream(_unUploadedLogFilePath);
							 byte[] _buff = new byte[1024];
							 int _ch=0;
							 bos = new ByteArrayOutputStream();
							 while((_ch = fis.read(_buff))>0){
								 bos.write(_buff, 0, _ch);
							 }
							 String _mobileLogsBase64 = Base64.encodeBytes(bos.toByteArray());
							 mNetInterface.mobileLogsUpload(_mobileLogsBase64);
						}
					}
				 } 
			}
		}catch(Exception e){
			
			Log.exception(AppConstants.defaultError, "LogPath:"+LogPath,e);
		}finally{
			
			if(fis != null){
				try {
					fis.close();
				} catch (Exception e2) {
					
					Log.exception(AppConstants.defaultError, "LogPath:"+LogPath,e2);
				}
			}
			if(bos != null){
				try {
					bos.close();
				} catch (Exception e2) {
					
					Log.exception(AppConstants.defaultError, "LogPath:"+LogPath,e2);
				}
			}
		}
	}
	/**
	 * 处理公告信息获取
	 */
	public NetInterfaceStatusDataStruct dealNoticeGet(){
		
		// No status check is made; the stored announcements are replaced only when the response
		// carries a non-empty list, so an empty or failed response keeps the old ones.
		NetInterfaceStatusDataStruct __ssds = mNetInterface.noticeGet();
		
		AnnounceDbAdapter dbAdapter = (AnnounceDbAdapter)DatabaseMan.getInstance(mContext).getDbAdapter("AnnounceDbAdapter");
		
		@SuppressWarnings("unchecked")
		List<Announce> notices = (List<Announce>)__ssds.getObj();
		if(notices!=null && notices.size()>0){
			dbAdapter.del();
			for(Announce _notice : notices){
				dbAdapter.insertAnnounce(_notice);	
			}
		}
		
		return __ssds;
	}
	
	/**
	 * 处理任务信息View
	 * @param taskvalue_s 任务主键
	 * @param taskDisplayNumber 任务编号
	 */
	public NetInterfaceStatusDataStruct missionViewGet(int taskvalue_s,String taskDisplayNumber){
		
		// Makes two requests in turn: the customer links for the task, then its feedback entries.
		// The returned object is always the second response.
		NetInterfaceStatusDataStruct __ssds = mNetInterface.missionCustInfoGet(taskDisplayNumber);
		
		String status = __ssds.getStatus();
		
		TaskDbAdapter taskDbAdapter = (TaskDbAdapter)DatabaseMan.getInstance(mContext).getDbAdapter("TaskDbAdapter");
		
		if("1".equals(status)){
			
			@SuppressWarnings("unchecked")
			List<TaskCustRel> taskCustInfos = (List<TaskCustRel>)__ssds.getObj();
			
			// On success, all stored customer links for the task are deleted first, so the local
			// set matches the server list even when that list is null.
			taskDbAdapter.deleteAllCustInfo(taskDisplayNumber);
			
			if(taskCustInfos != null){
				
				int size = taskCustInfos.size();
				
				for(int position=0;position<size;position++){
					
					TaskCustRel taskCustInfo = taskCustInfos.get(position);
					
					taskCustInfo.setTaskNumber(taskDisplayNumber);
					
					taskDbAdapter.saveTaskCustRel(taskCustInfo);
				}
			}
		}
		
		// The feedback request runs whether or not the customer-link request succeeded.
		__ssds = mNetInterface.missionAckInfoGet(taskDisplayNumber);
		
		if(!"1".equals(__ssds.getStatus())) return __ssds;
		
		@SuppressWarnings("unchecked")
		List<TaskFeedback> list_taskFeedback = (List<TaskFeedback>)__ssds.getObj();

		if(list_taskFeedback == null) return __ssds;
		
		int size = list_taskFeedback.size();
		
		for(int position=0;position<size;position++){
			
			TaskFeedback taskFeedback = list_taskFeedback.get(position);
			
			// Entries without an ack status are skipped; the rest are updated, and when the update
			// touches fewer than one row the entry is inserted instead.
			if(taskFeedback.getAck_stautus() != null){
				
				long update_result = taskDbAdapter.updateTaskFeeBackStatus(taskFeedback);
				
				if(update_result < 1) taskDbAdapter.saveFeedBack(taskFeedback);
			}
		}
		
		return __ssds;
	}
	
	/**
	 * 批量补传本地缓存的定位数据
	 */
	public void dealBatchLocation(){

		Log.debug(AppConstants.defaultError, "[dealBatchLocation]定位补传数据[deal_batch_location_running:"+deal_batch_location_running+";]");

		// A call made while a run is in progress returns without doing anything.
		if(deal_batch_location_running){
			
			return;
		}
		
		deal_batch_location_running = true;

		Log.debug(AppConstants.defaultError, "[dealBatchLocation]补传定位数据开始...");

		LocationDbAdapter locationDbAdapter = (LocationDbAdapter)DatabaseMan.getInstance(mContext).getDbAdapter("LocationDbAdapter");
		// Always reads the first ten cached rows from offset 0, because each sent page is deleted
		// before the next read.
		List<LocationInfo> locationInfos = locationDbAdapter.fetchWUPPaging(0, 10);

		Log.debug(AppConstants.defaultError, "[dealBatchLocation]本次补传数据数量："+(locationInfos==null?"null":locationInfos.size()+"")+"");
		
		if(locationInfos == null || locationInfos.size() < 1) {

			deal_batch_location_running = false;

			Log.debug(AppConstants.defaultError, "[dealBatchLocation]手机本地缓存的定位数据已提交完毕...");

			return;
		}

		Log.debug(AppConstants.defaultError, "[dealBatchLocation]补传定位数据，调用服务端接口...");

		// Sends the page; on failure the rows stay cached and the run ends with the flag cleared.
		NetInterfaceStatusDataStruct cisds = batchLocationInfo(locationInfos);

		Log.debug(AppConstants.defaultError, "[dealBatchLocation]接口调用完毕，状态："+cisds.getStatus());

		if("1".equals(cisds.getStatus())){

			Log.debug(AppConstants.defaultError, "[dealBatchLocation]服务端返回成功"+cisds.getMessage());

			String ids = "";
			
			for(LocationInfo _locationInfo : locationInfos){
				
				// Joins the row ids with commas and removes the trailing one, for example rows 3,
				// 4 and 5 give "3,4,5".
				ids += _locationInfo.get_id()+",";
			}
			
			if(ids.length()>0){
				
				ids = ids.substring(0, ids.length()-1);
			}

			Log.debug(AppConstants.defaultError, "[dealBatchLocation]批量删除本地定位数据，ids："+ids);

			locationDbAdapter.deleteBatchWUP(ids);

			Log.debug(AppConstants.defaultError, "[dealBatchLocation]递归处理补传定位数据...");

			// The flag is cleared before the recursive call so that it passes the guard; 25 cached
			// rows are sent as 10, 10 and 5, and a fourth call finds no rows and stops.
			deal_batch_location_running = false;

			dealBatchLocation();
		}else{
			
			deal_batch_location_running = false;

			Log.debug(AppConstants.defaultError, "[dealBatchLocation]服务端返回失败"+cisds.getMessage());
		}
	}
	/**
	 * 基础数据更新
	 */
	public NetInterfaceStatusDataStruct dealCustomerInfoValidate(){
		
		// Delegates with false.
		return dealCustomerInfoValidate(false);
	}

	public NetInterfaceStatusDataStruct dealMissionActiveGet(){
		
		// On success each returned feedback updates the stored task feedback matched by number;
		// nothing is inserted here.
		NetInterfaceStatusDataStruct __ssds = mNetInterface.missionActiveGet();
		
		if(!"1".equalsIgnoreCase(__ssds.getStatus())) return __ssds; 
		
		@SuppressWarnings("unchecked")
		List<TaskFeedback> taskFeedbacks = (List<TaskFeedback>)__ssds.getObj();
		
		if(taskFeedbacks == null || taskFeedbacks.isEmpty()) return __ssds;
		
		TaskDbAdapter taskDbAdapter = (TaskDbAdapter)DatabaseMan.getInstance(mContext).getDbAdapter("TaskDbAdapter");
		
		for(TaskFeedback taskFeedback : taskFeedbacks){
			
			taskDbAdapter.updateTaskFeeBackStatusByNumber(taskFeedback);
		}
		
		return __ssds;
	}
	/**
	 * 基础数据更新
	 */
	public NetInterfaceStatusDataStruct dealCustomerInfoValidate(boolean isBindCust){
		
		// Makes the local customer list match the server list: customers from the server are
		// inserted or updated, and local customers not in that list are deleted.
		NetInterfaceStatusDataStruct __ssds = mNetInterface.customerInfoValidate();
		
		if(!"1".equals(__ssds.getStatus())){
			
			return __ssds;
		}
		
		@SuppressWarnings("unchecked")
		List<CustomerInfo> customers = (List<CustomerInfo>)__ssds.getObj();

		//获取已保存的客户端数据,以做客户端临时删除客户资料操作设置
		CustomerInfoDbAdapter customerInfoDbAdapter = (CustomerInfoDbAdapter)DatabaseMan.getInstance(mContext).getDbAdapter("CustomerInfoDbAdapter");
		// Local rows are keyed by customer number (column 2) in a map; the loop reads columns 0 to
		// 4 as id, status, number, version and synch status.
		Cursor cursor_Database = customerInfoDbAdapter.fetchAllSynchData();
		HashMap<String, CustomerInfo> customerInfo_Database = new HashMap<String, CustomerInfo>();

		if(cursor_Database.moveToFirst()){
			
			int count = cursor_Database.getCount();
			
			for(int count_index=0;count_index<count;count_index++){
				
				cursor_Database.moveToPosition(count_index);
				
				CustomerInfo customerInfo = new CustomerInfo();

				int _index = 0;

				customerInfo.setId(cursor_Database.getInt(_index));//id

				_index = _index + 1;

				customerInfo.setStatus(cursor_Database.getString(_index));//状态

				_index = _index + 1;

				customerInfo.setNumber(cursor_Database.getString(_index));//号码

				_index = _index + 1;

				customerInfo.setVersion(cursor_Database.getString(_index));//版本号

				_index = _index + 1;

				customerInfo.setSynchStatus(cursor_Database.getString(_index));//是否与服务端同步
				
				customerInfo_Database.put(cursor_Database.getString(2), customerInfo);
			}
		}
		
		cursor_Database.close();
		
		if(customers != null && !customers.isEmpty()){
			
			int size = customers.size();
			
			for(int position=0;position<size;position++){
				
				CustomerInfo customer = customers.get(position);
				
				// Server status "0" stays "0" and every other value becomes "1" before saving.
				if("0".equals(customer.getStatus())){
					
					customer.setStatus("0");
				}else{
					
					customer.setStatus("1");
				}
				
				// Removing the number from the map both decides between update and insert and
				// marks the local row as still present; if a number appears twice in the server
				// list, the second copy finds no entry and is inserted again.
				CustomerInfo customerInfo = customerInfo_Database.remove(customer.getNumber());
				
				//新增
				if(customerInfo == null){
					
					customerInfoDbAdapter.saveCustTitleInfo(customer);
				}
				
				//更新
				if(customerInfo != null){
					
					customerInfoDbAdapter.updateCustTitleInfo(customer);
				}
			}
		}
		
		Set<String> customerNumberSet = customerInfo_Database.keySet();
		
		for(String customerNumber : customerNumberSet){
			
			// Whatever is left in the map was not in the server list and is deleted by its local
			// id; when the server returns no customers, every row from fetchAllSynchData is
			// deleted.
			CustomerInfo _customerInfo = customerInfo_Database.get(customerNumber);
			
			//删除
			customerInfoDbAdapter.deleteCustInfoById(_customerInfo.getId());
		}
		
		return __ssds;
	}
	
	/**
	 * 信息采集模版
	 */
	public NetInterfaceStatusDataStruct dealInfoCollTemplate(){
		
		NetInterfaceStatusDataStruct ssds = mNetInterface.infoTemplateGet();
		
		InfoCollectDbAdapter infoCollectDbAdapter = (InfoCollectDbAdapter)DatabaseMan.getInstance(mContext).getDbAdapter("InfoCollectDbAdapter");
		
		//模版采集失败,清空原数据
		if(!"1".equals(ssds.getStatus())){
			
			// On a failed request both the template count data and the template detail rows are
			// cleared.
			infoCollectDbAdapter.deleteInfoModelCountInfo();//信息采集模版计数
			
			infoCollectDbAdapter.deleteInfoCollAttrSpecInfo();//信息采集明细
			
			return ssds;
		}
		
		@SuppressWarnings("unchecked")
		List<ExtInfoCollect> systemTemplateInfos = (List<ExtInfoCollect>)ssds.getObj();
		
		if(systemTemplateInfos == null || systemTemplateInfos.isEmpty()){
			
			// An empty or missing template list clears only the detail rows and leaves the count
			// data in place.
			infoCollectDbAdapter.deleteInfoCollAttrSpecInfo();//信息采集明细
			
			return ssds;
		}
		
		// On success the detail rows are cleared and rebuilt from the list in server order.
		infoCollectDbAdapter.deleteInfoCollAttrSpecInfo();
		
		int size = systemTemplateInfos.size();
		
		for(int position=0;position<size;position++){
			
			ExtInfoCollect extInfoCollect = systemTemplateInfos.get(position);
			
			infoCollectDbAdapter.saveInfoCollAttrSpecInfo(extInfoCollect);
		}
		
		return ssds;
	}
	
	/**
	 * 处理地市产品线组地市
	 */
	public boolean dealproductGroupGet(){
		NetInterfaceStatusDataStruct ssds = mNetInterface.productGroupGet();
		// Each of these three template checks returns true only when a response exists and its
		// status is "1"; nothing is stored here.
		if(ssds!=null && "1".equals(ssds.getStatus())){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 处理地市模版
	 */
	public boolean dealCustTemplate(){
		NetInterfaceStatusDataStruct ssds = mNetInterface.customerTemplateGet();
		if(ssds!=null && "1".equals(ssds.getStatus())){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 处理产品经理模版
	 */
	public boolean dealProductDirectorTemplate(){
		NetInterfaceStatusDataStruct ssds = mNetInterface.productTemplateGet();
		if(ssds!=null && "1".equals(ssds.getStatus())){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 批量上传拜访记录
	 * @param records
	 */
	public NetInterfaceStatusDataStruct jobPlanRecordUpload(List<Visit_Record_UploadBean> records){
		// The remaining methods pass their arguments straight to the matching NetInterface call
		// and return its result without touching local storage.
		return mNetInterface.jobPlanRecordUpload(records);
		
	}

	/**
	 * 手机位置日志批量查询
	 */
	public NetInterfaceStatusDataStruct mobileLocLogGet(){
		return mNetInterface.mobileLocLogGet();
	}
	
	/**
	 * 手机位置日志批量上传
	 */
	public NetInterfaceStatusDataStruct mobileLocLogUploadStatus(List<MobileLocLogBean> mobileLocLogBeanList){
		return mNetInterface.mobileLocLogUploadStatus(mobileLocLogBeanList);
	}
	
	/**
	 * 手机定位授权信息查询
	 */
	public NetInterfaceStatusDataStruct mobileLocAuthGet(){
		return mNetInterface.mobileLocAuthGet();
	}
	
	/**
	 * 手机定位授权信息上传
	 */
	public NetInterfaceStatusDataStruct mobileLocAuthUpload(String status){
		return mNetInterface.mobileLocAuthUpload(status);
	}
	
	/**
	 * 上传手机GPS/GSM状态
	 */
	public NetInterfaceStatusDataStruct uploadMobileStatus(){
		return mNetInterface.uploadMobileStatus();
	}
	
	/**
	 * 根据IMEI获取定位方式
	 */
	public NetInterfaceStatusDataStruct getLocationAbilityTypeByImei(){
		
		return mNetInterface.getLocationAbilityTypeByimei();
	}
	
	/**
	 * 根据月份获取打卡结果
	 */
	public NetInterfaceStatusDataStruct dealAttendanceResultSearch(String yearMonth,String date){
		return mNetInterface.getAttendanceResult(yearMonth,date);
	}
	
	/**
	 * 即时公告状态上传
	 */
	public NetInterfaceStatusDataStruct noticePutStatus(String status,String noticeid){
		return mNetInterface.noticePutStatus(status,noticeid);
	}

}
