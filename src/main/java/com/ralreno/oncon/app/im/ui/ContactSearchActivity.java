/*
 * Searches groups, phone contacts, members and public accounts with one typed query, and opens
 * whichever hit the user taps. doSearch cancels any running SearchTask, normalizes the search
 * field text and, when it is not empty, starts a fresh task that queries all four sources off the
 * main thread. onPostExecute runs on the main thread and refills the shared results list that both
 * the adapter and onItemClick read, so a row position maps straight to an entry. onItemClick picks
 * the next screen from the runtime class of the tapped entry.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.MngSelfInfoActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.ChatManager;
import unnamed.ContactSearchCallback;
import unnamed.CurrentDataStore;
import unnamed.PublicAccountManager;
import unnamed.PushHelper;
import unnamed.SearchCancelListener;
import unnamed.SearchResultAdapter;
import unnamed.BaseStringUtils;

public class ContactSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public SearchBar searchBar;
    public ListView resultList = null;
    public SearchResultAdapter resultAdapter;
    /**
     * Raw list mixing MemberData, FriendData, SIXmppGroupInfo and PublicAccountData items. The
     * adapter holds this same instance, so the list is only cleared and refilled, never replaced.
     */
    public ArrayList results;

    /**
     * Holds the running task, a new unstarted one, or null once a task has delivered its results.
     */
    public SearchTask searchTask;
    public boolean hasSearched = false;

    public MemberHelper memberHelper;
    public PublicAccountManager friendSearcher;
    public CurrentDataStore memberActionHandler;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int i = v.getId();
        if (i == R.id.common_title_TV_right) {
            Intent intent = new Intent(this, ContactMsgCenterActivity.class);
            intent.putExtra("launch", 2);
            startActivity(intent);

        } else if (i == R.id.common_title_TV_left) {
            finish();
        } else if (i == R.id.common_title_TV_center_linear) {

        } else if (i == R.id.im_thread_list_Button_sethead) {
            Intent startIntent = new Intent(this, MngSelfInfoActivity.class);
            startActivity(startIntent);
        } else if (i == R.id.top_search_right_txt || i == R.id.im_empty_view) {
            ((InputMethodManager) getSystemService (INPUT_METHOD_SERVICE)).hideSoftInputFromWindow (searchBar.searchEdit.getWindowToken(), 0);
            // Finishes only after the soft keyboard tied to the search field's window has been
            // hidden, so the keyboard does not stay over the screen underneath.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* 初始化内部数据 */
        this.memberActionHandler = new CurrentDataStore(this);
        this.friendSearcher = new PublicAccountManager(this);
        // memberHelper searches within the signed-in account, keyed by its username.
        this.memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        this.results = new ArrayList();

        setContentView(R.layout.activity_contact_search);

        if(AppConstants.showFakeStatusBar){
            findViewById(R.id.fake_status_bar).setVisibility(View.VISIBLE);
        }

        /* 初始化结果显示 UI */
        this.resultList = (ListView)findViewById(R.id.im_thread_list_DLL);
        this.resultList.setOnItemClickListener(this);

        // The adapter shares the results list, so every later refresh is a clear or addAll
        // followed by notifyDataSetChanged.
        this.resultAdapter = new SearchResultAdapter(this, this.results);
        this.resultList.setAdapter(this.resultAdapter);

        /* 初始化搜索条 */
        searchBar = (SearchBar)findViewById(R.id.search_bar);
        searchBar.searchEdit.setHint(getString(R.string.search_memo_message));
        // Both listener objects receive this activity, and setup() runs only after both are
        // assigned.
        searchBar.searchListener = new ContactSearchCallback (this);
        searchBar.cancelListener = new SearchCancelListener (this);
        searchBar.setup();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (this.searchTask != null) {
                // cancel(true) interrupts the background query, and a cancelled AsyncTask never
                // reaches onPostExecute, so a destroyed screen's views are not written.
                this.searchTask.cancel(true);
            }
        } catch (Throwable t) {
            Log.error (t);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static void triggerSearch(ContactSearchActivity self) {
        self.doSearch();
    }

    /**
     * Resets the screen to its pre-search state: the task is cancelled and swapped for an
     * unstarted one, the flag and the text are cleared, and the list is hidden. The items in
     * results stay until the next search.
     */
    public final void clearSearch() {
        try {
            if (this.searchTask != null) {
                this.searchTask.cancel(true);
            }
            this.searchTask = new SearchTask();
        } catch (Throwable t) {
            Log.error (t);
        }

        hasSearched = false;
        searchBar.searchEdit.setText("");

        resultList.setAdapter(resultAdapter);
        resultList.setVisibility(View.GONE);
    }

    /**
     * An AsyncTask can be executed only once, so every call cancels the previous task and creates
     * a new one before it checks whether to search at all.
     */
    public final void doSearch() {
        try {
            if (this.searchTask != null) {
                this.searchTask.cancel(true);
            }
            this.searchTask = new SearchTask();
        } catch (Throwable t) {
            Log.error (t);
        }

        String query = BaseStringUtils.normalize(searchBar.searchEdit.getText().toString());
        // An empty query after normalization hides the list and returns, leaving the new task
        // unstarted.
        if (TextUtils.isEmpty(query)) {
            if (this.resultList.getVisibility() == View.VISIBLE) {
                this.resultList.setVisibility(View.GONE);
            }
            return;
        } else if (this.resultList.getVisibility() == View.GONE) {
            this.resultList.setVisibility(View.VISIBLE);
        }

        // Old hits are removed at once, so the list is empty while the background query runs.
        results.clear();
        resultAdapter.notifyDataSetChanged();

        try {
            // A failure to start the task is only logged, and the list then stays empty.
            this.searchTask.execute(query);
        } catch (Throwable t) {
            Log.error (t);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes results directly because the adapter was built on this same list.
        Object result = results.get(position);

        if (result instanceof MemberData) {
            MemberData member = (MemberData) result;
            memberActionHandler.setCurrentMember (member.enter_code, member.empid);
            PushHelper.openContactByMobile (this, member.mobile);
        } else if (result instanceof FriendData) {
            PersonInfoData person = new PersonInfoData();
            person.mobile = ((FriendData) result).mobile;
            person.name = ((FriendData) result).contactName;
            PushHelper.openContactByMobile (this, person.mobile);
        } else if (result instanceof SIXmppGroupInfo) {
            // Groups open their message list with the group id in the "data" extra, and public
            // accounts below pass their id plus display name. Entries of any other type are
            // ignored.
            Intent intent = new Intent (this, IMGroupMessageListActivity.class);
            intent.putExtra ("data", ((SIXmppGroupInfo) result).groupid);
            startActivity (intent);
        } else if (result instanceof PublicAccountData) {
            Intent intent = new Intent (this, IMMessageListActivity.class);
            intent.putExtra("data", ((PublicAccountData) result).id);
            intent.putExtra("key_contactinfo_name", ((PublicAccountData) result).name);
            startActivity (intent);
        }
    }

    /**
     * Runs the four lookups on a worker thread and hands the merged list to the main thread.
     */
    public class SearchTask extends AsyncTask {
        @Override
        public Object doInBackground(Object... objs) {
            String query = (String)objs[0];
            List matches = new ArrayList ();

            // Results are appended in a fixed order (groups, contacts, members, public accounts),
            // and the list shows them in that order.
            matches.addAll (ChatManager.getInstance().searchGroups(query));
            matches.addAll (ContactManager.instance(ContactSearchActivity.this).search(query));
            matches.addAll (memberHelper.search(query));
            matches.addAll (friendSearcher.queryAccounts(query));

            return matches;
        }

        @Override
        public void onPostExecute(Object res) {
            List found = (List)res;

            results.clear();
            results.addAll(found);
            resultAdapter.notifyDataSetChanged();

            if (getResultList(ContactSearchActivity.this).getVisibility() == View.GONE) {
                getResultList(ContactSearchActivity.this).setVisibility(View.VISIBLE);
            }
            // hasSearched is set even when nothing matched, in which case a toast reports that no
            // data was found.
            hasSearched = true;
            if (results.size() > 0) {
            } else {
                toastToMessage(R.string.no_search_data);
            }

            // Clearing the field lets doSearch and onDestroy skip cancelling a task that has
            // already finished.
            searchTask = null;
        }
    }

    public static ListView getResultList(ContactSearchActivity parent) {
        return parent.resultList;
    }
}
