package com.ralreno.onloc.locqry;

/**
 * 在线的定位联系人
 */
public class ContactInfo {

	public String empId;
	public String mobile;
	public String name;
}
