package com.ralreno.oncon.data;

/**
 * 其它终端的登录状态
 */
public class QueryLoginStateData {

    public String dtype;
    public String ip;
    public String loginTime;
}
