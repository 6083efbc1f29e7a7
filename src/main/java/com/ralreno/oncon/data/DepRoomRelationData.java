package com.ralreno.oncon.data;

/**
 * 部门与群的对应关系
 */
public class DepRoomRelationData {

    public String depid;
    public String enter_code;
    public String roomid;
    public String thdroomid;
}
