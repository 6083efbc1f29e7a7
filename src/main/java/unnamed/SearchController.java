/*
 * Runs searches for one keyword and keeps the results in per-category lists that a search screen
 * reads. search records the type and keyword, then starts a SearchLoadTask. Type 0 keeps the first
 * five local matches, type -1 keeps every local match, and other types fetch ten-item pages from a
 * remote API, which dispatchResults sorts into the list for that type. When the task ends on the
 * UI thread, it pushes lists to a tab of the hosting MainSearchActivity. init must run before any
 * local search because it creates two of the searchers.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lwkandroid.rtpermission.utils.RTUtils;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.app.search.MainSearchActivity;
import com.ralreno.oncon.app.search.MainSearchListViewWithSubTab;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.weex.WeexSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchController extends BaseManager {

    // 整体查询数据 集合
    public ArrayList searchResults = new ArrayList();
    /**
     * Filled by dispatchResults: contacts, groups and messages for type 0, docItems for 1,
     * fileItems for 2 and 3, and otherItems for 4 and 5.
     */
    public ArrayList<AppEntry> contactItems = new ArrayList();
    public ArrayList<AppEntry> groupItems = new ArrayList();
    public ArrayList<AppEntry> messageItems = new ArrayList();
    /**
     * Holds every local match for type -1 and is replaced wholesale on each such search.
     */
    public ArrayList appItems = new ArrayList<AppEntry>();
    public ArrayList<AppEntry> docItems = new ArrayList();
    public ArrayList<AppEntry> fileItems = new ArrayList();
    public ArrayList<AppEntry> otherItems = new ArrayList();

    public SearchLoadTask searchTask;

    public MemberHelper appSearcher;
    public PublicAccountManager paSearcher;

    // 搜索类型：0 整体，-1 本地全部，其他按类型请求接口
    public int searchType = 0;

    public String keyword = "";

    /**
     * True from the call to search until the task posts its result or cancelSearch runs.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);

    public SearchListener listener;


    public SearchController(Context activity) {
        super(activity);
    }

    @Override
    public void init() {
        // Both searchers are bound to the account current when init runs; searchAll dereferences
        // them.
        appSearcher = new MemberHelper(AccountData.getInstance().getUsername());
        paSearcher = new PublicAccountManager(context);
    }

    @Override
    public void clearListener() {
        listener = null;
    }

    /**
     * Searches key with the given type; a running search is cancelled first. loadMode
     * "load_type_more" asks for the next page, anything else starts over.
     */
    public void search(int type, String key, String loadMode) {
        // The old task is cancelled before the type and keyword fields it reads are overwritten.
        cancelSearch();
        searchType = type;
        keyword = key;
        loading.set(true);
        searchTask = new SearchLoadTask();
        searchTask.execute(loadMode);
    }

    public void cancelSearch() {
        // A cancelled AsyncTask skips onPostExecute, so loading is reset here instead.
        if (searchTask != null) searchTask.cancel(true);
        loading.set(false);
    }

    /**
     * openType "2" opens entry.weexUrl in a Weex page and "1" opens entry.htmlUrl in
     * WebViewActivity under the extra "url"; an empty url or any other openType only shows a
     * message.
     */
    public void openResult(AppEntry entry) {
        if (entry == null) return;

        // 打开
        if ("2".equalsIgnoreCase(entry.openType)) {
            // weex
            if (TextUtils.isEmpty(entry.weexUrl)) {
                showMessage("weexurl is empty");
                return;
            }
            WeexSDK.getInstance().openWeexActivity(entry.weexUrl);
        } else if ("1".equalsIgnoreCase(entry.openType)) {
            // h5
            if (TextUtils.isEmpty(entry.htmlUrl)) {
                showMessage("htmlUrl is empty");
                return;
            }
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", entry.htmlUrl);
            context.startActivity(intent);
        } else {
            showMessage("openType is empty");
        }

    }



    public class SearchLoadTask extends AsyncTask<String, Void, ApiResult> {
        public String loadMode = "";
        @Override
        public ApiResult doInBackground(String... params) {
            // The first parameter is the load mode; when none is passed it stays empty, which
            // means a fresh first page.
            if (params != null && params.length > 0) {
                loadMode = params[0];
            } else {
                loadMode = "";
            }
            // For types 0 and -1 this result is returned without any remote call; only type -1
            // sets its status to "0".
            ApiResult result = new ApiResult();

            if (searchType == 0 ) {
                searchResults.clear();
                List searchAllData = searchAll();
                // Caps the overall results at five: eight local matches keep the first five in
                // searchAll order.
                for (int i = 0; i < searchAllData.size() && i < 5; i++) {
                    searchResults.add(searchAllData.get(i));
                }
            } else if (-1 == searchType) {
                // 本地搜索结果一次获取，不用请求接口
                appItems.clear();
                appItems.addAll(searchAll());
                result.status = "0";


            } else {

                String typeId = String.valueOf(searchType);
                // Pages hold ten items, which the next-page arithmetic below relies on.
                String pageSize = String.valueOf(10);

                String v_apiname = "siteSearchByType";
                String v_apiver = "1.0";

                boolean loadNext = "load_type_more".equals(loadMode);

                String lastContentId = null;
                String currPage = null;
                // For a next page, the id of the last held item is sent and the page is size/10+1,
                // so 20 docs give page 3 and an empty list gives "" and page 1. A type outside 1
                // to 5 leaves both values null.
                if (loadNext) {
                    if (searchType == 1) {
                        lastContentId = (docItems.size() == 0 ? "" : docItems.get(docItems.size() - 1).id);
                        currPage = (docItems.size() == 0 ? "1" : String.valueOf(docItems.size()/10 + 1));
                    } else if (searchType == 2 || searchType == 3) {
                        lastContentId = (fileItems.size() == 0 ? "" : fileItems.get(fileItems.size() - 1).id);
                        currPage = (fileItems.size() == 0 ? "1" : String.valueOf(fileItems.size()/10 + 1));
                    } else if (searchType == 4 || searchType == 5) {
                        lastContentId = otherItems.size() == 0 ? "" : otherItems.get(otherItems.size() - 1).id;
                        currPage = (otherItems.size() == 0 ? "1" : String.valueOf(otherItems.size()/10 + 1));
                    }

                } else {
                    lastContentId = "";
                    currPage = "1";
                }

                ApiClient5 client = new ApiClient5(context);
                result = new ApiResult();
                try {
                    JSONObject json = client.buildRequest(v_apiver, v_apiname);
                    JSONObject data = new JSONObject();
                    data.put("orgNo", MyApplication.instance.prefHelper.getEnterCode());
                    data.put("mobile", AccountData.getInstance().getBindphonenumber());
                    data.put("typeId", typeId);
                    data.put("size", pageSize);
                    data.put("searchContent", keyword);
                    data.put("lastContentId", lastContentId);
                    data.put("currPage", currPage);
                    json.put("data", data);

                    // The signed request is sent and parsed; a non-null data object must contain a
                    // "data" array, each element becomes an AppEntry, and the resulting list
                    // replaces the raw data.
                    result = client.parseResponse(client.sendSignedJson(ApiClient5.serverUrl, v_apiname, v_apiver, json));
                    if(result.getData()!=null){
                        JSONArray jsonArray=((JSONObject) result.getData()).getJSONArray("data");
                        List<AppEntry> appEntryList=new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject appEntryJson = jsonArray.getJSONObject(i);
                            AppEntry appEntry=new AppEntry();
                            appEntry.parse(appEntryJson);
                            appEntryList.add(appEntry);
                        }
                        result.setData(appEntryList);
                    }
                } catch (Exception e) {
                    result.status = "1";
                    Log.error(e);
                }

                // Only a "0" status reaches dispatchResults, still on the background thread; a
                // null data list there only clears the target list on a fresh load.
                if ("0".equals(result.status)) dispatchResults((ArrayList) result.getData(), loadMode);
            }
            return result;
        }

        // ui thread
        @Override
        public void onPostExecute(ApiResult r) {
            loading.set(false);
            // Only a failed "1" status with a non-empty message is shown to the user.
            if ("1".equals(r.status) && !TextUtils.isEmpty(r.message))
                showMessage(r.message);

            // The listener is read once into a local; it only gates the tab update, because the
            // interface declares no methods.
            SearchListener listener = SearchController.this.listener;
            if (listener != null) {
                // The context must be the MainSearchActivity that set the listener.
                // The tab is chosen by the activity's searchState, not by this controller's type.
                MainSearchActivity activity = (MainSearchActivity) context;
                int type = activity.searchState;
                // searchState 0 feeds tab 0 with all four type-0 lists; -1 goes to tab 1, 1 to tab
                // 2, 2 or 3 to tab 3, and 4 or 5 to tab 4, while any other value updates no tab.
                // The lists are taken from the activity's searchTask controller.
                if (0 == type) {
                    MainSearchListViewWithSubTab tab = (MainSearchListViewWithSubTab) activity.tabViews.get(0);
                    SearchController controller = activity.searchTask;
                    tab.setAllResults(controller.searchResults, controller.contactItems,
                            controller.groupItems, controller.messageItems);
                } else if (-1 == type) {
                    ((MainSearchListViewWithSubTab) activity.tabViews.get(1)).setResults(activity.searchTask.appItems);
                } else if (1 == type) {
                    ((MainSearchListViewWithSubTab) activity.tabViews.get(2)).setResults(activity.searchTask.docItems);
                } else if (4 == type || 5 == type) {
                    ((MainSearchListViewWithSubTab) activity.tabViews.get(4)).setResults(activity.searchTask.otherItems);
                } else if (3 == type || 2 == type) {
                    ((MainSearchListViewWithSubTab) activity.tabViews.get(3)).setResults(activity.searchTask.fileItems);
                }
            }
        }

    }

    /**
     * Outside "load_type_more" the target lists are cleared first, so an empty or null result
     * leaves them empty. For searchType 0 each element must be an ItemGroup. Group names "1",
     * "2"/"3" and "4"/"5" go to contacts, groups and messages, and any other name is dropped.
     */
    public final void dispatchResults(ArrayList datas, String mode) {
        // In "load_type_more" mode nothing is cleared, so a new page is appended after the items
        // already held.
        if (!"load_type_more".equals(mode)) {
            // 非搜索更多，先清空
            if (0 == searchType) {
                contactItems.clear();
                groupItems.clear();
                messageItems.clear();
            } else if (1 == searchType) {
                docItems.clear();
            } else if (3 == searchType || 2 == searchType) {
                fileItems.clear();
            } else if (4 == searchType || 5 == searchType) {
                otherItems.clear();
            }
        }

        // 分发
        if (datas != null && datas.size() != 0) {
            if (0 == searchType) {
                for (int i = 0; i < datas.size(); i++) {
                    ItemGroup group = (ItemGroup) datas.get(i);
                    if (String.valueOf(1).equals(group.name)) {
                        contactItems.addAll(group.items);
                    } else if (String.valueOf(2).equals(group.name) || String.valueOf(3).equals(group.name)) {
                        groupItems.addAll(group.items);
                    } else if (String.valueOf(4).equals(group.name) || String.valueOf(5).equals(group.name)) {
                        messageItems.addAll(group.items);
                    }
                }
            } else if (1 == searchType) {
                // Non-zero types add the elements as they arrive, and duplicates across pages are
                // kept.
                docItems.addAll(datas);
            } else if (3 == searchType || 2 == searchType) {
                fileItems.addAll(datas);
            } else if (4 == searchType || 5 == searchType) {
                otherItems.addAll(datas);
            }
        }
    }


    /**
     * Declares no methods; SearchController only checks whether a listener is set.
     */
    public interface SearchListener {
    }


    /**
     * Collects matches for keyword in a fixed order: chat groups, contacts only when READ_CONTACTS
     * is granted, members, then public accounts. This order decides which five results survive for
     * type 0.
     */
    public final ArrayList searchAll() {
        ArrayList searchResults = new ArrayList();
        searchResults.addAll(ChatManager.getInstance().searchGroups(keyword));
        if (RTUtils.hasPermission(context,Manifest.permission.READ_CONTACTS)) {
            searchResults.addAll(ContactManager.instance(context).search(keyword));
        }
        searchResults.addAll(appSearcher.search(keyword));
        searchResults.addAll(paSearcher.queryAccounts(keyword));
        return searchResults;
    }

}
