/*
 * Shows a paged list of second-degree contacts (level 2) fetched from the "rm_person_level2_list"
 * request, narrowed by optional filters, with a keyword search that opens a separate list screen.
 * fetchData builds the request from page and selectedFilters, parses the reply, and posts the
 * result to ConnectionsHandler, which updates the views. The first successful page-1 load inflates
 * the filter bar, wiring up to four filter tabs numbered from 1. Filter dialogs and
 * updateFilterText share selectedFilters, keyed by that tab number.
 */
package com.ralreno.oncon.activity.connections;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ConnectionsInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CheckListAdapter;
import unnamed.ItemSelectListener;
import unnamed.CustomDialog;
import unnamed.BackPressClickListener;
import unnamed.ConnectionsSearchListener;
import unnamed.ConnectionsDistClickListener;
import unnamed.TopSearchBarHolder;
import unnamed.ConnectionsFilterClickListener;
import unnamed.OnconApiClient;
import unnamed.AppConstants;
import unnamed.GeneralUtils;
import unnamed.BaseStringUtils;

/**
 * 二度人脉
 * 
 */
public class ConnectionsDistTwoActivity extends CommonRefreshListActivity
        implements TextView.OnEditorActionListener {

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a finished
     * activity from being collected.
     */
    public ConnectionsHandler handler = new ConnectionsHandler(this);
    /**
     * Key is the 1-based filter tab number and value is the chosen label; the "unlimited" label
     * means no restriction and is skipped both in the request and in the section text.
     */
    public HashMap<Integer, String> selectedFilters = new HashMap<Integer, String>();
    /**
     * Option labels per 1-based tab number, read when a filter dialog opens; an absent key yields
     * null options.
     */
    public HashMap<Integer, String[]> filterOptions = new HashMap<Integer, String[]>();
    /**
     * Loaded from a resource array on the first page-1 load; its length decides how many filter
     * buttons are shown and must not exceed the four button ids.
     */
    public String[] filterTypes;
    public View filterView;
    /**
     * Parallel to filterLabelIds: position i belongs to filter tab i + 1.
     */
    public int[] filterButtonIds = new int[] {R.id.filter_company_btn,
            R.id.filter_school_btn, R.id.filter_office_btn, R.id.filter_area_btn};
    public int[] filterLabelIds = new int[] {R.id.tv_filter_company, R.id.tv_filter_school,
            R.id.tv_filter_office, R.id.tv_filter_area};
    /**
     * Assigned only when refreshSection exists during the first load; updateFilterText writes to
     * it.
     */
    public TextView sectionFlagTextView;

    /**
     * Message codes: 1 carries a loaded list, 3 carries a tab number whose dialog should open, 4
     * carries a tab number whose options failed to load. Code 2, sent by fetchData on failure,
     * matches no case and only ends the refresh.
     */
    public static class ConnectionsHandler extends Handler {
        public WeakReference<ConnectionsDistTwoActivity> activityRef;

        public ConnectionsHandler(ConnectionsDistTwoActivity activity) {
            activityRef = new WeakReference<ConnectionsDistTwoActivity>(activity);
        }

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConnectionsDistTwoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Runs for every message code, so the pull-to-refresh indicator stops on success and
            // failure alike.
            activity.refreshList.onRefreshComplete();
            switch (msg.what) {
            case 1:
                // Builds the filter bar once: only for page 1 and only while filterView is still
                // null, so later pages and refreshes reuse it.
                if (activity.page == 1 && activity.filterView == null) {
                    activity.filterView = ((ViewStub) activity
                            .findViewById(R.id.pull_to_refresh_filter)).inflate();
                    activity.filterTypes = activity.getResources().getStringArray(
                            R.array.connections_filter_type);
                    // Hides all four buttons first, so only as many as there are filter types
                    // become visible below.
                    for (int i = 0; i < activity.filterButtonIds.length; i++) {
                        activity.findViewById(activity.filterButtonIds[i]).setVisibility(View.GONE);
                    }
                    for (int i = 0; i < activity.filterTypes.length; i++) {
                        String filterType = activity.filterTypes[i];
                        View item = activity.findViewById(activity.filterButtonIds[i]);
                        item.setVisibility(View.VISIBLE);
                        TextView label = (TextView) activity.findViewById(activity.filterLabelIds[i]);
                        label.setText(filterType);
                        // Passes i + 1, so tabs are numbered from 1, matching the selectedFilters
                        // and filterOptions keys and the tabIndex - 1 lookup for code 4.
                        View.OnClickListener clickListener = new ConnectionsFilterClickListener(activity,
                                item, i + 1);
                        item.setOnClickListener(clickListener);
                    }
                    if (activity.refreshSection != null) {
                        activity.refreshSection.setVisibility(View.VISIBLE);
                        activity.sectionFlagTextView = (TextView) activity
                                .findViewById(R.id.section_flag_txt);
                        activity.sectionFlagTextView.setSingleLine(false);
                        activity.sectionFlagTextView.setText(R.string.two_degree_connections_recommended);
                    }
                }
                // The list can be null when the reply had no "list" or an empty one.
                activity.onDataLoaded((ArrayList) msg.obj);
                break;
            case 3:
                // obj must be an Integer here; a null would fail on unboxing.
                int filterTabIndex = (Integer) msg.obj;
                // A tab number of 0 or less opens no dialog.
                if (filterTabIndex > 0) {
                    String[] filterOptions = activity.filterOptions.get(filterTabIndex);
                    Dialog dialog = activity.new FilterDialog(activity, activity.filterView, filterOptions,
                            filterTabIndex);
                    activity.hideSearch();
                    dialog.show();
                }
                break;
            case 4:// 获取分类信息失败
                int tabIndex = (Integer) msg.obj;
                Toast.makeText(activity, "获取分类信息失败", Toast.LENGTH_SHORT).show();
                // Turns the 1-based tab number back into an array position and clears that
                // button's selected state.
                activity.findViewById(activity.filterButtonIds[tabIndex - 1]).setSelected(false);
                break;
            }
        }

    };

    /**
     * Inner class so the constructor can read the activity's selectedFilters.
     */
    public class FilterDialog extends CustomDialog {
        public int filterType = 1;
        public String selectedLabel;

        public FilterDialog(Context context, View targetView, String[] array, int filterType) {
            // Converts 100 dp to pixels for the base dialog.
            super(context, targetView, GeneralUtils.dpToPx(context, 100.0F));
            this.filterType = filterType;
            // Preselects the label chosen earlier for this tab, or the "unlimited" string if the
            // tab has none.
            if (selectedFilters.containsKey(this.filterType)) {
                this.selectedLabel = selectedFilters.get(this.filterType);
            } else {
                this.selectedLabel = context.getString(R.string.unlimited);
            }
            // The array must be non-null, since its length is read next.
            itemArray = array;
            if (itemArray.length > 0) {
                // initialLabel is set only when there is at least one option.
                initialLabel = getSelectedLabel();
            }
            CheckListAdapter provinceListAdapter = new CheckListAdapter(this, context,
                    R.layout.check_list_item_view, R.id.check_list_item_label, itemArray);
            outlookList.setAdapter(provinceListAdapter);
            outlookList.setOnItemClickListener(new ItemSelectListener(this));
        }

        @Override
        public String getSelectedLabel() {
            return selectedLabel;
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Fires on the keyboard's search action or on an Enter key-down; event is null for plain
        // IME actions, hence the null check.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event
                        .getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            String keyword = v.getText().toString().trim();
            // A blank or whitespace-only keyword shows a toast and returns false, leaving the
            // event unconsumed.
            if (keyword.length() != 0) {
                Intent intent = new Intent(ConnectionsDistTwoActivity.this,
                        ConnectionsListActivity.class);
                intent.putExtra("keyWord", keyword);
                // 1001 is the same search type passed to searchBar.setup, and level 2 marks this
                // as a second-degree search.
                intent.putExtra("search_type", 1001);
                intent.putExtra("search_hint", getString(R.string.text_search_dist2_hint));
                intent.putExtra("level", 2);
                intent.putExtra("from", 2);
                startActivity(intent);
                // Clears the box after launching, so returning to this screen starts with an empty
                // search.
                searchBar.searchEdit.setText("");
                return true;
            } else {
                Toast.makeText(v.getContext(), R.string.input_keyword, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return false;
    }

    // FIXME 目前固定为2级
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // level is fixed at 2 before the search bar is set up and the first load starts.
        level = 2;
        titleBar.setTitle(getString(R.string.title_activity_contact_dist2));
        searchBar = TopSearchBarHolder.create(this);

        new ConnectionsSearchListener(this);
        searchBar.setup(new BackPressClickListener(this), getString(R.string.text_search_dist2_hint),
                getString(R.string.btn_cancel), 0, new ConnectionsDistClickListener(this),
                ConnectionsDistTwoActivity.this, 1001);
        // The search bar starts hidden; onResume opens the keyboard only once it is visible.
        searchBar.hideWholeLayout();
        page = 1;
        loadMode = 1;
        // The first request always starts at page 1 with load mode 1.
        requestData(loadMode);
    }

    @Override
    public void fetchData() {
        OnconApiClient oc = new OnconApiClient(ConnectionsDistTwoActivity.this);
        String rmid = getLastRmid();
        JSONArray search = new JSONArray();

        // Each filter other than "unlimited" becomes one search entry; for example, tab 2 set to
        // "X" adds {"type":"2","value":"X"}. With no filters chosen, the array is sent empty.
        for (Map.Entry<Integer, String> filterSelect : selectedFilters.entrySet()) {
            String filterValue = filterSelect.getValue();
            if (!getString(R.string.unlimited).equals(filterValue)) {
                int filterType = filterSelect.getKey();
                JSONObject selectInfo = new JSONObject();
                try {
                    selectInfo.put("type", String.valueOf(filterType));
                    selectInfo.put("value", filterValue);
                    search.put(selectInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        String cpage = String.valueOf(page);
        JSONObject baseParameters = new JSONObject();
        // status stays null unless the reply contains one, and any non-"0" value is treated as
        // failure.
        String status = null;
        ArrayList<ConnectionsInfo> list = null;
        String contentJo = null;
        try {
            baseParameters.put("version", oc.apiVersion);
            baseParameters.put("id", oc.generateRequestId());
            baseParameters.put("type", "rm_person_level2_list");
            baseParameters.put("action", "request");
            baseParameters.put("appid", AppConstants.APP_ID);
            String entercode = MyApplication.instance.prefHelper.getEnterCode();
            // A missing enter code is sent as an empty string, not as null.
            baseParameters.put("entercode", entercode == null ? "" : entercode);
            baseParameters.put("mobile", AccountData.getInstance().getBindphonenumber());
            baseParameters.put("cpage", cpage);
            // Page size is fixed at 10, while cpage follows the current page field.
            baseParameters.put("pagesize", "10");
            baseParameters.put("rmid", rmid);
            baseParameters.put("search", search);
            contentJo = oc.dispatchRequest(OnconApiClient.baseUrl,
                    "rm_person_level2_list", oc.apiVersion, baseParameters);
            if (!BaseStringUtils.isEmpty(contentJo)) {
                JSONObject jsonObject = BaseStringUtils.parseJsonObject(contentJo);
                if (jsonObject != null && !jsonObject.isNull("status")) {
                    status = jsonObject.getString("status");
                    if (jsonObject.has("desc")) {
                        jsonObject.getString("desc");
                    }
                    String data = "";
                    if (jsonObject.has("list")) {
                        data = jsonObject.getString("list");
                    }
                    // The list is built only when "list" holds a non-empty array; otherwise it
                    // stays null even when status is "0".
                    if (!TextUtils.isEmpty(data)) {
                        JSONArray pullArray = BaseStringUtils.parseJsonArray(data);
                        if (pullArray != null && pullArray.length() > 0) {
                            ArrayList<ConnectionsInfo> items = new ArrayList<ConnectionsInfo>();
                            for (int i = 0; i < pullArray.length(); i++) {
                                JSONObject _j = pullArray.getJSONObject(i);
                                ConnectionsInfo info = new ConnectionsInfo();
                                // Each missing field defaults to "", so list items never carry
                                // null strings from this parse.
                                info.rmid = _j.has("rmid") ? _j.getString("rmid") : "";
                                info.image = _j.has("image") ? _j.getString("image") : "";
                                info.name = _j.has("name") ? _j.getString("name") : "";
                                info.workinfo = _j.has("workinfo") ? _j.getString("workinfo") : "";
                                info.isoncon = _j.has("isoncon") ? _j.getString("isoncon") : "";
                                info.relationship = _j.has("relationship") ? _j
                                        .getString("relationship") : "";
                                info.intermobile = _j.has("intermobile") ? _j
                                        .getString("intermobile") : "";
                                items.add(info);
                            }
                            // Assigned only after every element parsed, so a JSON error partway
                            // through leaves list null.
                            list = items;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error forces the failure message, even if a status had already been read.
            status = null;
        }
        // Both states are reset before the message is posted, so the next refresh or load can
        // start.
        refreshState = RefreshState.IDLE;
        loadState = LoadState.IDLE;
        // Only status "0" counts as success and sends code 1.
        if ("0".equals(status)) {
            Message message = Message.obtain();
            message.obj = list;
            message.what = 1;
            handler.sendMessage(message);
        } else {
            Message message = Message.obtain();
            message.obj = list;
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchBar.wholeLayout.getVisibility() == View.VISIBLE) {
            showKeyboard(searchBar.searchEdit.getContext());
        }
    }

    /**
     * Builds the section caption from the current filters and writes it to sectionFlagTextView,
     * which must already be set by the first load.
     */
    public void updateFilterText() {
        StringBuffer label = null;
        // An empty map shows the recommended caption. A map holding only "unlimited" values shows
        // the bare filters prefix.
        if (selectedFilters.size() == 0) {
            label = new StringBuffer(getString(R.string.two_degree_connections_recommended));
        } else {
            label = new StringBuffer(getString(R.string.filters));
            boolean contentChanged = false;
            for (Map.Entry<Integer, String> filterSelect : selectedFilters.entrySet()) {
                String filterValue = filterSelect.getValue();
                if (!getString(R.string.unlimited).equals(filterValue)) {
                    // For selections {1:"unlimited", 3:"A", 4:"B"}, this appends "A," and "B,", in
                    // HashMap iteration order.
                    label.append(filterValue).append(",");
                    contentChanged = true;
                }
            }
            // The trailing comma is removed only if a value was appended, so the prefix text is
            // never cut.
            if (contentChanged) {
                label.deleteCharAt(label.length() - 1);
            }
        }
        sectionFlagTextView.setText(label.toString());
    }
}
