/*
 * Carries one collected information entry: text content and title, up to nine picture paths,
 * capture coordinates and time, an upload state, and references to a template bean and a
 * picture-list bean. Most string setters run their input through StringUtil.repNull before storing
 * it, while getNid and getTemplateId apply it on read instead. clone makes a shallow copy.
 */
package com.ralreno.onloc.entry;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.StringUtil;

import unnamed.AppConstants;

/**
 * 信息采集对象
 */
public class InfoCollect implements Cloneable {
	/**
	 * states, getTime, id and nid have no initializer, so they are null until set, unlike the
	 * fields that start as empty strings.
	 */
	public String states;// 0未上传1 上传
	public String getTime;// 时间
	public String content = "";// 内容
	public String pic1 = "";// 图片地址 ,多张图片地址用 ; 隔开
	public String pic2 = "";// 图片地址
	public String pic3 = "";// 图片地址
	/**
	 * Any serializer that honours the transient modifier leaves pic4 to pic9 out, so only pic1 to
	 * pic3 of the picture paths travel with it.
	 */
	public transient String pic4 = "";// 图片地址
	public transient String pic5 = "";// 图片地址
	public transient String pic6 = "";// 图片地址
	public transient String pic7 = "";// 图片地址
	public transient String pic8 = "";// 图片地址
	public transient String pic9 = "";// 图片地址
	public String longitude = "";// 经度
	public String latitude = "";// 纬度
	public String id;
	public String title = "";
	public InfoJsonBean infoTemplateList;
	public InfoCollPicListJsonBean picList;
	public String nid;
	public String templateId = "";

	/**
	 * The shallow copy shares the same infoTemplateList and picList objects with the original, so
	 * changing their contents shows through both; the String fields can be reassigned
	 * independently.
	 */
	@Override
	public Object clone() {
		Object newObject = null;
		try {
			newObject = super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable in practice because the class implements Cloneable; if it ran, clone
			// would return null after logging.
			Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
		}
		return newObject;
	}

	public String getContent() {
		return content;
	}

	/**
	 * 获取时间
	 * 
	 * @return
	 */
	public String getGetTime() {
		return getTime;
	}

	public String getId() {
		return id;
	}

	public InfoJsonBean getInfoTemplateList() {
		return infoTemplateList;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	/**
	 * nid is stored raw by setNid, so repNull is applied here on read rather than on write.
	 */
	public String getNid() {
		return StringUtil.repNull(nid);
	}

	public String getPic1() {
		return pic1;
	}

	public String getPic2() {
		return pic2;
	}

	public String getPic3() {
		return pic3;
	}

	public InfoCollPicListJsonBean getPicList() {
		return picList;
	}

	public String getStates() {
		return states;
	}

	public String getTemplateId() {
		return StringUtil.repNull(templateId);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * 设置内容
	 * 
	 * @param content
	 */
	public void setContent(String content) {
		this.content = StringUtil.repNull(content);
	}

	/**
	 * 设置时间
	 * 
	 * @param getTime
	 */
	public void setGetTime(String getTime) {
		this.getTime = StringUtil.repNull(getTime);
	}

	public void setId(String id) {
		this.id = StringUtil.repNull(id);
	}

	public void setInfoTemplateList(InfoJsonBean infoTemplateList) {
		this.infoTemplateList = infoTemplateList;
	}

	/**
	 * 纬度
	 * 
	 * @param latitude
	 */
	public void setLatitude(String latitude) {
		this.latitude = StringUtil.repNull(latitude);
	}

	/**
	 * 经度
	 * 
	 * @param longitude
	 */
	public void setLongitude(String longitude) {
		this.longitude = StringUtil.repNull(longitude);
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	/**
	 * 图片地址 ,多张图片地址用 ; 隔开
	 * 
	 * @param pic
	 */
	public void setPic1(String pic) {
		this.pic1 = StringUtil.repNull(pic);
	}

	/**
	 * 图片地址
	 * 
	 * @param pic
	 */
	public void setPic2(String pic) {
		this.pic2 = StringUtil.repNull(pic);
	}

	/**
	 * 图片地址
	 * 
	 * @param pic
	 */
	public void setPic3(String pic) {
		this.pic3 = StringUtil.repNull(pic);
	}

	/**
	 * 图片地址
	 * 
	 * @param pic
	 */
	public void setPic4(String pic) {
		this.pic4 = StringUtil.repNull(pic);
	}

	/**
	 * 图片地址
	 * 
	 * @param pic
	 */
	public void setPic5(String pic) {
		this.pic5 = StringUtil.repNull(pic);
	}

	/**
	 * 图片地址
	 * 
	 * @param pic
	 */
	public void setPic6(String pic) {
		this.pic6 = StringUtil.repNull(pic);
	}

	/**
	 * 图片地址
	 * 
	 * @param pic
	 */
	public void setPic7(String pic) {
		this.pic7 = StringUtil.repNull(pic);
	}

	/**
	 * 图片地址
	 * 
	 * @param pic
	 */
	public void setPic8(String pic) {
		this.pic8 = StringUtil.repNull(pic);
	}

	/**
	 * 图片地址
	 * 
	 * @param pic
	 */
	public void setPic9(String pic) {
		this.pic9 = StringUtil.repNull(pic);
	}

	public void setPicList(InfoCollPicListJsonBean picList) {
		this.picList = picList;
	}

	public void setStates(String states) {
		this.states = StringUtil.repNull(states);
	}

	/**
	 * Null is replaced by "" directly instead of through repNull, keeping templateId non-null to
	 * match its "" initializer, while getTemplateId still applies repNull on read.
	 */
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
		if (this.templateId == null) {
			this.templateId = "";
		}
	}

	public void setTitle(String title) {
		this.title = StringUtil.repNull(title);
	}

}
