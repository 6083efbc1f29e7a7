/*
 * Shows public accounts grouped into category tabs, with category names in an IndicatorView and
 * one category's accounts in a ListView that has a loading footer. fetchAccounts requests accounts
 * from the server, and can also request the category list in the same call. It writes the parsed
 * rows into two per-user local tables and then posts codes to MessageHandler, which redraws the
 * indicator and the list. Parsed data passes through the shared fields categories and accounts
 * rather than through the messages; only the category id for code 6 travels in msg.obj. onResume
 * reloads from the local table only when needsReload is set.
 */
package com.ralreno.oncon.activity.publicaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.adapter.publicaccount.PublicAccountListAdapter;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CategoryData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.AllPublicAccountHelper;
import com.ralreno.oncon.data.db.PublicAccountIndicatorHelper;
import com.ralreno.oncon.widget.IndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AccountItemClickListener;
import unnamed.ApiResult;
import unnamed.GeneralUtils;
import unnamed.IndicatorSelectedListener;
import unnamed.LoadCategoryRunnable;
import unnamed.RequestCallbacks;
import unnamed.ServiceRequestTask;
import unnamed.BaseStringUtils;
import unnamed.StudentProvider;

public class PublicAccountListActivity extends BaseActivity {

    public PublicAccountListAdapter adapter;
    public ArrayList<PublicAccountData> accounts;
    public AllPublicAccountHelper accountDb;
    public PublicAccountIndicatorHelper categoryDb;
    public IndicatorView indicator;
    public ListView listView;
    public View footerView;
    public SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    public String currentCategoryId;
    public LinearLayout loadMoreView;
    public ArrayList<CategoryData> categories;
    public String language;
    public Date lastUpdateTime;

    /**
     * Created while the activity is constructed on the main thread, so it is bound to that
     * thread's looper; every view update below goes through it by message code.
     */
    public MessageHandler handler = new MessageHandler();
    /**
     * Names shown in the indicator, rebuilt in the same order as categories by message code 5.
     */
    public ArrayList<String> categoryNames;
    /**
     * 此字段为true时需要从本地取数据刷新ListView
     */
    public boolean needsReload;

    /**
     * Static entry point that only forwards to fetchAccounts on the given activity.
     */
    public static void requestAccounts(PublicAccountListActivity activity, String categoryId,
                                       boolean loadCategories) {
        activity.fetchAccounts(categoryId, loadCategories);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();

        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            Intent intent = new Intent(this, PublicAccountSearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_public_account_list);

        // Both helpers are opened for the current username, so cached categories and accounts are
        // kept separately for each account.
        accountDb = new AllPublicAccountHelper(AccountData.getInstance()
                .getUsername());
        categoryDb = new PublicAccountIndicatorHelper(AccountData.getInstance()
                .getUsername());
        categoryNames = new ArrayList<>();

        // Keeps the first two characters after replacing '_' with '-'; for example "zh_CN" becomes
        // "zh-CN" and then "zh". A locale string shorter than two characters makes substring
        // throw.
        language = BaseActivity.getLang().replace("_", "-").substring(0, 2);

        indicator = (IndicatorView) findViewById(R.id.indicator);
        listView = (ListView) findViewById(R.id.detail_list);
        footerView = LayoutInflater.from(this).inflate(
                R.layout.publicacc_list_footer, null);
        // The footer is added here, before showAccounts first sets an adapter, because older
        // platform versions only accept ListView footers before an adapter is set.
        listView.addFooterView(footerView);
        loadMoreView = (LinearLayout) footerView
                .findViewById(R.id.loadmore_loading);

        indicator.setTextColors(getResources().getColor(R.color.publicacc_sel_text),
                getResources().getColor(R.color.publicacc_nor_text));

        new Thread(new LoadCategoryRunnable(this)).start();

        listView.setOnItemClickListener(new AccountItemClickListener(this));

        indicator.onItemSelectedListener = new IndicatorSelectedListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // When the flag is set, the list is rebuilt from the local table instead of the server,
        // and the flag is then cleared so the next resume does not repeat the reload.
        if (needsReload) {
            // Before any category has been chosen, the cache lookup falls back to category "1";
            // the null id passed on is mapped to "1" again inside showAccounts.
            String categoryId = currentCategoryId != null?currentCategoryId:"1";
            showAccounts(accountDb.find(categoryId), currentCategoryId);

            needsReload = false;
        }
    }

    /**
     * Sends one request for categoryId and handles the reply in the callback below. Status "0" is
     * parsed; any other status, or an exception while parsing, posts code 11, which closes the
     * dialog and shows a timeout toast. With loadCategories true, the category list in the same
     * reply is parsed and cached as well.
     */
    public final void fetchAccounts(final String categoryId, final boolean loadCategories) {
        StudentProvider client = new StudentProvider(this, new RequestCallbacks.Config() {
            @Override
            public void finish(ApiResult result) {

                if ("0".equals(result.status)) {
                    try {
                        // This is the id that code 6 will show. It starts as the requested id, or
                        // "" for a null one, and is replaced by the first category's code when
                        // categories are loaded.
                        String newCategoryId=(TextUtils.isEmpty(categoryId))?"":categoryId;
                        JSONObject data=(JSONObject) result.getData();
                        if (loadCategories){
                            if (data!=null&&!data.isNull("industry")) {
                                JSONArray array=data.getJSONArray("industry");
                                // The list is replaced only when the reply has an industry array;
                                // otherwise the previous list stays and may still be posted below.
                                categories=new ArrayList<CategoryData>();
                                if (array.length()>0) {
                                    for (int i=0; i<array.length();i++) {
                                        CategoryData category=new CategoryData();
                                        JSONObject categoryObj=array.getJSONObject(i);
                                        category.id = categoryObj.has("code") ? categoryObj.getString("code"):"";
                                        category.name = categoryObj.has("name") ? categoryObj.getString("name"):"";
                                        category.updTime = GeneralUtils.getFormattedHourTime("-", ":");
                                        categories.add(category);
                                        if (i == 0) {
                                            // 取第一个分类作为当前分类
                                            newCategoryId = category.id;
                                        }
                                    }
                                    // The cached categories are wiped and rewritten only for a
                                    // non-empty array, so an empty array leaves the old cache in
                                    // place even though categories is now an empty list.
                                    categoryDb.delAll();
                                    categoryDb.add(categories);
                                }
                            }
                            if (categories!=null){
                                // Code 5 redraws the indicator and posts its own code 6 for the
                                // first category, so when categories load the list is shown twice:
                                // once from that message and once from the code 6 sent below.
                                handler.obtainMessage(5).sendToTarget();
                            }
                        }

                        if (data!=null&&!data.isNull("data")) {
                            JSONArray array=data.getJSONArray("data");
                            if (array.length()>0) {
                                // The shared list is emptied only when new rows arrived; an empty
                                // data array keeps the previous accounts on screen and in the
                                // cache.
                                accounts.clear();
                                for (int i=0;i<array.length();i++) {
                                    PublicAccountData account=new PublicAccountData();
                                    JSONObject jsonObject=array.getJSONObject(i);
                                    // Each missing field becomes an empty string instead of
                                    // failing the whole reply.
                                    account.id = jsonObject.has("pubaccount_id") ? jsonObject
                                            .getString("pubaccount_id") : "";
                                    account.name = jsonObject.has("pubaccount_name") ? jsonObject
                                            .getString("pubaccount_name") : "";
                                    account.category_id = jsonObject.has("industry_code") ? jsonObject
                                            .getString("industry_code") : "";
                                    account.desc = jsonObject.has("pubaccount_desc") ? jsonObject
                                            .getString("pubaccount_desc") : "";
                                    account.is_auth = jsonObject.has("is_auth") ? jsonObject
                                            .getString("is_auth") : "";
                                    account.is_attend = jsonObject.has("is_attend") ? jsonObject
                                            .getString("is_attend") : "";
                                    account.upd_time=GeneralUtils.getFormattedHourTime("-", ":");
                                    accounts.add(account);


                                }
                                // A request without a category replaces the whole account table. A
                                // category request first deletes that category id's rows and then
                                // adds the new ones.
                                if (BaseStringUtils.isEmpty(categoryId)) {
                                    accountDb.delAll();
                                    accountDb.add(accounts);

                                } else {
                                    accountDb.delByCategoryId(categoryId);
                                    accountDb.add(accounts);
                                }
                            }
                        }
                        // Code 6 carries only the category id in msg.obj, because the handler
                        // reads the accounts from the shared field.
                        if(accounts!=null){

                            Message msg=new Message();
                            msg.what=6;
                            msg.obj=newCategoryId;
                            handler.sendMessage(msg);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(11);
                    }

                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        });
        client.execute(new ServiceRequestTask(client,categoryId,"","10000",language));
    }

    /**
     * Synchronized on the activity, so only one caller at a time runs the create-or-reuse check.
     * The first call creates and attaches the adapter, and later calls give the new list to the
     * same adapter. An empty or null category id is passed on as "1".
     */
    public final synchronized void showAccounts(ArrayList<PublicAccountData> accounts,
                                                String keyCategoryId) {

        if (adapter == null) {
            adapter = new PublicAccountListAdapter(this);
            adapter.setList(accounts, (TextUtils.isEmpty(keyCategoryId))?"1":keyCategoryId);
            listView.setAdapter(adapter);
        } else {
            adapter.setList(accounts, (TextUtils.isEmpty(keyCategoryId))?"1":keyCategoryId);
        }



    }

    /**
     * Dispatches UI work by message code. Codes 1 to 4 manage the loading footer, 5 and 6 redraw
     * categories and accounts, 7 and 8 show and hide the progress dialog, 9 and 10 start fetches,
     * and 11 reports a failed request.
     */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // 删除加载更多
                    listView.removeFooterView(footerView);
                    break;
                case 2:
                    // 添加加载更多
                    listView.addFooterView(footerView);
                    break;
                case 3:
                    // 刷新列表
                    adapter.notifyDataSetChanged();
                    loadMoreView.setVisibility(View.GONE);
                    break;
                case 4:
                    loadMoreView.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    // Stays empty when categories is null or empty; code 6 then shows the list
                    // under category "1".
                    String firstCategoryId = "";
                    if (categories != null) {
                        categoryNames.clear();
                        for (int i = 0; i < categories.size(); i++) {
                            categoryNames.add(categories.get(i).name);
                            if(i==0)
                            {
                                firstCategoryId=categories.get(i).id;
                            }
                        }
                        indicator.setDatas(categoryNames);
                    }
                    handler.obtainMessage(6,firstCategoryId)
                            .sendToTarget();

                    break;
                case 6:
                    // Shows the shared accounts field, which fetchAccounts filled before posting
                    // this code.
                    String categoryId = (String) msg.obj;
                    showAccounts(accounts, categoryId);
                    break;
                case 7:
                    showProgressDialog(R.string.wait, false);
                    break;
                case 8:
                    hideProgressDialog();
                    break;
                case 9:
                    // 获取分类
                    fetchAccounts("", true);
                    break;
                case 10:
                    // 获取某一分类的公众帐号
                    String categoryId2 = (String) msg.obj;
                    // An empty or null id falls back to category "1"; categories are not reloaded
                    // on this path.
                    if (!BaseStringUtils.isEmpty(categoryId2)) {
                        fetchAccounts(categoryId2, false);
                    } else {
                        fetchAccounts("1", false);
                    }
                    break;
                case 11:
                    hideProgressDialog();
                    toastToMessage(R.string.networktimeout);
                    break;
                default:
                    break;
            }
        }
    }
}
