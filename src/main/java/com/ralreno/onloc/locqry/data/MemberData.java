package com.ralreno.onloc.locqry.data;

import java.io.Serializable;

/**
 * 定位通讯录的成员（getDepTreeBySimid 中 nodeType 2 的节点）：手机号、员工编号、姓名及所在部门。
 */
public class MemberData implements Serializable {

	public String mobile;
	public String empid;
	public String name;
	/** 所在部门编号，"0" 为顶层 */
	public String deptid;
	public DepartmentData parentDept;
	public boolean isSelected;

	public void select(boolean selected) {
		this.isSelected = selected;
	}

	/** 地图标注上显示的名字：最多取姓名的后两个字 */
	public static String getShowName(String name) {
		if (name == null) {
			return "";
		}
		return name.length() > 2 ? name.substring(name.length() - 2) : name;
	}
}
