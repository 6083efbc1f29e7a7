package com.ralreno.onloc.entry;

import com.ralreno.onloc.adapter.entry.CommonListItemEntry;
import com.ralreno.onloc.common.util.StringUtil;

import unnamed.StringBuildUtils;

/**
 * 今日作业实体类
 */
public class JobPlanInfo extends CommonListItemEntry {

	/**
	 * Public rather than private. The same literal is repeated in getSerialversionuid, which does
	 * not read this field, so change both together or they will report different values.
	 */
	public static final long serialVersionUID = 221232315L;
	/** 状态是否已上报 */
	public String isreported = "1";
	/** 拜访时间（年.月.日） */
	public String visitDate = "";
	/** 拜访时间(几点到几点，如：19:50-21:40) */
	public String beginTime = "";
	/** 拜访时间(几点到几点，如：19:50-21:40) */
	public String endTime = "";
	/** 拜访任务/作业状态状态：0-待签到 1-已签到 2-已签退 3-未签到 4-未签退 */
	public String jobplan_state = "";
	/** 客户名称 */
	public String customer_name = "";
	/** 客户电话 */
	public String customer_tel = "";
	/** 客户公司 */
	public String customer_complay = "";
	/** 拜访任务经度 */
	public String longitude = "";
	/** 拜访任务纬度 */
	public String latitude = "";
	/** 客户id */
	public String customerId = "";
	/** 拜访任务ID */
	public String job_task_id = "";
	/** 总数 */
	public int totalcount = 0;
	/** 完成数量 */
	public int finishcount = 0;

	/**
	 * getBeginTime:(获取开始时间). 如:"12:00".
	 *
	 * @return String
	 */
	public String getBeginTime() {
		// beginTime and endTime hold the two ends of one visit window. For example, "19:50-21:40"
		// becomes beginTime "19:50" and endTime "21:40".
		return StringUtil.repNull(beginTime);
	}

	/**
	 * getCustomerId:取得客户ID.
	 *
	 * @return String
	 */
	public String getCustomerId() {
		return StringUtil.repNull(customerId);
	}

	/**
	 * getCustomer_complay:(返回客户单位).
	 *
	 * @return String
	 */
	public String getCustomer_complay() {
		return StringUtil.repNull(customer_complay);
	}

	/**
	 * getCustomer_name:(返回客户姓名).
	 *
	 * @return String
	 */
	public String getCustomer_name() {
		return StringUtil.repNull(customer_name);
	}

	/**
	 * getCustomer_tel:(返回客户电话).
	 *
	 * @return String
	 */
	public String getCustomer_tel() {
		return StringUtil.repNull(customer_tel);
	}

	/**
	 * getEndTime:(返回结束时间).
	 *
	 * @return String
	 */
	public String getEndTime() {
		return StringUtil.repNull(endTime);
	}

	/**
	 * getFinishcount:获取完成数量.
	 *
	 * @return int
	 */
	public int getFinishcount() {
		return finishcount;
	}

	/**
	 * getIsreported:获取是否上报.
	 *
	 * @return String
	 */
	public String getIsreported() {
		// The only String getter here that skips StringUtil.repNull. isreported starts as "1", but
		// a null passed to setIsreported comes back unchanged.
		return isreported;
	}

	/**
	 * getJob_task_id:取得拜访ID.
	 *
	 * @return String
	 */
	public String getJob_task_id() {
		return StringUtil.repNull(job_task_id);
	}

	/**
	 * getJobplan_state:(返回拜访任务/作业状态状态：0-待签到 1-已签到 2-已签退 3-未签到 4-未签退).
	 *
	 * @return String
	 */
	public String getJobplan_state() {
		// These 0–4 codes are not the Attendance SIGN_* values. Here "3" means not signed in,
		// while in Attendance "3" is SIGN_OVER or SIGN_IN_LATE and not signed in is "5".
		return StringUtil.repNull(jobplan_state);
	}

	/**
	 * getLatitude:(返回纬度).
	 *
	 * @return String
	 */
	public String getLatitude() {
		return StringUtil.repNull(latitude);
	}

	/**
	 * getLongitude:(返回经度).
	 *
	 * @return String
	 */
	public String getLongitude() {
		return StringUtil.repNull(longitude);
	}

	/**
	 * getTotalcount:(获取总数).
	 *
	 * @return int
	 */
	public int getTotalcount() {
		// Nothing keeps finishcount at or below totalcount, and both start at 0. Any completion
		// ratio must handle a zero total.
		return totalcount;
	}

	/**
	 * getVisitDate:(返回拜访日期).
	 *
	 * @return String
	 */
	public String getVisitDate() {
		return StringUtil.repNull(visitDate);
	}

	/**
	 * setBeginTime:(设置开始时间),如"12:00".
	 *
	 * @param beginTime
	 *            void
	 */
	public void setBeginTime(String beginTime) {
		// Setters store the argument as given, null included. The fields start as "", and the
		// getters pass them through StringUtil.repNull.
		this.beginTime = beginTime;
	}

	/**
	 * setCustomerId:客户ID.
	 *
	 * @param customerId
	 *            void
	 */
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	/**
	 * setCustomer_complay:(设置客户公司).
	 *
	 * @param customerComplay
	 *            void
	 */
	public void setCustomer_complay(String customerComplay) {
		this.customer_complay = customerComplay;
	}

	/**
	 * setCustomer_name:(设置客户姓名).
	 *
	 * @param customerName
	 *            void
	 */
	public void setCustomer_name(String customerName) {
		this.customer_name = customerName;
	}

	/**
	 * setCustomer_tel:(设置客户电话).
	 *
	 * @param customerTel
	 *            void
	 */
	public void setCustomer_tel(String customerTel) {
		this.customer_tel = customerTel;
	}

	/**
	 * setEndTime:(设置结束时间).
	 *
	 * @param endTime
	 *            void
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * setFinishcount:设置完成数量.
	 *
	 * @param finishcount
	 *            void
	 */
	public void setFinishcount(int finishcount) {
		this.finishcount = finishcount;
	}

	/**
	 * setIsreported:设置是否上报.
	 *
	 * @param isreported
	 *            void
	 */
	public void setIsreported(String isreported) {
		this.isreported = isreported;
	}

	/**
	 * setJob_task_id:设置拜访ID.
	 *
	 * @param jobTaskId
	 *            void
	 */
	public void setJob_task_id(String jobTaskId) {
		job_task_id = jobTaskId;
	}

	/**
	 * setJobplan_state:(设置拜访任务/作业状态).
	 *
	 * @param jobplanState
	 *            void
	 */
	public void setJobplan_state(String jobplanState) {
		jobplan_state = jobplanState;
	}

	/**
	 * setLatitude:(设置纬度).
	 *
	 * @param latitude
	 *            void
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * setLongitude:(设置经度).
	 *
	 * @param longitude
	 *            void
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * setTotalcount:(设置总数).
	 *
	 * @param totalcount
	 *            void
	 */
	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	/**
	 * setVisitDate:(设置拜访日期).
	 *
	 * @param visitDate
	 *            void
	 */
	public void setVisitDate(String visitDate) {
		this.visitDate = visitDate;
	}

	@Override
	public String toString() {
		// Appends the raw fields, so a null set through a setter prints as "null". finishcount and
		// the closing "]" are handed to StringBuildUtils.finishToString rather than appended here.
		return StringBuildUtils.finishToString(StringBuildUtils.newStringBuilder(
				"JobPlanInfo [visitDate=").append(visitDate).append(
				", beginTime=").append(beginTime).append(", endTime=").append(
				endTime).append(", jobplan_state=").append(jobplan_state)
				.append(", customer_name=").append(customer_name).append(
						", customer_tel=").append(customer_tel).append(
						", customer_complay=").append(customer_complay)
				.append(", longitude=").append(longitude).append(", latitude=")
				.append(latitude).append(", customerId=").append(customerId)
				.append(", job_task_id=").append(job_task_id).append(
						", isreported=").append(isreported).append(
						", totalcount=").append(totalcount).append(
						", finishcount="), finishcount, "]");

	}

	public static long getSerialversionuid() {
		// Returns a literal, not serialVersionUID; keep it equal to the field.
		return 221232315L;
	}

}
