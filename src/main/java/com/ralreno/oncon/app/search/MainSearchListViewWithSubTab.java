/*
 * Shows one page of search results: an optional receive/send bar above an ElasticScrollView list.
 * The list uses either a single SectionAdapter over searchResults or, for the combined type,
 * headerAdapter with four titled sections (person, post, notices, comments). setSearchType chooses
 * the mode and creates currentAdapter, so it must run before any results or refresh call.
 * setResults and setAllResults clear and refill the lists given to the adapters and notify them;
 * refreshList empties them before a fresh search. The two bars switch searchType between paired
 * codes and report the change to subTabListener.
 */
package com.ralreno.oncon.app.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.ElasticScrollView;

import java.util.ArrayList;

import unnamed.MainSearchTypeListener;
import unnamed.PushHelper;
import unnamed.SectionAdapter;
import unnamed.SectionViewProvider;

public class MainSearchListViewWithSubTab extends LinearLayout {

    public TextView leftBar;
    public TextView rightBar;

    public LinearLayout titleBar;

    public ElasticScrollView listView;

    public SearchTypeListener searchTypeListener;
    public SubTabChangeListener subTabListener;

    public String searchWord;

    // -1 person, 1 post, 2/3 notices received/sent, 4/5 comments received/sent, 0 all
    public int searchType = 0;

    /**
     * Null until setSearchType runs; setResults and refreshList notify it without a null check.
     */
    public BaseAdapter currentAdapter;

    /**
     * Result lists are cleared and refilled, never reassigned, so they stay the same objects
     * handed to the adapters in setSearchType. sectionAdapters holds the four adapters of the
     * combined mode.
     */
    public ArrayList sectionAdapters = new ArrayList();
    public ArrayList searchResults = new ArrayList();
    public ArrayList personResults = new ArrayList();
    public ArrayList postResults = new ArrayList();
    public ArrayList commResults = new ArrayList();
    public ArrayList notiResults = new ArrayList();

    /**
     * Header provider for the combined mode; each section registered in setSearchType gets a
     * header with its title, the search word and a "more" link.
     */
    public SectionViewProvider headerAdapter = new SectionViewProvider() {
        class HeaderViewHolder {
            TextView title;
            TextView search;
            TextView more;
            View divider;
            View dividerDown;
        }

        @Override
        public View getHeaderView(String section, int position,
                View convertView, ViewGroup parent) {
            final HeaderViewHolder holder;
            View v = null;
            // Headers are recycled: a new view and holder are inflated only when convertView is
            // null; otherwise the holder is read back from the view's tag.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                holder = new HeaderViewHolder();
                v = inflater.inflate(R.layout.app_search_main_category_title, null);
                holder.title = (TextView) v.findViewById(R.id.bigCategory);
                holder.search = (TextView) v.findViewById(R.id.search);
                TextView searchDiv = (TextView) v.findViewById(R.id.search_divider);
                holder.more = (TextView) v.findViewById(R.id.more);
                holder.divider = v.findViewById(R.id.divider);
                holder.dividerDown = v.findViewById(R.id.divider_down);
                v.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
                v = convertView;
            }
            holder.title.setText(section);
            holder.search.setText(searchWord);
            // With no search word, for example before the first search, every header is hidden.
            if (TextUtils.isEmpty(searchWord)) {
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.VISIBLE);
            }

            // The top divider is hidden only on the first section that has results. Example: no
            // person results and three posts hides it on the post header, while the notice and
            // comment headers keep it. The person header also hides its bottom divider when it has
            // results; the other headers always show it.
            String title = holder.title.getText().toString();

            if (title.equals(getContext().getString(R.string.app_search_main_titles_person))) {
                if (personResults.size() > 0) {
                    holder.divider.setVisibility(View.GONE);
                    holder.dividerDown.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.dividerDown.setVisibility(View.VISIBLE);
                }
            } else if (title.equals(getContext().getString(R.string.app_search_main_titles_post))) {
                if (personResults.size() == 0 && postResults.size() > 0) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                holder.dividerDown.setVisibility(View.VISIBLE);
            } else if (title.equals(getContext().getString(R.string.app_search_main_titles_noti))) {
                if (personResults.size() == 0 && postResults.size() == 0 && notiResults.size() > 0) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                holder.dividerDown.setVisibility(View.VISIBLE);
            } else if (title.equals(getContext().getString(R.string.app_search_main_titles_comm))) {
                if (personResults.size() == 0 && postResults.size() == 0 && notiResults.size() ==0
                    && commResults.size() > 0) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                holder.dividerDown.setVisibility(View.VISIBLE);
            }

            // "More" reports the section's type code (-1, 1, 2 or 4) to searchTypeListener, cast
            // to MainSearchTypeListener; titles matching no section do nothing. A new click
            // listener replaces the old one on each bind.
            holder.more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = holder.title.getText().toString();
                    if (title.equals(getContext().getString(R.string.app_search_main_titles_person))) {
                        if (searchTypeListener != null) {
                            ((MainSearchTypeListener)searchTypeListener).onSearchTypeChanged(-1);
                        }
                    } else if (title.equals(getContext().getString(R.string.app_search_main_titles_post))) {
                        if (searchTypeListener != null) {
                            ((MainSearchTypeListener)searchTypeListener).onSearchTypeChanged(1);
                        }
                    } else if (title.equals(getContext().getString(R.string.app_search_main_titles_noti))) {
                        if (searchTypeListener != null) {
                            ((MainSearchTypeListener)searchTypeListener).onSearchTypeChanged(2);
                        }
                    } else if (title.equals(getContext().getString(R.string.app_search_main_titles_comm))) {
                        if (searchTypeListener != null) {
                            ((MainSearchTypeListener)searchTypeListener).onSearchTypeChanged(4);
                        }
                    }
                }
            });

            return v;
        }
    };

    /**
     * Maps sent codes back to received (3 to 2, 5 to 4) and leaves any other type unchanged before
     * highlighting the left bar.
     */
    public void selectReceiveBar() {
        if (searchType == 3) {
            searchType = 2;
        }
        if (searchType == 5) {
            searchType = 4;
        }
        leftBar.setSelected(true);
        rightBar.setSelected(false);
    }

    /**
     * Mirror of selectReceiveBar: 2 becomes 3 and 4 becomes 5, then the right bar is highlighted.
     */
    public void selectSendBar() {
        if (searchType == 2) {
            searchType = 3;
        }
        if (searchType == 4) {
            searchType = 5;
        }
        leftBar.setSelected(false);
        rightBar.setSelected(true);
    }

    public MainSearchListViewWithSubTab(Context context) {
        super(context);
        initViews();
    }

    public MainSearchListViewWithSubTab(Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MainSearchListViewWithSubTab(Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_search_main_listview_with_subtab, this);
        titleBar = (LinearLayout)findViewById(R.id.title_bar);
        leftBar = (TextView)findViewById(R.id.leftbar);
        rightBar = (TextView)findViewById(R.id.rightbar);
        listView = (ElasticScrollView) findViewById(R.id.listV);
        // Load-more starts off; only setResults can turn it back on.
        listView.setLoadOver(true);
        ColorDrawable divider = new ColorDrawable();
        divider.setColor(Color.parseColor("#f5f6f7"));
        listView.listView.setDivider(divider);
        listView.listView.setDividerHeight(getResources()
                .getDimensionPixelSize(R.dimen.app_search_divider_h));
    }

    public void setAdapter(BaseAdapter baseAdapter) {
        currentAdapter = baseAdapter;
        listView.setAdapter(baseAdapter);
    }

    public void setSearchWord(String word) {
        searchWord = word;
    }

    /**
     * Pull-to-refresh is switched off whenever a listener is set, so the listener only gets
     * load-more calls.
     */
    public void setonRefreshListener(ElasticScrollView.OnRefreshLoadListener l) {
        listView.setonRefreshListener(l);
        listView.setRefreshable(false);
    }

    /**
     * The bar is hidden unless the type is 2 or 4. Types -1, 1, 2 and 4 get one flat adapter over
     * searchResults; any other value, including 0, builds the four-section combined adapter.
     */
    public void setSearchType(int type) {
        searchType = type;
        titleBar.setVisibility(View.GONE);
        if (searchType == -1
                || searchType == 1
                || searchType == 2
                || searchType == 4) {
            currentAdapter = new SectionAdapter(getContext(), searchResults, searchType, false);
            if (searchType == 2
                    || searchType == 4) {
                titleBar.setVisibility(View.VISIBLE);
                leftBar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectReceiveBar();
                        if (subTabListener != null) {
                            subTabListener.onSubTabChanged();
                        }
                    }

                });
                rightBar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectSendBar();
                        if (subTabListener != null) {
                            subTabListener.onSubTabChanged();
                        }
                    }

                });
                if (searchType == 2) {
                    leftBar.setText(R.string.app_search_main_bar_noti_recv);
                    rightBar.setText(R.string.app_search_main_bar_noti_send);
                } else if (searchType == 4) {
                    leftBar.setText(R.string.app_search_main_bar_comm_recv);
                    rightBar.setText(R.string.app_search_main_bar_comm_send);
                }
            }
        } else {
            currentAdapter = headerAdapter;
            SectionAdapter person = new SectionAdapter(getContext(), personResults, -1, true);
            headerAdapter.addSection(
                    getResources().getString(R.string.app_search_main_titles_person), person);
            sectionAdapters.add(person);
            SectionAdapter post = new SectionAdapter(getContext(), postResults, 1, true);
            headerAdapter.addSection(
                    getResources().getString(R.string.app_search_main_titles_post), post);
            sectionAdapters.add(post);
            SectionAdapter noti = new SectionAdapter(getContext(), notiResults, 2, true);
            headerAdapter.addSection(
                    getResources().getString(R.string.app_search_main_titles_noti), noti);
            sectionAdapters.add(noti);
            SectionAdapter comm = new SectionAdapter(getContext(), commResults, 4, true);
            headerAdapter.addSection(
                    getResources().getString(R.string.app_search_main_titles_comm), comm);
            sectionAdapters.add(comm);
            // The combined list draws no item dividers, so only the header dividers separate
            // sections.
            listView.listView.setDividerHeight(0);
        }
        setAdapter(currentAdapter);
    }

    /**
     * Replaces searchResults with the given list instead of adding to it.
     */
    public void setResults(ArrayList results) {
        searchResults.clear();
        searchResults.addAll(results);
        currentAdapter.notifyDataSetChanged();
        // a page holds 10 items; a short page means nothing more to load
        listView.setLoadOver(results.size() == 0 || results.size() % 10 > 0);
        // PushHelper is called after each data change, here and in setAllResults and refreshList.
        PushHelper.setListViewHeightBasedOnChildren(listView.listView);
    }

    public void setAllResults(ArrayList person, ArrayList post,
            ArrayList noti, ArrayList comm) {
        personResults.clear();
        personResults.addAll(person);
        postResults.clear();
        postResults.addAll(post);
        notiResults.clear();
        notiResults.addAll(noti);
        commResults.clear();
        commResults.addAll(comm);
        for(int i = 0; i < sectionAdapters.size(); i++) {
            ((BaseAdapter)sectionAdapters.get(i)).notifyDataSetChanged();
        }
        // The combined page never offers load-more.
        listView.setLoadOver(true);
        PushHelper.setListViewHeightBasedOnChildren(listView.listView);
    }

    /**
     * With isLoadMoore false, the flat list or all four section lists are emptied to match
     * searchType. With true, the data is kept. Either way the footer goes to state 4.
     */
    public void refreshList(boolean isLoadMoore) {
        if (!isLoadMoore) {
            if(searchType != 0) {
                searchResults.clear();
                currentAdapter.notifyDataSetChanged();
            } else {
                personResults.clear();
                postResults.clear();
                commResults.clear();
                notiResults.clear();
                for(int i = 0; i < sectionAdapters.size(); i++) {
                    ((BaseAdapter)sectionAdapters.get(i)).notifyDataSetChanged();
                }
            }
        }
        PushHelper.setListViewHeightBasedOnChildren(listView.listView);
        listView.setFootState(4);
    }

    /**
     * Has no methods; headerAdapter casts it to MainSearchTypeListener to call
     * onSearchTypeChanged.
     */
    public interface SearchTypeListener {

    }

    /**
     * Called after a bar click, once searchType has already been switched between its received and
     * sent code.
     */
    public interface SubTabChangeListener {
        public void onSubTabChanged();
    }
}
