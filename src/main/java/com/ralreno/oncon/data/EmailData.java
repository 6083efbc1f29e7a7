package com.ralreno.oncon.data;

/**
 * 通讯录中的邮箱
 */
public class EmailData {

    public String email;
    public String type;
}
