/*
 * Searches public accounts by keyword in two steps. Code 1 hides the title and opens
 * PublicAccountSubSearchActivity to collect the keywords. onActivityResult then either starts a
 * remote search for the returned keywords or only restores the title. Result lists reach the
 * screen through the handler, where code 6 installs a new adapter over the list it carries.
 */
package com.ralreno.oncon.activity.publicaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.adapter.publicaccount.PublicAccSearchResultAdapter;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import unnamed.RemoteCallTask;
import unnamed.PublicAccountSearchFocusListener;
import unnamed.SearchInitRunnable;
import unnamed.SearchResultCallback;
import unnamed.SearchResultItemClickListener;
import unnamed.StudentProvider;

public class PublicAccountSearchActivity extends BaseActivity {
    public ListView resultList;
    public SearchBar searchBar;
    public TitleView titleView;
    public View footerView;
    public ArrayList<PublicAccountData> results;
    public ArrayList<PublicAccountData> searchResults;
    public LinearLayout loadMoreView;
    public PublicAccSearchResultAdapter adapter;
    public boolean isSearching = false;
    public String keyword;
    public String language;

    /**
     * Created during construction on the main thread, so it is bound to that thread's looper.
     * Codes 2 to 5 handle the loading footer the same way the account list screen does.
     */
    public Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    titleView.setVisibility(titleView.GONE);
                    Intent intent = new Intent(PublicAccountSearchActivity.this, PublicAccountSubSearchActivity.class);
                    // Request code 1000 is not checked on return; onActivityResult reacts to the
                    // result code only.
                    startActivityForResult(intent, 1000);
                    searchBar.clearFocus();
                    break;

                case 2:
                    resultList.removeFooterView(footerView);
                    break;

                case 3:
                    resultList.addFooterView(footerView);
                    break;

                case 4:
                    adapter.notifyDataSetChanged();
                    loadMoreView.setVisibility(View.GONE);
                    break;

                case 5:
                    loadMoreView.setVisibility(View.VISIBLE);
                    break;

                case 6: {
                    // msg.obj must be a non-null list. Each delivery replaces the adapter instead
                    // of updating the old one, and an empty list still gets an adapter after the
                    // toast.
                    results = (ArrayList<PublicAccountData>) msg.obj;
                    if (results.size() == 0) {
                        toastToMessage(getString(R.string.search_no_public_account));
                    }
                    adapter = new PublicAccSearchResultAdapter(PublicAccountSearchActivity.this, results);
                    resultList.setAdapter(adapter);
                    break;
                }
            }
        }

        ;
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on resultCode, not requestCode. 1001 comes with keywords to search, 1002 (sent
        // by the sub-search screen's back key) only restores the title, and any other code leaves
        // the title hidden.
        switch (resultCode) {
            case 1001:
                titleView.setVisibility(View.VISIBLE);
                // For result 1001, data must be non-null or this call throws.
                String keywords = data.getStringExtra("keywords");
                searchResults = new ArrayList<>();
                keyword = keywords;
                StudentProvider client = new StudentProvider(this, new SearchResultCallback(this));
                client.execute(new RemoteCallTask(client,keyword,"","10000",language));
                // An adapter over the new empty list is attached right away, so the old results
                // disappear while the request runs.
                adapter = new PublicAccSearchResultAdapter(this, searchResults);
                resultList.setAdapter(adapter);
                break;

            case 1002:
                titleView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void onClick(View v) {
        super.onClick(v);

        int resId = v.getId();
        if (resId == R.id.common_title_TV_left) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the same two-letter language code as the list screen; for example "en_US" gives
        // "en".
        language = BaseActivity.getLang().replace("_", "-").substring(0,2);

        setContentView(R.layout.activity_public_account_search);

        titleView = (TitleView) findViewById(R.id.search_title);
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        resultList = (ListView) findViewById(R.id.result_list);

        footerView = LayoutInflater.from(this).inflate(R.layout.publicacc_list_footer, null);
        resultList.addFooterView(footerView);
        loadMoreView = (LinearLayout) footerView.findViewById(R.id.loadmore_loading);

        searchBar.searchEdit.setHint(R.string.enter_public_acc_name);
        searchBar.searchEdit.setOnFocusChangeListener(new PublicAccountSearchFocusListener(this));

        new Thread(new SearchInitRunnable(this)).start();

        resultList.setOnItemClickListener(new SearchResultItemClickListener(this));
    }
}
