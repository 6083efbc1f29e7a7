/*
 * Serializable record of a school with its id, name, region, numeric province, city and type
 * codes, logo and timestamps.
 */
package com.ralreno.myyule.data;

import java.io.Serializable;

public class SchoolData implements Serializable {

    private static final long serialVersionUID = -8788627738172353030L;
    public long schoolId;
    public long createTime;
    public long modifyTime;
    public String logoTip;
    public String logo;
    public String descn;
    public long province;
    public long city;
    public long type;
    public String schoolName;
    public String region;

}
