package com.ralreno.onloc.entry;

/**
 * 产品模板属性的选项
 */
public class ProductTemplatAttrOptionsBean {

	public String itemid;
	public String itemvalue;
	public String key;

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getItemvalue() {
		return itemvalue;
	}

	public void setItemvalue(String itemvalue) {
		this.itemvalue = itemvalue;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
