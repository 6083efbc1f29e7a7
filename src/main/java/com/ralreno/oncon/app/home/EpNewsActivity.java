/*
 * Shows a searchable list of topics fetched ten per page. The activity owns the topics list and
 * hands that same instance to EpNewsAdapter, so a load only has to change the list and notify the
 * adapter. Every load runs in a TopicsLoadTask. A search, a cleared search, a pull-down refresh
 * and the first display all fetch page 0 and replace the list. Reaching the bottom of a full page
 * fetches the next page and appends it.
 */
package com.ralreno.oncon.app.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.home.model.EpTopicM;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResult;
import unnamed.EpAdRequest;
import unnamed.SpaceItemDecoration;

/**
 * 资讯
 */
public class EpNewsActivity extends BaseActivity {
    public TitleView title;
    public SearchBar search;
    public SwipeRefreshLayout srl;
    public RecyclerView rv;

    public ArrayList<EpTopicM> topics = new ArrayList<>();
    public int pageSize = 10;
    /**
     * Zero-based page sent with the request; 0 also makes onPostExecute clear the list before
     * adding.
     */
    public int pageIndex = 0;
    // 当前RecyclerView显示出来的最后一个的item的position
    public int lastPosition = 0;
    public EpNewsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ep_topic);
        // Must come after setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);

        // Both callbacks restart at page 0 with the spinner shown, so the reply replaces the list.
        search.searchListener = new SearchBar.OnSearchListener() {
            @Override
            public void clear() {
                pageIndex=0;
                srl.setRefreshing(true);
                new TopicsLoadTask().execute();
            }

            @Override
            public void search() {
                pageIndex=0;
                srl.setRefreshing(true);
                new TopicsLoadTask().execute();
            }
        };

        // The override only returns super's result; the instance is also read by the load-more
        // scroll listener below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                return super.scrollVerticallyBy(dy, recycler, state);
            }
        };
        rv.setLayoutManager(layoutManager);
        adapter = new EpNewsAdapter(this, topics);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new SpaceItemDecoration());
        rv.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe gesture already shows the spinner, so only the page is reset here.
                pageIndex=0;
                new TopicsLoadTask().execute();
            }
        });

        srl.setRefreshing(true);
        new TopicsLoadTask().execute();

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //下拉刷新的时候不执行loadmore
                if (srl.isRefreshing()) {
                    return;
                }

                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 最后一个可见的ItemPosition
                    int lastVisibleItem = lastPosition;
                    int totalItemCount = adapter.getItemCount();

                    // 判断是否滚动到底部
                    if (lastVisibleItem == (totalItemCount - 1)) {
                        // 加载更多功能的代码
                        if (topics.size()%pageSize!=0) {
                            return;//剩余小于pagesize就不刷了
                        }
                        if (topics==null||topics.size()==0) {
                            pageIndex=0;
                        } else {
                            // 30 items / 10 gives page 3, the fourth page counting from 0.
                            pageIndex = topics.size()/pageSize;
                        }
                        srl.setRefreshing(true);
                        new TopicsLoadTask().execute();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 获取最后一个可见view的位置
                lastPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title bar's left control is handled here; it closes the screen.
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
        }
    }

    public class TopicsLoadTask extends AsyncTask<String, Integer, ApiResult> {
        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult result=null;
            try {
                EpAdRequest request = new EpAdRequest(EpNewsActivity.this);
                // Search text and pageIndex are read when the request runs; page 3 is sent as the
                // string "3".
                result = request.requestTopics(search.searchEdit.getText().toString(), pageIndex+""+"",pageSize);
            } catch (Throwable e) {
                Log.e(e);
            }
            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            // Cleared whatever the outcome, which also lifts the load-more guard.
            if (srl.isRefreshing()) {
                srl.setRefreshing(false);
            }
            // Only code "0" (in any case) with List data changes the list; otherwise the current
            // items stay.
            if (result!=null && "0".equalsIgnoreCase(result.code) && result.getData() instanceof List) {
                if (pageIndex==0) {
                    topics.clear();
                }
                topics.addAll((List)result.getData());
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    }
}
