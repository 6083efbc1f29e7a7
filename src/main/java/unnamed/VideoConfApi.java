package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The video conference interfaces of the app backend (signed template, OnconApiClient.baseUrl,
 * sent by ApiClient5): the conference's state and members, adding and removing members, member
 * commands (mute, unmute, kick, reverse_mute), host and main screen, leaving, and the invitation
 * notice. Each answers an ApiResult with code "0" on success.
 */
public class VideoConfApi {

    public static final String VERSION = "1.0";

    public final ApiClient5 client;

    public VideoConfApi(Context context) {
        client = new ApiClient5(context);
    }

    public JSONObject createRequest(String ver, String type) {
        JSONObject req = client.createRequest(ver, type);
        try {
            req.put("mobile", AccountData.getInstance().getBindphonenumber());
        } catch (Exception e) {
            Log.e(e);
        }
        return req;
    }

    /** The reply as JSON; null when there was none or it was not JSON. */
    public JSONObject send(String url, String type, String ver, JSONObject request) {
        String res = client.send(url, type, ver, request);
        try {
            return TextUtils.isEmpty(res) ? null : new JSONObject(res);
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, type + ": " + res, e);
            return null;
        }
    }

    public ApiResult parseResult(JSONObject response) {
        return client.parseResponse(response == null ? null : response.toString());
    }

    public ApiResult call(String type, String... keysAndValues) throws Exception {
        JSONObject req = createRequest(VERSION, type);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            req.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        return parseResult(send(OnconApiClient.baseUrl, type, VERSION, req));
    }

    /** op "add" or "delete"; memberIds are the numbers, comma-joined. */
    public ApiResult updateMembers(String op, String groupId, String conferId, String memberIds) throws Exception {
        return call("video_conf_update_members", "op", op, "group_id", groupId, "conf_id", conferId, "members", memberIds);
    }

    public ApiResult operateMemberByMobile(String action, String conferId, String mobile) throws Exception {
        return call("video_conf_operate_member", "op", action, "conf_id", conferId, "member_mobile", mobile);
    }

    public ApiResult operateMember(String action, String conferId, String memberId) throws Exception {
        return call("video_conf_operate_member", "op", action, "conf_id", conferId, "memberid", memberId);
    }

    public ApiResult exitMember(String groupId, String conferId) throws Exception {
        return call("video_conf_exit", "group_id", groupId, "conf_id", conferId);
    }

    /** role "1" makes the member host, any other takes the host away. */
    public ApiResult changeMemberRole(String conferId, String liveUserId, String role) throws Exception {
        return call("video_conf_change_role", "conf_id", conferId, "live_user_id", liveUserId, "role", role);
    }

    public ApiResult changeLiveUser(String conferId, String screenNo, String oldLiveUserId, String liveUserId) throws Exception {
        return call("video_conf_change_live_user", "conf_id", conferId, "screen_no", screenNo,
                "old_live_user_id", oldLiveUserId, "live_user_id", liveUserId);
    }

    public ApiResult inviteNotify(String conferId, String mobile) throws Exception {
        return call("video_conf_invite_notify", "conf_id", conferId, "member_mobile", mobile);
    }

    /** Loads the conference's state and members into confInfo. */
    public void setConfInfo(ConfInfo confInfo) {
        try {
            refreshConfInfo(confInfo);
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * Reads the conference (conf_id) into confInfo: serial number, owner, host, the member on the
     * main screen, stream address, recording and main screen switches, and the members with their
     * calls; those in the call (call_status "2") are the online members, those with a live stream
     * the video members, those with the live role the live users.
     */
    public ApiResult refreshConfInfo(ConfInfo confInfo) throws Exception {
        ApiResult result = call("video_conf_get_info", "conf_id", confInfo.confId);
        if (!"0".equals(result.code)) {
            return result;
        }
        JSONObject data = (JSONObject) result.getData();
        confInfo.mobile = AccountData.getInstance().getBindphonenumber();
        confInfo.groupId = data.optString("group_id", confInfo.confId);
        confInfo.serialNumber = data.optString("serial_no");
        confInfo.ownerId = data.optString("owner");
        confInfo.hostMobile = data.optString("host_mobile");
        confInfo.hostId = data.optString("host_id");
        confInfo.liveUserId = data.optString("live_user_id");
        confInfo.streamUrl = data.optString("stream_url");
        confInfo.recording = "1".equals(data.optString("record"));
        confInfo.mainScreenEnabled = "1".equals(data.optString("main_screen"));
        ArrayList<CallInfo> members = new ArrayList<CallInfo>();
        ArrayList<CallInfo> online = new ArrayList<CallInfo>();
        ArrayList<ConfMemberInfo> video = new ArrayList<ConfMemberInfo>();
        ArrayList<ConfMemberInfo> live = new ArrayList<ConfMemberInfo>();
        JSONArray list = data.optJSONArray("members");
        for (int i = 0; list != null && i < list.length(); i++) {
            CallInfo member = new CallInfo();
            member.updateFrom(list.getJSONObject(i));
            members.add(member);
            if ("2".equals(member.callStatus)) {
                online.add(member);
            }
            if (!TextUtils.isEmpty(member.liveParams.liveUrl)) {
                video.add(contactOf(member));
            }
            if (member.isLiveMode()) {
                live.add(contactOf(member));
            }
        }
        // The lists are refilled in place: the screens hold them.
        refill(confInfo.members, members);
        refill(confInfo.callMembers, members);
        refill(confInfo.onlineMembers, online);
        refill(confInfo.videoMembers, video);
        refill(confInfo.liveUsers, live);
        return result;
    }

    private static <T> void refill(ArrayList<T> list, ArrayList<T> items) {
        list.clear();
        list.addAll(items);
    }

    public static ConfMemberInfo contactOf(CallInfo member) {
        ConfMemberInfo contact = new ConfMemberInfo();
        contact.userId = member.mobile;
        contact.mobile = member.mobile;
        contact.videoPath = member.liveParams.liveUrl;
        contact.displayName = ChatManager.getInstance().getContactDao().getDisplayName(member.mobile);
        contact.fieldIndexBy = contact.displayName;
        return contact;
    }
}
