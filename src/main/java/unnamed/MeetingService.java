package unnamed;

import android.text.TextUtils;

import com.ralreno.core.network.NetworkPostCore;
import com.ralreno.core.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The conference (meeting) service client. commonHttps is the service's address, set from the
 * server settings by AppHelper.applyServerConfig. Each call posts a JSON request (version, id,
 * type, action, the user's mobile from the MeetingManager) to commonHttps + "/<type>/v1.0" and
 * on status "0" writes the answer into the meeting or the manager. The screens take ordinal 0
 * (SUCCESS) as success.
 */
public class MeetingService {

    public static String commonHttps;

    public enum Result {
        SUCCESS,
        FAILED,
        NULL
    }

    public NetworkPostCore poster = new NetworkPostCore();

    /** Creates the meeting with its subject and time; it gets its id and joins the manager's list. */
    public Result createMeeting(Meeting meeting, MeetingManager manager) throws Exception {
        JSONObject req = request("meeting_create", manager);
        req.put("subject", meeting.subject);
        req.put("time", meeting.time == null ? "" : meeting.time);
        JSONObject res = post(req);
        Result result = resultOf(res);
        if (result == Result.SUCCESS) {
            meeting.confId = res.optString("confid");
            meeting.startTime = res.optString("start_time");
            if (manager.getMeeting(meeting.confId) == null) {
                manager.meetings.add(meeting);
            }
        }
        return result;
    }

    public Result endMeeting(String confId, MeetingManager manager) throws Exception {
        JSONObject req = request("meeting_end", manager);
        req.put("confid", confId);
        Result result = resultOf(post(req));
        if (result == Result.SUCCESS) {
            Meeting meeting = manager.getMeeting(confId);
            if (meeting != null) {
                manager.meetings.remove(meeting);
            }
        }
        return result;
    }

    /** Invites the members' numbers into the meeting; the server calls them. */
    public Result addMembers(List<MeetingMember> members, Meeting meeting, MeetingManager manager) throws Exception {
        return memberRequest("meeting_add_members", members, meeting, manager);
    }

    /** Calls the members again. */
    public Result callMembers(List<MeetingMember> members, Meeting meeting, MeetingManager manager) throws Exception {
        return memberRequest("meeting_call_members", members, meeting, manager);
    }

    /** Reads the meeting's start time, running time and members from the server. */
    public Result refreshMeeting(Meeting meeting, MeetingManager manager) throws Exception {
        JSONObject req = request("meeting_query", manager);
        req.put("confid", meeting.confId);
        JSONObject res = post(req);
        Result result = resultOf(res);
        if (result == Result.SUCCESS) {
            readMeeting(meeting, res);
        }
        return result;
    }

    public Result muteMember(Meeting meeting, MeetingMember member, MeetingManager manager) throws Exception {
        Result result = memberRequest("meeting_mute", listOf(member), meeting, manager);
        if (result == Result.SUCCESS) {
            member.muted = true;
        }
        return result;
    }

    public Result unmuteMember(Meeting meeting, MeetingMember member, MeetingManager manager) throws Exception {
        Result result = memberRequest("meeting_unmute", listOf(member), meeting, manager);
        if (result == Result.SUCCESS) {
            member.muted = false;
        }
        return result;
    }

    public Result removeMember(Meeting meeting, MeetingMember member, MeetingManager manager) throws Exception {
        Result result = memberRequest("meeting_remove_member", listOf(member), meeting, manager);
        if (result == Result.SUCCESS) {
            meeting.members.remove(member);
        }
        return result;
    }

    /**
     * Loads the user's meetings. A meeting already in the manager is updated in place (the open
     * screens hold it), new ones are added and those the server no longer has are dropped.
     */
    public Result queryMeetings(MeetingManager manager) throws Exception {
        JSONObject res = post(request("meeting_list", manager));
        Result result = resultOf(res);
        if (result == Result.SUCCESS) {
            JSONArray list = res.optJSONArray("meetings");
            List<Meeting> loaded = new ArrayList<Meeting>();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                Meeting meeting = manager.getMeeting(item.optString("confid"));
                if (meeting == null) {
                    meeting = new Meeting();
                    meeting.confId = item.optString("confid");
                }
                readMeeting(meeting, item);
                loaded.add(meeting);
            }
            manager.meetings.retainAll(loaded);
            for (Meeting meeting : loaded) {
                if (!manager.meetings.contains(meeting)) {
                    manager.meetings.add(meeting);
                }
            }
        }
        return result;
    }

    /** The meeting minutes the user has left, as the server words them. */
    public Result querySurplusTime(MeetingManager manager) throws Exception {
        JSONObject res = post(request("meeting_surplus_time", manager));
        Result result = resultOf(res);
        if (result == Result.SUCCESS) {
            manager.surplusTime = res.optString("surplus_time");
        }
        return result;
    }

    public JSONObject request(String type, MeetingManager manager) throws Exception {
        JSONObject req = new JSONObject();
        req.put("version", "1.0");
        req.put("id", String.valueOf(100000 + (int) (Math.random() * 899999)));
        req.put("type", type);
        req.put("action", "request");
        req.put("mobile", manager.mobile);
        return req;
    }

    public Result memberRequest(String type, List<MeetingMember> members, Meeting meeting, MeetingManager manager) throws Exception {
        JSONObject req = request(type, manager);
        req.put("confid", meeting.confId);
        JSONArray numbers = new JSONArray();
        for (MeetingMember member : members) {
            numbers.put(member.mobile);
        }
        req.put("members", numbers);
        return resultOf(post(req));
    }

    /** The reply as JSON; null when there was none or it was not JSON. */
    public JSONObject post(JSONObject req) {
        String type = req.optString("type");
        try {
            String res = poster.sendPost(commonHttps + "/" + type + "/v1.0",
                    req.toString().getBytes("UTF-8"), 30 * 1000, true, true);
            return TextUtils.isEmpty(res) ? null : new JSONObject(res);
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, type + ": " + e.getMessage(), e);
            return null;
        }
    }

    public static Result resultOf(JSONObject res) {
        if (res == null) {
            return Result.NULL;
        }
        return "0".equals(res.optString("status")) ? Result.SUCCESS : Result.FAILED;
    }

    /**
     * Start time, running seconds and members (memberid, mobile, status 0 invited / 1 in the
     * meeting / 2 gone, muted, host). Members already known keep their objects.
     */
    public static void readMeeting(Meeting meeting, JSONObject res) throws Exception {
        if (res.has("subject")) {
            meeting.subject = res.optString("subject");
        }
        meeting.startTime = res.optString("start_time");
        meeting.duration = res.optString("duration");
        JSONArray list = res.optJSONArray("members");
        if (list == null) {
            return;
        }
        List<MeetingMember> members = new ArrayList<MeetingMember>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            String mobile = item.optString("mobile");
            MeetingMember member = meeting.getMember(mobile);
            if (member == null) {
                member = new MeetingMember();
            }
            member.id = item.optString("memberid");
            member.mobile = mobile;
            member.status = item.optInt("status", MeetingMember.STATUS_PENDING);
            member.muted = "1".equals(item.optString("muted"));
            member.host = "1".equals(item.optString("host"));
            members.add(member);
        }
        meeting.members.clear();
        meeting.members.addAll(members);
    }

    private static List<MeetingMember> listOf(MeetingMember member) {
        List<MeetingMember> list = new ArrayList<MeetingMember>();
        list.add(member);
        return list;
    }
}
