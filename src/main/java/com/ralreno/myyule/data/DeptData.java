/*
 * Serializable record of one school department, linking the department id and name to its school
 * id and school name, with timestamps.
 */
package com.ralreno.myyule.data;

import java.io.Serializable;

public class DeptData implements Serializable {

    private static final long serialVersionUID = -2794551491547115983L;
    public long schoolId;
    public long schoolDeptId;
    public String schoolDeptName;
    public String logoTip;
    public String logo;
    public String descn;

    public long createTime;
    public long modifyTime;
    
    public String schoolName;

}
