/*
 * Contract for objects that can be told to reload the data behind a list they show.
 */
package com.ralreno.myyule.activity;

public interface RefreshListviewInterface {
    /**
     * 刷新列表数据
     */
    public void notifyData();

}
