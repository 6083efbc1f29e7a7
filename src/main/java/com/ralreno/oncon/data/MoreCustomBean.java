package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * "我"页面应用分组的缓存(序列化保存在 oncon_me_data 文件中)
 */
public class MoreCustomBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<MoreFragmentAppGroupData> moreFragmentAppGroupDatas;
}
