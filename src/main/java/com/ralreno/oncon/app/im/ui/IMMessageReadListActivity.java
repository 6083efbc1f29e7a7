package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReadMessageListener;
import com.ralreno.oncon.data.PauseOnScrollListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChatManager;
import unnamed.ContactNameManager;
import unnamed.MessageUtils;
import unnamed.NoReadMemberAdapter;
import unnamed.PushHelper;
import unnamed.ReadMemberAdapter;
import unnamed.ServiceManager;
import unnamed.StringBuildUtils;

/**
 * 群消息阅读列表
 */
public class IMMessageReadListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnTouchListener, AbsListView.OnScrollListener {
    /**
     * The outer ScrollView holds both grids, and onTouch stops it from taking a gesture away from
     * them.
     */
    public ScrollView scrollView;
    public TextView readLabel;
    public TextView noReadLabel;
    public GridView readGrid;
    public ReadMemberAdapter readAdapter;
    public GridView noReadGrid;
    public NoReadMemberAdapter noReadAdapter;
    public TextView urgeLabel;


    public LinearLayout.LayoutParams readLayoutParams;
    public LinearLayout.LayoutParams noReadLayoutParams;

    public String onconId;
    public String msgId;
    public SIXmppMessage message;
    public ArrayList<String> readList = new ArrayList<String>();
    public ArrayList<String> noReadList = new ArrayList<String>();
    /**
     * These are members already urged. Together with sendList, they are left out of new urge
     * requests, and clicking them opens the contact card instead.
     */
    public ArrayList<String> urgentList = new ArrayList<String>();
    public ArrayList<String> sendList = new ArrayList<String>();

    public int spacing; // 间距
    public ReadListHandler handler = new ReadListHandler(this);
    public int itemSize; // 每个头像的边长
    /**
     * This is set when a refresh finds the read or unread count changed. finishWithResult then
     * returns the message to the caller.
     */
    public boolean dirty = false;

    public ContactNameManager nameResolver;

    /**
     * The handler holds the activity weakly, so a pending refresh does not keep a finished
     * activity alive. A message with what 0 means reload the lists from message.
     */
    public static class ReadListHandler extends Handler {
        public WeakReference<IMMessageReadListActivity> activityRef;

        public ReadListHandler(IMMessageReadListActivity activity) {
            activityRef = new WeakReference<IMMessageReadListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                IMMessageReadListActivity activity = activityRef.get();
                if (msg.what == 0) {
                    refreshLists(activity);
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the four lists from message and resizes both grids. The lists are cleared and
     * refilled in place, because the adapters were built on these same list objects.
     */
    public static void refreshLists(IMMessageReadListActivity activity) {
        // This check must run before the lists are refilled, since it compares message against the
        // previous snapshot. Only size changes are detected.
        if (activity.message.getReadlist().size() != activity.readList.size()
                || activity.message.getNoreadlist().size() != activity.noReadList
                .size()) {
            activity.dirty = true;
        }

        activity.readList.clear();
        activity.readList.addAll(activity.message.getReadlist());
        activity.noReadList.clear();
        activity.noReadList.addAll(activity.message.getNoreadlist());
        activity.urgentList.clear();
        activity.urgentList.addAll(activity.message.getUrgentlist());
        activity.sendList.clear();
        activity.sendList.addAll(activity.message.getSendlist());

        int readCount = activity.readList.size();
        if (readCount == 0) {
            activity.readLabel.setVisibility(View.GONE);
            activity.readGrid.setVisibility(View.GONE);
        } else {
            activity.readLabel.setVisibility(View.VISIBLE);
            activity.readGrid.setVisibility(View.VISIBLE);
            activity.readLabel.setText(activity.getString(R.string.readed,
                    StringBuildUtils.concat(readCount, "")));
            // Cells are laid out four per row. 9 members gives 9 / 4 + 1 = 3 rows, and 8 gives
            // exactly 2.
            int rows = readCount % 4 == 0 ? readCount / 4 : (readCount / 4 + 1);
            // The height is capped at three rows plus top and bottom spacing, and larger grids
            // scroll inside. With dp10 spacing and dp80 cells, 13 members (4 rows) gives 20 + 240
            // = 260dp.
            activity.readLayoutParams.height = activity.spacing * 2
                    + (rows > 3 ? activity.itemSize * 3 : activity.itemSize
                    * rows);
            activity.readGrid.setLayoutParams(activity.readLayoutParams);
            // The adapter is created on the first refresh that has members. Later refreshes only
            // notify it.
            if (activity.readAdapter == null) {
                activity.readAdapter = new ReadMemberAdapter(
                        activity, activity.readList);
                activity.readGrid.setAdapter(activity.readAdapter);
            } else {
                activity.readAdapter.notifyDataSetChanged();
            }
        }

        int noReadCount = activity.noReadList.size();
        if (noReadCount == 0) {
            activity.noReadLabel.setVisibility(View.GONE);
            activity.noReadGrid.setVisibility(View.GONE);
            activity.urgeLabel.setVisibility(View.GONE);
        } else {
            activity.noReadLabel.setVisibility(View.VISIBLE);
            activity.noReadGrid.setVisibility(View.VISIBLE);
            activity.noReadLabel.setText(activity.getString(R.string.noread,
                    StringBuildUtils.concat(noReadCount, "")));
            int rows = noReadCount % 4 == 0 ? noReadCount / 4
                    : (noReadCount / 4 + 1);
            activity.noReadLayoutParams.height = activity.spacing * 2
                    + (rows > 3 ? activity.itemSize * 3 : activity.itemSize
                    * rows);
            activity.noReadGrid
                    .setLayoutParams(activity.noReadLayoutParams);
            if (activity.noReadAdapter == null) {
                activity.noReadAdapter = new NoReadMemberAdapter(
                        activity, activity.noReadList, activity.urgentList, activity.sendList);
                activity.noReadGrid.setAdapter(activity.noReadAdapter);
            } else {
                activity.noReadAdapter.notifyDataSetChanged();
            }
            // The urge label is shown only while someone is still unread.
            activity.urgeLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Result code 2001 with the updated message is set only when the counts changed. Otherwise the
     * caller gets the default result.
     */
    public final void finishWithResult() {
        if (dirty) {
            Intent i = new Intent();
            i.putExtra("msg", message);
            setResult(2001, i);
        }
        finish();
    }

    /**
     * Does nothing while message is null. The callback only posts what 0 to handler, so the view
     * work runs on the main thread where handler was created.
     */
    public final void requestReadIds() {
        if (message != null) {
            ServiceManager
                    .getInstance()
                    .baseService
                    .getMessageReadids(onconId, message, new SIXmppReadMessageListener() {
                        @Override
                        public void readMessage(String xml, SIXmppMessage sixmppmessage) {
                            handler.sendEmptyMessage(0);
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is handled here, and both places that open the urge screen use request
        // code 1001. Each receiver is {id, name}, and only the id is kept. This marks those
        // members as urged before the fresh read status arrives.
        if (resultCode == RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<String[]> receivers = data.hasExtra("receivers") ? (List<String[]>) data
                    .getSerializableExtra("receivers") : null;
            if (receivers != null && receivers.size() > 0) {
                for (String[] receiver : receivers) {
                    urgentList.add(receiver[0]);
                }
                noReadAdapter.notifyDataSetChanged();

                // 重新获取阅读状态
                requestReadIds();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finishWithResult();

        } else if (id == R.id.urge) {
            // Only unread members not yet urged or sent to are offered. Each entry is {onconId,
            // display name}.
            showProgressDialog(R.string.wait, false);
            new Thread() {
                @Override
                public void run() {

                    Intent i = new Intent(IMMessageReadListActivity.this, MsgUrgeActivity.class);
                    ArrayList<String[]> receiver = new ArrayList<String[]>();
                    for (String id : noReadList) {
                        if (!urgentList.contains(id) && !sendList.contains(id)) {
                            String name = nameResolver.getDisplayName(id);
                            receiver.add(new String[]{id, name});
                        }
                    }
                    i.putExtra("receiver", receiver);
                    i.putExtra("isGroup", true);
                    i.putExtra("msg", message);
                    startActivityForResult(i, 1001);
                    // This block runs on a worker thread, so the dialog is dismissed through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                        }
                    });
                }
            }.start();
        }
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameResolver = ChatManager.getInstance().getContactDao();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            onconId = extras.getString("onconid");
            msgId = extras.getString("msgId");
            message = ChatManager.getInstance().getMessageById(onconId,
                    msgId);
            if (message != null) {
                readList.addAll(message.getReadlist());
                noReadList.addAll(message.getNoreadlist());
                urgentList.addAll(message.getUrgentlist());
                sendList.addAll(message.getSendlist());
            }


        } else {
            onconId = null;
            msgId = null;
        }
        // These sizes feed the grid heights in refreshLists. They are read before the first
        // refresh message is handled.
        spacing = getResources().getDimensionPixelSize(R.dimen.dp10);
        itemSize = getResources().getDimensionPixelSize(R.dimen.dp80);
        readLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        readLayoutParams.topMargin = spacing;
        readLayoutParams.leftMargin = spacing;
        readLayoutParams.rightMargin = spacing;
        noReadLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        noReadLayoutParams.topMargin = spacing;
        noReadLayoutParams.leftMargin = spacing;
        noReadLayoutParams.rightMargin = spacing;
        setContentView(R.layout.app_im_message_read_list);
        scrollView = (ScrollView) findViewById(R.id.sv);
        readLabel = (TextView) findViewById(R.id.read_label);
        noReadLabel = (TextView) findViewById(R.id.noread_label);
        readGrid = (GridView) findViewById(R.id.read_ids);
        noReadGrid = (GridView) findViewById(R.id.noread_ids);
        urgeLabel = (TextView) findViewById(R.id.urge);
        // The views must be bound before this call, because its callback ends in refreshLists,
        // which touches them.
        requestReadIds();

        PauseOnScrollListener listener = new PauseOnScrollListener();
        readGrid.setOnItemClickListener(this);
        // The touch listener lets each grid scroll its capped rows inside the ScrollView.
        readGrid.setOnTouchListener(this);
        readGrid.setOnScrollListener(listener);
        noReadGrid.setOnItemClickListener(this);
        noReadGrid.setOnTouchListener(this);
        noReadGrid.setOnScrollListener(listener);
        // Draws the lists loaded above right away, without waiting for the read-id reply.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
        // Read members, and unread ones already sent to or urged, open their contact card. Any
        // other unread member opens the urge screen for just that member.
        String onconid = (String) v.getTag(R.id.tag_onconid);

        boolean isHasRead = false;
        for (String r : readList) {
            if (onconid.equals(r)) {
                isHasRead = true;
                break;

            }
        }
        if (isHasRead) {
            PushHelper.openContactByMobile(this, MessageUtils.normalizePhoneNumber(onconid));
        } else {
            if (sendList.contains(onconid) || urgentList.contains(onconid)) {
                PushHelper.openContactByMobile(this, MessageUtils.normalizePhoneNumber(onconid));
            } else {
                Intent i = new Intent(this, MsgUrgeActivity.class);
                ArrayList<String[]> receiver = new ArrayList<String[]>();
                String name = nameResolver.getDisplayName(onconid);
                receiver.add(new String[]{onconid, name});
                i.putExtra("receiver", receiver);
                i.putExtra("isGroup", true);
                i
                        .putExtra("msg",
                                message);
                startActivityForResult(i, 1001);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishWithResult so a changed message is returned. Other keys return
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // DOWN and MOVE stop the ScrollView from intercepting, so the grid scrolls. UP and CANCEL
        // hand the gesture back. Returning false lets the grid still handle the event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                scrollView.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollView.requestDisallowInterceptTouchEvent(false);
            default:
                break;
        }
        return false;
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {

    }

}
