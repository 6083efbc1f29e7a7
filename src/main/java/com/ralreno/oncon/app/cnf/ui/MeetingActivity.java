/*
 * Shows one meeting, found in MeetingManager by the "confid" intent extra: the current user's head
 * and name, a grid of the other members, the start time, a duration that ticks up, and conference
 * messages received over XMPP. Two Timers drive it. One runs a MeetingService refresh every 3
 * seconds and the other adds one second to elapsedSeconds and redraws the duration every second.
 * Three AsyncTasks do the network work: refreshing the meeting, ending it, and adding picked
 * contacts. Their results reach the views through MessageHandler, where message 1 redraws the host
 * and members and message 2 redraws the message text. Members are added by opening
 * ContactMsgCenterActivity with launch 5 and then reading the picked numbers from
 * ContactSelectionHolder in onResume.
 */
package com.ralreno.oncon.app.cnf.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.GridViewInScrollView;
import com.ralreno.oncon.widget.HeadImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConstants;
import unnamed.ContactNameResolver;
import unnamed.ContactSelectionHolder;
import unnamed.Meeting;
import unnamed.MeetingListener;
import unnamed.MeetingManager;
import unnamed.MeetingMember;
import unnamed.MeetingService;
import unnamed.MemberListAdapter;
import unnamed.MessageParser;
import unnamed.PickedContacts;
import unnamed.ServiceManager;
import unnamed.BaseStringUtils;
import unnamed.GeneralUtils;

public class MeetingActivity extends BaseActivity implements AdapterView.OnItemClickListener, MeetingListener,
        SIXmppReceiveMessageListener {

    public MeetingService meetingService;
    public Meeting meeting;

    public HeadImageView hostHead; // 发起人头像
    public TextView hostName; // 发起人姓名或号码
    public TextView hostCover; // 盖章
    public TextView startTime; // 发起时间
    public TextView timing; // 进行时长
    public TextView msgs;

    public GridViewInScrollView membersGrid;
    public MemberListAdapter memberAdapter;
    public String confId;

    /**
     * Each task instance can run only once, so each is replaced by a new instance after it has
     * finished.
     */
    public EndMeetingTask endTask = new EndMeetingTask();
    public AddMembersTask addMembersTask = new AddMembersTask();
    public StopMeetingTask stopTask = new StopMeetingTask();

    public Timer refreshTimer;
    public Timer durationTimer;

    public ContactNameResolver contactNames;

    /**
     * This is the meeting's entry for the bound phone number, the current user, whatever that
     * user's role. updateMembers removes it from the grid list.
     */
    public MeetingMember hostMember;

    /**
     * Holds only the members added in the current pick. It is cleared when the add cell is tapped
     * and is what AddMembersTask sends.
     */
    public List<MeetingMember> addedMembers = new ArrayList<MeetingMember>();

    public List<MeetingMember> members = new ArrayList<MeetingMember>();

    public TimerTask refreshTask;
    public TimerTask durationTask;

    /**
     * Newest messages are inserted at index 0, so the joined text shows the latest message first.
     */
    public ArrayList<String> messageList = new ArrayList<String>();

    /**
     * Seeded in setValues from meeting.duration when that is all digits. After that the duration
     * timer adds one each second.
     */
    public int elapsedSeconds = 0; // 进行时长

    public void initContentView() {
        setContentView(R.layout.activity_new_instantmeeting_in);
    }

    public void initView() {
        hostHead = (HeadImageView) findViewById(R.id.host_head);
        hostName = (TextView) findViewById(R.id.host_name);
        hostCover = (TextView) findViewById(R.id.host_cover);
        startTime = (TextView) findViewById(R.id.start_time);
        timing = (TextView) findViewById(R.id.timing);

        membersGrid = (GridViewInScrollView) findViewById(R.id.meeting_members);
        membersGrid.setOnItemClickListener(this);

        msgs = (TextView) findViewById(R.id.msgs);
        msgs.setMovementMethod(new ScrollingMovementMethod());
        memberAdapter = new MemberListAdapter(this, members);
        membersGrid.setAdapter(memberAdapter);
    }

    /**
     * Uses the stored bound phone number for the head, name and member lookup. The cover view is
     * shown only when that member reports isHost().
     */
    public final void updateHostInfo() {
        hostHead.setMobile(MeetingManager.getInstance().mobile);
        hostName.setText(contactNames
                .getDisplayName(MeetingManager.getInstance().mobile));

        hostMember = meeting.getMember(MeetingManager.getInstance().mobile);

        if (hostMember.isHost()) {
            hostCover.setVisibility(View.VISIBLE);
        } else {
            hostCover.setVisibility(View.GONE);
        }
    }

    /**
     * The grid list is rebuilt from meeting.members and the current user's own entry is then
     * removed. This relies on updateHostInfo having set hostMember first.
     */
    public final void updateMembers() {
        members.clear();
        members.addAll(meeting.members);
        // 删除自身
        members.remove(hostMember);
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * An empty meeting.duration shows "--:--". Otherwise elapsedSeconds is converted to
     * milliseconds before formatting, so 125 seconds is passed as 125000 ms.
     */
    public final void updateTiming() {
        if (TextUtils.isEmpty(meeting.duration)) {
            timing.setText("--:--");
        } else {
            timing.setText((GeneralUtils.formatDuration((long) (elapsedSeconds * 1000))));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.hide == v.getId()) {
            finish();
        } else if (R.id.end == v.getId()) {
            // If an end request is already running, the click returns before the progress dialog
            // is shown. Otherwise the dialog stays up until EndMeetingTask hides it in
            // onPostExecute.
            if (endTask != null) {
                if (endTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                } else if (endTask.getStatus() == AsyncTask.Status.FINISHED) {
                    endTask = new EndMeetingTask();
                }
                endTask.execute();
            }
            showProgressDialog(R.string.wait, false);
        } else if (R.id.head_FL == v.getId()) {
            Intent intent = new Intent(MeetingActivity.this,
                    MeetingMemberActivity.class);
            intent.putExtra("confid", meeting.confId);
            intent.putExtra("memberid", AccountData.getInstance()
                    .getBindphonenumber());
            // 动画显示效果
            this.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        meetingService = new MeetingService();

        contactNames = ContactNameResolver.getInstance(this);

        refreshTimer = new Timer();
        durationTimer = new Timer();

        // confId must be read before setValues, which looks the meeting up by it.
        confId = getIntent().getStringExtra("confid");

        setValues();
        // setValues finishes the activity when no meeting matches. Returning here means no timers
        // are scheduled and no XMPP listener is registered.
        if (meeting == null) {
            return;
        }

        // Runs on the refresh timer's thread with the same RUNNING/FINISHED guard as the other
        // tasks, so at most one refresh is in flight.
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                if (stopTask != null) {
                    if (stopTask.getStatus() == AsyncTask.Status.RUNNING) {
                        return;
                    } else if (stopTask.getStatus() == AsyncTask.Status.FINISHED) {
                        stopTask = new StopMeetingTask();
                    }
                    stopTask.execute();
                }
            }
        };
        // 每3秒刷新
        refreshTimer.scheduleAtFixedRate(refreshTask, 0, 3000);
        // Registered only after a meeting is found. It is removed again in onDestroy.
        ServiceManager.getInstance().connection.addReceivedMessageListener(this);

        // elapsedSeconds is changed on the timer thread, but the view update is posted to the UI
        // thread because views may only be touched there.
        durationTask = new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds++;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTiming();
                    }
                });
            }
        };
        // The first tick runs with no delay, so the shown duration starts one second past the
        // seeded value. For example, a duration of "60" is first shown as 61 seconds.
        durationTimer.scheduleAtFixedRate(durationTask, 0, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshTimer.cancel();
        durationTimer.cancel();
        // refreshTask stays null when onCreate returned early because no meeting was found.
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        ServiceManager.getInstance().connection.removeReceivedMessageListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Below 20 listed members position 0 is the add-member cell. A meeting holds at most 16
        // members, counting the current user.
        if (members.size() < 20 && position == 0) {
            // Clears the previous batch so that AddMembersTask sends only the contacts picked this
            // time.
            addedMembers.clear();
            if (meeting.members.size() >= 16) {
                toastToMessage(R.string.instant_meeting_atmost_memcount);
            } else {
                Intent intent = new Intent(MeetingActivity.this, ContactMsgCenterActivity.class);
                // onResume acts on the returned selection only when the current intent carries
                // launch 5.
                intent.putExtra("launch", 5);
                intent.putExtra("enterence", MeetingActivity.class.getName());
                startActivity(intent);
            }
        } else { // 成员头像
            Intent intent = new Intent(MeetingActivity.this,
                    MeetingMemberActivity.class);
            intent.putExtra("confid", meeting.confId);
            // With fewer than 20 members the add cell shifts the indexes by one. For example, with
            // 5 members, position 3 maps to members.get(2). At 20 or more the position is used
            // directly.
            intent.putExtra("memberid", members.get(members.size() < 20 ? position - 1 : position).mobile);
            // 动画显示效果
            this.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            startActivity(intent);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored so that the getIntent() call in onResume sees its extras
        // instead of the ones that started the activity.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("launch")
                && extras.getInt("launch") == 5) {
            // numbers and names are comma-separated lists read in parallel by index. names[i] is
            // used only in the duplicate message.
            PickedContacts result = ContactSelectionHolder.getInstance().getPickedContacts();
            if (!TextUtils.isEmpty(result.numbers)) {
                String[] ids = result.numbers.split(",");
                String[] names = result.names.split(",");
                if (null != ids && ids.length > 0) {
                    int num = ids.length;
                    // The whole batch is rejected when it would pass 16. For example, 14 members
                    // plus 3 picked makes 17. The holder is cleared before returning.
                    if (meeting.members.size() + num > 16) { // 总数大于16
                        toastToMessage(R.string.instant_meeting_atmost_memcount);
                        ContactSelectionHolder.getInstance().clear();
                        return;
                    }

                    boolean atLeastAdd = false;
                    for (int i = 0; i < ids.length; i++) {
                        // Each number is formatted before the lookup, so a duplicate is matched
                        // against the meeting's stored form of the number.
                        String id = BaseStringUtils.formatNumber(ids[i]); // 处理号码
                        MeetingMember member = meeting.getMember(id);
                        if (member != null) { // 成员列表中已经包含
                            toastToMessage(getString(R.string.cnf_contact_number_exists)
                                    + ":" + names[i]);
                        } else {
                            atLeastAdd = true;
                            member = new MeetingMember();
                            member.mobile = id;
                            // The member is added to the local meeting before the server call, and
                            // the message-1 redraw at 516 shows it at once.
                            meeting.members.add(member);
                            addedMembers.add(member);
                        }
                    }

                    // 新添加成员
                    if (atLeastAdd) {
                        messageHandler.sendEmptyMessage(1);
                        // 添加成员
                        showProgressDialog(R.string.wait, false);
                        // A PENDING instance is run as it is. Any other state gets a fresh
                        // instance, because an AsyncTask cannot be executed twice.
                        if (addMembersTask.getStatus() != AsyncTask.Status.PENDING) {
                            addMembersTask = new AddMembersTask();
                        }
                        addMembersTask.execute();
                    }
                }
            }
            // The holder is cleared so the same picks are not applied again on a later resume.
            ContactSelectionHolder.getInstance().clear();
        }

    }

    public class EndMeetingTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... arg0) {
            String state = "";
            try {
                // The result is the enum ordinal as text, or "" after a logged exception. Only "0"
                // is treated as success.
                state = "" + meetingService.endMeeting(meeting.confId, MeetingManager.getInstance()).ordinal();
            } catch (Exception e) {
                Log.error(AppConstants.defaultError, e.getMessage(), e);
            }
            return state;
        }

        @Override
        public void onPostExecute(String result) {
            hideProgressDialog();
            // The activity finishes first, and then each listener gets onMeetingEnded. A throw
            // from one listener is swallowed, and so is a throw from walking the list itself.
            if ("0".equals(result)) {
                finish();

                try {
                    List<MeetingListener> listeners = MeetingManager.getInstance().listeners;
                    for (MeetingListener listener : listeners) {
                        try {
                            listener.onMeetingEnded(meeting);
                        } catch (Throwable e) {
                        }
                    }
                } catch (Throwable e) {

                }

            } else {
                toastToMessage(R.string.fail);
            }
        }
    }

    public class AddMembersTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... arg0) {
            String state = "";
            try {
                state = "" + meetingService.addMembers(addedMembers,
                        meeting, MeetingManager.getInstance()).ordinal();
            } catch (Exception e) {
                Log.error(AppConstants.defaultError, e.getMessage(), e);
            }
            return state;
        }

        @Override
        public void onPostExecute(String result) {
            hideProgressDialog();
            if ("0".equals(result)) {
                // On success the grid is redrawn. The members were already added to the local
                // meeting in onResume.
                messageHandler.sendEmptyMessage(1);
            } else {
                toastToMessage(R.string.fail);
            }
        }
    }

    public class StopMeetingTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... arg0) {
            String state = "";
            try {
                // Called every 3 seconds by refreshTask. It passes the shared meeting object and
                // the singleton.
                state = "" + meetingService.refreshMeeting(meeting,
                        MeetingManager.getInstance()).ordinal();
            } catch (Exception e) {
                Log.error(AppConstants.defaultError, e.getMessage(), e);
            }
            return state;
        }

        @Override
        public void onPostExecute(String result) {
            if ("0".equals(result)) {

                List<MeetingListener> listeners = MeetingManager.getInstance().listeners;
                for (MeetingListener listener : listeners) {
                    try {
                        listener.onMeetingUpdated(meeting);
                    } catch (Throwable e) {
                    }
                }

                // After listeners hear onMeetingUpdated, message 1 redraws the host and members
                // from the meeting object.
                messageHandler.sendEmptyMessage(1);
            } else {
                toastToMessage(R.string.fail);
            }

        }
    }

    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread and can update views.
     */
    public MessageHandler messageHandler = new MessageHandler(this);

    /**
     * A static class with a weak reference, so messages still waiting in the queue do not keep the
     * activity in memory.
     */
    public static class MessageHandler extends Handler {
        public WeakReference<MeetingActivity> activityRef;
        // Creates a new instance of MessageHandler.
        public MessageHandler(MeetingActivity activity) {
            activityRef = new WeakReference<MeetingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            MeetingActivity activity = activityRef.get();

            int what = msg.what;
            if (what == 1) {
                activity.updateHostInfo();
                activity.updateMembers();
            } else if (what == 2) {
                // Joins messageList with a newline between entries and none after the last. For
                // example, ["c", "b", "a"] becomes "c\nb\na", with the newest message on top.
                StringBuffer sb = new StringBuffer();
                int len = activity.messageList.size();
                int index = 0;
                for (String message : activity.messageList) {
                    sb.append(message);
                    if (index != len - 1) {
                        sb.append("\n");
                    }

                    index++;
                }

                activity.msgs.setText(sb.toString());
            }

        }
    }

    /**
     * Stores the bound number in the singleton, resolves the meeting by confId, seeds the
     * duration, and redraws everything. When no meeting is found it finishes the activity and
     * leaves the meeting field null.
     */
    public final void setValues() {
        MeetingManager.getInstance().mobile = AccountData.getInstance()
                .getBindphonenumber();

        meeting = MeetingManager.getInstance().getMeeting(confId);
        if (meeting == null) {
            finish();
            return;
        }

        // isDigitsOnly keeps non-numeric durations away from parseInt. When it fails,
        // elapsedSeconds keeps its current value.
        if (!TextUtils.isEmpty(meeting.duration)
                && TextUtils.isDigitsOnly(meeting.duration)) {
            elapsedSeconds = Integer.parseInt(meeting.duration);
        }

        updateHostInfo();
        updateMembers();

        startTime.setText(meeting.startTime);
        updateTiming();
    }

    @Override
    public void onMeetingCreated(Meeting meeting) {

    }

    @Override
    public void onMeetingEnded(Meeting meeting) {

    }

    @Override
    public void onMeetingsLoaded(List<Meeting> meetings) {
        // Reloading the meetings runs setValues again, which re-resolves the meeting object and
        // re-seeds elapsedSeconds from its duration.
        setValues();
    }

    @Override
    public void onMeetingUpdated(Meeting meeting) {

    }

    @Override
    public void receiveMessage(String anotherId, SIXmppMessage msg) {

        if (SIXmppMessage.ContentType.TYPE_CONFERENCE == msg.contentType) {
            // Only conference messages whose text contains "confid=" plus this activity's id at an
            // index greater than 0 are kept. Text that starts with that marker does not match.
            if (msg.textContent.indexOf("confid=" + confId) > 0) {
                String message = MessageParser.parse(msg);
                // The parsed text is inserted first, and the redraw is posted as message 2 so that
                // msgs is updated through the handler.
                messageList.add(0, message);
                messageHandler.sendEmptyMessage(2);
            }
        }

    }

    @Override
    public void viewMessage(String mineId, ArrayList<SIXmppMessage> messageList) {

    }
}
