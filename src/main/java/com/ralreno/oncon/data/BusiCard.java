package com.ralreno.oncon.data;

/**
 * 名片
 */
public class BusiCard implements java.io.Serializable {

    /** Row id in the user's card store; null for a card not saved yet. */
    public String id;
    public String deptName;
    public String email;
    public String enterName;
    public String mobile;
    public String name;
    public String pinyin;
    public String positionName;
    public String style;
}
