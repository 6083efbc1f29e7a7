/*
 * Turns phone numbers and account codes into the names shown in chats by walking a fixed chain of
 * sources, and falls back to a masked number. init builds per-account database helpers, loads
 * member, organisation and friend snapshots into fields, and registers a friend listener that
 * keeps the friend snapshot current. release undoes this and drops the shared singleton and name
 * cache. Both resolver methods read those snapshots and a static cache of system-contact names, so
 * init must run first. Visibility queries, the visibility update and the staff-info request run on
 * new threads and report through callbacks on those threads.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.lwkandroid.rtpermission.utils.RTUtils;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.NickNameData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.PublicAccountNickNameData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.OnconUUIDDataHelper;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.data.enterprisecontact.StaffInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ContactNameManager extends ContactNameResolver {

    /**
     * Shared by every instance. It maps a number to the system-contact name that cacheName stored
     * for it. The resolvers create it lazily, and release clears and drops it.
     */
    public static HashMap<String, String> nickCache;
    /**
     * Read from the application's resources when the class loads, so MyApplication.instance must
     * already exist. It is appended only to nicknames that come from the nickname service.
     */
    public static final String nickSuffix = MyApplication.instance.getString(R.string.nick_suffix);
    /**
     * Set by getInstance and reset to null by release, so the next getInstance call builds a new
     * manager whose fields stay null until init runs.
     */
    public static ContactNameManager instance = null;
    public static final Object instanceLock = new Object();

    public MemberHelper memberHelper;
    public ContactManager contactManager;
    public OrgHelper orgHelper;
    public FriendManager friendManager;

    /**
     * Members grouped by the number they are reached on. One number may list several members,
     * which is why the resolvers try the current enterprise first.
     */
    public HashMap<String, ArrayList<MemberData>> membersByMobile;
    public HashMap<String, ArrayList<Orgnization>> orgsByCode;
    /**
     * Friend snapshot from loadCaches, which friendListener then edits in place. The resolvers
     * scan it for a non-blank remark.
     */
    public List<LinkManFriend> friends;

    public FriendManager.FriendListener friendListener;

    public ContactNameManager(Context context) {
        super(context);
    }

    /**
     * A nickname the server gives later (the nickname service answers on its own thread) redraws
     * the chats that show the number's name: their list and the open chat hear the thread change.
     */
    public final NickNameData.LoadNickNameCallback nickLoaded = new NickNameData.LoadNickNameCallback() {
        @Override
        public void nickNameLoaded(String mobile, String nickName) {
            // Blank nicknames are ignored, and ChatManager.getInstance is reached only once the
            // chat manager has been initialized.
            if (!BaseStringUtils.isBlank(nickName) && ChatManager.isInitialized()) {
                ChatManager.getInstance().notifyChange(mobile);
            }
        }
    };

    /**
     * Creates the manager lazily under instanceLock. The context is used only by the call that
     * builds it and is ignored afterwards.
     */
    public static ContactNameManager getInstance(Context mContext) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ContactNameManager(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * The helpers are built for the logged-in username before loadCaches, which reads all three.
     * The listener is registered last, after friends is filled, because its callbacks iterate and
     * edit that list.
     */
    @Override
    public void init() {
        memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        orgHelper = new OrgHelper(AccountData.getInstance().getUsername());
        friendManager = new FriendManager(context);
        new OnconUUIDDataHelper(AccountData.getInstance().getUsername());
        loadCaches();

        contactManager = ContactManager.instance(context);
        new PublicAccountManager(MyApplication.instance);
        friendListener = new FriendManager.FriendListener() {
            @Override
            public void onFriendDeleted(LinkManFriend friend) {
                if (friend == null) {
                    return;
                }
                LinkManFriend existing = null;
                for (LinkManFriend f : friends) {
                    if (f.mobile.equalsIgnoreCase(friend.mobile)) {
                        existing = f;
                        break;
                    }
                }
                if (existing != null) {
                    friends.remove(existing);
                }
            }

            @Override
            public void onFriendUpdated(LinkManFriend friend) {
                if (friend == null) {
                    return;
                }
                LinkManFriend existing = null;
                for (LinkManFriend f : friends) {
                    if (f.mobile.equalsIgnoreCase(friend.mobile)) {
                        existing = f;
                        break;
                    }
                }
                if (existing != null) {
                    existing.remark = friend.remark;
                }
            }

            @Override
            public void onFriendAdded(LinkManFriend friend) {
                if (friend == null) {
                    return;
                }
                LinkManFriend existing = null;
                for (LinkManFriend f : friends) {
                    if (f.mobile.equalsIgnoreCase(friend.mobile)) {
                        existing = f;
                        break;
                    }
                }
                if (existing == null) {
                    friends.add(friend);
                }
            }

            @Override
            public void onFriendsLoaded(List<LinkManFriend> list) {
                if (list == null) {
                    return;
                }
                friends.clear();
                friends.addAll(list);
            }
        };
        FriendManager.addListener(friendListener);
    }

    /**
     * Unregistering the listener stops it from editing friends. Clearing the static cache and the
     * singleton means names cached before release are not returned afterwards.
     */
    @Override
    public void release() {
        memberHelper = null;
        contactManager = null;
        orgHelper = null;
        FriendManager.removeListener(friendListener);
        ContactManager.clearInstance();
        if (nickCache != null) {
            nickCache.clear();
            nickCache = null;
        }
        instance = null;
    }

    /**
     * Replaces the three snapshots with fresh reads. This needs memberHelper, orgHelper and
     * friendManager, so it only works after init has built them.
     */
    public void loadCaches() {
        membersByMobile = memberHelper.findAllGroupbyMobile();
        orgsByCode = orgHelper.findOrgs();
        friends = friendManager.getAllFriends();
        new HashMap<>();
    }

    /**
     * Resolve a number to a human-readable name.
     * Lookup order: special accounts, orgs, friend remarks, members, cached names,
     * public accounts ("gz" numbers), system contacts, the hint-based lookup and
     * the nickname service; otherwise the masked number.
     *
     * @param number the number to resolve
     * @param hint   extra data for the hint-based nickname lookup, may be empty
     */
    public String resolveNameWithHint(String number, String hint) {
        // Computed before the empty check, because both the gz fallback and the final masked
        // result use the number with the country code removed.
        String stripped = MessageUtils.stripChinaCountryCode(number);
        // Any exception in the chain is logged and the masked number is returned. This includes
        // the NullPointerException from orgsByCode, friends or membersByMobile when init has not
        // run.
        try {
            if (TextUtils.isEmpty(number)) {
                return "";
            }
            // The service numbers and the feedback account map to localized labels before any
            // lookup, so a contact or member stored under one of them never replaces the label.
            if ("800".equals(number)) {
                return context.getString(R.string.messageCenter_2);
            }
            if (AppConstants.feedbackAccount.equals(number)) {
                return context.getString(R.string.feedback);
            }
            if ("901".equals(number)) {
                return context.getString(R.string.messageCenter_4);
            }
            // Org: enter_code matches number
            ArrayList<Orgnization> orgList = orgsByCode.get(number);
            if (orgList != null && orgList.size() > 0) {
                for (Orgnization org : orgList) {
                    if (org.enter_code.equals(number)) {
                        return org.real_name;
                    }
                }
            }
            // Friend remark
            for (LinkManFriend friend : friends) {
                if (number.equals(friend.mobile) && !BaseStringUtils.isBlank(friend.remark)) {
                    return friend.remark;
                }
            }
            // Member: same enterprise first, then any mobile/office/home match
            ArrayList<MemberData> memberList = membersByMobile.get(number);
            if (memberList != null && memberList.size() > 0) {
                for (MemberData m : memberList) {
                    if (m.enter_code.equals(MyApplication.instance.prefHelper.getEnterCode())
                            && (number.equals(m.mobile) || number.equals(m.office) || number.equals(m.home))) {
                        return m.name;
                    }
                }
                for (MemberData m : memberList) {
                    if (number.equals(m.mobile) || number.equals(m.office) || number.equals(m.home)) {
                        return m.name;
                    }
                }
            }
            // Cached names
            if (nickCache == null) {
                nickCache = new HashMap<>();
            }
            if (nickCache.containsKey(number)) {
                return nickCache.get(number);
            }
            // gz prefix → public account
            if (number.startsWith("gz")) {
                String pubNick = PublicAccountNickNameData.getInstance().loadNickNameEverDay(number, null);
                if (BaseStringUtils.isBlank(pubNick)) {
                    pubNick = stripped;
                }
                return pubNick;
            }
            // System contact
            if (RTUtils.hasPermission(context, "android.permission.READ_CONTACTS")) {
                List<FriendData> contactList = contactManager.search(BaseStringUtils.toNationalNumber(number));
                if (contactList != null && contactList.size() > 0) {
                    for (FriendData f : contactList) {
                        // A contact is accepted if its mobile equals one of three forms: the
                        // number as given, the number without the account's national prefix, or
                        // the number with a leading 00 turned into +. A fourth test compares the
                        // prefix-free number to 0 plus the contact's mobile in national form. With
                        // prefix 0049, 0049151234 gives 151234 and +49151234. With prefix 00254 a
                        // 0 is put back, so 00254712345678 gives 0712345678.
                        String nationalNumber = "00254".equals(AccountData.getInstance().getNationalNumber())
                                ? ("0" + number.replaceFirst(AccountData.getInstance().getNationalNumber(), ""))
                                : number.replaceFirst(AccountData.getInstance().getNationalNumber(), "");
                        String plusNumber = number.startsWith("00") ? number.replaceFirst("00", "+") : number;
                        String zeroNumber = "0" + BaseStringUtils.toNationalNumber(f.mobile);
                        if (number.equals(f.mobile) || nationalNumber.equals(f.mobile)
                                || nationalNumber.equals(zeroNumber) || plusNumber.equals(f.mobile)) {
                            String result = f.contactName;
                            cacheName(number, result);
                            return result;
                        }
                    }
                }
            }
            // NicknameLookup with the hint
            if (!TextUtils.isEmpty(hint)) {
                if (NicknameLookup.instance == null) {
                    NicknameLookup.instance = new NicknameLookup();
                }
                String lookupNick = NicknameLookup.instance.resolve(number, hint, null);
                if (!TextUtils.isEmpty(lookupNick)) {
                    return lookupNick;
                }
            }
            // Nickname service
            String nick = NickNameData.getInstance().loadNickNameEverDay(BaseStringUtils.toInternationalNumber(number), nickLoaded);
            if (!BaseStringUtils.isBlank(nick)) {
                return nick;
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        return MessageUtils.maskPhoneNumber(stripped);
    }

    /**
     * Query whether a number's mobile is visible. System contacts and numbers
     * that are not members report 0; members are checked on a background thread.
     */
    public void queryMobileVisibility(final String number, final VisibilityCallback callback) {
        // A number in the system contacts reports 0 at once, on the caller's thread, without
        // asking the server.
        if (ContactManager.instance(MyApplication.instance).isExistsInContact(number)) {
            if (callback != null) {
                callback.onResult(0);
            }
            return;
        }
        // A fresh helper for the current username is used instead of memberHelper, so this does
        // not depend on init. Only the first member found is checked, and its result arrives on
        // the MobileVisibilityThread.
        MemberHelper helper = new MemberHelper(AccountData.getInstance().getUsername());
        List<MemberData> list = helper.search(number);
        if (list != null && list.size() > 0) {
            MemberData memberData = list.get(0);
            new MobileVisibilityThread(this, memberData, callback).start();
        } else {
            if (callback != null) {
                callback.onResult(0);
            }
        }
    }

    /**
     * Static check that needs no init. It returns true if the number is in system contacts, or,
     * when checkMembers is true, if the member search finds any entry.
     */
    public static boolean isKnownNumber(String phone, boolean checkMembers) {
        if (ContactManager.instance(MyApplication.instance).isExistsInContact(phone)) {
            return true;
        }
        if (checkMembers) {
            MemberHelper helper = new MemberHelper(AccountData.getInstance().getUsername());
            List<MemberData> list = helper.search(phone);
            if (list != null && list.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolve a number to a display name.
     *
     * @param useRawNumber if true, the nickname service is asked with the number as given
     * @param hasSuffix    if true, a nickname found by the nickname service gets the nick suffix
     */
    public String resolveDisplayName(String number, boolean useRawNumber, boolean hasSuffix) {
        // Same chain as resolveNameWithHint up to the system-contact step, but with no hint
        // lookup; only the nickname-service step differs.
        String stripped = MessageUtils.stripChinaCountryCode(number);
        try {
            if (TextUtils.isEmpty(number)) {
                return "";
            }
            if ("800".equals(number)) {
                return context.getString(R.string.messageCenter_2);
            }
            if (AppConstants.feedbackAccount.equals(number)) {
                return context.getString(R.string.feedback);
            }
            if ("901".equals(number)) {
                return context.getString(R.string.messageCenter_4);
            }
            ArrayList<Orgnization> orgList = orgsByCode.get(number);
            if (orgList != null && orgList.size() > 0) {
                for (Orgnization org : orgList) {
                    if (org.enter_code.equals(number)) {
                        return org.real_name;
                    }
                }
            }
            for (LinkManFriend friend : friends) {
                if (number.equals(friend.mobile) && !BaseStringUtils.isBlank(friend.remark)) {
                    return friend.remark;
                }
            }
            ArrayList<MemberData> memberList = membersByMobile.get(number);
            if (memberList != null && memberList.size() > 0) {
                for (MemberData m : memberList) {
                    if (m.enter_code.equals(MyApplication.instance.prefHelper.getEnterCode())
                            && (number.equals(m.mobile) || number.equals(m.office) || number.equals(m.home))) {
                        return m.name;
                    }
                }
                for (MemberData m : memberList) {
                    if (number.equals(m.mobile) || number.equals(m.office) || number.equals(m.home)) {
                        return m.name;
                    }
                }
            }
            if (nickCache == null) {
                nickCache = new HashMap<>();
            }
            if (nickCache.containsKey(number)) {
                return nickCache.get(number);
            }
            if (number.startsWith("gz")) {
                String pubNick = PublicAccountNickNameData.getInstance().loadNickNameEverDay(number, null);
                if (BaseStringUtils.isBlank(pubNick)) {
                    pubNick = stripped;
                }
                return pubNick;
            }
            if (RTUtils.hasPermission(context, "android.permission.READ_CONTACTS")) {
                List<FriendData> contactList = contactManager.search(BaseStringUtils.toNationalNumber(number));
                if (contactList != null && contactList.size() > 0) {
                    for (FriendData f : contactList) {
                        String nationalNumber = "00254".equals(AccountData.getInstance().getNationalNumber())
                                ? ("0" + number.replaceFirst(AccountData.getInstance().getNationalNumber(), ""))
                                : number.replaceFirst(AccountData.getInstance().getNationalNumber(), "");
                        String plusNumber = number.startsWith("00") ? number.replaceFirst("00", "+") : number;
                        String zeroNumber = "0" + BaseStringUtils.toNationalNumber(f.mobile);
                        if (number.equals(f.mobile) || nationalNumber.equals(f.mobile)
                                || nationalNumber.equals(zeroNumber) || plusNumber.equals(f.mobile)) {
                            String result = f.contactName;
                            cacheName(number, result);
                            return result;
                        }
                    }
                }
            }
            // Either branch falls to the masked number on a blank answer. Because the suffix is
            // added only here, names from orgs, remarks, members, the cache or contacts never
            // carry it.
            if (useRawNumber) {
                String nick = NickNameData.getInstance().loadNickNameEverDay(number, nickLoaded);
                if (!BaseStringUtils.isBlank(nick)) {
                    if (hasSuffix) {
                        nick = nick + nickSuffix;
                    }
                    return nick;
                }
            } else {
                String nick = NickNameData.getInstance().loadNickNameEverDay(BaseStringUtils.toInternationalNumber(number), nickLoaded);
                if (!BaseStringUtils.isBlank(nick)) {
                    if (hasSuffix) {
                        nick = nick + nickSuffix;
                    }
                    return nick;
                }
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        return MessageUtils.maskPhoneNumber(stripped);
    }

    /**
     * Shorthand for resolveDisplayName with the international-form query and no suffix;
     * getNameByMobile with one argument does the same.
     */
    public String getDisplayName(String participant) {
        return resolveDisplayName(participant, false, false);
    }

    public String getNameByMobile(String mobile) {
        return resolveDisplayName(mobile, false, false);
    }

    public String getNameByMobile(String mobile, boolean useRawNumber, boolean hasSuffix) {
        return resolveDisplayName(mobile, useRawNumber, hasSuffix);
    }

    /**
     * Stores a resolved name, evicting one entry once the cache holds 100 names.
     */
    public final void cacheName(String number, String name) {
        // The evicted key is whichever the HashMap iterator yields first, which follows hash
        // order, not insertion order. The check runs before put, so the size never exceeds 100.
        // Re-storing an existing key while full still evicts one entry.
        if (nickCache == null) {
            nickCache = new HashMap<>();
        }
        if (nickCache.size() >= 100) {
            nickCache.remove(nickCache.keySet().iterator().next());
        }
        nickCache.put(number, name);
    }

    /**
     * Unlike queryMobileVisibility, this skips the contact check and always asks the server; the
     * result arrives on the new thread.
     */
    public void queryMemberVisibility(MemberData memberData, VisibilityCallback callback) {
        new MobileVisibilityThread(this, memberData, callback).start();
    }

    /**
     * Receives 1 for a visible mobile. It receives 0 for a hidden one, for numbers in system
     * contacts and for non-members.
     */
    public interface VisibilityCallback {
        void onResult(int visibility);
    }

    /**
     * Sends the member's enterprise code and mobile, with visible as given, on a new thread. The
     * callback runs on that thread and gets the parsed reply, or an empty ApiResult if building,
     * sending or parsing threw.
     */
    public void setMobileVisible(final MemberData memberData, final String visible,
            final ThirdPartyLoadingTask.ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                ServerRequester worker = new ServerRequester(context);
                String enter_code = memberData.enter_code;
                String mobile = memberData.mobile;

                ApiResult result = new ApiResult();
                try {
                    JSONObject raw = worker.buildParams(worker.appKey, "set_mobile_isvisible");
                    raw.put("enter_code", enter_code);
                    raw.put("mobile", mobile);
                    raw.put("visible", visible);

                    String reply = worker.send(OnconApiClient.baseUrl, "set_mobile_isvisible", worker.appKey, raw);
                    result = worker.parseResult(reply);
                } catch (Exception e) {
                    Log.e(e);
                }
                if (callback != null) {
                    callback.finish(result);
                }
            }
        }.start();
    }

    /**
     * Fetch staff info for an enterprise member and post it to the contact detail screen.
     */
    public void fetchStaffInfo(final MemberData memberData, final StaffInfoCallback callback) {
        new Thread() {
            @Override
            public void run() {
                CompanyApi worker = new CompanyApi(context);
                String mobile = memberData.mobile;
                String enter_code = memberData.enter_code;

                ApiResult result = new ApiResult();
                try {
                    JSONObject raw = worker.buildParams(worker.appKey, "get_staff_info");
                    // The logged-in account's bound phone is sent as the asker, with the member's
                    // mobile and enterprise as the target.
                    raw.put("mobile", AccountData.getInstance().getBindphonenumber());
                    raw.put("targetMobile", mobile);
                    raw.put("enterId", enter_code);

                    String reply = worker.send(OnconApiClient.baseUrl, "get_staff_info", worker.appKey, raw);
                    result = worker.parseResult(reply);

                    // On code 0 the data object is swapped for a parsed StaffInfo, or for null
                    // when the reply has no non-null data field.
                    if ("0".equals(result.code) && result.getData() != null) {
                        JSONObject respData = (JSONObject) result.getData();
                        StaffInfo staffInfo = null;
                        if (respData != null && respData.has("data") && !respData.isNull("data")) {
                            staffInfo = StaffInfo.parseFromJson(respData.getString("data"));
                        }
                        result.setData(staffInfo);
                    }
                } catch (Exception e) {
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }
                // The callback runs on the worker thread and only for a StaffInfo. On an error
                // code, missing data or an exception it is never called, and an exception thrown
                // by the callback is only logged.
                try {
                    if ("0".equals(result.code) && result.getData() != null
                            && result.getData() instanceof StaffInfo && callback != null) {
                        StaffInfo staffInfo = (StaffInfo) result.getData();
                        callback.call(staffInfo);
                    }
                } catch (Exception e) {
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }
            }
        }.start();
    }

    /**
     * Receives the staff info that fetchStaffInfo loaded, on its worker thread.
     */
    public interface StaffInfoCallback {
        void call(StaffInfo info);
    }
}
