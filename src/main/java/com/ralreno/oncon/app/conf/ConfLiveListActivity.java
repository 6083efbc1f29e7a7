/*
 * Shows a conference's live users in an indexed, searchable list and opens ConfActivity for the
 * user picked. onCreate runs a fixed order: it inflates the layout, looks up the views, fills the
 * list from the "conf" intent extra, wires the click and search listeners, and then hides the
 * search fragment. Typing a search shows that fragment over the list and passes it the query.
 * Clearing the search hides the fragment again. Picking a row starts ConfActivity with "from" and
 * "to" extras and closes this screen.
 */
package com.ralreno.oncon.app.conf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;

import me.yokeyword.indexablerv.IndexableLayout;

import unnamed.ConfInfo;
import unnamed.ConfLiveListCallback;
import unnamed.ConfLiveRefreshCallback;
import unnamed.ConfMemberInfo;
import unnamed.ConfLiveListAdapter;
import unnamed.IndexableAdapter;
import unnamed.SearchBarBackListener;

public class ConfLiveListActivity extends FragmentActivity {

    public IndexableLayout indexableLayout;
    public ConfLiveListAdapter adapter;
    public SearchBar searchBar;
    public FrameLayout listContainer;

    public SearchLiveListFragment searchFragment;
    public ImageView waitProgress;


    /**
     * Filled once in setValue from conf.liveUsers and handed to the adapter. A second setValue
     * call would append the same users again.
     */
    public ArrayList<ConfMemberInfo> items = new ArrayList<ConfMemberInfo>();
    /**
     * Read from the "conf" serializable extra. setValue reads liveUsers from it without a null
     * check, so the extra must be present.
     */
    public ConfInfo conf;

    public MemberHelper memberHelper;

    /**
     * Read from the intent's "from" extra at the end of setValue. The item click handler reads it
     * only when a row is tapped, by which time it is set.
     */
    public String from;

    public void initContentView() {
        setContentView(R.layout.app_conf_live_list_activity);
    }

    /**
     * Must run after initContentView because every lookup reads the inflated layout. The adapter
     * is created here, so it already exists when setValue runs from onCreate. memberHelper is
     * built from the current username only if none is set yet.
     */
    public void initView() {
        indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);
        searchFragment = (SearchLiveListFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        waitProgress = (ImageView) findViewById(R.id.wait_pg);
        listContainer = (FrameLayout) findViewById(R.id.List_FL);
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConfLiveListAdapter(this);
        indexableLayout.setAdapter(adapter);

        searchBar.searchEdit.setHint(R.string.at_search_hint);
        if (memberHelper == null) {
            memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        }

        indexableLayout.setOverlayStyle_MaterialDesign(Color.RED);

        indexableLayout.setCompareMode(1);
    }

    @Override
    public void onBackPressed() {
        // A first back press with the search overlay open clears the query text and hides the
        // overlay. Only a press with the overlay already hidden leaves the activity.
        if (!searchFragment.isHidden()) {
            searchBar.searchEdit.setText("");
            getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Only the left title view reacts: it closes the screen with result code 10001 and no data
     * intent. Any other view id does nothing.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.common_title_TV_left) {
            setResult(10001, null);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        setValue();
        setListener();
        // The search fragment is declared in the layout and found in initView, so this hide has a
        // fragment to act on. The list therefore starts visible with search closed.
        getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
        searchBar.cancelListener = new SearchBarBackListener(this);



    }

    public void setListener() {

        adapter.itemClickListener = new IndexableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, Object item) {
                // The item is cast to ConfMemberInfo; its userId becomes the "to" extra. "from" is
                // the value setValue read from this activity's intent.
                String to = ((ConfMemberInfo) item).userId;
                Intent intent = new Intent(ConfLiveListActivity.this, ConfActivity.class);
                intent.putExtra("from", from);
                intent.putExtra("to", to);

                startActivity(intent);
                ConfLiveListActivity.this.finish();
            }
        };




        adapter.helper.setMode(2);
        searchBar.searchListener = new SearchBar.OnSearchListener() {
            @Override
            public void clear() {
                // The hide is committed only when the fragment is showing. The query is reset to
                // empty in every case, so a later show starts from no filter.
                if (!searchFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
                }

                searchFragment.bindQueryText("");
            }

            @Override
            public void search() {
                // The fragment is shown before the query is bound, and it is shown even for empty
                // text. For "ab" the overlay appears with "ab" as its filter.
                String queryText = searchBar.searchEdit.getText().toString();
                if (searchFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().show(searchFragment).commit();
                }

                searchFragment.bindQueryText(queryText);

            }
        };
    }

    public void setValue() {
        // The spinner is started and then hidden with its animation cleared straight away, so it
        // is not on screen while the list below is filled on this thread.
        Animation aniRotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
        waitProgress.startAnimation(aniRotate);
        waitProgress.setVisibility(View.GONE);
        waitProgress.clearAnimation();

        conf = (ConfInfo) getIntent().getSerializableExtra("conf");
        items.addAll(conf.liveUsers);
        listContainer.setVisibility(View.VISIBLE);


        // Because initView always creates the adapter, this call takes the first branch with
        // ConfLiveRefreshCallback. An empty liveUsers list skips setData and leaves the list
        // empty.
        if (items != null && items.size() > 0) {
            if (adapter != null) {
                adapter.setData(items, new ConfLiveRefreshCallback(this));
            } else {
                adapter = new ConfLiveListAdapter(this);
                indexableLayout.setAdapter(adapter);
                adapter.setData(items, new ConfLiveListCallback(this));
            }

        }


        from = getIntent().getStringExtra("from");

    }


}
