/*
 * Screen that lists one employee's position log for one day, in one of two query types chosen by
 * the gjxq and lxfx tabs. Each query runs positionLogQuery on a new thread that calls
 * NetInterface.positionDetailLogQuery and posts the result to UIHandler. UIHandler copies the
 * result into positionLog, the list shared with TraceListAdapter, and refreshes the view.
 * isLoading and queryPending allow only one query at a time: a query asked for during a load is
 * remembered and rerun with the current type once the load ends. The employee and the date come
 * from the intent, and the sliding calendar can change the date.
 */
package com.ralreno.onloc.locqry;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnorio.calendarview.widget.CalendarView;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppConstants;

public class TraceListActivity extends BaseActivity {
    /**
     * Created together with the activity so the worker thread can post results back to the UI
     * thread.
     */
    public UIHandler mUIHandler = new UIHandler(this);

    public TitleView titleView;

    public TextView gjxqV, lxfxV;

    public ListView traceListV;

    public TextView nameV, timeV;
    public AnimationDrawable animationDrawable;

    public String queryDate, queryType = "1"; // 1:轨迹详情 2:离线分析

    public CalendarView calendarView;

    /**
     * The adapter built in initViews holds this same list, so it is only cleared and refilled,
     * never reassigned.
     */
    public List<LocInfo> positionLog = new ArrayList<LocInfo>();

    public static final int REQ = 20000;
    public static final int RES = 20001;

    public static final int MESSAGE_END_LOADING_ANIM = 1;

    public static final int MESSAGE_QRY_FAIL = 2;
    public static final int MESSAGE_QRY_NO_DATA = 3;

    public static final int MESSAGE_QRY_LOG = 5;

    /**
     * Holds the activity weakly, so a queued message does not keep a closed activity in memory.
     * Messages that arrive after the activity is collected are ignored.
     */
    public static class UIHandler extends Handler {

        public WeakReference<TraceListActivity> mActivity;

        public UIHandler(TraceListActivity activity) {
            mActivity = new WeakReference<TraceListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TraceListActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    // Every query posts this last, after any FAIL or LOG message, so those are
                    // handled first. A query requested in the meantime is started here with the
                    // tab's current type.
                    case MESSAGE_END_LOADING_ANIM:
                        activity.endLoadingAnim();
                        if (activity.queryPending) {
                            activity.queryPending = false;
                            activity.positionLogQuery(activity.queryType);
                        }
                        break;
                    case MESSAGE_QRY_FAIL:
                        // If another query is waiting, this stale failure is ignored and the list
                        // keeps its rows until the new query answers.
                        if (!activity.queryPending) {
                            activity.positionLog.clear();
                            activity.traceListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case MESSAGE_QRY_NO_DATA:
                        break;
                    case MESSAGE_QRY_LOG:
                        // A reply is dropped when a newer request waits to run. Otherwise the
                        // adapter takes the type that is current, so it renders the selected tab.
                        if (!activity.queryPending) {
                            activity.positionLog.clear();
                            activity.positionLog.addAll((List<LocInfo>) msg.obj);
                            activity.traceListAdapter.queryType = activity.queryType;
                            activity.traceListAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void setKeyCodeBackAnim() {
    }

    /**
     * Hides and stops the title bar's loading animation, undoing startLoadingAnim.
     */
    public void endLoadingAnim() {
        titleView.loadingImage.setVisibility(View.INVISIBLE);
        animationDrawable = (AnimationDrawable) titleView.loadingImage.getDrawable();
        animationDrawable.stop();
    }

    /**
     * Set on the UI thread when a query starts and cleared by the worker thread in its finally
     * block.
     */
    public boolean isLoading = false;

    /**
     * Set when a query is requested during a load, and read and cleared in UIHandler.
     */
    private boolean queryPending = false;

    private void positionLogQuery(final String queryType) {
        // Requests made during one load do not queue up one by one. However many arrive, they
        // collapse into a single rerun that uses whatever queryType is current at that time.
        if (isLoading) {
            queryPending = true;
            toastToMessage(R.string.loading_wait);
            return;
        }
        isLoading = true;
        startLoadingAnim();
        // The type is captured as a final parameter, but queryDate and empMobileNo are read from
        // the fields when the thread runs.
        new Thread() {
            @Override
            public void run() {
                try {
                    NetInterface netInterface = new NetInterface(TraceListActivity.this);
                    // Strips the dashes from the date, so yyyy-MM-dd becomes yyyyMMdd. A date the
                    // calendar already stripped passes through unchanged.
                    NetInterfaceStatusDataStruct qry = netInterface.positionDetailLogQuery(
                            AccountData.getInstance().getBindphonenumber(),
                            MyApplication.instance.prefHelper.getEnterCode(),
                            empMobileNo, queryDate.replaceAll("-", ""), queryType);
                    // Status "1" is the only success case. Any other status is reported as a
                    // failure and clears the list.
                    if ("1".equals(qry.getStatus())) {
                        // Collected here and handed to the UI thread, which copies it into
                        // positionLog before the next notifyDataSetChanged.
                        List<LocInfo> rows = new ArrayList<LocInfo>();
                        List<LocInfo> ll = (List<LocInfo>) qry.getObj();
                        // Both branches post LOG, so an empty result still replaces the old rows
                        // with an empty list.
                        if (ll != null && ll.size() > 0) {
                            for (LocInfo l : ll) {
                                rows.add(l);
                            }
                            mUIHandler.obtainMessage(MESSAGE_QRY_LOG, rows).sendToTarget();
                        } else {
                            mUIHandler.obtainMessage(MESSAGE_QRY_LOG, rows).sendToTarget(); // 无数据
                        }
                    } else {
                        mUIHandler.sendEmptyMessage(MESSAGE_QRY_FAIL);
                    }
                } catch (Throwable e) {
                    // Errors are logged and handled like a failed status. The finally block still
                    // ends the loading state.
                    Log.error(AppConstants.ERROR_TAG, e.getMessage(), e);
                    mUIHandler.sendEmptyMessage(MESSAGE_QRY_FAIL);
                } finally {
                    isLoading = false;
                    mUIHandler.sendEmptyMessage(MESSAGE_END_LOADING_ANIM);
                }
            }
        }.start();
    }

    public String empMobileNo;

    public void startLoadingAnim() {
        // Shows the title bar's loading animation while a query runs.
        animationDrawable = (AnimationDrawable) titleView.loadingImage.getDrawable();
        animationDrawable.start();
        titleView.loadingImage.setVisibility(View.VISIBLE);
    }

    public TraceListAdapter traceListAdapter;

    @Override
    public void initContentView() {
        setContentView(R.layout.w_locqry_tracelist_activity);
    }

    @Override
    public void initViews() {
        traceListV = (ListView) findViewById(R.id.trace_list);
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle(getString(R.string.trace_detail));
        gjxqV = (TextView) findViewById(R.id.gjxq);
        gjxqV.setSelected(true);
        lxfxV = (TextView) findViewById(R.id.lxfx);
        lxfxV.setSelected(false);
        // The mobile and time extras choose whose log and which day are queried. time is expected
        // as yyyy-MM-dd, the format parsed below.
        empMobileNo = this.getIntent().getStringExtra("mobile");
        queryDate = this.getIntent().getStringExtra("time");

        // The adapter keeps a reference to positionLog and its own queryType, which UIHandler
        // updates with each accepted result.
        traceListAdapter = new TraceListAdapter(this, positionLog, queryType);
        traceListV.setAdapter(traceListAdapter);

        traceListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        nameV = (TextView) findViewById(R.id.name);
        timeV = (TextView) findViewById(R.id.time);
        // The name and time labels keep their layout text when the extra is missing or empty.
        String name = "";
        if (this.getIntent().hasExtra("name")) {
            name = this.getIntent().getStringExtra("name");
        }
        if (!TextUtils.isEmpty(name)) {
            nameV.setText(name);
        }
        String time = "";
        if (this.getIntent().hasExtra("time")) {
            time = this.getIntent().getStringExtra("time");
        }
        if (!TextUtils.isEmpty(time)) {
            timeV.setText(time);
        }
        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        calendarView.setFirstDayOfWeek(Calendar.SUNDAY);
        calendarView.setIsOverflowDateVisible(true);
        // Defaults to today and is replaced by the intent date when that parses. An unparsable
        // date leaves today in place.
        Date date = new Date();
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = format.parse(time);
            } catch (ParseException e) {
            }
        }
        calendarView.setCurrentDay(new Date());
        calendarView.setBackButtonColor(R.color.colorAccent);
        calendarView.setNextButtonColor(R.color.colorAccent);
        calendarView.showMonth(Calendar.getInstance(java.util.Locale.getDefault()));

        // Reload the log for the picked date
        calendarView.setOnDateClickListener(new CalendarView.OnDateClickListener() {
            @Override
            public void onDateClick(@NonNull Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String dateStr = sdf.format(date);
                timeV.setText(dateStr);

                // The label is set first and then read back with the dashes removed, so queryDate
                // ends up in yyyyMMdd form.
                queryDate = timeV.getText().toString().replaceAll("-", "");
                positionLogQuery(queryType);

                closeCalendarView();
            }
        });

        // The label is reformatted from the parsed date only when the calendar has a day view for
        // that date.
        if (calendarView.findDayView(date) != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String dateStr = sdf.format(date);
            timeV.setText(dateStr);
        }
    }

    /**
     * 关闭日历
     */
    private void closeCalendarView() {
        // Slides the calendar up by its own height over 500 ms. It is set to GONE only when the
        // slide ends, so it stays visible while moving.
        RotateAnimation rotateAnimation = new RotateAnimation(180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation
                .RELATIVE_TO_SELF, -1);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                calendarView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(500);
        calendarView.startAnimation(translateAnimation);
    }

    @Override
    public void initAbility() {
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The title's left button and the confirm button both close the screen.
        if (view.getId() == R.id.common_title_TV_left || view.getId() == R.id.confirm) {
            this.finish();
        } else if (view.getId() == R.id.gjxq) {
            // Switching tabs changes the type and queries again. If a query is still running, the
            // new one runs after it ends.
            queryType = "1";
            gjxqV.setSelected(true);
            lxfxV.setSelected(false);
            titleView.setTitle(getString(R.string.trace_detail));
            positionLogQuery(queryType);
        } else if (view.getId() == R.id.lxfx) {
            queryType = "2";
            gjxqV.setSelected(false);
            lxfxV.setSelected(true);
            titleView.setTitle(getString(R.string.offline_analysis));
            positionLogQuery(queryType);
        } else if (view.getId() == R.id.info) {
            // The info button toggles the calendar. When hidden, it slides down into place from
            // one height above; otherwise closeCalendarView slides it away.
            if (calendarView.getVisibility() == View.GONE) {
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
                        0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation
                        .RELATIVE_TO_SELF, 0);
                RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setDuration(500);
                translateAnimation.setDuration(500);
                calendarView.startAnimation(translateAnimation);
                calendarView.setVisibility(View.VISIBLE);
            } else {
                closeCalendarView();
            }
        }
    }

    @Override
    public void setValues() {
        // The first load uses the default type "1". It depends on initViews having set up the
        // title view and the adapter.
        positionLogQuery(queryType);
    }
}
