/*
 * Wraps one SharedPreferences file, opened through the inner PrefsHelper, with typed getters and
 * setters for account, enterprise, UI and location settings. Many keys are tied to the signed-in
 * account by the getBindPhoneKey() prefix, and some also by the current enterprise code, so what
 * they return changes when the account or enterprise changes. Other values go through
 * StringBuildUtils getUserString/putUserString. Direct writes here use commit(), so they reach
 * storage before the method returns. getLocationRule reads back the JSON stored by setLocationRule
 * and adapts the rule's daily window to today's exceptions.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.receiver.LocationRule;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Local application preferences.
 * <p>
 * 用户配置
 *
 */
public class LocalPrefs {
    /**
     * All three fields hold the same instance once the constructor finishes. Only prefs is read in
     * this class.
     */
    public SharedPreferences prefs = null, preferences, sharedPreferences;

    /**
     * 能注册人脸
     */
    public String registerFaceKey = " IsRegisterFace";

    public PrefsHelper helper;

    /**
     * 初始化.
     *
     */
    public LocalPrefs(Context context) {
        // The helper has to exist before prefs is taken from it, and every accessor below
        // dereferences prefs.
        helper = new PrefsHelper(context);
        prefs = preferences = sharedPreferences = helper.getPreferences();
    }

    /**
     * 构造手机号
     */
    public static String getBindPhoneKey() {
        // A missing bound number becomes "", so with encoding off an account key such as
        // ":isFirstReg" is just the suffix.
        String bindPhonenumber = AccountData.getInstance().getBindphonenumber();
        if (bindPhonenumber == null) {
            bindPhonenumber = "";
        }
        // When enabled, the prefix is the Base64 of the number's bytes in the platform default
        // charset.
        if (AppConstants.encodeUserKey) {
            bindPhonenumber = Base64Util.encode(bindPhonenumber.getBytes());
        }
        return bindPhonenumber;
    }

    public void removeKey(String key) {
        // commit() writes synchronously; its boolean result is ignored here and in the other
        // setters.
        prefs.edit().remove(key).commit();
    }

    public void setBooleanPref(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String getValidatePwd(String enterId) {
        // One entry per enterprise id; "" when nothing was stored for it.
        return prefs.getString("key_ValidateEPwd" + enterId, "");
    }

    public boolean getBooleanPref(String key) {
        // An absent key reads true here but false through getBoolean, so the two getters disagree
        // until the key is written.
        return prefs.getBoolean(key, true);
    }

    /** A flag that was never written reads false. */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        setBooleanPref(key, value);
    }

    /** Turns on a per-account sync flag, e.g. "<username>_sync_personalcontact". */
    public void setSyncFlag(String key) {
        setBooleanPref(key, true);
    }

    // 免打扰结束时间
    public String getDisturbEndTime() {
        // Times are stored as plain strings; "" means unset.
        return prefs.getString("disturbEndTime", "");
    }

    // 免打扰开始时间
    public String getDisturbStartTime() {
        return prefs.getString("disturbStartTime", "");
    }

    public void putDisturbStartTime(String time) {
        prefs.edit().putString("disturbStartTime", time).commit();
    }

    public void putDisturbEndTime(String time) {
        prefs.edit().putString("disturbEndTime", time).commit();
    }

    public void setEnterCode(String enterCode) {
        // A code equal to the stored one does nothing. Because getEnterCode falls back to "9999",
        // setting "9999" on a fresh install is also a no-op, with no broadcast.
        if (!getEnterCode().equals(enterCode)) {
            // Switching to "9999" resets this account's hasShowEnterReg flag to false.
            if ("9999".equals(enterCode)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(getBindPhoneKey() + ":hasShowEnterReg", false);
                editor.commit();
            }
            // The new code is committed before ErrorReporter and the ONCON_MYENTER_CHANGEED
            // broadcast see it, so receivers reading getEnterCode get the new value.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(getBindPhoneKey() + ":enter_code", enterCode);
            editor.commit();
            ErrorReporter.putEnterCode(enterCode);
            AppHelper.broadcastIntent(new Intent("ONCON_MYENTER_CHANGEED"));
        }
    }

    public String getEnterCode() {
        // Falls back to "9999" when nothing is stored, while getEnterCodeOrEmpty reads the same
        // suffix with a "" fallback.
        return StringBuildUtils.getUserString(new StringBuilder(), ":enter_code", prefs, "9999");
    }

    /** The company (enterprise) the account is in; "9999" when none. */
    public String getCompanyId() {
        return getEnterCode();
    }

    public String getEnterCodeOrEmpty() {
        return StringBuildUtils.getUserString(new StringBuilder(), ":enter_code", prefs, "");
    }

    /** The wallet's customer id: the enterprise the account belongs to (as YXAccount hands it). */
    public String getCustId() {
        // Returns "" rather than "9999" when no code is stored, unlike getCompanyId and
        // getOwnerCompany.
        return getEnterCodeOrEmpty();
    }

    public String getEnterName() {
        return StringBuildUtils.getUserString(new StringBuilder(), ":enter_name", prefs, "");
    }

    /** The organisation a friend-circle post goes out for: the current one (code, name). */
    public String getOwnerCompany() {
        return getEnterCode();
    }

    public String getOwnerName() {
        return getEnterName();
    }

    /** Whether this build has the friend circle (AppConstants.friendCircleEnabled). */
    public boolean isFriendCircleEnabled() {
        return AppConstants.friendCircleEnabled;
    }

    public void setEpTopicTime(String time) {
        SharedPreferences.Editor editor = prefs.edit();
        // The editor is never committed here, so the write is completed by putUserString, as in
        // the other putUserString setters.
        StringBuildUtils.putUserString(new StringBuilder(), ":freshEpTopicTime", editor, time);
    }

    // 自动检查更新
    public boolean isAutoUpdate() {
        // Defaults to true when the key has never been written.
        return prefs.getBoolean("autoUpdate", true);
    }


    public void setPublicAccountTime(String time) {
        SharedPreferences.Editor editor = prefs.edit();
        StringBuildUtils.putUserString(new StringBuilder(), ":freshPublicAccountTime", editor, time);
    }

    /**
     * 消息记录漫游
     */
    public void setMsgRecordSwitch(String userId) {
        SharedPreferences.Editor editor = prefs.edit();
        StringBuildUtils.putUserString(new StringBuilder(), ":msg_record_switch", editor, userId);
    }

    public String getMsgRecordSwitch() {
        // "0" when never set.
        return StringBuildUtils.getUserString(new StringBuilder(), ":msg_record_switch", prefs, "0");
    }

    public String getQqId() {
        // null, not "", when the id was never stored.
        return prefs.getString("qq_id", null);
    }

    public String getSmsInviteTemplate() {
        return StringBuildUtils.getUserString(new StringBuilder(), ":smsInviteTemplate", prefs, "");
    }

    public void setStorage(String time) {
        SharedPreferences.Editor editor = prefs.edit();
        StringBuildUtils.putUserString(new StringBuilder(), ":storage", editor, time);
    }

    public String getStorage() {
        return StringBuildUtils.getUserString(new StringBuilder(), ":storage", prefs, "");
    }

    public String getWeiboSinaId() {
        return prefs.getString("weibo_sina_id", null);
    }

    public String getSystemLanguage() {
        return prefs.getString("systemLanguage", "");
    }

    public String getWeiboTecentId() {
        return prefs.getString("weibo_tecent_id", null);
    }

    public boolean isFirstReg() {
        return prefs.getBoolean(getBindPhoneKey() + ":" + "isFirstReg", false);
    }

    public Boolean isLogined() {
        // Boxed from a primitive read, so it is never null.
        return prefs.getBoolean("logined", false);
    }

    public boolean isDisturbModelOpen() {
        return prefs.getBoolean("isOpenDisturbModel", false);
    }

    /**
     * 上一次查询位置时间
     */
    public String createLocationDelayTime() {
        // The same string is stored and returned, so callers hold exactly what was persisted.
        String delay = GeneralUtils.getFormattedHourTime("-", ":");
        StringBuildUtils.putString(prefs, "locationDelayTime", delay);
        return delay;
    }

    public void setEnterOpen(boolean enterOpen) {
        SharedPreferences.Editor editor = prefs.edit();
        // Scoped by account and current enterprise code, so each enterprise keeps its own flag,
        // and after setEnterCode this reads and writes a different key.
        editor.putBoolean(getBindPhoneKey() + ":" + getEnterCode()
            + ":isEnterOpen", enterOpen);
        editor.commit();
    }

    public void setFirstReg(boolean isFirstReg) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(getBindPhoneKey() + ":" + "isFirstReg", isFirstReg);
        editor.commit();
    }

    public void setRegisterFace(boolean isRegisterFace) {
        SharedPreferences.Editor editor = prefs.edit();
        // Written under registerFaceKey exactly as stored, leading space included, with no account
        // prefix.
        editor.putBoolean(registerFaceKey, isRegisterFace);
        editor.commit();
    }

    public void setHandLockModel(boolean isHandLockModel) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isOpenHandLockModel", isHandLockModel);
        editor.commit();
    }

    public void setEnterName(String time) {
        SharedPreferences.Editor editor = prefs.edit();
        StringBuildUtils.putUserString(new StringBuilder(), ":enter_name", editor, time);
    }

    public void setAllServiceTime(String time) {
        SharedPreferences.Editor editor = prefs.edit();
        StringBuildUtils.putUserString(new StringBuilder(), ":freshAllServiceTime", editor, time);
    }

    public void setEpAdTime(String time) {
        SharedPreferences.Editor editor = prefs.edit();
        StringBuildUtils.putUserString(new StringBuilder(), ":freshEpAdTime", editor, time);
    }

    public void setMainRecommendServiceTime(String time) {
        SharedPreferences.Editor editor = prefs.edit();
        StringBuildUtils.putUserString(new StringBuilder(), ":freshMainRecommendServiceTime", editor, time);
    }

    public void setSmsInviteTemplate(String time) {
        SharedPreferences.Editor editor = prefs.edit();
        StringBuildUtils.putUserString(new StringBuilder(), ":smsInviteTemplate", editor, time);
    }

    public void setSkin(String time) {
        SharedPreferences.Editor editor = prefs.edit();
        StringBuildUtils.putUserString(new StringBuilder(), ":skin", editor, time);
    }

    public void setSkinTime(String time) {
        SharedPreferences.Editor editor = prefs.edit();
        StringBuildUtils.putUserString(new StringBuilder(), ":skinTime", editor, time);
    }

    public int getKeyboardHeight() {
        // 0 until setKeyboardHeight stores a positive value.
        return prefs.getInt("keyboardHeight", 0);
    }

    /**
     * 读取上次的位置规则
     */
    public LocationRule getLocationRule() {
        // An empty or absent entry, which setLocationRule(null) also writes, gives a null rule.
        String s = prefs.getString("locationRule", "");
        LocationRule rule = null;
        if (!"".equals(s)) {
            rule = new LocationRule();
            rule.parseFromJsonStr(s);
        }
        if (rule != null) {
            // 判断规则是否在有效期内,修改默认轨迹规则设置
            String currentDateStr = GeneralUtils.getDateString("-");
            boolean isVaild = true;
            // 1.判断是否过期
            int res = currentDateStr.compareTo(rule.getRuleStartTime());
            if (res < 0) {
                isVaild = false;
            } else {
                res = currentDateStr.compareTo(rule.getRuleEndTime());
                if (res > 0) {
                    isVaild = false;
                }
            }
            // A rule outside its date range is returned unchanged, not null.
            if (isVaild) {
                // 2.判断是否设置过员工例外规则
                boolean isException = false;
                String currentDate = GeneralUtils.getDateString("-");
                List exceptions = rule.getExceptionRule();
                if (exceptions != null) {
                    // Only the first entry dated today counts. Type "1" replaces the day window
                    // and interval; any other type keeps them but still skips the weekly
                    // overrides. Each non-null entry must hold exceptionTime and exceptionType,
                    // since toString() is called on both.
                    for (int i = 0; i < exceptions.size(); i++) {
                        Map map = (Map) exceptions.get(i);
                        if (map != null) {
                            String exTime = map.get("exceptionTime").toString().trim();
                            if (currentDate.compareTo(exTime) == 0) {
                                isException = true;
                                String exType = map.get("exceptionType").toString().trim();
                                if ("1".equals(exType)) {// 改变监控时间段
                                    rule.setDayStartTime((String) map.get("dayStartTime"));
                                    rule.setDayEndTime((String) map.get("dayEndTime"));
                                    rule.setInteval((String) map.get("interval"));
                                }
                                break;
                            }
                        }
                    }
                }
                // 3.判断是否设置每周例外规则
                if (!isException) {
                    // 判断以下例外规则中有没有当天设置
                    String numOfDay = GeneralUtils.getDayOfWeekNumber();
                    // The first weekday entry matching today's day number overrides the window and
                    // returns at once; with no match the rule keeps its own window.
                    List weekPurch = rule.getWeekPurchase();
                    if (weekPurch != null) {
                        for (int i = 0; i < weekPurch.size(); i++) {
                            Map map = (Map) weekPurch.get(i);
                            if (map != null) {
                                String numDay = map.get("weekday").toString().trim();
                                if (numOfDay.compareTo(numDay) == 0) {
                                    rule.setDayStartTime((String) map.get("dayStartTime"));
                                    rule.setDayEndTime((String) map.get("dayEndTime"));
                                    rule.setInteval((String) map.get("interval"));
                                    return rule;
                                }
                            }
                        }
                    }
                }
            }
        }
        return rule;
    }

    public Long getSmsInviteTemplateTime() {
        // 0 when never set; boxed into a Long.
        return prefs.getLong(getBindPhoneKey() + ":smsInviteTemplateTime", 0);
    }

    /** The soft keyboard's height as last measured; the chat panels open as high (0 before). */
    public int getPanelHeight() {
        // A separate key from keyboardHeight. saveSoftInputHeight writes it without the
        // positive-only check that setKeyboardHeight applies.
        return prefs.getInt("softInputHeight", 0);
    }

    public void saveSoftInputHeight(int height) {
        prefs.edit().putInt("softInputHeight", height).commit();
    }

    public void setEnterCallOpen(boolean enterCallOpen) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(getBindPhoneKey() + ":" + getEnterCode()
            + ":isEnterCallOpen", enterCallOpen);
        editor.commit();
    }

    public boolean isAutoLogin() {
        return prefs.getBoolean("autoLogin", false);
    }

    public void setLockPattern(String lockPattern) {
        SharedPreferences.Editor editor = prefs.edit();
        // Only the MD5 of the pattern is stored, under an account-scoped key, so later reads get
        // the hash, not the pattern.
        editor.putString(getBindPhoneKey() + ":LockPattern", Md5Util.encode(lockPattern));
        editor.commit();
    }
    /**
     * 支付宝账号userid
     */
    public void setAlipayUserId(String alipayUserId) {
        // The key is itself derived, the Base64 of a digest of the account-scoped name, so it
        // differs per account. A non-empty id is encrypted with AppConstants.cryptKey, while null
        // or "" is stored as is. The getter below reverses both steps.
        String key = Base64Util.encode(Base64Util.digest((getBindPhoneKey() + ":alipayUserId").getBytes()));
        String userId = !TextUtils.isEmpty(alipayUserId) ? CryptoUtil.encrypt(alipayUserId, AppConstants.cryptKey) : alipayUserId;
        StringBuildUtils.putString(prefs, key, userId);


    }

    public void setSynContactsLastTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        // The account prefix is joined to "synContactsLastTime" with no ':' between them, unlike
        // the other account keys.
        editor.putLong(getBindPhoneKey() + "synContactsLastTime", time);
        editor.commit();
    }

    public String getDefaultLanguage() {
        // A stored value always wins. The fallback is "en_US" in English-only mode and "Default"
        // otherwise.
        if (LanguageConfig.mode.equals(LanguageConfig.Mode.ENGLISH_ONLY)) {
            return prefs.getString("defaultLanguage", "en_US");
        }
        return prefs.getString("defaultLanguage", "Default");
    }

    public void setSmsInviteTemplateTime(Long time) {
        SharedPreferences.Editor editor = prefs.edit();
        // Unboxed, so a null time throws NullPointerException.
        editor.putLong(getBindPhoneKey() + ":smsInviteTemplateTime", time);
        editor.commit();
    }

    public void setBgLastTime(long bgLastTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("bgLastTime", bgLastTime);
        editor.commit();
    }

    /**
     * 手奎锁定类型
     */
    public void setHandLockType(int handLockType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("handLockType", handLockType);
        editor.commit();
    }

    // only positive heights are stored
    public void setKeyboardHeight(int keyboardHeight) {
        // A zero or negative measurement keeps the last stored height.
        if (keyboardHeight <= 0) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("keyboardHeight", keyboardHeight);
        editor.commit();
    }

    public String getEmpId() {
        return StringBuildUtils.getUserString(new StringBuilder(), ":emp_id", prefs, "");
    }

    /** The user's id in the current organisation: the employee id the apps are kept under. */
    public String getUserId() {
        return getEmpId();
    }

    /** The signed-in account's user name. */
    public String getAccountId() {
        return AccountData.getInstance().getUsername();
    }

    /**
     * 上次存入的位置规则
     * @param rule
     */
    public void setLocationRule(LocationRule rule) {
        SharedPreferences.Editor editor = prefs.edit();
        // Null is stored as "", which getLocationRule reads back as no rule.
        if (rule == null) {
            editor.putString("locationRule", "").commit();
            return;
        }
        String ruleJsonStr = rule.toJsonString();
        Log.debug(AppConstants.defaultError, "LocationRule:" + ruleJsonStr);
        editor.putString("locationRule", ruleJsonStr).commit();
    }

    public void setLogined(Boolean isLogined) {
        SharedPreferences.Editor editor = prefs.edit();
        // Unboxed, so a null argument throws NullPointerException.
        editor.putBoolean("logined", isLogined);
        editor.commit();
    }

    /**
     * 下载apk的文件大小信息
     */
    public long getInstallApkFileSize(String message) {
        // One key per message, so each download keeps its own size; 0 when unknown.
        return prefs.getLong("installApkFileSize_" + message, 0);
    }

    public void setInstallApkFileSize(String message, long fileSize) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("installApkFileSize_" + message, fileSize);
        editor.commit();
    }

    public int getSchemaVersion() {
        // Matches the version 1 that PrefsHelper passes to its superclass.
        return 1;
    }

    /**
     * Non-static inner class, so each helper keeps a reference to its LocalPrefs.
     */
    public class PrefsHelper extends VersionedPreferences {

        public PrefsHelper(Context context) {
            super(context, "onloc.pref", 1);
        }

        @Override
        public void onCreate(SharedPreferences prefs) {
            // write an installation flag into the preferences
            prefs.edit().putBoolean("installation", true).commit();
        }

        @Override
        public void onUpgrade(SharedPreferences prefs, int newVersion, int oldVersion) {
            onCreate(prefs);
        }
    }

    /**
     * 获取支付宝userid
     */
    public String getAlipayUserId() {
        String key = Base64Util.encode(Base64Util.digest((getBindPhoneKey() + ":alipayUserId").getBytes()));
        String alipayUserId = prefs.getString(key, "");
        // Stored values are decrypted with the same key used by the setter; "" comes back
        // unchanged.
        return !TextUtils.isEmpty(alipayUserId) ? CryptoUtil.decrypt(alipayUserId, AppConstants.cryptKey) : alipayUserId;
    }

    public void setFreshUserFriendTime(Date date) {
        SharedPreferences.Editor editor = prefs.edit();
        // Stores epoch milliseconds under an account-scoped key; a null date throws
        // NullPointerException.
        editor.putLong(getBindPhoneKey() + ":FreshUserFriendTime", date.getTime());
        editor.commit();
    }

    public void setBeTopTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        // Account-scoped like the other Long timestamps, stored as given.
        editor.putLong(getBindPhoneKey() + ":BeTopTime", time);
        editor.commit();
    }
}
