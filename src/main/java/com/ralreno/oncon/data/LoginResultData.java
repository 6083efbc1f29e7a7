package com.ralreno.oncon.data;

/**
 * 单点登录取票结果：status 0 取到票据(tgt)，其它为失败，msg 为说明
 */
public class LoginResultData {

    public int status;
    public String msg;
    public String tgt;

    public LoginResultData(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTgt() {
        return tgt;
    }

    public void setTgt(String tgt) {
        this.tgt = tgt;
    }
}
