/*
 * Lists first-degree search results, second-degree search results or one person's common friends
 * in a refreshable list, with the mode set by the "from" extra read in onCreate. onCreate reads
 * the extras, sets the title and the search bar, then calls reloadList, which resets paging and
 * calls the inherited requestData. fetchData builds a JSON request for the current mode and page,
 * sends it through OnconApiClient, parses the "list" array into ConnectionsInfo objects and posts
 * them to ListHandler with a result code. ListHandler ends the refresh and hands successful pages
 * to dispatchList, which chooses showList or onDataLoaded.
 */
package com.ralreno.oncon.activity.connections;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.db.ContactManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BackClickListener;
import unnamed.SearchClickListener;
import unnamed.OnconApiClient;
import unnamed.BaseStringUtils;
import unnamed.TopSearchBarHolder;

public class ConnectionsListActivity extends CommonRefreshListActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    public String rmId;
    /**
     * Mode taken from the "from" extra: 1, 2 and 3 choose the request fetchData sends and the
     * title onCreate sets, and 3 also makes dispatchList use showList. If the extras are missing
     * it stays 0, so no title is set and fetchData sends nothing.
     */
    public int from;
    /**
     * Non-empty means the search bar is shown and prefilled in onCreate. Requests read the search
     * bar text directly, not this field.
     */
    public String keyWord;
    /**
     * searchType and searchHint are read from the extras only when keyWord is non-null. Otherwise
     * they keep 0 and null when passed to searchBar.setup.
     */
    public int searchType;
    public String searchHint;

    /**
     * Created in a field initializer, so the Handler binds to the looper of the thread that
     * constructs the activity. Results that fetchData posts are therefore handled on that thread.
     */
    public ListHandler handler = new ListHandler(this);

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity in memory.
     * Messages that arrive after the activity is collected are dropped.
     */
    public static class ListHandler extends Handler {
        public WeakReference<ConnectionsListActivity> activityRef;

       public ListHandler(ConnectionsListActivity a) {
           super();
           activityRef = new WeakReference<ConnectionsListActivity>(a);
       }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConnectionsListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Runs for every result code, failures included, so the refresh indicator stops even
            // when nothing is shown.
            activity.refreshList.onRefreshComplete();

            // Raw cast. On failure, or when status was "0" but the list was absent or empty, obj
            // is null and that null reaches dispatchList unchanged.
            ArrayList<ConnectionsInfo> infos = (ArrayList) msg.obj;

            // Codes come in pairs from fetchData: 1/2 for mode 1, 3/4 for mode 2 and 5/6 for mode
            // 3, success first. Failure codes show nothing, and 6 matches no case.
            switch (msg.what) {
                case 1:
                    dispatchList(activity, infos);
                    break;
                case 2:
                    break;
                case 3:
                    dispatchList(activity, infos);
                    break;
                case 4:
                    break;
                case 5:
                    dispatchList(activity, infos);
                    break;
            }
        }
    }

    /**
     * The activity's mode, not the result code, picks the display path: from 3 calls showList with
     * 1, and every other mode calls onDataLoaded.
     */
    public static void dispatchList(ConnectionsListActivity activity, ArrayList<ConnectionsInfo> infos) {
        if (activity.from == 3) {
            activity.showList(infos, 1);
        } else {
            activity.onDataLoaded(infos);
        }
    }

    /**
     * Fills blank names from the local contact store and drops any entry that cannot be named,
     * changing the given list in place and returning it. A null or empty list comes back
     * untouched.
     */
    public final ArrayList<ConnectionsInfo> fillNames(ArrayList<ConnectionsInfo> infos) {
        if (infos != null && infos.size() > 0) {
            ContactManager cm= ContactManager.instance(MyApplication.instance);
            ArrayList<FriendData> friends = null;
            ConnectionsInfo info = null;
            // Walks backwards so that remove(i) only shifts entries already visited. For example,
            // removing index 2 of 4 leaves indices 0 and 1 still to check.
            for(int i = infos.size() - 1; i >= 0; i--) {
                info = infos.get(i);
                if (TextUtils.isEmpty(info.name)) {
                    // Looks up contacts by the normalized intermobile. Only the first match's
                    // contactName is used, even when several match.
                    friends = cm.search(BaseStringUtils.normalizeMobile(info.intermobile));
                    if(friends != null && friends.size() > 0) {
                        info.name = friends.get(0).contactName;
                    } else {
                       // An entry with neither a server name nor a matching contact is dropped, so
                       // a page can hold fewer than its 10 requested rows.
                       infos.remove(i);
                    }
                }
            }
        }

        return infos;
    }

    @Override
    public void fetchData() {
        switch (from) {
            case 1: {
                String keyword = searchBar.getText();
                OnconApiClient client = new OnconApiClient(ConnectionsListActivity.this);
                String cid = getLastRmid();
                String pno = String.valueOf(page);
                String psize = "10";

                JSONObject json = new JSONObject();
                String status = "1";
                String desc = "";
                ArrayList<ConnectionsInfo> infos = null;

                // The labeled block lets each check exit the try early with "break parse". The
                // code after it then sends whatever status and infos hold at that point.
                parse:
                try {
                    json.put("version", client.apiVersion);
                    json.put("id", client.generateRequestId());
                    json.put("type", "rm_person_level1_search");
                    json.put("action", "request");

                    json.put("mobile", AccountData.getInstance().getBindphonenumber());
                    json.put("cpage", pno);
                    json.put("pagesize", psize);
                    json.put("rmid", cid);
                    json.put("search", keyword);

                    // Blocking call whose response is handled inline, so fetchData must run off
                    // the UI thread. Its result reaches the UI only through the handler.
                    String res = client.dispatchRequest(OnconApiClient.baseUrl,
                            "rm_person_level1_search", client.apiVersion, json);

                    // An empty response leaves status at its default "1", which is reported as
                    // failure.
                    if (BaseStringUtils.isEmpty(res)) {
                        break parse;
                    }

                    json = BaseStringUtils.parseJsonObject(res);
                    if (json == null || json.isNull("status")) {
                        break parse;
                    }

                    // Status is stored before the list is checked. A reply with status "0" and no
                    // list therefore exits with infos null and is still reported as success with a
                    // null list.
                    status = json.getString("status");
                    desc = json.has("desc") ? json.getString("desc") : "";
                    String list = json.has("list") ? json.getString("list") : "";

                    if (TextUtils.isEmpty(list)) {
                        break parse;
                    }
                    JSONArray jsonArray = BaseStringUtils.parseJsonArray(list);

                    if (jsonArray == null || jsonArray.length() <= 0) {
                        break parse;
                    }

                    infos = new ArrayList<ConnectionsInfo>();

                    // json is reused for each array element. Missing keys become empty strings, so
                    // only a non-object element throws JSONException.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        json = jsonArray.getJSONObject(i);
                        ConnectionsInfo info = new ConnectionsInfo();
                        info.rmid = json.has("rmid") ? json.getString("rmid") : "";
                        info.image = json.has("image") ? json.getString("image") : "";
                        info.name = json.has("name") ? json.getString("name") : "";
                        info.workinfo = json.has("workinfo") ? json.getString("workinfo") : "";
                        info.isoncon = json.has("isoncon") ? json.getString("isoncon") : "";
                        info.relationship = json.has("relationship") ? json.getString("relationship") : "";
                        info.friends = json.has("friends") ? json.getString("friends") : "";
                        info.intermobile = json.has("intermobile") ? json.getString("intermobile") : "";

                        infos.add(info);
                    }
                } catch (JSONException e) {
                    infos = null;
                    status = "1";
                }
                // Both states are reset before the message is posted, whatever the outcome.
                refreshState = RefreshState.IDLE;
                loadState = LoadState.IDLE;

                // Only an exact "0" status counts as success. "00" or a null status both take the
                // failure branch.
                if ("0".equals(status)) {
                    Message msg = Message.obtain();
                    infos = fillNames(infos);
                    msg.obj = infos;
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.obj = infos;
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
            break;
            // Same request flow as mode 1, with the second-degree request type. Rows get no
            // "friends" value and fillNames is not called, so blank names are kept.
            case 2: {
                String keyword = searchBar.getText();
                OnconApiClient client = new OnconApiClient(ConnectionsListActivity.this);
                String cid = getLastRmid();
                String pno = String.valueOf(page);
                String psize = "10";

                JSONObject json = new JSONObject();
                String status = "1";
                String desc = "";
                ArrayList<ConnectionsInfo> infos = null;

                parse:
                try {
                    json.put("version", client.apiVersion);
                    json.put("id", client.generateRequestId());
                    json.put("type", "rm_person_level2_search");
                    json.put("action", "request");

                    json.put("mobile", AccountData.getInstance().getBindphonenumber());
                    json.put("cpage", pno);
                    json.put("pagesize", psize);
                    json.put("rmid", cid);
                    json.put("search", keyword);

                    String res = client.dispatchRequest(OnconApiClient.baseUrl,
                            "rm_person_level2_search", client.apiVersion, json);

                    if (BaseStringUtils.isEmpty(res)) {
                        break parse;
                    }

                    json = BaseStringUtils.parseJsonObject(res);
                    if (json == null || json.isNull("status")) {
                        break parse;
                    }

                    status = json.getString("status");
                    desc = json.has("desc") ? json.getString("desc") : "";
                    String list = json.has("list") ? json.getString("list") : "";

                    if (TextUtils.isEmpty(list)) {
                        break parse;
                    }
                    JSONArray jsonArray = BaseStringUtils.parseJsonArray(list);

                    if (jsonArray == null || jsonArray.length() <= 0) {
                        break parse;
                    }

                    infos = new ArrayList<ConnectionsInfo>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        json = jsonArray.getJSONObject(i);
                        ConnectionsInfo info = new ConnectionsInfo();
                        info.rmid = json.has("rmid") ? json.getString("rmid") : "";
                        info.image = json.has("image") ? json.getString("image") : "";
                        info.name = json.has("name") ? json.getString("name") : "";
                        info.workinfo = json.has("workinfo") ? json.getString("workinfo") : "";
                        info.isoncon = json.has("isoncon") ? json.getString("isoncon") : "";
                        info.relationship = json.has("relationship") ? json.getString("relationship") : "";
                        info.intermobile = json.has("intermobile") ? json.getString("intermobile") : "";

                        infos.add(info);
                    }
                } catch (JSONException e) {
                    infos = null;
                    status = "1";
                }
                refreshState = RefreshState.IDLE;
                loadState = LoadState.IDLE;

                // Success posts 3 and failure posts 4. Both are handled like codes 1 and 2.
                if ("0".equals(status)) {
                    Message msg = Message.obtain();
                    msg.obj = infos;
                    msg.what = 3;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.obj = infos;
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
            }
            break;
            // Requests the friends of rmId at the inherited "level", which onCreate reads from the
            // extras. Unlike the search modes, no keyword is sent.
            case 3: {
                OnconApiClient client = new OnconApiClient(ConnectionsListActivity.this);
                String levelStr= String.valueOf(level);
                String cid = getLastRmid();
                String pno = String.valueOf(page);
                String psize = "10";

                JSONObject json = new JSONObject();
                String status = "1";
                String desc = "";
                ArrayList<ConnectionsInfo> infos = null;

                parse:
                try {
                    json.put("version", client.apiVersion);
                    json.put("id", client.generateRequestId());
                    json.put("type", "rm_person_friends_list");
                    json.put("action", "request");

                    json.put("level", levelStr);
                    json.put("mobile", AccountData.getInstance().getBindphonenumber());
                    json.put("cpage", pno);
                    json.put("pagesize", psize);
                    json.put("rmid", rmId);
                    json.put("cid", cid);

                    String res = client.dispatchRequest(OnconApiClient.baseUrl,
                            "rm_person_friends_list", client.apiVersion, json);

                    if (BaseStringUtils.isEmpty(res)) {
                        break parse;
                    }

                    json = BaseStringUtils.parseJsonObject(res);
                    if (json == null || json.isNull("status")) {
                        break parse;
                    }

                    status = json.getString("status");
                    desc = json.has("desc") ? json.getString("desc") : "";
                    String list = json.has("list") ? json.getString("list") : "";

                    if (TextUtils.isEmpty(list)) {
                        break parse;
                    }
                    JSONArray jsonArray = BaseStringUtils.parseJsonArray(list);

                    if (jsonArray == null || jsonArray.length() <= 0) {
                        break parse;
                    }

                    infos = new ArrayList<ConnectionsInfo>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        json = jsonArray.getJSONObject(i);
                        ConnectionsInfo info = new ConnectionsInfo();
                        info.rmid = json.has("rmid") ? json.getString("rmid") : "";
                        info.image = json.has("image") ? json.getString("image") : "";
                        info.name = json.has("name") ? json.getString("name") : "";
                        info.workinfo = json.has("workinfo") ? json.getString("workinfo") : "";
                        info.isoncon = json.has("isoncon") ? json.getString("isoncon") : "";
                        info.relationship = json.has("relationship") ? json.getString("relationship") : "";
                        info.friends = json.has("friends") ? json.getString("friends") : "";
                        info.intermobile = json.has("intermobile") ? json.getString("intermobile") : "";
                        infos.add(info);
                    }
                } catch (JSONException e) {
                    infos = null;
                    status = "1";
                }
                refreshState = RefreshState.IDLE;
                loadState = LoadState.IDLE;

                // Names are filled before posting. dispatchList then calls showList, because from
                // is 3 in this branch.
                if ("0".equals(status)) {
                    Message msg = Message.obtain();
                    infos = fillNames(infos);
                    msg.obj = infos;
                    msg.what = 5;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.obj = infos;
                    // Code 6 has no case in ListHandler, so a failed load only completes the
                    // refresh.
                    msg.what = 6;
                    handler.sendMessage(msg);
                }
            }
            break;
        }
    }

    /**
     * Resets to page 1 and load mode 1 before the inherited requestData runs. onCreate relies on
     * this for its first load.
     */
    public final void reloadList() {
        page = 1;
        loadMode = 1;
        requestData(loadMode);
    }

    @Override
    public void onClick(View v) {
        // Only records the current search text. This listener neither triggers a request nor
        // changes paging.
        keyWord = searchBar.getText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        // Catching Exception also covers a null extras bundle. In that case every field keeps its
        // default and from stays 0.
        try {
             from = bundle.getInt("from", 0);
             rmId = bundle.getString("rmid");
             keyWord = bundle.getString("keyWord");
            level = bundle.getInt("level", 0);

            if (keyWord != null) {
                searchHint = bundle.getString("search_hint");

                if (searchHint == null) {
                    searchHint = getString(R.string.text_search_hint_contact);
                }

                searchType = bundle.getInt("search_type", 1);
            }
        } catch (Exception e) {}

       int title = 0;

        // Modes other than 1 to 3 leave title at 0, and the check below then keeps the existing
        // title.
        switch(from) {
            case 1:
            title = R.string.title_activity_contact_dist1;
                break;
            case 2:
                title = R.string.title_activity_contact_dist2;
                break;
            case 3:
                title = R.string.comm_friends;
                break;
        }

        if(title != 0) {
            titleBar.setTitle(getString(title));
        }

        // The search bar must exist before the keyWord checks below use searchEdit. The hint and
        // type passed to it may be the defaults described above.
        searchBar = TopSearchBarHolder.create(this);
        getString(R.string.btn_search);
        searchBar.setup(new BackClickListener(this),
                searchHint,
                getString(R.string.btn_search),
                0,
                new SearchClickListener(this),
                this,
                searchType);

        // With a keyword the title bar's own search entry is hidden and the search bar is
        // prefilled. Without one, the whole search layout is hidden.
        if (!TextUtils.isEmpty(keyWord)) {
            if (titleBar.searchEntry != null && titleBar.searchEntry.getVisibility() == View.VISIBLE) {
                titleBar.searchEntry.setVisibility(View.GONE);
            }
            searchBar.searchEdit.setText(keyWord);
        } else {
            searchBar.hideWholeLayout();
        }

        if (!TextUtils.isEmpty(keyWord)) {
            closeInputMethod(searchBar.searchEdit);
        }

        // Starts the first load only after from, rmId and level are set, because fetchData reads
        // them.
        reloadList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles both the IME search action and a hardware Enter key-down. A null event is
        // possible for IME actions, so it is checked first.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (searchBar != null) {
                // The right button is clicked whenever it is visible. Then either the text view
                // or, failing that, the icon button is clicked, so up to two clicks can fire.
                if (searchBar.rightButton.getVisibility() == View.VISIBLE) {
                    searchBar.clickView(searchBar.rightButton);
                }
                if (searchBar.rightTextView.getVisibility() == View.VISIBLE) {
                    searchBar.clickView(searchBar.rightTextView);
                } else if (searchBar.rightIconBtn.getVisibility() == View.VISIBLE) {
                    searchBar.clickView(searchBar.rightIconBtn);
                }
                // The event is consumed only when a search bar exists, even if none of its
                // right-hand views is visible.
                return true;
            }
        }
        return false;
    }
}
