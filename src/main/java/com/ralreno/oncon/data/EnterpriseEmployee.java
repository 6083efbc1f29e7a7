package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * 单位通讯录维护中的员工：部门树上的叶子节点(部门、级别、排序号继承自 EnterpriseBranch)。
 * Two employees are equal when their mobiles are, so a contact listed under several numbers
 * formats is kept once.
 */
public class EnterpriseEmployee extends EnterpriseBranch implements Serializable {

    public String empId;
    public String mobile;
    public String email;
    public String postion;
    // 0 男, 1 女
    public String sex;
    public String enterid;
    // 手机通讯录中的联系人 id 和排序索引
    public String contactid;
    public String index;

    public EnterpriseEmployee() {
        this(null, null, null, false, null, 0, false, null, 0);
    }

    public EnterpriseEmployee(String empId, String enterCode, String name, boolean expanded, String parentId,
                              int level, boolean hasChild, String mobile, int sortNo) {
        super(empId, enterCode, name, parentId, level, expanded, hasChild, sortNo);
        this.empId = empId;
        this.mobile = mobile;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EnterpriseEmployee)) {
            return false;
        }
        String other = ((EnterpriseEmployee) o).mobile;
        return mobile == null ? other == null : mobile.equals(other);
    }

    @Override
    public int hashCode() {
        return mobile == null ? 0 : mobile.hashCode();
    }
}
