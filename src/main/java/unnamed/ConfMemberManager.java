/*
 * Handles member management for a video conference. Menus built from each member's state start
 * AsyncTasks that call the conference API on a background thread. On the UI thread each task then
 * dismisses the wait dialog, shows the outcome through handleResult or showFailure, and on success
 * usually calls refreshMembers. RefreshTask reloads the conference info, sorts the members and
 * notifies every registered conference listener, and the refreshing flag skips new refreshes while
 * one is pending. confInfo is read by nearly every action but never assigned here, so it must be
 * set from outside, and init must have created confApi, before any action runs.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.app.im.ui.IMGroupVideoConfMemInviteActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理videoconference类型群组成员相关的逻辑
 */
public class ConfMemberManager extends BaseManager {
    /**
     * Adds members to the group on the server with the "add" operation of updateMembers. Params
     * are the group id, the conference serial number and comma-separated member ids. The group id
     * and the ids are kept in fields because onPostExecute reuses them after the background step.
     */
    public class AddMemberTask extends AsyncTask<String, Integer, ApiResult> {

        private String groupId;
        private String memberIds;

        @Override
        protected ApiResult doInBackground(String... params) {
            ApiResult result;
            try {
                groupId = params[0];
                String conferId = params[1];
                memberIds = params[2];
                result = confApi.updateMembers("add", groupId, conferId, memberIds);
            } catch (Exception e) {
                // Any exception, including a missing param, is turned into an error result, so a
                // failure still reaches onPostExecute instead of ending the background thread.
                result = StringBuildUtils.errorResult(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            dismissProgress(context);
            String operation = getAddMemberContext(ConfMemberManager.this).getString(R.string.app_conf_add_member);
            // On success, groupId goes to CallMemberTask as its room id and the whole comma-joined
            // id list as its number, and a member refresh starts. The add outcome toast is shown
            // in either case.
            if ("0".equals(result.code)) {
                new CallMemberTask().execute(groupId, memberIds); //发起视频会议
                refreshMembers();
            }

            handleResult(operation, result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Calls one number into the room. Parameters are the room id and the mobile number. The
     * account's enter code goes with the call.
     */
    public class CallMemberTask extends AsyncTask<String, Integer, ApiResult> {

        @Override
        protected ApiResult doInBackground(String... params) {
            ApiResult result;
            try {
                String roomId = params[0];
                String mobile = params[1];
                String intitatorPhone = MyApplication.instance.prefHelper.getEnterCode();
                result = new VideoMeetingRequester(activity).createVideoMeeting(mobile, roomId, intitatorPhone);
            } catch (Exception e) {
                result = StringBuildUtils.errorResult(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            // The dialog is dismissed before the result is read, so it closes on success and on
            // failure alike.
            dismissProgress(context);
            String outgoing = getCallContext(ConfMemberManager.this).getString(R.string.outgoing);
            if ("0".equals(result.code)) {
                refreshMembers();
                showToast(R.string.app_conf_call_success);
            } else {
                // A failure toast uses the outgoing-call label followed by the server's message,
                // if there is one.
                showFailure(outgoing, result.message);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Calls every listed member into one room, one request after another on a single background
     * thread. The only param is the room id.
     */
    public class CallMembersTask extends AsyncTask<String, Integer, ApiResult> {

        private List<CallInfo> members;

        public CallMembersTask(List<CallInfo> members) {
            this.members = members;
        }

        @Override
        protected ApiResult doInBackground(String... params) {
            // Starts as a fresh result so that the loop has a value to overwrite. callMembers
            // rejects a null or empty list before this task is created.
            ApiResult result = new ApiResult();
            try {
                String roomId = params[0];
                VideoMeetingRequester videoMeetingRequester = new VideoMeetingRequester(activity);
                // Only the last member's result is returned, since each call overwrites the
                // previous one. If any call throws, the remaining members are not called, and the
                // result is an error result.
                for (CallInfo m : members) {
                    String intitatorPhone = MyApplication.instance.prefHelper.getEnterCode();
                    result = videoMeetingRequester.createVideoMeeting(m.mobile, roomId, intitatorPhone);
                }
            } catch (Exception e) {
                Log.logThrowable(e);
                result = StringBuildUtils.errorResult(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            dismissProgress(context);
            String outgoing = getOutgoingContext(ConfMemberManager.this).getString(R.string.outgoing);
            if ("0".equals(result.code)) {
                refreshMembers();
                showToast(R.string.app_conf_call_success);
            } else {
                showFailure(outgoing, result.message);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Runs a member command through operateMemberByMobile, which identifies the member by number.
     * toggleSelfMute uses it for "reverse_mute", which shares the mute label. An action not in the
     * list leaves the toast label empty.
     */
    public class ReverseMuteTask extends AsyncTask<String, Integer, ApiResult> {

        /**
         * Defaults to empty, so an unmatched action still yields a usable toast string.
         */
        private String toastText = "";
        /**
         * May be null. When set, it receives the action and whether the result code was "0".
         */
        private CommandCallback callback;
        private String action;

        public ReverseMuteTask(CommandCallback callback) {
            this.callback = callback;
        }

        @Override
        protected ApiResult doInBackground(String... params) {
            ApiResult result;
            try {
                // action is stored first so that a later failure in this block still reports the
                // action to the callback.
                action = params[0];
                if ("mute".equals(action) || "reverse_mute".equals(action)) {
                    toastText = getReverseMuteContext(ConfMemberManager.this).getString(R.string.app_conf_mute);
                } else if ("unmute".equals(action)) {
                    toastText = getUnmuteCommandContext(ConfMemberManager.this).getString(R.string.app_conf_unmute);
                } else if ("kick".equals(action)) {
                    toastText = getKickCommandContext(ConfMemberManager.this).getString(R.string.app_conf_remove_mem);
                } else if ("floor".equals(action)) {
                    toastText = getFloorCommandContext(ConfMemberManager.this).getString(R.string.app_conf_floor);
                }
                String conferId = params[1];
                String mobile = params[2];
                result = confApi.operateMemberByMobile(action, conferId, mobile);
            } catch (Exception e) {
                result = StringBuildUtils.errorResult(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            dismissProgress(context);
            // The toast comes first and the callback second, so a callback that starts a refresh
            // runs after the outcome is shown.
            forwardResult(ConfMemberManager.this, toastText, result);
            if (callback != null) {
                callback.onCommandResult(action, "0".equals(result.code));
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Sends "mute", "unmute", "kick" or "floor" through operateMember. sendCommand supplies the
     * member's memberId as the third param, not the number. Only these four actions get a toast
     * label.
     */
    public class MemberCommandTask extends AsyncTask<String, Integer, ApiResult> {

        private String toastText = "";
        private CommandCallback callback;
        private String action;

        public MemberCommandTask(CommandCallback callback) {
            this.callback = callback;
        }

        @Override
        protected ApiResult doInBackground(String... params) {
            ApiResult result;
            try {
                action = params[0];
                if ("mute".equals(action)) {
                    toastText = getMuteContext(ConfMemberManager.this).getString(R.string.app_conf_mute);
                } else if ("unmute".equals(action)) {
                    toastText = getUnmuteContext(ConfMemberManager.this).getString(R.string.app_conf_unmute);
                } else if ("kick".equals(action)) {
                    toastText = getKickContext(ConfMemberManager.this).getString(R.string.app_conf_remove_mem);
                } else if ("floor".equals(action)) {
                    toastText = getFloorContext(ConfMemberManager.this).getString(R.string.app_conf_floor);
                }
                String conferId = params[1];
                String mobile = params[2];
                result = confApi.operateMember(action, conferId, mobile);
            } catch (Exception e) {
                result = StringBuildUtils.errorResult(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            dismissProgress(context);
            forwardResult(ConfMemberManager.this, toastText, result);
            if (callback != null) {
                callback.onCommandResult(action, "0".equals(result.code));
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Deletes one member from the conference with the "delete" operation of updateMembers. Params
     * are the group id, the serial number and the member's number. On success it refreshes the
     * members, and the toast reports either outcome.
     */
    public class RemoveMemberTask extends AsyncTask<String, Integer, ApiResult> {

        @Override
        protected ApiResult doInBackground(String... params) {
            ApiResult result;
            try {
                String groupId = params[0];
                String conferId = params[1];
                String mobile = params[2];
                result = confApi.updateMembers("delete", groupId, conferId, mobile);
            } catch (Exception e) {
                result = StringBuildUtils.errorResult(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            dismissProgress(context);
            String remove = getRemoveMemberContext(ConfMemberManager.this).getString(R.string.app_conf_remove_mem);
            if ("0".equals(result.code)) {
                refreshMembers();
            }
            handleResult(remove, result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Calls exitMember with the two ids that endConference supplies, the conference id and the
     * owner id. Its outcome is not shown: onPostExecute only dismisses the dialog.
     */
    public class EndConfTask extends AsyncTask<String, Integer, ApiResult> {

        @Override
        protected ApiResult doInBackground(String... params) {
            ApiResult result;
            try {
                String groupId = params[0];
                String conferId = params[1];
                result = confApi.exitMember(groupId, conferId);
            } catch (Exception e) {
                result = StringBuildUtils.errorResult(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            dismissProgress(context);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Changes a member's role through changeMemberRole. Params are the conference id, the member
     * number and the role. Role "0" picks the cancel-host label and any other value the set-host
     * label, so the "1" sent by HostMenuClickListener shows set-host.
     */
    public class SetHostTask extends AsyncTask<String, Integer, ApiResult> {

        private String message;
        private CommandCallback callback;

        public SetHostTask(CommandCallback callback) {
            this.callback = callback;
        }

        @Override
        protected ApiResult doInBackground(String... params) {
            ApiResult result;
            try {
                String conferId = params[0];
                String liveUserId = params[1];
                String role = params[2];
                if ("0".equals(role)) {
                    message = getCancelHostContext(ConfMemberManager.this).getString(R.string.app_conf_cancel_host);
                } else {
                    message = getSetHostContext(ConfMemberManager.this).getString(R.string.app_conf_set_host);
                }
                result = confApi.changeMemberRole(conferId, liveUserId, role);
            } catch (Exception e) {
                result = StringBuildUtils.errorResult(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            dismissProgress(context);
            forwardResult(ConfMemberManager.this, message, result);
            if (callback != null) {
                // The callback gets an empty command string. CancelHostCallback and
                // SetHostCallback read only the success flag.
                callback.onCommandResult("", "0".equals(result.code));
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Moves the main screen from oldId to mainId by calling changeLiveUser with "1" as its second
     * argument. The outcome is shown with the main-screen label, and no refresh follows.
     */
    public class SetMainScreenTask extends AsyncTask<String, Integer, ApiResult> {

        @Override
        protected ApiResult doInBackground(String... params) {
            ApiResult result;
            try {
                String conferId = params[0];
                String oldId = params[1];
                String mainId = params[2];
                result = confApi.changeLiveUser(conferId, "1", oldId, mainId);
            } catch (Exception e) {
                result = StringBuildUtils.errorResult(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            dismissProgress(context);
            String mainScreen = getMainScreenContext(ConfMemberManager.this).getString(R.string.app_conf_set_main_screen);
            handleResult(mainScreen, result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Sends an invitation notice for the conference to one number. Success and failure produce
     * different toasts.
     */
    public class NotifyMemberTask extends AsyncTask<String, Integer, ApiResult> {

        @Override
        protected ApiResult doInBackground(String... params) {
            ApiResult result;
            try {
                String conferId = params[0];
                String mobile = params[1];
                result = confApi.inviteNotify(conferId, mobile);
            } catch (Exception e) {
                result = StringBuildUtils.errorResult(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            dismissProgress(context);
            String notify = getNotifyContext(ConfMemberManager.this).getString(R.string.conf_noti);
            if ("0".equals(result.code)) {
                showToast(R.string.app_conf_notify_success);
            } else {
                showFailure(notify, result.message);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Reloads the conference info on a background thread and returns the result code as a string.
     * An exception yields "", so no listener is notified.
     */
    public class RefreshTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            ApiResult result;
            String code = "";
            try {
                result = confApi.refreshConfInfo(confInfo);
                code = result.code;
                if ("0".equals(result.code)) {
                    // Sorting runs here, off the UI thread, so the list is already ordered when
                    // onPostExecute tells the listeners.
                    sortMembers();
                }
            } catch (Exception e) {
                Log.logThrowable(e);
            }

            return code;
        }

        @Override
        protected void onPostExecute(String result) {
            // The flag is cleared before the code is checked, so a failed or thrown refresh does
            // not block later ones.
            refreshing.set(false);
            if ("0".equals(result)) {
                try {
                    // The listeners are copied into a new list, so the loop runs over a snapshot
                    // of what getListeners returned.
                    List<ConfLiveListener> listeners = new ArrayList<ConfLiveListener>();
                    listeners.addAll((Collection<? extends ConfLiveListener>) MyApplication.instance.getListeners("LISTENER_IM_CONF_LIVE"));
                    //通知会议状态及成员信息更新
                    for (ConfLiveListener l : listeners) {
                        if (l != null) {
                            // Each listener is guarded on its own, so one that throws does not
                            // stop the rest from being notified.
                            try {
                                l.onConfInfoChanged();
                            } catch (Exception e) {
                                Log.logThrowable(e);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.logThrowable(e);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Static, so every manager instance shares this one lock when creating and showing livePanel
     * and inviteMenu.
     */
    public static final Object LOCK = new Object();

    /**
     * 当前会议实例信息
     */
    public ConfInfo confInfo;

    /**
     * Set by refreshMembers when it starts a RefreshTask and cleared in that task's onPostExecute.
     * While it is set, refreshMembers returns without making a request.
     */
    public AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * 踢出或禁言等成员操作弹出菜单
     */
    public ActionPopupMenu memberMenu;

    /**
     * 添加成员时弹出菜单
     */
    public ActionPopupMenu inviteMenu;
    /**
     * 音控面板弹出菜单
     */
    public LivePanelPopup livePanel = null;

    /**
     * Created in init. Every task calls it, so init must run before any task starts.
     */
    public VideoConfApi confApi;

    /**
     * The constructor's context cast to BaseActivity, so a context of any other type fails with a
     * ClassCastException at construction.
     */
    public BaseActivity activity;

    public ConfMemberManager(Context context) {
        super(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void init() {
        confApi = new VideoConfApi(context);
    }

    @Override
    public void release() {
        // The live panel exists only if showLivePanel has run, which is why it is checked for
        // null.
        if (livePanel != null) {
            livePanel.release();
        }
    }

    @Override
    public void showToast(String text) {
        PushHelper.makeInfoToast(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int textId) {
        PushHelper.makeInfoToast(context, context.getString(textId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the toast from the operation label followed by the success or failure text. For
     * example, code "0" gives the label's prefix plus the success string. Any other code goes to
     * showFailure with the server's message.
     */
    public final void handleResult(String operation, ApiResult result) {
        if ("0".equals(result.code)) {
            showToast(StringBuildUtils.buildPrefix(operation).append(context.getString(R.string.success)).toString());
        } else {
            showFailure(operation, result.message);
        }
    }

    /**
     * The reason is appended after a ":" separator only when it is non-empty. A failure with no
     * message shows just the label and the failure text.
     */
    public final void showFailure(String operation, String reason) {
        showToast(StringBuildUtils.buildPrefix(operation).append(context.getString(R.string.fail))
                .append(TextUtils.isEmpty(reason) ? "" : StringBuildUtils.joinWith(":", reason)).toString());
    }

    /**
     * Shows the wait dialog, then runs MemberCommandTask with the command, confInfo.confId and
     * member.memberId. The task's onPostExecute dismisses the dialog. callback may be null.
     */
    public final void sendCommand(CallInfo member, String command, final CommandCallback callback) {
        BaseManager.showProgress(context, R.string.wait, true);
        new MemberCommandTask(callback).execute(new String[]{command, confInfo.confId, member.memberId});
    }

    /**
     * Builds a new menu on each call and stores it in memberMenu so the click handlers can dismiss
     * it. The current user's own entry gets no menu.
     */
    public void showMemberMenu(final CallInfo member) {
        if (member == null) {
            return;
        }
        String myId = AccountData.getInstance().getBindphonenumber();
        // The account's bound number must be non-null, since equals is called on it.
        if (myId.equals(member.mobile)) { //排除自己
            return;
        }

        memberMenu = new ActionPopupMenu(activity);
        // Online members get either mute or unmute, chosen by whether they may speak now, plus
        // kick. All other members get notify, call and remove instead.
        if ("2".equals(member.callStatus)) { //仅在线成员可以禁言
            if ("1".equals(member.speak)) {
                memberMenu.addItem(R.string.conf_speak_not_allowed, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        muteMember(member);
                        memberMenu.dismiss();
                    }
                });
            } else {
                memberMenu.addItem(R.string.conf_speak_allowed, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unmuteMember(member);
                        memberMenu.dismiss();
                    }
                });
            }
            memberMenu.addItem(R.string.conf_kick_out, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCommand(member, "kick", null);
                    memberMenu.dismiss();
                }
            });
        } else {
            memberMenu.addItem(R.string.conf_noti, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMember(member);
                    memberMenu.dismiss();
                }
            });
            memberMenu.addItem(R.string.conf_call, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callMember(member);
                    memberMenu.dismiss();
                }
            });
            memberMenu.addItem(R.string.conf_remove, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeMember(member);
                    memberMenu.dismiss();
                }
            });
        }
        // Anchored at the bottom centre of the activity's topLayout view, which must exist in the
        // current layout.
        memberMenu.showAtLocation(activity.findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds the host-level menu: set or cancel host, optionally main screen, and kick. Unlike
     * showMemberMenu, it does not skip the current user or check call status.
     */
    public void showHostMenu(final CallInfo member) {
        if (member == null) {
            return;
        }
        memberMenu = new ActionPopupMenu(activity);

        // 设置/撤销主持人
        memberMenu.addItem(confInfo.isHostMember(member.mobile) ? R.string.app_conf_cancel_host : R.string.app_conf_set_host, new HostMenuClickListener(this, member));

        // 设置大屏显示
        if (confInfo != null && confInfo.mainScreenEnabled && !confInfo.hasHost() && !confInfo.isSpeaker(member.mobile)) {
            memberMenu.addItem(R.string.app_conf_set_main_screen,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // confInfo.liveUserId is read at click time and sent as the old
                            // holder, with the member's number as the new one.
                            setMainScreen(confInfo.liveUserId, member.mobile);
                            memberMenu.dismiss();
                        }
                    });
        }

        // 踢出
        memberMenu.addItem(R.string.conf_kick_out, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand(member, "kick", null);
                memberMenu.dismiss();
            }
        });

        memberMenu.showAtLocation(activity.findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setMainScreen(String oldLiveUserId, String newLiveUserId) {
        BaseManager.showProgress(context, R.string.wait, true);
        new SetMainScreenTask().execute(confInfo.confId, oldLiveUserId, newLiveUserId);
    }

    /**
     * Looks up the group by the conference id. Returns false when there is no conference id or no
     * group is found locally.
     */
    public boolean isGroupAdmin(String mobile) {
        if (confInfo == null || TextUtils.isEmpty(confInfo.confId)) {
            return false;
        }
        IMGroupInfo group = ChatManager.getInstance().getGroup(confInfo.confId);
        boolean isAdmin = false;
        if (group != null) {
            isAdmin = group.isAdmin(mobile);
        }
        return isAdmin;
    }

    /**
     * Returns confInfo.isHostMember for the number. Returns false when there is no conference id
     * or the member list is null or empty.
     */
    public boolean isSpeaker(String mobile) {
        if (confInfo == null || TextUtils.isEmpty(confInfo.confId)) {
            return false;
        }

        if (confInfo.members == null || confInfo.members.size() == 0) {
            return false;
        }

        return confInfo.isHostMember(mobile);
    }

    /**
     * Removing yourself skips all permission checks. For anyone else, the group must be found
     * locally, and a target that is host or group admin can be removed only by a host or admin.
     * For example, a plain member who tries to remove the group admin gets the no-right toast and
     * no menu.
     */
    public void confirmRemoveMember(CallInfo member) {
        if (member == null) {
            return;
        }

        String myId = AccountData.getInstance().getBindphonenumber();
        if (!myId.equals(member.mobile)) {
            IMGroupInfo group = ChatManager.getInstance().getGroup(confInfo.confId);
            if (group == null) {
                showToast(R.string.app_conf_remove_mem_noright_not_in_group);
                return;
            } else {
                boolean myAdmin = isSpeaker(AccountData.getInstance().getBindphonenumber())
                        || isGroupAdmin(AccountData.getInstance().getBindphonenumber());
                boolean memberAdmin = isSpeaker(member.mobile)
                        || isGroupAdmin(member.mobile);
                if (memberAdmin && (!myAdmin)) {
                    showToast(R.string.app_conf_remove_mem_noright);
                    return;
                }
            }
        }

        memberMenu = new ActionPopupMenu(activity);

        String name = ChatManager.getInstance().getContactDao().getDisplayName(member.mobile);
        // The member's display name is filled into the removal prompt, which is then made visible
        // above the single confirm item.
        memberMenu.promptView.setText(context.getString(R.string.app_conf_remove_mem_prompt, name));
        memberMenu.promptView.setVisibility(View.VISIBLE);

        //@formatter:off
        memberMenu.addItem(R.string.app_conf_remove_mem,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("2".equals(member.callStatus)) { //在线成员，踢出会议
                            sendCommand(member, "kick", null);
                        } else {                             //非在线成员，从会议中删除
                            removeMember(member);
                        }
                        memberMenu.dismiss();
                    }
                });
        //@formatter:on
        memberMenu.showAtLocation(activity.findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Opens the group invite screen with the conference id, the serial number and the "confin"
     * channel. The screen is started without waiting for a result.
     */
    public void openInviteGroupActivity() {
        Intent intent = new Intent(activity, IMGroupVideoConfMemInviteActivity.class);
        intent.putExtra("groupId", confInfo.confId);
        intent.putExtra("serialize_num", confInfo.serialNumber);
        intent.putExtra("channel", "confin");
        activity.startActivity(intent);
    }

    /**
     * 打开添加联系人界面
     */
    public void openContactPicker(SIXmppGroupInfo group) {
        // group may be null. In that case the enter code and room type extras are left out, and
        // only the group id, the launch value and the entry class name are sent.
        Intent intent = new Intent(activity, ContactMsgCenterActivity.class);
        intent.putExtra("groupid", confInfo.confId);
        if (group != null) {
            intent.putExtra("company_id", group.enterCode);
            intent.putExtra("roomtype", group.roomtype);
        }
        intent.putExtra("launch", 24);
        intent.putExtra("enterence", activity.getClass().getName());
        activity.startActivity(intent);
    }

    /**
     * Joins the map's keys with commas and ignores its values. HashMap gives no key order, so keys
     * "a" and "b" give "a,b" or "b,a". An empty map yields "", and the add task still runs,
     * without a wait dialog.
     */
    public void inviteMembers(HashMap<String, Object> contacts) {
        StringBuffer memberIds = new StringBuffer();
        int n = contacts.size();
        Iterator<String> iterator = contacts.keySet().iterator();
        // Counting up to size() with one next() per step visits each key exactly once.
        for (int i = 0; i < n; i++) {
            if (i != 0) {
                memberIds.append(",");
            }
            memberIds.append(iterator.next());
        }

        new AddMemberTask().execute(confInfo.confId, confInfo.serialNumber, memberIds.toString());
    }

    /**
     * 显示音控面板
     */
    public void showLivePanel() {
        // The panel is created once under LOCK with a double check, linked to this manager and
        // bound to the confInfo of that moment. Later calls reuse it and only refresh its views
        // before showing it again.
        if (livePanel == null) {
            synchronized (LOCK) {
                if (livePanel == null) {
                    livePanel = new LivePanelPopup(activity);
                    livePanel.confManager = this;
                    livePanel.bindConfInfo(confInfo);
                }
            }
        }
        if (!livePanel.isShowing()) {
            synchronized (LOCK) {
                if (!livePanel.isShowing()) {
                    livePanel.refreshViews();
                    livePanel.showAtLocation((View) activity.findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        }
    }

    public void showInviteMenu() {
        // The items are fixed when the menu is first built. The from-group item exists only if the
        // group was found then, and the contact item keeps that same group, which may be null.
        if (inviteMenu == null) {
            synchronized (LOCK) {
                if (inviteMenu == null) {
                    inviteMenu = new ActionPopupMenu(activity);
                    final SIXmppGroupInfo group = ChatManager.getInstance().getGroup(confInfo.confId);
                    if (group != null) {
                        inviteMenu.addItem(R.string.conf_invite_from_group, new View.OnClickListener() {
                            public void onClick(View v) {
                                openInviteGroupActivity();
                                inviteMenu.dismiss();
                            }
                        });
                    }
                    inviteMenu.addItem(R.string.conf_invite_from_contact, new View.OnClickListener() {
                        public void onClick(View v) {
                            openContactPicker(group);
                            inviteMenu.dismiss();
                        }
                    });

                }
            }
        }

        if (!inviteMenu.isShowing()) {
            synchronized (LOCK) {
                if (!inviteMenu.isShowing()) {
                    inviteMenu.showAtLocation(activity.findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        }
    }

    /**
     * Decodes the Base64 live_list property as a JSON array and looks only at its first entry. In
     * conf_mode "2", that entry's live_user_id becomes the live user. In any other mode, it does
     * so only when the entry's screen_no is "1". For example, mode "1" with screen_no "2" leaves
     * liveUserId unchanged.
     */
    public void applyConfState(HashMap<String, String> property) {
        String liveList = property.get("live_list");
        String confMode = property.get("conf_mode");
        if (!TextUtils.isEmpty(liveList)) {
            try {
                liveList = new String(Base64Decoder.decode(liveList));
                JSONArray jsonArray = new JSONArray(liveList);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if ("2".equals(confMode)) {
                        confInfo.liveUserId = jsonObject.getString("live_user_id");
                    } else {
                        if ("1".equals(jsonObject.getString("screen_no"))) {
                            confInfo.liveUserId = jsonObject.getString("live_user_id");
                        }
                    }
                }
            } catch (Throwable e) {
                // Decoding or JSON errors, including a missing key, are logged and leave
                // liveUserId as it was.
                Log.logThrowable(e);
            }
        }
    }

    /**
     * A null or empty list only shows a toast. Otherwise the wait dialog shows and one task calls
     * every member in turn.
     */
    public void callMembers(List<CallInfo> members) {
        if (members == null || members.size() == 0) {
            showToast(R.string.app_conf_call_all_no_one);
            return;
        }
        BaseManager.showProgress(context, R.string.wait, true);
        new CallMembersTask(members).execute(confInfo.confId);
    }

    public void endConference() {
        new EndConfTask().execute(confInfo.confId, confInfo.ownerId);
    }

    /**
     * Unlike toggleMemberMute, this sends a single "reverse_mute" action and never reads the speak
     * flag. The CallInfo only carries the bound number in remark.
     */
    public void toggleSelfMute() {
        CallInfo member = new CallInfo();
        member.remark = AccountData.getInstance().getBindphonenumber(); //设置为当前用户ID
        CommandCallback callback = new CommandCallback() {
            @Override
            public void onCommandResult(String command, boolean isSuccess) {
                if (isSuccess) {
                    refreshMembers();
                }
            }
        };
        BaseManager.showProgress(context, R.string.wait, true);
        new ReverseMuteTask(callback).execute("reverse_mute", confInfo.confId, member.remark);
    }

    public void refreshMembers() {
        if (refreshing.get()) { //正在刷新，则不进行请求
            return;
        }

        // A request made while a refresh is pending is dropped, not queued.
        refreshing.set(true);

        new RefreshTask().execute();
    }

    public void muteMember(CallInfo member) {
        // MuteCallback and UnmuteCallback only refresh the members on success. The local speak
        // flag is not changed here.
        CommandCallback callback = new MuteCallback(this);
        sendCommand(member, "mute", callback);
    }

    public void unmuteMember(CallInfo member) {
        CommandCallback callback = new UnmuteCallback(this);
        sendCommand(member, "unmute", callback);
    }

    public void removeMember(CallInfo member) {
        BaseManager.showProgress(context, R.string.wait, true);
        new RemoveMemberTask().execute(confInfo.confId, confInfo.serialNumber, member.mobile);
    }

    public void callMember(CallInfo member) {
        BaseManager.showProgress(context, R.string.wait, true);
        new CallMemberTask().execute(confInfo.confId, member.mobile);
    }

    public void notifyMember(CallInfo member) {
        BaseManager.showProgress(context, R.string.wait, true);
        new NotifyMemberTask().execute(confInfo.confId, member.mobile);
    }

    public final void sortMembers() {
        try {
            // The comparator gets the locally cached group, which may be null. A sort failure is
            // logged, not thrown.
            MemberComparator comparator = new MemberComparator(ChatManager.getInstance().getGroup(confInfo.confId));
            Collections.sort(confInfo.members, comparator);
        } catch (Throwable e) {
            Log.logThrowable(e);
        }
    }

    public void showExitConfirm(final CommandCallback callback) {
        // A single confirm item. Choosing it dismisses the menu and then reports success to the
        // callback with an empty command.
        memberMenu = new ActionPopupMenu(activity);
        memberMenu.addItem(R.string.app_conf_exit_metting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberMenu.dismiss();
                if (callback != null) {
                    callback.onCommandResult("", true);
                }
            }
        });
        memberMenu.showAtLocation(activity.findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Changes only the local live user, with no server call. Returns false when the member is
     * already the live user, and true after switching.
     */
    public boolean switchLiveUser(CallInfo member) {
        if (member.mobile.equals(confInfo.liveUserId)) {
            return false;
        } else {
            confInfo.liveUserId = member.mobile;
            return true;
        }
    }

    public void toggleMemberMute(CallInfo member) {
        // "1" means the member may speak now, so the member is muted. Any other value, including
        // null, leads to unmute.
        if ("1".equals(member.speak)) { //当前成员可以发言，则要执行禁言
            muteMember(member);
        } else {
            unmuteMember(member);
        }
    }

    /**
     * 返回上下文
     */
    public static Context getUnmuteContext(ConfMemberManager mgr) {
        // Every getXContext method returns the same mgr.context, so a task's label lookup gives
        // the same result whichever getter it uses.
        return mgr.context;
    }

    /**
     * 返回上下文
     */
    public static Context getMuteContext(ConfMemberManager mgr) {
        return mgr.context;
    }

    /**
     * 返回上下文
     */
    public static Context getAddMemberContext(ConfMemberManager mgr) {
        return mgr.context;
    }

    /**
     * 返回上下文
     */
    public static Context getOutgoingContext(ConfMemberManager mgr) {
        return mgr.context;
    }

    /**
     * 返回上下文
     */
    public static Context getCallContext(ConfMemberManager mgr) {
        return mgr.context;
    }

    /**
     * 返回上下文
     */
    public static Context getRemoveMemberContext(ConfMemberManager mgr) {
        return mgr.context;
    }

    /**
     * 返回上下文
     */
    public static Context getMainScreenContext(ConfMemberManager mgr) {
        return mgr.context;
    }

    /**
     * 返回上下文
     */
    public static Context getCancelHostContext(ConfMemberManager mgr) {
        return mgr.context;
    }

    /**
     * 返回上下文
     */
    public static Context getSetHostContext(ConfMemberManager mgr) {
        return mgr.context;
    }

    /**
     * 返回上下文
     */
    public static Context getKickContext(ConfMemberManager mgr) {
        return mgr.context;
    }

    /**
     * 返回上下文
     */
    public static Context getFloorContext(ConfMemberManager mgr) {
        return mgr.context;
    }

    /**
     * 返回上下文
     */
    public static Context getReverseMuteContext(ConfMemberManager mgr) {
        return mgr.context;
    }

    /**
     * 返回上下文
     */
    public static Context getUnmuteCommandContext(ConfMemberManager mgr) {
        return mgr.context;
    }

    /**
     * 返回上下文
     */
    public static Context getKickCommandContext(ConfMemberManager mgr) {
        return mgr.context;
    }

    /**
     * 返回上下文
     */
    public static Context getFloorCommandContext(ConfMemberManager mgr) {
        return mgr.context;
    }

    /**
     * 返回上下文
     */
    public static Context getNotifyContext(ConfMemberManager mgr) {
        return mgr.context;
    }

    /**
     * 处理操作结果
     */
    public static void forwardResult(ConfMemberManager mgr, String operation, ApiResult result) {
        // Delegates to handleResult on the given manager.
        mgr.handleResult(operation, result);
    }

    /**
     * 设置/撤销主持人
     */
    public static void setHostState(ConfMemberManager mgr, CallInfo member, String role, CommandCallback callback) {
        // Shows the wait dialog, then starts an inner SetHostTask bound to mgr with the conference
        // id, the member's number and the role. The task dismisses the dialog before calling the
        // callback.
        BaseManager.showProgress(mgr.context, R.string.wait, true);
        mgr.new SetHostTask(callback).execute(mgr.confInfo.confId, member.mobile, role);
    }

    /**
     * Called on the UI thread from a task's onPostExecute or a menu click. It receives the action
     * sent (empty for host changes and exit confirm) and whether the result code was "0".
     */
    public interface CommandCallback {
        void onCommandResult(String command, boolean isSuccess);
    }
}
