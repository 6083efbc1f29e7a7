/*
 * Runs a paged group search for the keyword passed in the "keyword" extra and lists the results in
 * an ElasticScrollView. searchGroups queries the group chat manager on a new thread for 10 groups
 * starting at searchOffset, then posts either the list or a failure to ResultHandler. The handler
 * appends to groups and decides whether more pages can be loaded. Pull-to-refresh restarts from
 * the first page and load-more asks for the next one. Tapping a row opens GroupInfoActivity with
 * that group's details.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupChatManager;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.widget.ElasticScrollView;

import java.util.ArrayList;

import unnamed.PushHelper;
import unnamed.GroupSearchAdapter;
import unnamed.ServiceManager;

public class SearchGroupResultActivity extends BaseActivity implements AdapterView.OnItemClickListener, ElasticScrollView.OnRefreshLoadListener, View.OnClickListener {
    public ElasticScrollView resultView;
    public ArrayList<SIXmppGroupInfo> groups;
    public GroupSearchAdapter adapter;
    public String keyword;// 搜索的关键字
    /**
     * Count of pages received; load-more derives the next offset from it.
     */
    public int pageIndex;// 群列表页数
    public boolean refreshing = false;// 是否在刷新
    public ResultHandler handler;
    /**
     * 1-based position of the first group to request.
     */
    public int searchOffset;// 搜索位移


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group_result);
        resultView = (ElasticScrollView) findViewById(R.id.search_group_result_LV);
        handler = new ResultHandler();
        Intent intent = getIntent();
        keyword = intent.getStringExtra("keyword");
        // Without a keyword the activity stops after a toast, leaving groups and the adapter unset
        // and starting no search.
        if (keyword == null || "".equals(keyword)) {
            PushHelper.makeGravityToast(this, "", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT).show();
            return;
        }
        groups = new ArrayList<SIXmppGroupInfo>();
        adapter = new GroupSearchAdapter(this, groups);
        resultView.setAdapter(adapter);
        resultView.setonRefreshListener(this);
        resultView.setOnItemClickListener(this);
        // 开始搜索
        searchOffset = 1;
        searchGroups();
    }

    public final void searchGroups() {
        // The progress dialog is hidden by ResultHandler for both the success and the failure
        // message.
        showProgressDialog(R.string.searching, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                SIXmppGroupChatManager groupChatManager = ServiceManager.getInstance()
                        .getGroupChatManager();
                // Runs off the main thread and reads keyword and searchOffset when the thread
                // runs, so both must be set before this method is called.
                ArrayList<SIXmppGroupInfo> searchResult = (ArrayList<SIXmppGroupInfo>) groupChatManager.group_search(keyword,
                        searchOffset, 10);
                if (searchResult != null) {
                    // Message 0 carries the result list; message 1 signals a null result.
                    handler.obtainMessage(0, searchResult).sendToTarget();
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        // Skips taps while the list is empty, for example right after onRefresh clears it.
        if (groups.size() > 0) {
            SIXmppGroupInfo group = groups.get(position);
            Intent intent = new Intent(this, GroupInfoActivity.class);
            intent.putExtra("groupID", group.groupid);
            intent.putExtra("groupName", group.name);
            intent.putExtra("groupIcon", group.groupImage);
            intent.putExtra("groupMaster", group.owners);
            intent.putExtra("groupType", group.category);
            intent.putExtra("groupLoc", group.place);
            intent.putExtra("groupDesc", group.introduct);
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore(View v) {
        // After two full pages pageIndex is 2, giving offset 21, the 21st group.
        searchOffset = pageIndex * 10 + 1;
        searchGroups();

    }

    @Override
    public void onRefresh(View v) {
        refreshing = true;
        // Clears before the new search so the reply replaces the list instead of adding to it;
        // refreshing tells the handler to reset the pull view.
        groups.clear();
        adapter.notifyDataSetChanged();
        PushHelper.estimateListHeight(resultView.listView);
        searchOffset = 1;
        pageIndex = 0;
        searchGroups();
    }

    /**
     * Created in onCreate on the main thread, so handleMessage runs there and may touch views and
     * groups.
     */
    public class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    groups.addAll((ArrayList<SIXmppGroupInfo>) msg.obj);
                    adapter.notifyDataSetChanged();
                    PushHelper.estimateListHeight(resultView.listView);
                    if (refreshing) {
                        resultView.reset();
                        refreshing = false;
                    }
                    if (groups == null) {
                        groups = new ArrayList<SIXmppGroupInfo>();
                        resultView.setLoadOver(true);
                    } else {
                        // Checks the total list size, not the size of the last batch. A multiple
                        // of 10 such as 20 leaves loading enabled and moves on to page 3, while 23
                        // marks the list finished.
                        int size = groups.size();
                        if (size == 0) {
                            PushHelper.makeGravityToast(SearchGroupResultActivity.this,
                                    getString(R.string.no_search_data), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 5 * 3, Toast.LENGTH_SHORT)
                                    .show();
                            // With no groups at all, the user is told and further loading is
                            // disabled; pageIndex stays unchanged.
                            resultView.setLoadOver(true);
                        } else if (size >= 10 && size % 10 == 0) {
                            resultView.setLoadOver(false);
                            pageIndex++;
                        } else {
                            resultView.setLoadOver(true);
                            pageIndex++;
                        }
                    }
                    hideProgressDialog();
                    break;
                case 1:
                    hideProgressDialog();
                    // A failure also disables load-more, so the user has to pull to refresh to
                    // retry.
                    resultView.setLoadOver(true);
                    PushHelper.makeGravityToast(SearchGroupResultActivity.this, getString(R.string.search_group_fail),
                            Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 5 * 3, Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }
}
