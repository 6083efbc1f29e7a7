/*
 * Holds an enterprise's profile as Java-serializable fields: identity, contact, location, rating,
 * description, share link and follow state, plus advertisement images and a menu list.
 */
package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.PhotoItem;

public class EnterData implements Serializable{

	public String dvertise_imgid;//广告图id
	public String advertise_imgurl;//广告图url
	
	
	public String enter_name;
	public String enter_code;
	public String enter_phone;
	public String enter_logo;
	public String enter_simple_name;
	public String enter_address; 
	public String enter_location_longitude; //	企业地址经度
	public String enter_location_latitude; //	企业地址纬度
	public String enter_location_type;//	类型

	public String enter_location_distance; //	企业地址距离当前位置
	public String enter_score;
	public String enter_score_count;
	public String enter_description; //	企业简介
	public String enter_backgroud_img; //	企业首页背景	
	public String share_url;//	企业首页分享链接
	public String is_attention; //	是否关注

	/**
	 * This list starts null, unlike menus, which starts empty so callers can add to it without a
	 * null check.
	 */
	public ArrayList<PhotoItem> enter_advertise_imglist;
	public ArrayList<MenuData> menus = new ArrayList<MenuData>();
}
