/*
 * Shows the saved business cards as a list with a search bar, pull-to-refresh and a title menu for
 * creating or scanning a card. The first load goes through controller.loadCards, whose callback
 * hands controller.cards to SortCardsTask. Later loads go through reloadCards, which runs
 * LoadCardsTask with the search text and then chains into SortCardsTask. SortCardsTask sorts with
 * BusiCardPinyinComparator on a background thread, then copies the result into the cards list the
 * adapter was built with and notifies the adapter. A successful return from a card screen reloads
 * the list, while a scan result is passed to the controller and opens the editor in mode "1".
 */
package com.ralreno.oncon.app.busicard;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.BusiCard;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BusiCardAdapter;
import unnamed.BusiCardController;
import unnamed.BusiCardPinyinComparator;
import unnamed.BusiCardPopWindow;
import unnamed.ShareIntentParser;
import unnamed.SpaceItemDecoration;
import unnamed.StringBuildUtils;

public class BusiCardActivity extends BaseActivity {
    public BusiCardController controller;

    /**
     * Request codes matched in onActivityResult: 1001 triggers a reload, and 1002 carries a
     * captured image path to be scanned.
     */
    private static final int REQCODE_BCARD_DETAIL = 1001;
    private static final int REQCODE_BCARD_SCAN = 1002;

    public SearchBar searchBar;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BusiCardAdapter adapter;

    public LinearLayout emptyLayout;

    /**
     * Same list instance given to BusiCardAdapter. SortCardsTask refills it in place rather than
     * reassigning it, so the adapter keeps seeing its contents.
     */
    public ArrayList<BusiCard> cards = new ArrayList<>();

    public BusiCardPopWindow popupMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_busi_card_list_activity);

        controller = new BusiCardController(BusiCardActivity.this);
        // Runs whether or not the load succeeded. A null list makes Collections.sort throw, which
        // is caught, so the screen still ends in the empty state with the spinner stopped.
        controller.listCallback = new BusiCardController.ListCallback() {
            @Override
            public void onLoaded(boolean isSuccess) {
                new SortCardsTask().execute(controller.cards);
            }
        };

        TitleView titleView = (TitleView) this.findViewById(R.id.title);
        searchBar = (SearchBar) this.findViewById(R.id.search);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        emptyLayout = findViewById(R.id.empty_layout);

        searchBar.searchListener = new SearchBar.OnSearchListener() {
            @Override
            public void search() {
                BusiCardActivity.searchCards(BusiCardActivity.this);
            }

            @Override
            public void clear() {
                BusiCardActivity.clearCards(BusiCardActivity.this);
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
                return super.scrollVerticallyBy(dx, recycler, state);
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        adapter = new BusiCardAdapter(this, cards);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp13p5), 0));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // With an empty search box the list is reloaded directly. Otherwise this branch only
        // empties the search text and starts no reload itself.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (StringBuildUtils.isEmpty(searchBar.searchEdit)) {
                    BusiCardActivity.clearCards(BusiCardActivity.this);
                } else {
                    searchBar.searchEdit.setText("");
                }
            }
        });

        // The spinner is shown before the first load and turned off only in
        // SortCardsTask.onPostExecute.
        refreshLayout.setRefreshing(true);
        controller.loadCards(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling an AsyncTask skips its onPostExecute, so a pending query cannot start a sort
        // that updates views of a destroyed activity.
        if (null != loadTask && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    /**
     * searchCards and clearCards both reload with whatever text is in the search box at call time,
     * so they behave identically here.
     */
    public static void searchCards(BusiCardActivity myBusicard) {
        myBusicard.reloadCards();
    }

    public static void clearCards(BusiCardActivity myBusicard) {
        myBusicard.reloadCards();
    }

    public LoadCardsTask loadTask;
    /**
     * An earlier LoadCardsTask is cancelled before the new one starts, so an older query's result
     * cannot replace a newer one through onPostExecute.
     */
    public final synchronized void reloadCards() {
        refreshLayout.setRefreshing(true);
        if (null != loadTask && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        loadTask = new LoadCardsTask();
        // The search text is read on the UI thread here and arrives in doInBackground as
        // params[0].
        loadTask.execute(searchBar.searchEdit.getText().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (REQCODE_BCARD_DETAIL == requestCode) {
                reloadCards();
            } else if (REQCODE_BCARD_SCAN == requestCode) {
                controller.scanBusiCard(data.getStringExtra("path"), new BusiCardController.ScanCallback() {
                    @Override
                    public void scanBusiCard(boolean isSuccess, BusiCard busiCard) {
                        if (isSuccess) {
                            BusiCardController.openCardEditor(BusiCardActivity.this, busiCard, "1");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            this.finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            // Returns early when ShareIntentParser.isFastClick() reports true, before any popup
            // work.
            if (ShareIntentParser.isFastClick()) {
                return;
            }
            // The popup is built on first use and reused afterwards.
            if (null == popupMenu) {
                popupMenu = new BusiCardPopWindow(BusiCardActivity.this);
            }
            // Anchors below the title button, shifted right by dp6 and up by dp7, since the y
            // offset is negated.
            popupMenu.popupWindow.showAsDropDown(v,
                    popupMenu.context.getResources().getDimensionPixelSize(R.dimen.dp6),
                    popupMenu.context.getResources().getDimensionPixelSize(R.dimen.dp7) * -1);
            // These flags are changed after showAsDropDown, so update() is needed to apply them to
            // the popup already on screen.
            popupMenu.popupWindow.setFocusable(true);
            popupMenu.popupWindow.setOutsideTouchable(true);
            popupMenu.popupWindow.update();
            // dim the window behind the popup
            popupMenu.setBackgroundAlpha(0.5F);
        } else if (v.getId() == R.id.new_card) {
            BusiCardController.openCardEditor(BusiCardActivity.this, null, "1");
        } else if (v.getId() == R.id.scan_card) {
            BusiCardController.startScan(this);
        }
    }

    /**
     * Queries with the search text off the UI thread. Any Throwable is logged and yields null,
     * which SortCardsTask turns into the empty layout.
     */
    public class LoadCardsTask extends AsyncTask<String, Integer, List<BusiCard>> {

        @Override
        public List<BusiCard> doInBackground(String... params) {
            List<BusiCard> cards = null;
            try {
                cards = controller.queryCards(params[0]);
            } catch (Throwable e) {
                Log.printStackTrace(e);
            }
            return cards;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(List<BusiCard> cards) {
            new SortCardsTask().execute(cards);
        }
    }

    /**
     * Sorts the given list in place and returns that same list. On the onLoaded path, this
     * reorders the controller's own cards list.
     */
    public class SortCardsTask extends AsyncTask<List<BusiCard>, Integer, List<BusiCard>> {
        @Override
        public List<BusiCard> doInBackground(List<BusiCard>... params) {
            List<BusiCard> cards = null;
            try {
                Collections.sort(params[0], new BusiCardPinyinComparator());
                cards = params[0];
            } catch (Throwable e) {
                Log.printStackTrace(e);
            }
            return cards;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(List<BusiCard> cards) {
            refreshLayout.setRefreshing(false);
            // A null or empty result shows the empty layout and hides the list. The old entries
            // stay in cards but are not visible.
            if (null != cards && cards.size() != 0) {
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // Clearing and then refilling keeps the instance the adapter holds, which
                // notifyDataSetChanged relies on.
                BusiCardActivity.this.cards.clear();
                BusiCardActivity.this.cards.addAll(cards);
                adapter.notifyDataSetChanged();
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        }
    }
}
