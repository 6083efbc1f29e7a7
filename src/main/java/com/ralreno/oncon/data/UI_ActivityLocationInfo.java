package com.ralreno.oncon.data;

/**
 * 动态中的位置
 */
public class UI_ActivityLocationInfo implements java.io.Serializable {

    public String latitude;
    public String locationContent;
    public String locationImg;
    public String longitude;
}
