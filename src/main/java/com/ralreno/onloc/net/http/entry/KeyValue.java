package com.ralreno.onloc.net.http.entry;

/**
 * 客户信息的一个键值
 */
public class KeyValue {

	public String key;
	public String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
