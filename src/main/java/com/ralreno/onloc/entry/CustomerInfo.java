package com.ralreno.onloc.entry;

import com.ralreno.onloc.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.StringBuildUtils;

/**
 * 
 * 客户属性信息实体类
 * 
 */
public class CustomerInfo {
	/**
	 * These limits are public, static and not final, so any code can change them for every
	 * instance at once. No setter here checks a value against them; a longer value is stored as
	 * given.
	 */
	public static int NAME_LENGTH = 20;
	public static int MOBILE_LENGTH = 20;
	public static int COMPANY_LENGTH = 80;
	public static int TELEPHONE_LENGTH = 20;
	public static int POST_LENGTH = 20;
	public static int EMAIL_LENGTH = 80;
	public static int ADDRESS_LENGTH = 80;
	public static int LOCATION_LENGTH = 15;

	/**
	 * Every getter except getIconBy, getId and getAttrInfo returns its field through
	 * StringUtil.repNull. The setters store the argument unchanged, and reading a public field
	 * directly skips that wrapping.
	 */
	public String name;
	public String sim;
	public String company;
	public String telephone;
	public String post;
	public String email;
	public String address;
	public String mark;
	public String status;
	public String number;
	public String longitude;
	public String latitude;
	public String customNo;
	public byte[] iconBy;
	public int id = 0;
	public String version;
	public String synchStatus;// 1-新添加2-修改3-已同步
	/**
	 * Defaults to "2", so a new instance counts as user-added until setIsDefaultCustomer("1")
	 * marks it as the device's own.
	 */
	public String isDefaultCustomer = "2";// 1-默认本机 2-自定义
	public String province;// 省份：1-北京2-上海3-吉林4-江苏5-四川6-宁夏7-安徽8-山东9-陕西10-广东11-湖北12-重庆13-天津14-辽宁15-浙江16-福建
	public String trade;// 行业
	public String typeid;
	public String typename;

	/**
	 * Starts empty, which matches none of the 0–6 codes documented on getCustomType.
	 */
	public String customType = "";  //是否旧水表客户
	public String isTakePhoto = "0"; //是否拍照
	/**
	 * "-1" is neither of the 1/2 values documented on setCustomTypeCode, so a check for either
	 * value fails until a real code is set.
	 */
	public String customTypeCode = "-1"; //是否有关联表号客户

	/**
	 * Created at construction and never replaced by this class. addAttrInfo and clearAttrInfo
	 * change it in place, so any reference held elsewhere sees those changes. The list accepts
	 * null and duplicate entries.
	 */
	public ArrayList<AttrInfo> attrList = new ArrayList<AttrInfo>();// 自定义属性

	/**
	 * 添加属性***.
	 *
	 * @param attrInfo void
	 */
	public void addAttrInfo(AttrInfo attrInfo) {
		this.attrList.add(attrInfo);
	}

	/**
	 * 清空属性***.
	 *
	 *  void
	 */
	public void clearAttrInfo() {
		this.attrList.clear();
	}

	/**
	 * getAddress:(返回联系人地址***).
	 *
	 * @return String
	 */
	public String getAddress() {
		return StringUtil.repNull(address);
	}

	/**
	 * 获取属性***.
	 *
	 * @param index
	 * @return AttrInfo
	 */
	public AttrInfo getAttrInfo(int index) {
		// index must lie between 0 and getAttrLength() - 1. Any other value makes ArrayList.get
		// throw IndexOutOfBoundsException.
		return attrList.get(index);
	}

	/**
	 * 获取属性数量***.
	 *
	 * @return int
	 */
	public int getAttrLength() {
		return this.attrList.size();
	}

	/**
	 * getCompany:(返回联系人单位***).
	 *
	 * @return String
	 */
	public String getCompany() {
		return StringUtil.repNull(company);
	}

	/**
	 * getCustomNo:客户编号.
	 *
	 * @return String
	 */
	public String getCustomNo() {
		return StringUtil.repNull(customNo);
	}

	/**
	 * getCustomType:ype:2-新用户  1-旧用户  0 非老用户，客户号为手机号   3-老用户 但是多个表计（需要关联表号） 4-老用户不可关联表计（关联一个表号） 5-老用户可关联多个，最多9个，可添加多个（老项目）  6-老用户可关联多个，最多9个，可添加多个（新项目）.
	 *
	 * @return String
	 */
	public String getCustomType() {
		return StringUtil.repNull(customType);
	}
	/**
	 * getCustomTypeCode:客户是是否有关联表号类型.
	 *
	 * @return String
	 */
	public String getCustomTypeCode() {
		return StringUtil.repNull(customTypeCode);
	}
	/**
	 * getEmail:(返回联系人email地址***).
	 *
	 * @return String
	 */
	public String getEmail() {
		return StringUtil.repNull(email);
	}

	/**
	 * getIconBy:(返回联系人头像字节对象***).
	 *
	 * @return byte[]
	 */
	public byte[] getIconBy() {
		// Returns the stored array itself, not a copy, so writing into it changes this customer's
		// icon. setIconBy likewise keeps the caller's array.
		return iconBy;
	}

	/**
	 * getId:(返回联系人唯一id标识，主键***).
	 *
	 * @return int
	 */
	public int getId() {
		// Stays 0 until setId is called; 0 is the starting value of every new instance.
		return id;
	}

	/**
	 * getIsDefaultCustomer:(是否默认本客户，2-自定义，1-本人最新，从通讯录中读取***).
	 *
	 * @return String
	 */
	public String getIsDefaultCustomer() {
		return StringUtil.repNull(isDefaultCustomer);
	}

	public String getIsTakePhoto() {
		return StringUtil.repNull(isTakePhoto);
	}

	/**
	 * getLatitude:(返回联系人地址纬度***).
	 *
	 * @return String
	 */
	public String getLatitude() {
		return StringUtil.repNull(latitude);
	}

	/**
	 * getLongitude:(返回联系人地址经度***).
	 *
	 * @return String
	 */
	public String getLongitude() {
		return StringUtil.repNull(longitude);
	}

	/**
	 * getMark:(返回联系人备注***).
	 *
	 * @return String
	 */
	public String getMark() {
		return StringUtil.repNull(mark);
	}

	/**
	 * getName:(返回联系人姓名***).
	 *
	 * @return String
	 */
	public String getName() {
		return StringUtil.repNull(name);
	}

	/**
	 * getNumber:返回客户编号.
	 *
	 * @return String
	 */
	public String getNumber() {
		return StringUtil.repNull(number);
	}

	/**
	 * getPost:(返回联系人职位***).
	 *
	 * @return String
	 */
	public String getPost() {
		return StringUtil.repNull(post);
	}

	/**
	 * getProvice:(返回联系人省份：
	 * 1-北京 2-上海 3-吉林 4-江苏 5-四川 6-宁夏 7-安徽 8-山东 9-陕西 10-广东 11-湖北 12-重庆 13-天津 14-辽宁 15-浙江 16-福建***).
	 *
	 * @return String
	 */
	public String getProvince() {
		return StringUtil.repNull(province);
	}

	/**
	 * getSim:(返回电话***).
	 *
	 * @return String
	 */
	public String getSim() {
		return StringUtil.repNull(sim);
	}

	/**
	 * getStatus:(返回删除状态， not null 删除***).
	 *
	 * @return String
	 */
	public String getStatus() {
		return StringUtil.repNull(status);
	}

	/**
	 * getSynchStatus:(返回同步状态，2-修改，1-新建，3-已同步***).
	 *
	 * @return String
	 */
	public String getSynchStatus() {
		return StringUtil.repNull(synchStatus);
	}

	/**
	 * getTelephone:(返回联系人固定电话***).
	 *
	 * @return String
	 */
	public String getTelephone() {
		return StringUtil.repNull(telephone);
	}

	/**
	 * getTrade:(返回联系人所属行业***).
	 *
	 * @return String
	 */
	public String getTrade() {
		return StringUtil.repNull(trade);
	}

	public String getTypeid() {
		return StringUtil.repNull(typeid);
	}

	public String getTypename() {
		return StringUtil.repNull(typename);
	}

	/**
	 * getVersion:(返回联系人版本不重复***).
	 *
	 * @return String
	 */
	public String getVersion() {
		return StringUtil.repNull(version);
	}

	/**
	 * setAddress:(设置联系人地址***).
	 *
	 * @param address
	 *            void
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * setCompany:(设置联系人单位***).
	 *
	 * @param company
	 *            void
	 */
	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * setCustomNo:客户编号.
	 *
	 * @param customNo
	 */
	public void setCustomNo(String customNo) {
		this.customNo = customNo;
	}

	/**
	 * setCustomType:ype:2-新用户  1-旧用户  0 非老用户，客户号为手机号   3-老用户 但是多个表计（需要关联表号） 4-老用户不可关联表计（关联一个表号） 5-老用户可关联多个，最多9个，可添加多个（老项目）  6-老用户可关联多个，最多9个，可添加多个（新项目）.
	 *
	 * @param customType
	 *            void
	 */
	public void setCustomType(String customType) {
		this.customType = customType;
	}

	/**
	 * setCustomTypeCode:表示是否有关联表号客户 1:有  2 ：没有
	 * @param customTypeCode
	 */
	public void setCustomTypeCode(String customTypeCode) {
		this.customTypeCode = customTypeCode;
	}
	/**
	 * setEmail:(设置联系人emai地址***).
	 *
	 * @param email
	 *            void
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * setIconBy:(设置联系人头像对象***).
	 *
	 * @param iconBy
	 *            void
	 */
	public void setIconBy(byte[] iconBy) {
		this.iconBy = iconBy;
	}

	/**
	 * setId:(设置联系人标识，与数据库保持一致，主键***).
	 *
	 * @param id
	 *            void
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * setIsDefaultCustomer:(设置是否本机客户，1-本机，2-自己添加）.
	 *
	 * @param isDefaultCustomer
	 *            void
	 */
	public void setIsDefaultCustomer(String isDefaultCustomer) {
		this.isDefaultCustomer = isDefaultCustomer;
	}

	public void setIsTakePhoto(String isTakePhoto) {
		this.isTakePhoto = isTakePhoto;
	}

	/**
	 * setLatitude:(设置联系人地址纬度***).
	 *
	 * @param latitude
	 *            void
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * setLongitude:(设置联系人地址经度***).
	 *
	 * @param longitude
	 *            void
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * setMark:(设置联系人备注***).
	 *
	 * @param mark
	 *            void
	 */
	public void setMark(String mark) {
		this.mark = mark;
	}

	/**
	 * setName:(设置联系人姓名***).
	 *
	 * @param name
	 *            void
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * setNumber:(设置客户编号***).
	 *
	 * @param number
	 *            void
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * setPost:(设置联系人职位***).
	 *
	 * @param post
	 *            void
	 */
	public void setPost(String post) {
		this.post = post;
	}

	/**
	 * setProvice:(设置联系人省份，1-北京2-上海3-吉林4-江苏5-四川6-宁夏7-安徽8-山东9-陕西10-广东11-湖北12-重庆13-天津14-辽宁15-浙江16-福建***).
	 *
	 * @param province
	 *            void
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * setSim:(设置电话号码***).
	 *
	 * @param sim
	 *            void
	 */
	public void setSim(String sim) {
		this.sim = sim;
	}

	/**
	 * setStatus:(设置删除状态,not null- 删除字符串，null 不删除***).
	 *
	 * @param status
	 *            void
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * setSynchStatus:(设置同步状态，2-修改，1-新建，3-已经同步***).
	 *
	 * @param synchStatus
	 *            void
	 */
	public void setSynchStatus(String synchStatus) {
		this.synchStatus = synchStatus;
	}

	/**
	 * setTelephone:(设置联系人固定电话***).
	 *
	 * @param telephone
	 *            void
	 */
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * setTrade:(设置联系人所属行业***).
	 *
	 * @param trade
	 *            void
	 */
	public void setTrade(String trade) {
		this.trade = trade;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	/**
	 * setTypename:(设置联系人来之什么分组***).
	 *
	 * @param typename
	 *            void
	 */
	public void setTypename(String typename) {
		this.typename = typename;
	}

	/**
	 * setVersion:(设置联系人编号，请不要自己设置，不重复即可作为主键，作为联系人id***).
	 *
	 * @param version
	 *            void
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		// Reads the raw fields, so a null prints as "null" instead of the getter's value.
		// Arrays.toString writes out every byte of iconBy, so a large icon makes this string very
		// long; a null icon prints "null". customType, isTakePhoto, customTypeCode, typeid and
		// typename are left out.
		return StringBuildUtils.newStringBuilder("CustomerInfo [name=").append(name).
				append(", sim=").append(sim).
				append(", company=").append(company).
				append(", telephone=").append(telephone).
				append(", post=").append(post).
				append(", email=").append(email).
				append(", address=").append(address).
				append(", mark=").append(mark).
				append(", status=").append(status).
				append(", number=").append(number).
				append(", longitude=").append(longitude).
				append(", latitude=").append(latitude).
				append(", customNo=").append(customNo).
				append(", iconBy=").append(Arrays.toString(iconBy)).
				append(", id=").append(id).
				append(", version=").append(version).
				append(", synchStatus=").append(synchStatus).
				append(", isDefaultCustomer=").append(isDefaultCustomer).
				append(", province=").append(province).
				append(", trade=").append(trade).
				append(", attrList=").append(attrList).append("]")
				.toString();
	}

}
