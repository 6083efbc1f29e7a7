package com.ralreno.onloc.entry;

/**
 * 信息采集模板的一项（模板编号、项编号、名称）及填写的值
 */
public class ExtInfoCollect {

	public String id;
	public String infoModelId;
	public String key;
	public String value;
	public String number;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInfoModelId() {
		return infoModelId;
	}

	public void setInfoModelId(String infoModelId) {
		this.infoModelId = infoModelId;
	}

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

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
