/*
 * Lists the user's current meetings and shows a remaining-time value, both fetched in the
 * background through MeetingService into the shared MeetingManager singleton. While the screen is
 * resumed, a Timer runs a refresh at once and then every five minutes; each refresh starts one
 * AsyncTask for the remaining time and one for the meeting list. When the list load succeeds, the
 * task notifies every registered MeetingListener and then copies the singleton's meetings into the
 * list the adapter shows. The activity registers itself as a MeetingListener in onCreate and
 * removes itself in onDestroy. Created or ended meetings redraw the list and start a reload, and
 * tapping a row opens MeetingActivity for that conference id.
 */
package com.ralreno.oncon.app.cnf.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConstants;
import unnamed.Meeting;
import unnamed.MeetingListAdapter;
import unnamed.MeetingListener;
import unnamed.MeetingManager;
import unnamed.MeetingService;

public class InstantMeetingNewActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, MeetingListener {

    public TextView surplusTimeView; // 剩余时间
    public ListView meetingList;

    public MeetingListAdapter adapter;

    public MeetingService controller; // 会议控制类
    public Timer timer;
    public TimerTask refreshTask;

    /**
     * Each AsyncTask instance can run only once, so these fields are swapped for new instances
     * after they finish, and a running instance is never started twice.
     */
    public SurplusTimeTask surplusTimeTask = new SurplusTimeTask(); // 查询剩余时间
    public LoadMeetingsTask loadTask = new LoadMeetingsTask();

    /**
     * The adapter holds this same list object, so updateMeetingList refills it in place rather
     * than assigning a new list.
     */
    public ArrayList<Meeting> meetings = new ArrayList<Meeting>();

    public void initContentView() {
        setContentView(R.layout.activity_new_instantmeeting);

    }

    public void initView() {
        surplusTimeView = (TextView) findViewById(R.id.meeting_surplus_time_TV);
        meetingList = (ListView) findViewById(R.id.current_instant_metting);
        meetingList.setOnItemClickListener(this);
        TextView createMeetingButton = (TextView) findViewById(R.id.start_meeting_Btn);
        adapter = new MeetingListAdapter(this, meetings);
        meetingList.setAdapter(adapter);
    }

    /**
     * This is called from the timer thread and from listener callbacks, so it is synchronized. A
     * RUNNING task returns at once. A FINISHED task is replaced by a new one. A PENDING task, as
     * on the first call, is executed as it is.
     */
    public final synchronized void startLoadMeetings() {
        if (loadTask != null) {
            if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                return;
            } else if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                loadTask = new LoadMeetingsTask();
            }
            loadTask.execute();
        }
    }

    /**
     * Copies the singleton's current meetings into the adapter's list and redraws it. It touches
     * the adapter, so it must run on the UI thread, as it does from onPostExecute and the listener
     * callbacks.
     */
    public final void updateMeetingList() {
        meetings.clear();
        meetings.addAll(MeetingManager.getInstance().meetings);
        adapter.notifyDataSetChanged();
    }

    public class LoadMeetingsTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... arg0) {
            String state = "";
            try {
                // The result is the ordinal of the enum that queryMeetings returns, as text. If an
                // exception is thrown it is logged and the empty string is returned, which
                // onPostExecute never treats as success.
                state = "" + controller.queryMeetings(MeetingManager.getInstance()).ordinal();
            } catch (Exception e) {
                Log.error(AppConstants.defaultError, e.getMessage(), e);
            }
            return state;
        }

        @Override
        public void onPostExecute(String result) {
            // Only ordinal 0, the enum's first constant, counts as success. Each listener is
            // called in its own try, so one listener that throws does not stop the rest from being
            // notified.
            if ("0".equals(result)) {
                List<MeetingListener> listeners = MeetingManager.getInstance().listeners;
                for (MeetingListener listener : listeners) {
                    try {
                        listener.onMeetingsLoaded(MeetingManager.getInstance().meetings);
                    } catch (Exception e) {
                    }
                }
                updateMeetingList();
            }
        }
    }

    // 查询会议剩余时间
    public class SurplusTimeTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... arg0) {
            String state = "";
            try {
                state = "" + controller.querySurplusTime(MeetingManager.getInstance()).ordinal();
            } catch (Exception e) {

                Log.error(AppConstants.defaultError, e.getMessage(), e);
            }
            return state;
        }

        @Override
        public void onPostExecute(String result) {
            // On any result other than "0" the previous remaining-time text is left on screen.
            if ("0".equals(result)) {
                surplusTimeView.setText(MeetingManager.getInstance().surplusTime);
            }
        }
    }

    @Override
    public void onMeetingCreated(Meeting meeting) {
        updateMeetingList();
        // The list is redrawn at once from the singleton's current contents, and then a server
        // reload is started to refresh it.
        startLoadMeetings();
    }

    @Override
    public void onMeetingEnded(Meeting meeting) {
        updateMeetingList();
        startLoadMeetings();
    }

    @Override
    public void onMeetingsLoaded(List<Meeting> meetings) {
    }

    @Override
    public void onMeetingUpdated(Meeting meeting) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.common_title_TV_left == v.getId()) { // 返回
            finish();
        } else if (R.id.start_meeting_Btn == v.getId()) { // 发起会议
            Intent intent = new Intent(InstantMeetingNewActivity.this,
                    CreateMeetingActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        controller = new MeetingService();
        // The bound phone number is stored in the singleton before any query runs, because the
        // queries are given the singleton.
        MeetingManager.getInstance().mobile = AccountData.getInstance()
                .getBindphonenumber();
        MeetingManager.getInstance().listeners.add(this);
        // One Timer is kept for the activity's lifetime. Each onResume schedules a new task on it,
        // and onDestroy cancels the whole timer.
        timer = new Timer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        // Unregistering stops MeetingManager from calling back into this destroyed activity.
        MeetingManager.getInstance().listeners.remove(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Indexes the adapter's list, so the position always matches what is shown.
        Meeting meeting = meetings.get(position);
        Intent intent = new Intent(InstantMeetingNewActivity.this,
                MeetingActivity.class);
        // MeetingActivity reads this "confid" extra to find the meeting in MeetingManager.
        intent.putExtra("confid", meeting.confId);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();

        // A cancelled TimerTask cannot be scheduled again, which is why onResume builds a fresh
        // one each time.
        refreshTask.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scheduled with no delay and a period of 5 × 60000 = 300000 ms, so it refreshes on every
        // resume and then every five minutes. It uses the same guard as startLoadMeetings for the
        // remaining-time task.
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                if (surplusTimeTask != null) {
                    if (surplusTimeTask.getStatus() == AsyncTask.Status.RUNNING) {
                        return;
                    } else if (surplusTimeTask.getStatus() == AsyncTask.Status.FINISHED) {
                        surplusTimeTask = new SurplusTimeTask();
                    }
                    surplusTimeTask.execute();
                }
                startLoadMeetings();
            }
        };

        // 刷新时间
        timer.scheduleAtFixedRate(refreshTask, 0, 5 * 60000);
    }
}
