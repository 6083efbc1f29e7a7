/*
 * Runs the main search screen: a search bar above a ViewPager with one
 * MainSearchListViewWithSubTab page per entry in the app_search_main_titles array. onCreate maps
 * each title to a search type code and listeners, fills tabViews, tabTitles and tabCodes in the
 * same order, and wires the pager, indicator and search bar to helper listener classes that
 * receive this activity. search reads and normalizes the typed word, sets the hint for the current
 * page, then clears or keeps that page's list and asks SearchController to search with
 * searchState. selectTab, startSearch and onLoadMore all lead into search.
 */
package com.ralreno.oncon.app.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.search.widget.SearchTabPageIndicator;
import com.ralreno.oncon.widget.ElasticScrollView;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;

import unnamed.AppClassPagerAdapter;
import unnamed.AppConstants;
import unnamed.CommClickListener;
import unnamed.CommSubTabListener;
import unnamed.MainSearchClickListener;
import unnamed.MainSearchTypeListener;
import unnamed.NotiSubTabListener;
import unnamed.PersonClickListener;
import unnamed.PostClickListener;
import unnamed.SearchBarActionListener;
import unnamed.SearchBarTextWatcher;
import unnamed.SearchController;
import unnamed.BaseStringUtils;
import unnamed.TabPageChangeListener;

public class MainSearchActivity extends BaseActivity implements ElasticScrollView.OnRefreshLoadListener {

    public SearchBar searchBar;

    public TextView personTab;
    public TextView postTab;
    public TextView notiTab;
    public TextView commTab;

    public LinearLayout searchLayout;

    public ViewPager pager;
    public SearchTabPageIndicator indicator;
    public AppClassPagerAdapter pagerAdapter;

    public String[] tabNames;

    /**
     * The three lists are filled together with one entry per title, so index i refers to the same
     * page in each. The pager position is used directly as an index into tabViews; tabTitles and
     * tabCodes both hold the title text.
     */
    public ArrayList<View> tabViews = new ArrayList<View>();
    public ArrayList<String> tabTitles = new ArrayList<String>();
    public ArrayList<String> tabCodes = new ArrayList<String>();

    /**
     * Set to true once a non-empty word has been searched; nothing in this class resets it.
     */
    public boolean hasSearched = false;
    /**
     * Type code passed to SearchController.search, copied from the current page's searchType in
     * selectTab; starts at 0.
     */
    public int searchState = 0;

    public SearchController searchTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty anonymous SearchListener is attached here; onDestroy cancels the search and
        // sets the listener back to null.
        searchTask = new SearchController(this);
        searchTask.listener = new SearchController.SearchListener() {};

        setContentView(R.layout.app_search_main_activity);

        // When the flag is set, the placeholder view is shown and its height set to the status bar
        // height.
        if (AppConstants.fakeStatusBarEnabled) {
            findViewById(R.id.fake_status_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.fake_status_bar).getLayoutParams().height = BaseStringUtils.getStatusBarHeight(this);
        }

        personTab = (TextView)findViewById(R.id.search_person);
        personTab.setOnClickListener(new PersonClickListener(this));

        postTab = (TextView)findViewById(R.id.search_post);
        postTab.setOnClickListener(new PostClickListener(this));

        notiTab = (TextView)findViewById(R.id.search_noti);
        notiTab.setOnClickListener(new MainSearchClickListener(this));

        commTab = (TextView)findViewById(R.id.search_comm);
        commTab.setOnClickListener(new CommClickListener(this));

        searchLayout = (LinearLayout)findViewById(R.id.search_Layout);
        pager = (ViewPager)findViewById(R.id.pager);
        indicator = (SearchTabPageIndicator)findViewById(R.id.indicator);
        tabNames = getResources().getStringArray(R.array.app_search_main_titles);
        // Each title is compared with the string resources. Any title matching none of them gets
        // type 0 and a MainSearchTypeListener, making it the combined page; for example, the
        // notice title gets type 2 plus receive/send sub-tabs.
        for(int i = 0; i < tabNames.length; i++) {
            MainSearchListViewWithSubTab tabContent = new MainSearchListViewWithSubTab(this);
            // setonRefreshListener also turns off pull-to-refresh on the page, so onRefresh does
            // nothing and only onLoadMore triggers searches.
            tabContent.setonRefreshListener(this);
            if (tabNames[i].equals(getString(R.string.app_search_main_titles_person))) {
                tabContent.setSearchType(-1);
            } else if (tabNames[i].equals(getString(R.string.app_search_main_titles_post))) {
                tabContent.setSearchType(1);
            } else if (tabNames[i].equals(getString(R.string.app_search_main_titles_noti))) {
                tabContent.setSearchType(2);
                tabContent.subTabListener = new NotiSubTabListener(this, tabContent);
            } else if (tabNames[i].equals(getString(R.string.app_search_main_titles_comm))) {
                tabContent.setSearchType(4);
                tabContent.subTabListener = new CommSubTabListener(this, tabContent);
            } else {
                tabContent.setSearchType(0);
                tabContent.searchTypeListener = new MainSearchTypeListener(this);
            }
            // The title is stored as the page's tag_code tag.
            tabContent.setTag(R.id.tag_code, tabNames[i]);
            tabTitles.add(tabNames[i]);
            tabCodes.add(tabNames[i]);
            tabViews.add(tabContent);
        }
        
        pagerAdapter = new AppClassPagerAdapter(tabViews, tabTitles, tabCodes);
        
        pager.setAdapter(pagerAdapter); 
        
        indicator = (SearchTabPageIndicator) findViewById(R.id.indicator);
        
        indicator.setViewPager(pager);
        indicator.setVisibility(View.VISIBLE);
        
        // Page changes go to TabPageChangeListener rather than straight to the pager.
        indicator.setOnPageChangeListener(new TabPageChangeListener(this));

        searchBar = (SearchBar)findViewById(R.id.search_bar);
        searchBar.searchEdit.setHint(getString(R.string.app_search_main_memo));

        searchBar.textWatcher = new SearchBarTextWatcher(this);
        searchBar.searchListener = new SearchBarActionListener(this);
        searchBar.setup();
    }

    /**
     * load_type "" starts a fresh search and clears the page first; any other value, such as
     * "load_type_more" from onLoadMore, keeps the shown results.
     */
    public final void search(final String load_type) {
        String key = searchBar.searchEdit.getText().toString();
        key = BaseStringUtils.normalizeText(key);
        
        // The result area stays hidden until the first call to search.
        if (searchLayout.getVisibility() == View.GONE) {
            searchLayout.setVisibility(View.VISIBLE);
        }

        // Pages 1 to 4 each get their own hint; page 0 and any other index get the general hint.
        // This runs even when the word turns out to be empty.
        switch (pager.getCurrentItem()) {
        case 1:
            searchBar.searchEdit.setHint(R.string.app_search_main_memo_1);
            break;
        case 2:
            searchBar.searchEdit.setHint(R.string.app_search_main_memo_2);
            break;
        case 3:
            searchBar.searchEdit.setHint(R.string.app_search_main_memo_3);
            break;
        case 4:
            searchBar.searchEdit.setHint(R.string.app_search_main_memo_4);
            break;
        default:
            searchBar.searchEdit.setHint(R.string.app_search_main_memo);
        }

        // An empty normalized word stops here. The layout and hint are updated, but hasSearched,
        // the keyboard and the list stay unchanged.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        hasSearched = true;
        // 收起键盘
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(searchBar.searchEdit.getWindowToken(), 0);

        // The cast holds because onCreate puts only MainSearchListViewWithSubTab pages into
        // tabViews.
        MainSearchListViewWithSubTab lv = (MainSearchListViewWithSubTab) tabViews.get(pager.getCurrentItem());
        lv.setSearchWord(key);
        // refreshList(false) clears old results for a fresh search; any non-empty load_type passes
        // true and keeps them.
        lv.refreshList(!"".equals(load_type));
        searchTask.search(searchState, key, load_type);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The left title closes the screen; the right text first hides the keyboard, then closes.
        switch (v.getId()) {
        case R.id.common_title_TV_left:
            finish();
            break;
        case R.id.top_search_right_txt:
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(searchBar.searchEdit.getWindowToken(), 0);
            finish();
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any failure while cancelling is logged and swallowed, so destruction is not interrupted.
        try {
            searchTask.cancelSearch();
            searchTask.listener = null;
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    @Override
    public void onRefresh(View view) {
    }

    @Override
    public void onLoadMore(View view) {
        search("load_type_more");
    }

    /**
     * Tapping the tab of the page already shown re-runs a fresh search. On pages 3 or 4 the
     * sub-tab is first reset to receive, so a type 5 page becomes 4 before searchState copies it.
     * Tapping any other tab only switches page.
     */
    public static void selectTab(MainSearchActivity activity, int i) {
        String word = activity.searchBar.searchEdit.getText().toString();
        word = BaseStringUtils.normalizeText(word);
        if (i == activity.pager.getCurrentItem()) {
            if (i == 3 || i == 4) {
                ((MainSearchListViewWithSubTab)activity.tabViews.get(i)).selectReceiveBar();
            }
            activity.searchState = ((MainSearchListViewWithSubTab)activity.tabViews.get(i)).searchType;
            activity.search("");
        } else {
            activity.pager.setCurrentItem(i);
        }
    }

    public static void startSearch(MainSearchActivity activity, String s) {
        activity.search(s);
    }
}
