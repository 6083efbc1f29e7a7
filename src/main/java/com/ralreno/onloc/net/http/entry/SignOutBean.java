package com.ralreno.onloc.net.http.entry;

/**
 * 考勤结果提交失败时的原因：错误类型及超出范围的距离
 */
public class SignOutBean {

	public String errorType;
	public String outDistance;
}
