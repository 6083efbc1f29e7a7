/*
 * Shows all members of one group in a grid, with member search, entry points to the add and delete
 * screens, and an edit mode for kicking a member out. onCreate takes the group id from the intent,
 * registers a group listener with the connection (onDestroy removes it), fills the adapter from
 * ChatManager and starts a background member query. doSearch hands the query to MemberSearchTask,
 * whose result goes into shownMembers. A message 10 on RefreshHandler, and leaving edit mode, set
 * shownMembers back to null. memberAt reads shownMembers, or the full list when it is null, to
 * turn a tapped grid position back into a member id. So shownMembers and the adapter contents must
 * change together.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PauseOnScrollListener;
import com.ralreno.oncon.widget.HeaderGridView;
import com.ralreno.oncon.widget.SearchBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AppConstants;
import unnamed.ChatManager;
import unnamed.IMGroupInfo;
import unnamed.GroupManagerListenerImpl;
import unnamed.GroupMemberAdapter;
import unnamed.GroupMemberAdapter.Mode;
import unnamed.GroupMemberSearchListener;
import unnamed.MessageUtils;
import unnamed.NetworkHelper;
import unnamed.PushHelper;
import unnamed.ServiceManager;
import unnamed.BaseStringUtils;

/**
 * 查看所以群成员
 */
public class IMGroupMoreMemActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public HeaderGridView gridView;
    public SearchBar searchBar;

    /**
     * Comes from the intent's "groupId" extra, or is null when there are no extras. It keys both
     * ChatManager.getGroup and the server member query.
     */
    public String groupId;
    public IMGroupInfo group;
    public GroupMemberAdapter adapter;

    /**
     * Members last shown by a search, or null when the grid shows all members of the group.
     */
    private ArrayList<String> shownMembers;

    /**
     * Rows scanned by MemberSearchTask. Element 0 is the member id that goes into the result, and
     * element 1 is a second text that the query may also match.
     */
    public ArrayList<String[]> memberRows = new ArrayList<String[]>();

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished activity in memory.
     */
    public RefreshHandler refreshHandler = new RefreshHandler(this);
    /**
     * Added to the connection in onCreate and removed in onDestroy. The two calls must stay paired
     * so the connection does not keep calling a destroyed activity.
     */
    public SIXmppGroupManagerListener groupListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("groupId");
        } else {
            groupId = null;
        }

        setContentView(R.layout.app_im_group_more_mem);

        gridView = (HeaderGridView) this.findViewById(R.id.im_group_setting_GridView_list);
        gridView.setOnScrollListener(new PauseOnScrollListener());
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        gridView.setOnItemClickListener(this);

        groupListener = new GroupManagerListenerImpl(this);
        ServiceManager.getInstance().getConnection().addGroupManagerListener(groupListener);

        searchBar.searchListener = new GroupMemberSearchListener(this);

        // When getGroup returns null, no adapter is created. doSearch then returns at once because
        // adapter is null.
        group = ChatManager.getInstance().getGroup(groupId);

        if (group != null) {

            if (adapter == null) {
                // The adapter starts with two empty lists. refreshMembers then supplies all
                // members together with group.owners.
                adapter = new GroupMemberAdapter(this, new ArrayList<String>(), new ArrayList<String>());
                adapter.groupInfo = group;
                adapter.setGridView(gridView);
                gridView.setAdapter(adapter);
            }

            adapter.refreshMembers(group.getAllMembers(), group.owners);

            adapter.notifyDataSetChanged();

        }

        // Asks the server for the member list off the UI thread. onPostExecute is empty, so this
        // task never updates the grid itself.
        new MemberQueryTask().execute();

    }

    @Override
    public void onDestroy() {
        if (groupListener != null) {
            ServiceManager.getInstance().getConnection().removeGroupManagerListener(groupListener);
        }
        super.onDestroy();
    }

    public static class RefreshHandler extends Handler {

        public WeakReference<IMGroupMoreMemActivity> activityRef;

        public RefreshHandler(IMGroupMoreMemActivity activity) {
            activityRef = new WeakReference<IMGroupMoreMemActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            try {
                IMGroupMoreMemActivity activity = activityRef.get();
                // Message 10 re-reads the group and drops any search result, so the grid and
                // memberAt both go back to the full member list.
                if (msg.what == 10) {

                    activity.group = ChatManager.getInstance().getGroup(activity.groupId);

                    activity.shownMembers = null;
                    activity.adapter.refreshMembers(activity.group.getAllMembers(), activity.group.owners);

                    activity.adapter.notifyDataSetChanged();
                }

                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.im_group_setting_GridView_list) {
            // Tapping the grid outside any cell while in EDIT mode leaves edit mode and shows all
            // members again.
            if (adapter.mode == Mode.EDIT) {
                adapter.mode = Mode.NORMAL;
                shownMembers = null;
                adapter.refreshMembers(group.getAllMembers(), group.owners);
                adapter.notifyDataSetChanged();
            }
        }
        super.onClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with text in the search box clears the text and consumes the key. Only a second
        // Back with an empty box goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && !BaseStringUtils.isEmpty(searchBar.searchEdit.getText().toString())) {
            searchBar.searchEdit.setText("");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public class MemberQueryTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            try {
                ServiceManager.getInstance().getConnection().chatroom_members_query(groupId);
            } catch (Exception e) {
                Log.error(AppConstants.defaultError, e.getMessage(), e);
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    }

    public final void doSearch() {
        if (adapter == null) {
            return;
        }
        // The dialog stays up until MemberSearchTask.onPostExecute hides it in its finally block.
        showProgressDialog(R.string.wait, false);

        String text = searchBar.searchEdit.getText().toString();
        // adapter.addEnabled is true only while the query is empty.
        adapter.addEnabled = TextUtils.isEmpty(text);

        new MemberSearchTask().execute(text);

    }

    public class MemberSearchTask extends AsyncTask<String, Integer, ArrayList<String>> {

        @Override
        public ArrayList<String> doInBackground(String... params) {
            String text = params[0];
            ArrayList<String> temp = new ArrayList<String>();
            try {
                // An empty query yields the group's full member list. Otherwise a row matches when
                // its column 0 or column 1 contains the text as a case-sensitive substring: "abc"
                // matches "xabcx" but not "ABC".
                if (TextUtils.isEmpty(text)) {
                    temp = group.getAllMembers();
                } else {
                    Iterator<String[]> iter = memberRows.iterator();
                    while (iter.hasNext()) {
                        String[] array = iter.next();
                        if (array[0].indexOf(text) > -1
                                || array[1].indexOf(text) > -1) {
                            temp.add(array[0]);
                        }
                    }
                }
            } catch (Exception e) {
                // After an exception, whatever was collected so far (possibly nothing) is still
                // returned and shown.
                Log.exception(e);
            }

            return temp;
        }

        @Override
        public void onPostExecute(ArrayList<String> result) {

            try {

                // shownMembers is stored before the refresh, so memberAt uses the same list the
                // adapter is now showing.
                shownMembers = result;
                adapter.refreshMembers(result, group.owners);

                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.exception(e);
            } finally {
                // The finally block dismisses the dialog from doSearch even when refreshing the
                // adapter throws.
                hideProgressDialog();
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    }

    /**
     * Maps a grid position to a member id, using the last search result if there is one and the
     * full member list otherwise. A position past the end of that list throws
     * IndexOutOfBoundsException.
     */
    private String memberAt(int index) {
        return shownMembers != null ? shownMembers.get(index) : group.getAllMembers().get(index);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        switch (adapter.mode) {
            case NORMAL:
                // With exactly two cells, both open ContactMsgCenterActivity and the delete screen
                // is not offered. The return keeps the general branch below from running.
                if (adapter.getCount() == 2) {
                    if (index == adapter.getCount() - 1) {
                        Intent intent = new Intent(IMGroupMoreMemActivity.this, ContactMsgCenterActivity.class);
                        intent.putExtra("launch", 1);
                        intent.putExtra("groupid", groupId);
                        startActivity(intent);
                    } else if (index == adapter.getCount() - 2) {
                        Intent intent = new Intent(IMGroupMoreMemActivity.this, ContactMsgCenterActivity.class);
                        intent.putExtra("launch", 1);
                        intent.putExtra("groupid", groupId);
                        startActivity(intent);
                    } else {
                        PushHelper.openContactByMobile(this, MessageUtils.normalizePhoneNumber(group.getAllMembers().get(
                                index)));
                    }
                    return;
                }
                // If 5 members are shown followed by the two trailing cells, getCount is 7.
                // Position 5 then opens ContactMsgCenterActivity, position 6 opens
                // IMGroupMemDelActivity, and positions 0–4 open the member's contact. Note the
                // extra keys differ: "groupid" versus "groupId".
                if (index == adapter.getCount() - 2) {
                    Intent intent = new Intent(IMGroupMoreMemActivity.this, ContactMsgCenterActivity.class);
                    intent.putExtra("launch", 1);
                    intent.putExtra("groupid", groupId);
                    startActivity(intent);
                } else if (index == adapter.getCount() - 1) {
                    Intent intent = new Intent(IMGroupMoreMemActivity.this, IMGroupMemDelActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);

                } else {
                    // The cell index is used directly on the shown member list, so member cells
                    // must come first and in that list's order.
                    PushHelper.openContactByMobile(this, MessageUtils.normalizePhoneNumber(memberAt(
                            index)));

                }

                break;
            case EDIT:
                try {
                    // The last position leaves edit mode and restores the full list. Any other
                    // position tries to kick the member at that position.
                    if (index >= (adapter.getCount() - 1)) {
                        adapter.mode = Mode.NORMAL;
                        shownMembers = null;
                        adapter.refreshMembers(group.getAllMembers(), group.owners);
                        adapter.notifyDataSetChanged();
                    } else {
                        // The id is resolved on the UI thread before the worker starts. A later
                        // change to shownMembers therefore cannot change which member is kicked.
                        final String memberId = memberAt(index);

                        // owner
                        String me = AccountData.getInstance().getBindphonenumber();
                        // Only a user whose bound phone number is in group.owners may kick. Anyone
                        // else gets a toast and no request is sent.
                        boolean isOwner = group.owners.contains(me);
                        if (!isOwner) {
                            toastToMessage(R.string.im_no_kick_right);
                            return;
                        }

                        if (!NetworkHelper.isNetworkConnected(this)) {
                            toastToMessage(R.string.im_warning_network_check2);
                            return;
                        }

                        showProgressDialog(R.string.loading, true);

                        // kickMember runs on a new thread. The result toast and the hiding of the
                        // dialog are posted back to the UI thread. The grid is not refreshed here.
                        new Thread(new Runnable() {
                            public void run() {
                                final boolean result = group.kickMember(memberId);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (result) {
                                                toastToMessage(getString(R.string.delete)
                                                        + getString(R.string.success));
                                            } else {
                                                toastToMessage(getString(R.string.delete)
                                                        + getString(R.string.fail));
                                            }
                                            hideProgressDialog();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        }).start();
                    }
                } catch (Exception e) {
                }

                break;

            default:
                break;
        }
    }

}
