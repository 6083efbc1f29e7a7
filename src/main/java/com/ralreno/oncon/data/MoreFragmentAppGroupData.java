package com.ralreno.oncon.data;

import java.util.ArrayList;

/**
 * "我"页面中的一组应用
 */
public class MoreFragmentAppGroupData implements java.io.Serializable {

    public ArrayList<PersonAppData> groupDatas;
}
