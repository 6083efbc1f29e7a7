package com.ralreno.oncon.net;

/**
 * Result of one interface call: the status code, the server's message and the parsed data.
 */
public class NetInterfaceStatusDataStruct {

    private String status;
    private String message;
    private Object obj;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    /** Two values kept together, in this order, as an Object[2]. */
    public void setObj(Object first, Object second) {
        this.obj = new Object[]{first, second};
    }
}
