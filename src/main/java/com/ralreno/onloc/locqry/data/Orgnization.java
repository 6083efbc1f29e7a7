package com.ralreno.onloc.locqry.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 定位通讯录（getDepTreeBySimid）：顶层部门和成员，及全部部门和成员的平铺列表。按绑定号码缓存。
 */
public class Orgnization implements Serializable {

	public String enter_code;
	public ArrayList<DepartmentData> depts = new ArrayList<DepartmentData>();
	public ArrayList<MemberData> members = new ArrayList<MemberData>();
	public ArrayList<DepartmentData> allDepts = new ArrayList<DepartmentData>();
	public ArrayList<MemberData> allMembers = new ArrayList<MemberData>();
	public int memNum;

	public int computeMemNum() {
		memNum = members.size();
		for (DepartmentData d : depts) {
			memNum += d.computeMemNum();
		}
		return memNum;
	}

	/** 按手机号找成员，没有时为 null */
	public MemberData getMemberFromAllMembers(String mobile) {
		for (MemberData m : allMembers) {
			if (m.mobile != null && m.mobile.equals(mobile)) {
				return m;
			}
		}
		return null;
	}
}
