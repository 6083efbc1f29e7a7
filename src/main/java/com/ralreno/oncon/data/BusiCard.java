package com.ralreno.oncon.data;

/**
 * 名片
 */
public class BusiCard {

    public String deptName;
    public String email;
    public String enterName;
    public String mobile;
    public String name;
    public String pinyin;
    public String positionName;
    public String style;
}
