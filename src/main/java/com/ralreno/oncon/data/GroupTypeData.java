package com.ralreno.oncon.data;

/**
 * 群类型(名称、id、说明和图标)
 */
public class GroupTypeData {

    public String typeTitle;
    public String typeId;
    public String typeDesc;
    public int typeImage;
}
