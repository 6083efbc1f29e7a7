package com.ralreno.oncon.data;

import java.util.ArrayList;

/**
 * 地区(代码、中英文名和下级地区)
 */
public class AreaInfoData {

    public String code;
    public String name_zh_cn;
    public String name_en;
    /** 下级地区，没有时为空 */
    public ArrayList<AreaInfoData> children = new ArrayList<AreaInfoData>();
}
