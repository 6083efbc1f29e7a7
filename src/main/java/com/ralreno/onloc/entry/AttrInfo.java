package com.ralreno.onloc.entry;

/**
 * 客户的一个自定义属性：属性编号（_id）、名称、取值及其类型和长度
 */
public class AttrInfo {

	public String _id;
	public String name;
	public String value;
	public String valueType;
	public int valueLength;

	public AttrInfo() {
	}

	public AttrInfo(String _id, String value) {
		this._id = _id;
		this.value = value;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public int getValueLength() {
		return valueLength;
	}

	public void setValueLength(int valueLength) {
		this.valueLength = valueLength;
	}
}
