package com.ralreno.onloc.net.http.entry;

/**
 * 按编号获取客户时的客户编号
 */
public class Cust {

	public String customerId;

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
}
