package com.ralreno.oncon.data;

import java.util.ArrayList;

/**
 * 存储空间
 */
public class StorageData {

    public int space_total;
    public int space_unused;
    public ArrayList<StorageSubData> subs = new ArrayList<StorageSubData>();
}
