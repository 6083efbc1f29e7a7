package com.ralreno.oncon.data;

/**
 * 标题栏下拉菜单项
 */
public class TitleTopCenterData implements java.io.Serializable {

    public String name;

    public void setName(String name) {
        this.name = name;
    }
}
