/*
 * Stores and reads the app's settings as key/value pairs in one SharedPreferences object, obtained
 * once in the constructor through the inner PrefHelper. Each setter opens an editor, puts one
 * value and commits it at once, and each getter returns a fixed default when the key is absent.
 * Global settings use fixed keys. Account settings prefix the key with the bound phone number,
 * which AccountData supplies on every call, so the values follow whichever account is bound at
 * that moment. Enterprise switches also add the current enterprise code to the key, and changing
 * that code sends a broadcast.
 */
package com.ralreno.oncon.preferences;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralreno.myyule.media.MusicService;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

/***
 *  应用参数
 */
public class PreferencesMan {

	/**
	 * Passed with PREFERENCES_VERSION to the helper; the helper's create and upgrade hooks below
	 * act on that name and version.
	 */
	public static final String PREFERENCES_NAME = "onloc.pref";
	public static final int PREFERENCES_VERSION = 1;

	private PrefHelper prefHelper;
	/**
	 * The one handle that every accessor reads and edits; it is only set in the constructor, so no
	 * accessor works before construction finishes.
	 */
	private SharedPreferences sp = null;

	/**
	 * Builds the helper first and takes its preferences from it, because all later calls go
	 * through sp.
	 */
	public PreferencesMan(Context context){
		prefHelper = new PrefHelper(context);
		sp = prefHelper.getSharedPreferences();
	}
	
	/**扩展应用关注时间**/
	public String getAttentionTime_forMyyule(String appId) {
		// Each app gets its own key, e.g. appId "a1" gives "AttentionTime_a1"; returns an empty
		// string when no time was stored.
		return sp.getString("AttentionTime_"+appId, "");
	}
	public void setAttentionTime_forMyyule(String appId,String time) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("AttentionTime_"+appId, time);
		// commit writes synchronously on the calling thread; its boolean result is dropped, so a
		// failed write goes unreported.
		editor.commit();
	}
	
	/**我的关注列表同步时间**/
	public String getSynMyAttentionTime(String bindNum) {
		// Keyed by the number passed in, not by the AccountData number used by the account-scoped
		// settings further down.
		return sp.getString("SynMyAttentionTime_"+bindNum, "");
	}
	public void setSynMyAttentionTime(String bindNum,String time) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("SynMyAttentionTime_"+bindNum, time);
		editor.commit(); 
	}
	
	/**单位后台地区**/
	public String getValidateEArea(String phone) {
		// The phone is appended with no separator, e.g. "key_ValidateEArea" + "P" gives
		// "key_ValidateEAreaP"; the default is "0" here and for the type.
		return sp.getString("key_ValidateEArea"+phone, "0");
	}
	/**
	 * The value comes first and the phone second, as in all the ValidateE setters, which is the
	 * reverse order of the attention-time setters above.
	 */
	public void setValidateEArea(String area,String phone) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("key_ValidateEArea"+phone, area);
		editor.commit(); 
	}
	/**单位后台行业**/
	public String getValidateEType(String phone) {
		return sp.getString("key_ValidateEType"+phone, "0");
	}
	public void setValidateEType(String type,String phone) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("key_ValidateEType"+phone, type);
		editor.commit(); 
	}
	/**单位营业执照**/
	public String getValidateELicence(String phone) {
		// The licence, password and name getters default to an empty string, not "0".
		return sp.getString("key_ValidateELicence"+phone, "");
	}
	public void setValidateELicence(String loc,String phone) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("key_ValidateELicence"+phone, loc);
		editor.commit(); 
	}
	/**单位后台密码**/
	public String getValidateEPwd(String phone) {
		return sp.getString("key_ValidateEPwd"+phone, "");
	}
	public void setValidateEPwd(String pwd,String phone) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("key_ValidateEPwd"+phone, pwd);
		editor.commit(); 
	}
	/**单位名称**/
	public String getValidateEName(String phone) {
		return sp.getString("key_ValidateEName"+phone, "");
	}
	public void setValidateEName(String name,String phone) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("key_ValidateEName"+phone, name);
		editor.commit(); 
	}

	/**绑定账号**/
	public String getBindPhoneNumber() {
		// Stored under one fixed key; the account prefixes used further down come from
		// AccountData, not from this stored value.
		return sp.getString("key_bind_phonenumber", "");
	}

	public void setBindPhoneNumber(String number) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("key_bind_phonenumber", number);
		editor.commit(); 
	}

	/***
	 * 获取个性签名
	 * @param Phonenumber
	 * @return
	 */
	public String getSignature(String Phonenumber){
		// The key is the phone number itself, with no prefix or suffix.
		return sp.getString(Phonenumber, "");
	}
	/***
	 * 设置个性签名
	 * @param Phonenumber
	 * @param value
	 */
	public void setSignature(String Phonenumber, String value){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(Phonenumber, value);
		editor.commit(); 
	}
	/***
	 * 是否同步pc  通讯录信息
	 * @param Phonenumber
	 * @return
	 */
	public boolean isSyncPC(String Phonenumber){
		// Also keyed by the bare phone number; returns false when nothing was stored.
		return sp.getBoolean(Phonenumber, false);
	}
	/***
	 * 设置是否同步pc  通讯录信息
	 * @param Phonenumber
	 * @param avilable
	 */
	public void setSyncPC(String Phonenumber, boolean avilable){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(Phonenumber, avilable);
		editor.commit(); 
	}
	/***
	 * 获取上次同步pc个人通讯录信息日期格式字符串信息
	 * @return
	 */
	public String getPreSyncDate(){
		// Returns a string of eight zeros when no sync date was stored.
		return sp.getString("sync_personalcontact_predatestr", "00000000");
	}
	/***
	 * 设置上次同步pc个人通讯录信息日期格式字符串信息
	 * @param predatestr
	 */
	public void setPreSyncDate(String predatestr){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("sync_personalcontact_predatestr", predatestr);
		editor.commit(); 
	}

	/***
	 * 获取当前同步pc通讯录时间
	 * @return
	 */
	public String getOncePCNowtime(){
		// Returns "0" when no time was stored; the last-time getter below does the same.
		return sp.getString("sync_personalcontact_oncenowtime", "0");
	}
	/***
	 * 设置当前同步pc个人通讯录时间
	 * @param nowtime
	 */
	public void setOncePCNowtime(String nowtime){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("sync_personalcontact_oncenowtime", nowtime);
		editor.commit(); 
	}

	/***
	 * 获取上次增量同步手机通讯录时间
	 * @return
	 */
	public String getPutPCLasttime(){
		return sp.getString("sync_personalcontact_lasttime", "0");
	}
	/***
	 * 设置上次增量同步手机通讯录时间
	 * @param lastTime
	 */
	public void setPutPCLasttime(String lastTime){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("sync_personalcontact_lasttime", lastTime);
		editor.commit(); 
	}
	/***
	 * 获取新浪weiboid
	 * @return
	 */
	public String getSinaWeiboId(){
		// Unlike most getters here, the default is null, so callers must check for null before
		// using the id.
		return sp.getString("weibo_sina_id", null);
	}
	/***
	 * 设置新浪weiboid
	 * @param id
	 */
	public void setSinaWeiboId(String id){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("weibo_sina_id", id);
		editor.commit(); 
	}
	/***
	 * 获取腾讯weiboid
	 * @return
	 */
	public String getTencentWeiboId(){
		// Returns null when absent, like the Sina id.
		return sp.getString("weibo_tecent_id", null);
	}
	/***
	 * 设置腾讯weiboid
	 * @param id
	 */
	public void setTencentWeiboId(String id){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("weibo_tecent_id", id);
		editor.commit(); 
	}
	/***
	 * 获取应用最近更新断点信息
	 * @return
	 */
	public long getUpdateBreakPoint(){
		// Returns 0 when no breakpoint was saved.
		return sp.getLong("update_breakpoint", 0);
	}
	/***
	 * 设置应用最近更新断点信息
	 * @param bp
	 */
	public void setUpdateBreakPoint(long bp){
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("update_breakpoint", bp);
		editor.commit(); 
	}
	
	/***
	 * 获取背景文件名
	 * @return
	 */
	public String getBgFileName(){
		return sp.getString("bgFileName", "");
	}
	/***
	 * 设置背景文件名
	 * @param bgFileName
	 */
	public void setBgFileName(String bgFileName){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("bgFileName", bgFileName);
		editor.commit(); 
	}
	
	/**取企业号**/
	public String getEnterCode() {
		// The key is built as bound number + ":enter_code", e.g. bound number "P" gives
		// "P:enter_code"; returns an empty string when unset.
		return sp.getString(AccountData.getInstance().getBindphonenumber()+":enter_code" , "");
	}
	/**设置企业号，企业号变化时发送广播****/
	public void setEnterCode(String enter_code) {
		// Reads the stored code first, so setting the same value again causes no write and no
		// broadcast.
		String oldEnterCode = getEnterCode();
		// getEnterCode never returns null for a missing key (default ""), so equals is safe to
		// call here; a null argument counts as a change.
		if (!oldEnterCode.equals(enter_code)) {
			// For the code "9999" the current account's has-shown-registration flag is set back to
			// false before the new code is stored.
			if ("9999".equals(enter_code)) {
				setShowEnterReg(false);
			}
			SharedPreferences.Editor editor = sp.edit();
			// The isEnterOpen and isEnterCallOpen keys include this code, so once it is written
			// they read the flags stored for the new code.
			editor.putString(AccountData.getInstance().getBindphonenumber()+":enter_code", enter_code);
			editor.commit(); 
			
			Intent intent = new Intent("ONCON_MYENTER_CHANGEED");
			// A broadcast PendingIntent with request code 0 and no flags, built on the application
			// context.
			PendingIntent pi = PendingIntent.getBroadcast(MyApplication.getInstance(), 0, intent, 0); 
			// Any exception from send is ignored; the new code is already committed either way.
			try { 
				pi.send(); 
			}catch (Exception e) {
			}
		}
	}
	/**取企业个人号**/
	public String getEmpId() {
		// Uses the same bound-number prefix as the enterprise code, so each account keeps its own
		// employee id.
		return sp.getString(AccountData.getInstance().getBindphonenumber()+":emp_id" , "");
	}
	/**设置企业个人号****/
	public void setEmpId(String emp_id) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(AccountData.getInstance().getBindphonenumber()+":emp_id", emp_id);
		editor.commit(); 
	}
	
	/**取企业名称****/
	public String getEnterName() {
		return sp.getString(AccountData.getInstance().getBindphonenumber()+":enter_name" , "");
	}
	/**设置企业名称****/
	public void setEnterName(String enter_name) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(AccountData.getInstance().getBindphonenumber()+":enter_name", enter_name);
		editor.commit(); 
	}
	
	/***
	 * 获取新浪id 当前帐号下的验证信息
	 */
	public String getSinaAted(){
		// Account-scoped like the enterprise values; the Tencent and real-Tencent entries below
		// follow the same pattern with their own suffixes.
		return sp.getString(AccountData.getInstance().getBindphonenumber()+":sina_ated", "");
	}
	/***
	 * 设置新浪验证信息
	 * @param ated
	 */
	public void setSinaAted(String ated){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(AccountData.getInstance().getBindphonenumber()+":sina_ated", ated);
		editor.commit(); 
	}
	/***
	 * 获取腾讯验证信息
	 */
	public String getTencentAted(){
		return sp.getString(AccountData.getInstance().getBindphonenumber()+":tencent_ated", "");
	}
	/***
	 * 设置腾讯验证信息
	 * @param ated
	 */
	public void setTencentAted(String ated){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(AccountData.getInstance().getBindphonenumber()+":tencent_ated", ated);
		editor.commit(); 
	}

	/***
	 * 获取腾讯实际验证信息
	 */
	public String getTencentRealAted(){
		return sp.getString(AccountData.getInstance().getBindphonenumber()+":tencent_real_ated", "");
	}
	/***
	 * 设置腾讯实际验证信息
	 * @param ated
	 */
	public void setTencentRealAted(String ated){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(AccountData.getInstance().getBindphonenumber()+":tencent_real_ated", ated);
		editor.commit(); 
	}
	
	/**刷新app列表时间****/
	public String getFreshAppTime() {
		// Empty when this account has never refreshed; the public-account time below works the
		// same way.
		return sp.getString(AccountData.getInstance().getBindphonenumber()+":freshAppTime" , "");
	}
	/**刷新app列表时间****/
	public void setFreshAppTime(String freshAppTime) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(AccountData.getInstance().getBindphonenumber()+":freshAppTime", freshAppTime);
		editor.commit(); 
	}
	/**刷新公众号列表时间****/
	public String getFreshPublicAccountTime() {
		return sp.getString(AccountData.getInstance().getBindphonenumber()+":freshPublicAccountTime" , "");
	}
	/**刷新公众号列表时间****/
	public void setFreshPublicAccountTime(String freshPublicAccountTime) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(AccountData.getInstance().getBindphonenumber()+":freshPublicAccountTime", freshPublicAccountTime);
		editor.commit(); 
	}
	
	/**是否第一次进行企业号注册****/
	public boolean isFirstReg() {
		// Defaults to false for an account that has never stored the flag.
		return sp.getBoolean(AccountData.getInstance().getBindphonenumber()+":isFirstReg" , false);
	}
	/**设置是否第一次注册企业号****/
	public void setFirstReg(boolean isFirstReg) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(AccountData.getInstance().getBindphonenumber()+":isFirstReg", isFirstReg);
		editor.commit(); 
	}
	
	/**企业号设置是否启用****/
	public boolean isEnterOpen() {
		// Scoped by both account and enterprise code, e.g. number "P" and code "E" give
		// "P:E:isEnterOpen"; defaults to false.
		return sp.getBoolean(AccountData.getInstance().getBindphonenumber()+":"+getEnterCode()+":isEnterOpen" , false);
	}
	/**企业号设置是否启用****/
	public void setEnterOpen(boolean isEnterOpen) {
		SharedPreferences.Editor editor = sp.edit();
		// getEnterCode is read at write time, so this flag lands under whatever code is stored
		// now.
		editor.putBoolean(AccountData.getInstance().getBindphonenumber()+":"+getEnterCode()+":isEnterOpen", isEnterOpen);
		editor.commit(); 
	}
	
	/**消息记录开关****/
	public String getMsgRecordSwitch() {
		// Returns "0" when this account has never set the switch.
		return sp.getString(AccountData.getInstance().getBindphonenumber()+":msg_record_switch" , "0");
	}
	/**消息记录开关****/
	public void setMsgRecordSwitch(String switch_status) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(AccountData.getInstance().getBindphonenumber()+":msg_record_switch", switch_status);
		editor.commit(); 
	}
	
	/**文件存储位置****/
	public String getStorage() {
		// Returns an empty string when no storage location was saved for this account.
		return sp.getString(AccountData.getInstance().getBindphonenumber()+":storage" , "");
	}
	/**文件存储位置****/
	public void setStorage(String value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(AccountData.getInstance().getBindphonenumber()+":storage", value);
		editor.commit(); 
	}
	
	/**企业号设置呼叫中心是否启用****/
	public boolean isEnterCallOpen() {
		// Key pattern is "P:E:isEnterCallOpen", kept apart from the isEnterOpen flag of the same
		// enterprise.
		return sp.getBoolean(AccountData.getInstance().getBindphonenumber()+":"+getEnterCode()+":isEnterCallOpen" , false);
	}
	/**企业号设置呼叫中心是否启用****/
	public void setEnterCallOpen(boolean isEnterOpen) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(AccountData.getInstance().getBindphonenumber()+":"+getEnterCode()+":isEnterCallOpen", isEnterOpen);
		editor.commit(); 
	}
	
	/***是否已显示注册企业号*/
	public boolean hasShowEnterReg() {
		// setEnterCode clears this flag when the code becomes "9999".
		return sp.getBoolean(AccountData.getInstance().getBindphonenumber()+":hasShowEnterReg" , false);
	}
	/***
	 * 设置是否已显示注册企业号
	 */
	public void setShowEnterReg(boolean hasShowEnterReg) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(AccountData.getInstance().getBindphonenumber()+":hasShowEnterReg", hasShowEnterReg);
		editor.commit();
	}
	
	/***是否开启3G网络*/
	public boolean get3G() {
		// Global key, shared by all accounts; defaults to false.
		return sp.getBoolean("3g" , false);
	}
	/***
	 * 是否开启3G网络
	 */
	public void set3G(boolean flag) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("3g", flag);
		editor.commit();
	}
	/***获得播放模式*/
	public int getPlaymode() {
		// The default is the ordinal of Porder; the mode is stored as an int, so reordering the
		// enum changes what stored values mean.
		return sp.getInt(AccountData.getInstance().getBindphonenumber()+":playmode" , MusicService.MediaPlayerMode.Porder.ordinal());
	}
	/***
	 * 设置播放模式
	 */
	public void setPlaymode(int playmode) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(AccountData.getInstance().getBindphonenumber()+":playmode", playmode);
		editor.commit();
	}
	
	/***是否更新提示*/
	public boolean getIsShowUpdate() {
		// Defaults to true, so the update prompt shows until it is turned off.
		return sp.getBoolean("isshowupdate" , true);
	}
	/***
	 * 设置是否更新提示
	 */
	public void setIsShowUpdate(boolean show) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isshowupdate", show);
		editor.commit();
	}
	/***获得当前播放的音乐是列表哪个*/
	public int getCurrentSongIdx(){
		// Returns -1 when no index was saved for this account.
		return sp.getInt(AccountData.getInstance().getBindphonenumber()+":currentSongIdx" , -1);
	}
	/***
	 * 设置播放的音乐,在列表中的索引
	 */
	public void setCurrentSongIdx(int idx){
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(AccountData.getInstance().getBindphonenumber()+":currentSongIdx", idx);
		editor.commit();
	}
	
	/***
	 * 获取短信模板
	 * @return
	 */
	public String getSMSInviteTemplate(){
		return sp.getString(AccountData.getInstance().getBindphonenumber()+":smsInviteTemplate" , "");
	}
	/***
	 * 设置 短信模板
	 */
	public void setSMSInviteTemplate(String smsInviteTemplate){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(AccountData.getInstance().getBindphonenumber()+":smsInviteTemplate", smsInviteTemplate);
		editor.commit();
	}
	/**
	 * @return 短信模板保存时间
	 */
	public Long getSMSInviteTemplateTime(){
		// Returns a boxed Long that is 0 when no save time exists; the mail and Weibo time getters
		// do the same.
		return sp.getLong(AccountData.getInstance().getBindphonenumber()+":smsInviteTemplateTime", 0l);
	}
	/**
	 * @param smsInviteTemplateTime 短信模板保存时间
	 */
	public void setSMSInviteTemplateTime(Long smsInviteTemplateTime){
		SharedPreferences.Editor editor = sp.edit();
		// The Long parameter is unboxed by putLong, so passing null throws a NullPointerException;
		// the same holds for the other template-time setters.
		editor.putLong(AccountData.getInstance().getBindphonenumber()+":smsInviteTemplateTime", smsInviteTemplateTime);
		editor.commit();
	}
	
	/**
	 * @return 邮件模板
	 */
	public String getMailInviteTemplate(){
		// Empty when no mail template was saved for this account.
		return sp.getString(AccountData.getInstance().getBindphonenumber()+":mailInviteTemplate" , "");
	}
	/**
	 * @param mailInviteTemplate 设置 邮件模板
	 */
	public void setMailInviteTemplate(String mailInviteTemplate){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(AccountData.getInstance().getBindphonenumber()+":mailInviteTemplate", mailInviteTemplate);
		editor.commit();
	}
	/**
	 * @return 邮件模板保存时间
	 */
	public Long getMailInviteTemplateTime(){
		return sp.getLong(AccountData.getInstance().getBindphonenumber()+":mailInviteTemplateTime", 0l);
	}
	/**
	 * @param mailInviteTemplateTime 邮件模板保存时间
	 */
	public void setMailInviteTemplateTime(Long mailInviteTemplateTime){
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(AccountData.getInstance().getBindphonenumber()+":mailInviteTemplateTime", mailInviteTemplateTime);
		editor.commit();
	}
	
	/**
	 * @return 微博模板
	 */
	public String getWeiboInviteTemplate(){
		// Empty when no Weibo template was saved for this account.
		return sp.getString(AccountData.getInstance().getBindphonenumber()+":weiboInviteTemplate" , "");
	}
	/**
	 * @param weiboInviteTemplate 设置 微博模板
	 */
	public void setWeiboInviteTemplate(String weiboInviteTemplate){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(AccountData.getInstance().getBindphonenumber()+":weiboInviteTemplate", weiboInviteTemplate);
		editor.commit();
	}
	/**
	 * @return 微博模板保存时间
	 */
	public Long getWeiboInviteTemplateTime(){
		return sp.getLong(AccountData.getInstance().getBindphonenumber()+":weiboInviteTemplateTime", 0l);
	}
	/**
	 * @param weiboInviteTemplateTime 微博模板保存时间
	 */
	public void setWeiboInviteTemplateTime(Long weiboInviteTemplateTime){
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(AccountData.getInstance().getBindphonenumber()+":weiboInviteTemplateTime", weiboInviteTemplateTime);
		editor.commit();
	}
	
	/**
	 * @return 是否开启消息免打扰，默认不开启
	 */
	public boolean isOpenDisturbModel(){
		// Global rather than account-scoped, like the disturb times and the hand-lock settings
		// below.
		return sp.getBoolean("isOpenDisturbModel" , false);
	}
	/**
	 * @param isOpenDisturbModel 是否开启消息免打扰
	 */
	public void setOpenDisturbModel(boolean isOpenDisturbModel){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isOpenDisturbModel", isOpenDisturbModel);
		editor.commit();
	}
	
	/**
	 * @return 获取消息免打扰开始时间
	 */
	public String getDisturbStartTime(){
		// Kept as a plain string with no format check; empty when unset.
		return sp.getString("disturbStartTime" , "");
	}
	/**
	 * @param disturbStartTime 设置消息免打扰开始时间
	 */
	public void setDisturbStartTime(String disturbStartTime){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("disturbStartTime", disturbStartTime);
		editor.commit();
	}
	
	/**
	 * @return 获取消息免打扰结束时间
	 */
	public String getDisturbEndTime(){
		// Empty when unset; nothing here checks it against the start time.
		return sp.getString("disturbEndTime" , "");
	}
	/**
	 * @param disturbEndTime 设置消息免打扰结束时间
	 */
	public void setDisturbEndTime(String disturbEndTime){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("disturbEndTime", disturbEndTime);
		editor.commit();
	}
	
	/**
	 * @return 是否开启手势密码
	 */
	public boolean isOpenHandLockModel(){
		// Defaults to false until a hand lock is enabled.
		return sp.getBoolean("isOpenHandLockModel" , false);
	}
	/**
	 * @param isOpenHandLockModel 是否开启手势密码
	 */
	public void setOpenHandLockModel(boolean isOpenHandLockModel){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isOpenHandLockModel", isOpenHandLockModel);
		editor.commit();
	}
	
	/**
	 * @return 手势密码类型
	 */
	public int getHandLockType(){
		// Returns 0 when no type was stored.
		return sp.getInt("handLockType", 0);
	}
	/**
	 * @param handLockType 手势密码类型
	 */
	public void setHandLockType(int handLockType){
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("handLockType", handLockType);
		editor.commit();
	}
	
	 /**
	  * Ties the base helper to the fixed name and version constants, so the outer class only needs
	  * a Context.
	  */
	 private class PrefHelper extends PerferencesHelper{

		 public PrefHelper(Context context, String name, int version) {
		     super(context, name, version);
		 }
		
		 public PrefHelper(Context context) {
			 this(context, PREFERENCES_NAME, PREFERENCES_VERSION);
		 }
		
		 @Override
		 public void onCreate(SharedPreferences sp) {
		     // Marks the file by writing "installation" = true and committing at once.
		     sp.edit().putBoolean("installation", true).commit();
		 }
		
		 @Override
		 public void onUpgrade(SharedPreferences sp, int oldVersion, int newVersion) {
		     // The upgrade step repeats the create step and does not migrate existing keys.
		     onCreate(sp);
		 }
	 }
}
