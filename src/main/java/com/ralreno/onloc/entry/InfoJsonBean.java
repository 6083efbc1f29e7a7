package com.ralreno.onloc.entry;

import java.util.ArrayList;

/**
 * 采集信息的模板项列表
 */
public class InfoJsonBean {

	public ArrayList<ExtInfoCollect> infoTemplateList;

	public ArrayList<ExtInfoCollect> getInfoTemplateList() {
		return infoTemplateList;
	}

	public void setInfoTemplateList(ArrayList<ExtInfoCollect> infoTemplateList) {
		this.infoTemplateList = infoTemplateList;
	}
}
