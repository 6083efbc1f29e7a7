package com.ralreno.oncon.data;

/**
 * 指令中的一项：tag 为指令类型，value 为其内容
 */
public class TlvBean {

    public String tag;
    public String value;

    public TlvBean(String tag, String value) {
        this.tag = tag;
        this.value = value;
    }
}
