/*
 * Runs one synchronisation pass over business data through BusiDealService, then uploads job
 * records that are not yet reported. getInstance returns a lazily created shared instance.
 * startScanning runs the pass unless one is already marked running and clears the flag whether the
 * pass ends normally or throws.
 */
package com.ralreno.onloc.busi;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.JobPlanDbAdapter;
import com.ralreno.onloc.entry.Visit_Record_UploadBean;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.StringBuildUtils;

/**
 * 2小时扫描一次客户规划及告警记录轨迹
 * 
 */
public class ScheduledScanningService {

	public boolean isRunning = false;

	public static ScheduledScanningService mService;

	public MyApplication app = MyApplication.instance;

	public static ScheduledScanningService getInstance() {
		if (mService == null) {
			mService = new ScheduledScanningService();
		}
		return mService;
	}

	/**
	 * Each fetch runs in the order written, before the job-record upload; an exception in any step
	 * ends the pass and is caught in startScanning.
	 */
	private void runIncrementalScan() {
		BusiDealService busiDealService = new BusiDealService(app);

		busiDealService.getLocationAbilityTypeByImei();

		/* 定位规则获取 */
		busiDealService.dealLocRule();
		/* 告警消息获取 */
		busiDealService.dealNoticeGet();
		/* 客户模板获取 */
		busiDealService.dealCustTemplate();
		/* 商机模板获取 */
		busiDealService.dealInfoCollTemplate();

		busiDealService.dealNewAttendance();

		busiDealService.dealCustomerInfoValidate();
		
		busiDealService.dealProductDirectorTemplate();
		
		busiDealService.dealproductGroupGet();

		JobPlanDbAdapter jobPlanDbA = (JobPlanDbAdapter) DatabaseMan.getInstance(app).getDbAdapter("JobPlanDbAdapter");
		// Records still to report come from the job plan table; the log text describes them as
		// work logs from the last seven days.
		ArrayList<Visit_Record_UploadBean> v_list = jobPlanDbA.findJobInfoRecordUploadFromData();
		if (v_list.size() > 0) {
			Log.write(AppConstants.defaultError, StringBuildUtils.newBuilder("2小时固定定时上报倒推7天未上报的工作日志！有").append(v_list.size()).append("条").toString());
			NetInterfaceStatusDataStruct nisds = busiDealService.jobPlanRecordUpload(v_list);
			// Only when the server returns status "1" is each record flagged isnormal "0" and
			// written back; otherwise the rows are left as they were.
			if ("1".equals(nisds.getStatus())) {
				for (Visit_Record_UploadBean visit_Record_UploadBean : v_list) {
					visit_Record_UploadBean.setIsnormal("0");
					jobPlanDbA.updateIs_Reported(visit_Record_UploadBean);
				}
			}
		} else {
			Log.write(AppConstants.defaultError, "没有7天未上报的工作日志！");
		}

	}

	public void startScanning() {
		if (isRunning) {
			return;
		}
		isRunning = true;
		// Clearing the flag in both paths keeps one failing pass from blocking every later call.
		try {
			runIncrementalScan();
			isRunning = false;
		} catch (Exception e) {
			Log.writeError(AppConstants.defaultError, e.getMessage(), e);
			isRunning = false;
		}
	}

}
