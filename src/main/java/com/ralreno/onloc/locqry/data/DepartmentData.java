package com.ralreno.onloc.locqry.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 定位通讯录的部门（nodeType 1 的节点）：下级部门和成员，及选中状态和成员总数。
 */
public class DepartmentData implements Serializable {

	public String deptid;
	/** 部门名称 */
	public String deptab;
	/** 上级部门编号，"0" 为顶层 */
	public String parentid;
	public DepartmentData parentDept;
	public ArrayList<DepartmentData> depts = new ArrayList<DepartmentData>();
	public ArrayList<MemberData> members = new ArrayList<MemberData>();
	public boolean isSelected;
	/** 本部门及下级部门的成员数 */
	public int memNum;

	/** 选中（或取消）部门，同时选中其下的部门和成员 */
	public void select(boolean selected) {
		this.isSelected = selected;
		for (DepartmentData d : depts) {
			d.select(selected);
		}
		for (MemberData m : members) {
			m.select(selected);
		}
	}

	public int computeMemNum() {
		memNum = members.size();
		for (DepartmentData d : depts) {
			memNum += d.computeMemNum();
		}
		return memNum;
	}
}
