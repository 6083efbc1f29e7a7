package com.ralreno.oncon.data;

/**
 * 存储空间中的一项备份
 */
public class StorageSubData {

    public String backup_time;
    public String name;
    public String order_by;
    public int space_used;
}
