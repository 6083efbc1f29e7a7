/*
 * Resolves a phone number or account id to a display name for ContactController's callers.
 * findNameByMobile tries, in order, three fixed ids, a static cache, public accounts for ids
 * starting with "gz", organization records, member records, device contacts and nicknames, and
 * caches each hit through addNames. initDatabase must run before lookups, because the helpers it
 * creates are used directly. onDestroy drops the helpers and the shared cache. isExistsInContact
 * is static and builds its own lookups, so it does not depend on initDatabase.
 */
package com.ralreno.oncon.controller;

import android.content.Context;
import android.util.Log;

import com.myyule.android.R;
import com.ralreno.core.util.StringUtils;
import com.ralreno.oncon.app.im.util.IMUtil;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.NickNameData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.OrgHelper;

import java.util.HashMap;
import java.util.List;

import unnamed.PublicAccountManager;

public class ContactController extends BaseController {

    /**
     * memberHelper, contactManager and orgHelper are set by initDatabase for the current username;
     * until then a lookup reaching them throws, and findNameByMobile catches that and falls back.
     */
    private MemberHelper memberHelper = null;

    private ContactManager contactManager = null;

    private OrgHelper orgHelper = null;

    /**
     * Upper bound on cached names; addNames evicts one entry before inserting once this size is
     * reached.
     */
    private static int CAPACITY = 100;

    /**
     * Shared by every instance and keyed by the exact mobile string passed in, so "0086139…" and
     * "139…" are cached separately.
     */
    private static HashMap<String, String> names = null;

    public static String NO_800 = "800";
    public static String NO_901 = "901";

    private PublicAccountManager scController = null;

    public ContactController(Context mContext) {
        super(mContext);
    }

    @Override
    public void initDatabase() {
        memberHelper = new MemberHelper(AccountData.getInstance()
                .getUsername());
        contactManager = ContactManager.instance(mContext);
        orgHelper = new OrgHelper(AccountData.getInstance()
                .getUsername());
        scController = new PublicAccountManager(
                MyApplication.getInstance());
    }

    @Override
    public void onDestroy() {
        memberHelper = null;
        contactManager = null;
        orgHelper = null;
        ContactManager.clearInstance();
        if (names != null) {
            names.clear();
        }
        names = null;
    }

    /**
     * Uses the non-fc nickname lookup, which formats the number with
     * StringUtils.timePhoneNumWithNN first.
     */
    public String findNameByMobile(String mobile) {
        return findNameByMobile(mobile, false);
    }

    /**
     * 通过联系人电话号码获取联系人，若没有查到该联系人，则返回带****的电话号码
     *
     * @param mobile
     * @return
     */
    public String findNameByMobile(String mobile, boolean isFc) {
        // Starting value and fallback: the number without its country code, used whenever no
        // source yields a name.
        String name = IMUtil.removeCCode(mobile);
        try {
            // The fixed ids map to resource strings and return before the cache, so they are never
            // cached.
            if (NO_800.equals(mobile)) {
                name = mContext.getString(R.string.messageCenter_2);
                return name;
            } else if ("gz_e6dfe079df62786d".equals(mobile)) {
                name = mContext.getString(R.string.feedback);
                return name;
            } else if (NO_901.equals(mobile)) {
                name = mContext.getString(R.string.messageCenter_4);
                return name;
            }
            if (names == null) {
                names = new HashMap<String, String>();
            }
            if (names.containsKey(mobile)) {
                name = names.get(mobile);
                return name;
            }
            // Public-account ids stop here whether or not a name is found; a miss returns the
            // un-hidden number and never reaches getHideMobile.
            if (mobile.startsWith("gz")) {
                PublicAccountData sc = scController
                        .findAccount(mobile);
                if (sc != null && !StringUtils.isNull(sc.name)) {
                    name = sc.name;
                    addNames(mobile, name);
                }
                return name;
            }
            Orgnization org = orgHelper.findRealOrg(mobile);
            if (org != null) {
                name = org.getReal_name();
                addNames(mobile, name);
                return name;
            }
            List<MemberData> memNamesTemp = memberHelper
                    .mobileFindName(mobile);
            if (null != memNamesTemp && memNamesTemp.size() > 0) {
                for (MemberData mem : memNamesTemp) {
                    // A member counts only if its mobile, office or home field equals the input
                    // exactly; search results matching by other means are skipped.
                    if (!mobile.equals(mem.getMobile())
                            && !mobile.equals(mem.getOffice())
                            && !mobile.equals(mem.getHome())) {
                        continue;
                    }
                    name = mem.getName();
                    addNames(mobile, name);
                    return name;
                }
            }
            List<FriendData> friendsTemp = contactManager.search(StringUtils
                    .timePhoneNumWithNoNationNumber(mobile));
            if (friendsTemp != null && friendsTemp.size() > 0) {
                for (FriendData friend : friendsTemp) {
                    // mobiletemp strips the first national-number match; with national number
                    // "00254" a leading 0 is added, so "00254712" becomes "0712".
                    String mobiletemp = "0";
                    if ("00254".equals(AccountData.getInstance()
                            .getNationalNumber())) {
                        mobiletemp += mobile.replaceFirst(AccountData
                                        .getInstance().getNationalNumber(),
                                "");
                    } else {
                        mobiletemp = mobile.replaceFirst(AccountData
                                .getInstance().getNationalNumber(), "");
                    }
                    String s = mobile;
                    if (s.startsWith("00")) {
                        s = s.replaceFirst("00", "+");
                    }
                    String mobiletemp3 = "0"
                            + StringUtils.timePhoneNumWithNoNationNumber(friend
                            .getMobile());
                    // A friend matches on the raw number, the national-stripped number, a
                    // 0-prefixed comparison, or the "00"→"+" form, e.g. "0086139" vs "+86139".
                    if (mobile.equals(friend.getMobile()) || mobiletemp.equals(friend.getMobile()) || mobiletemp.equals(mobiletemp3) || s.equals(friend.getMobile())) {
                        name = friend.getContactName();
                        addNames(mobile, name);
                        return name;
                    }
                }
            }
            // Only reached when no contact source matched; the nickname is cached like any other
            // name.
            if (isFc) {
                String nickName = NickNameData.getInstance()
                        .loadNickNameEverDay(mobile, null);
                if (!StringUtils.isNull(nickName)) {
                    addNames(mobile, nickName);
                    return nickName;
                }
            } else {
                String nickName = NickNameData.getInstance()
                        .loadNickNameEverDay(StringUtils.timePhoneNumWithNN(mobile), null);
                if (!StringUtils.isNull(nickName)) {
                    addNames(mobile, nickName);
                    return nickName;
                }
            }
        } catch (Exception e) {
            // Any exception in the lookup chain is logged and the method continues to the
            // hidden-number fallback.
            Log.e("com.myyule.android", e.getMessage(), e);
        }
        // Runs the current name through IMUtil.getHideMobile before returning it.
        return IMUtil.getHideMobile(name);
    }

    private void addNames(String mobile, String name) {
        if (names == null) {
            names = new HashMap<String, String>();
        }
        if (names.size() >= CAPACITY) {
            // This evicts whichever key the HashMap iterator returns first, not the oldest entry.
            names.remove(names.keySet().iterator().next());
        }
        names.put(mobile, name);
    }

    public static boolean isExistsInContact(String phoneNumber) {
        // Defaults to also searching the member list when the number is not among local contacts.
        return isExistsInContact(phoneNumber, true);
    }

    /**
     * @param phoneNumber
     * @param searchEnList 当联系人不存在时，再判断是否在企业联系人中存在
     * @return
     */
    public static boolean isExistsInContact(String phoneNumber,
                                            boolean searchEnList) {
        boolean exists = false;
        // Checks local contacts first; the member search below runs only when this fails and
        // searchEnList is true.
        boolean isExitInLocal = ContactManager.instance(MyApplication.getInstance()).isExistsInContact(phoneNumber);
        if (isExitInLocal) {
            exists = true;
        } else {
            if (searchEnList) {
                // Any non-empty member search result counts as existing; the entries are not
                // compared against phoneNumber.
                List entlist = new MemberHelper(AccountData
                        .getInstance().getUsername()).search(phoneNumber);
                if (null != entlist && entlist.size() > 0) {
                    exists = true;
                }
            }

        }
        return exists;
    }
}
