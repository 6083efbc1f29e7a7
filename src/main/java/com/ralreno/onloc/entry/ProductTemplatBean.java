package com.ralreno.onloc.entry;

/**
 * 产品模板
 */
public class ProductTemplatBean {

	public String picneed;
	public String templateid;
	public String templatename;

	public String getPicneed() {
		return picneed;
	}

	public void setPicneed(String picneed) {
		this.picneed = picneed;
	}

	public String getTemplateid() {
		return templateid;
	}

	public void setTemplateid(String templateid) {
		this.templateid = templateid;
	}

	public String getTemplatename() {
		return templatename;
	}

	public void setTemplatename(String templatename) {
		this.templatename = templatename;
	}
}
