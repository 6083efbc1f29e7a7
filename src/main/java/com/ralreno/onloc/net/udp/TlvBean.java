package com.ralreno.onloc.net.udp;

/**
 * 定位服务器通知中的一项：tag 为通知类型（1001 定位规则等），value 为其内容。
 */
public class TlvBean extends com.ralreno.oncon.data.TlvBean {

	public TlvBean(String tag, String value) {
		super(tag, value);
	}

	public String getTag() {
		return tag;
	}

	public String getValue() {
		return value;
	}
}
