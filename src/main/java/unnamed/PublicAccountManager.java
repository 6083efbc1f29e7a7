/*
 * Handles official accounts for the logged-in user: opening an account page, syncing the account
 * list and each account's model and menus into the local database, and acting on menu taps. Server
 * callbacks run off the UI thread, so they use runOnUiThread before posting numbered messages to a
 * new MessageHandler. Its cases show toasts, open screens, store the user's report choice and
 * start location polling. Listeners registered under "LISTENER_PUBLIC_ACCOUNT_SYN" are told after
 * syncs, each over a copied list with its exceptions swallowed. Several paths cast the context to
 * Activity or BaseActivity, and release stops the location listener and the timer.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccAttentionActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccUnAttentionActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.mall.MallListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MenuData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.AllPublicAccountHelper;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.data.db.PublicAccountHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PublicAccountManager extends BaseManager {
    /**
     * Created lazily by getHelper and bound to the username current at that moment. The
     * MessageHandler cases use this field directly rather than through getHelper.
     */
    public PublicAccountHelper accountHelper;

    @Override
    public void initHelper() {
        accountHelper = new PublicAccountHelper(AccountData.getInstance().getUsername());
    }

    /**
     * Account returned by the server lookup in openPublicAccount. Message 6 reads it to choose the
     * screen, and a null value there gives the network timeout toast.
     */
    public PublicAccountData pendingAccount;
    /**
     * Shared by every startPolling call, created on first use and cancelled in release.
     */
    public Timer timer;
    public TimerTask timerTask;
    /**
     * False when startPolling scheduled the fixed 5 second task, true when the interval came from
     * a "1/N" status.
     */
    public boolean periodic = false;
    public PublicAccountManager(Context context) {
        super(context);
    }

    public LoadingDialog loadingDialog;
    /**
     * The single report confirm dialog of message 5. While it is non-null, new message 5 requests
     * are dropped.
     */
    public AlertDialog dialog;

    public String attentionState;
    /**
     * Built by the field initialiser, so it uses the username at the time this manager is
     * constructed.
     */
    public AllPublicAccountHelper allAccountHelper = new AllPublicAccountHelper(
            AccountData.getInstance().getUsername());

    /**
     * Ids of "click" menu messages whose loading dialog is still waiting. handleMenuAction adds
     * them and onMessageSent removes them.
     */
    public ArrayList<String> needWaitSend=new ArrayList<>();
    /**
     * Builds the helper through initHelper on the first call, so callers of this method never get
     * a null helper.
     */
    public final PublicAccountHelper getHelper() {
        if (accountHelper == null) {
            initHelper();
        }
        return accountHelper;
    }

    public LocationFix location;
    /**
     * Stores each location result in the location field. The listener is detached again in
     * release.
     */
    public LocationFinishListener listener=new LocationFinishListener() {
        @Override
        public void locFinish(LocationFix mLocation) {
            location=mLocation;
        }
    };
    /**
     * The request is asynchronous, so location may still be null or stale when this returns.
     */
    public final void getLocation(){//请求定位，结果存入 location
        LocationHelper.getInstance().startLocation(null,1,listener);
    }
    @Override
    public void release() {
        LocationHelper.getInstance().removeListener(listener);
        if(timer!=null){
            timer.cancel();
        }
    }

    /**
     * Opens the screen for an account id. A local record decides the screen directly; otherwise a
     * StudentQueryTask asks the server and the answer arrives as message 6 or 7.
     */
    public void openPublicAccount(String id) {
        attentionState = allAccountHelper.findOneById(id);
        // attentionState 取值：1已关注，其他非空值未关注，空表示本地表中没有记录
        if (!BaseStringUtils.isEmpty(attentionState)) {
            // The local path passes only the "id" extra, while message 6 passes the whole account
            // as "publicAccountData".
            if ("1".equals(attentionState)) {
                Intent intent2 = new Intent(context,
                        PublicAccAttentionActivity.class);
                intent2.putExtra("id", id);
                context.startActivity(intent2);
            } else {
                Intent intent2 = new Intent(context,
                        PublicAccUnAttentionActivity.class);
                intent2.putExtra("id", id);
                context.startActivity(intent2);
            }
        } else {
            // 本地没有记录时从服务器查询
            StudentProvider provider = new StudentProvider(context, new RequestCallbacks.Config() {

                @Override
                public void finish(ApiResult result) {
                    // finish may run off the UI thread. The no-argument Handler constructor binds
                    // to the current thread's Looper, so the handler is created inside
                    // runOnUiThread. Code "0" means success throughout this class.
                    if ("0".equals(result.code)) {
                        pendingAccount=(PublicAccountData) result.getData();
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new MessageHandler().sendEmptyMessage(6);
                            }
                        });
                    } else {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new MessageHandler().sendEmptyMessage(7);
                            }
                        });
                    }
                }
            });
            // Returns at once; the query runs through the provider.
            provider.execute(new StudentQueryTask(provider, id));
        }
    }

    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:// 访问成功并且开始上报位置
                    // message.obj is the account sent by the accept button of case 5.
                    PublicAccountData account = (PublicAccountData) message.obj;
                    ((BaseActivity)context).toastToMessage(context.getString(R.string.setting)
                            + context.getString(R.string.success));
                    // hasorder mirrors the server report status, which also picks the polling
                    // mode: "1" polls every 5 seconds, "1/N" every N seconds, and anything else
                    // starts nothing.
                    account.hasorder = account.report_status;
                    // 更新公众号表
                    accountHelper.upd(account);
                    startPolling(account.id, account.report_status);
                    break;
                case 2:
                    ((BaseActivity)context).toastToMessage(context.getString(R.string.setting)
                            + context.getString(R.string.fail));
                    break;
                case 3:// 访问成功并且取消上报位置
                    ((BaseActivity)context).toastToMessage(context.getString(R.string.setting)
                            + context.getString(R.string.success));
                    break;
                case 4:
                    ((BaseActivity)context).toastToMessage(context.getString(R.string.setting)
                            + context.getString(R.string.fail));
                    break;
                case 5:// 地理位置上报确认框
                    // Only one confirm dialog at a time. Both buttons and a cancel null the field
                    // again, so a new message 5 is ignored until the user answers or cancels.
                    if (dialog == null) {
                        // The account whose reporting the user is asked about; both buttons send
                        // its id to PublicAccountReportSetTask.
                        final PublicAccountData account2 = (PublicAccountData) message.obj;
                        if (dialog == null) {
                            dialog = new AlertDialog.Builder(
                                    context).setMessage(R.string.public_account_geo_set_memo).create();
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface d) {
                                    PublicAccountManager.this.dialog = null;
                                }
                            });
                        }
                        if (!dialog.isShowing()) {
                            // Accept sends status "1". On success, message 1 carries account2 back
                            // so case 1 saves it and starts polling.
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                    context.getString(R.string.accept),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The dialog is dismissed and cleared before the
                                            // request, so it is gone even if the request never
                                            // answers.
                                            PublicAccountManager.this.dialog.dismiss();
                                            PublicAccountManager.this.dialog = null;// 设置为空下次才可以弹框
                                            final StudentProvider provider = new StudentProvider(
                                                    context, new RequestCallbacks.Config() {

                                                @Override
                                                public void finish(ApiResult result) {
                                                    if ("0".equals(result.code)) {
                                                        ((Activity)context).runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Message message = new MessageHandler().obtainMessage(1,
                                                                        account2);
                                                                message.sendToTarget();
                                                            }
                                                        });
                                                    } else {
                                                        ((Activity)context).runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                new MessageHandler().sendEmptyMessage(2);
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                            provider
                                                    .execute(new PublicAccountReportSetTask(provider, account2.id, "1"));
                                        }
                                    });
                            // Refuse sends "0". On success, hasorder becomes "0" and is saved on
                            // the callback's thread before message 3 shows the toast; no polling
                            // starts.
                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                    context.getText(R.string.refuse),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PublicAccountManager.this.dialog.dismiss();
                                            PublicAccountManager.this.dialog = null;// 设置为空下次才可以弹框
                                            final StudentProvider provider2 = new StudentProvider(
                                                    context, new RequestCallbacks.Config() {

                                                @Override
                                                public void finish(ApiResult result) {
                                                    if ("0".equals(result.code)) {
                                                        account2.hasorder = "0";
                                                        accountHelper.upd(account2);// 更新公众号表
                                                        ((Activity)context).runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                new MessageHandler().sendEmptyMessage(3);
                                                            }
                                                        });
                                                    } else {
                                                        ((Activity)context).runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                new MessageHandler().sendEmptyMessage(4);
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                            provider2
                                                    .execute(new PublicAccountReportSetTask(provider2, account2.id, "0"));
                                        }
                                    });
                        }
                        dialog.show();
                    }
                    break;
                case 6:// 跳转到相应的公众号界面
                    if (pendingAccount != null) {
                        // Unlike the local path, the choice here uses is_attend from the server
                        // answer, where "1" means followed.
                        if ("1".equals(pendingAccount.is_attend)) {
                            Intent intent1 = new Intent(context,
                                    PublicAccAttentionActivity.class);
                            intent1.putExtra("publicAccountData", pendingAccount);
                            context.startActivity(intent1);
                        } else {
                            Intent intent2 = new Intent(context, PublicAccUnAttentionActivity.class);
                            intent2.putExtra("publicAccountData", pendingAccount);
                            context.startActivity(intent2);
                        }
                    } else {
                        Toast.makeText(context, R.string.networktimeout,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 7:
                    Toast.makeText(context, R.string.networktimeout,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts a background full sync when the stored sync time is missing, cannot be parsed or is
     * over a day old, or when expired is passed in as true. It returns whether a sync was started,
     * without waiting for it.
     */
    public boolean fetchIfExpired(boolean expired, boolean force) {
        try {
            // 超过一天未刷新则在后台同步公众号列表
            String key = LocalPrefs.getBindPhoneKey() + ":"
                    + "freshPublicAccountTime";
            String time = MyApplication.instance.prefHelper.prefs.getString(key, "");
            if (!BaseStringUtils.isEmpty(time)) {
                try {
                    // The stored text is read with the pattern yyyyMMddHHmmss, the same pattern
                    // syncAccounts formats with.
                    Date date = dateFormat.parse(time);
                    Calendar calendar = Calendar.getInstance();
                    long now = calendar.getTimeInMillis();
                    // 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int. A time 25 hours old
                    // gives 90,000,000 > 86,400,000, so a sync runs; 23 hours does not.
                    if ((now - date.getTime()) > 24 * 3600 * 1000) {
                        expired = true;
                    }
                } catch (Exception e) {
                    // A value that cannot be parsed is cleared and treated as expired, so the next
                    // sync writes a new one.
                    MyApplication.instance.prefHelper.setPublicAccountTime("");
                    expired = true;
                }
            } else {
                expired = true;
            }
            if (expired) {
                // syncAccounts does network and database work, so it runs on its own thread.
                // Because it is static synchronized, concurrent calls queue instead of
                // overlapping.
                new Thread() {
                    public void run() {
                        syncAccounts(force);
                    }
                }.start();
            }
        } catch (Exception e2) {
            // Any failure is logged, and the method then returns whatever expired held at that
            // point.
            Log.e(AppConstants.defaultError, e2.getMessage(), e2);
        }
        return expired;
    }

    /**
     * Writes one account into the local table. A new id is inserted whole; for an existing id,
     * only the fields chosen by syntype are copied onto the stored row, which is then saved.
     */
    public void updateAccount(PublicAccountData account, int syntype) {
        // The time is set on the passed object, so it is stored on insert. The update branch saves
        // oldAccount, which keeps its own upd_time.
        account.upd_time = GeneralUtils.getFormattedHourTime("-", ":");
        PublicAccountHelper accountHelper = getHelper();
        PublicAccountData oldAccount = accountHelper.find(account.id);
        if (oldAccount == null) {
            PublicAccountHelper.add(DatabaseMan.getInstance().getDB(AccountData.getInstance().getUsername()), account);

        } else {
            if (0 == syntype) {// 名称
                oldAccount.name = account.name;
            }
            if (1 == syntype) {// 菜单
                oldAccount.menus.clear();
                oldAccount.menus.addAll(account.menus);
            }
            // 2 copies the configuration fields. Any other syntype copies nothing but still calls
            // upd.
            if (2 == syntype) {
                oldAccount.model = account.model;
                oldAccount.auto_reply_status = account.auto_reply_status;
                oldAccount.menu_status = account.menu_status;
            }
            accountHelper.upd(oldAccount);
        }
    }

    public ArrayList<PublicAccountData> queryAccounts(String s) {
        PublicAccountHelper accountHelper = getHelper();
        return accountHelper.findLists(s);
    }

    /**
     * del takes a list, so the single account is wrapped in one.
     */
    public void deleteAccount(PublicAccountData data) {
        ArrayList<PublicAccountData> datalist = new ArrayList<PublicAccountData>();
        datalist.add(data);
        PublicAccountHelper accountHelper = getHelper();
        accountHelper.del(datalist);
    }

    /**
     * Used to read the stored sync time. SimpleDateFormat is not thread-safe, and syncAccounts,
     * being static, builds its own instance.
     */
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    @SuppressLint("SimpleDateFormat")
    public synchronized static void syncAccounts(boolean force) {
        SimpleDateFormat temp = new SimpleDateFormat("yyyyMMddHHmmss");
        // A throwaway manager on the application context supplies fetchAccount and deleteAccount
        // for the merge.
        PublicAccountManager manager = new PublicAccountManager(MyApplication.instance);
        try {
            PublicAccountApiClient client = new PublicAccountApiClient(MyApplication.instance);
            ApiResult result = client.fetchAccountList();
            String code = result.code;
            PublicAccountHelper helper = new PublicAccountHelper(AccountData.getInstance().getUsername());
            if ("0".equals(code)) {
                List<PublicAccountData> lists = helper.findAll();
                List<PublicAccountData> datas = (List<PublicAccountData>) result.getData();
                if (datas != null && datas.size() != 0) {
                    if (lists != null && lists.size() != 0) {
                        // 最新的跟数据库中的做对比
                        for (PublicAccountData data : datas) {
                            boolean has = false;// 是否存在数据库中
                            for (PublicAccountData account : lists) {
                                // Accounts are matched by id, and name is the only server field
                                // copied onto an existing row here.
                                if (data.id.equals(account.id)) {
                                    has = true;
                                    account.upd_time = GeneralUtils.getFormattedHourTime("-", ":");
                                    account.name=data.name;
                                    helper.upd(account);// 更新时间和名称
                                    break;
                                }
                            }
                            if (!has) {// 不存在数据库中
                                helper.add(data);
                                data.upd_time = GeneralUtils.getFormattedHourTime("-", ":");
                                // With syncDetail true, fetchAccount runs syncAccountDetail on
                                // this background thread, so model and menus load before the loop
                                // moves on.
                                manager.fetchAccount(data, false, true);
                            } else {
                                // force also refreshes the details of accounts that were already
                                // stored.
                                if (force) {
                                    data.upd_time = GeneralUtils.getFormattedHourTime("-", ":");
                                    manager.fetchAccount(data, false, true);
                                }
                            }
                        }
                        // 判断是否有数据库中存在而服务器上面不存在的
                        for (PublicAccountData account : lists) {
                            // hasDelete turns true when the local account is still in the server
                            // list; only accounts left false are removed.
                            boolean hasDelete = false;
                            for (PublicAccountData data : datas) {
                                if (data.id.equals(account.id)) {
                                    hasDelete = true;
                                    break;
                                }
                            }
                            if (!hasDelete) {
                                manager.deleteAccount(account);
                            }
                        }
                    } else {
                        // With an empty local table, all server accounts are added in one call,
                        // and no detail fetch happens here.
                        helper.add(datas);
                    }
                } else {
                    // An empty server list clears every local account.
                    if (lists != null && lists.size() > 0) {
                        helper.delAll();
                    }
                }

                // 更新时间
                MyApplication.instance.prefHelper.setPublicAccountTime(temp.format(Calendar.getInstance().getTime()));
                List<PublicAccountCallback> list = MyApplication.instance.getListeners("LISTENER_PUBLIC_ACCOUNT_SYN");
                if (list != null && list.size() > 0) {
                    // Listeners are called over a copy, so one that unregisters during its
                    // callback does not disturb the loop. Each listener's exception is swallowed
                    // so the others still run.
                    List<PublicAccountCallback> listTemp = new ArrayList<PublicAccountCallback>();
                    listTemp.addAll(list);
                    for (int i = 0; i < listTemp.size(); i++) {
                        try {
                            PublicAccountCallback pl = listTemp.get(i);
                            pl.onResult(result);
                        } catch (Exception e) {
                        }
                    }
                }

            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    public PublicAccountData findAccount(String id) {
        return getHelper().find(id);
    }

    /**
     * Runs two blocking requests for one account, model settings and then menus, and writes each
     * to the database on its own. The second runs even if the first failed. Call it off the UI
     * thread; fetchAccount does that when syncDetail is false.
     */
    public final void syncAccountDetail(final PublicAccountData account) {
        // 公众号的配置查询
        {
            PublicAccountApiClient client = new PublicAccountApiClient(context);
            String id = account.id;
            ApiResult result = new ApiResult();
            try {
                String response = null;
                // The method name goes into both the request body and the post, and the account id
                // goes in "pubaccountid".
                JSONObject loginJson = client.newRequestWithToken(client.sessionKey, "public_account_model_query");
                loginJson.put("pubaccountid", id);
                response = client.post(OnconApiClient.credentialUrlTemplate, "public_account_model_query",
                        client.sessionKey, loginJson);
                result = client.parseResponse(response);
                JSONObject json = (JSONObject) result.getData();
                if (json != null) {
                    PublicAccountData account2 = new PublicAccountData();
                    account2.id = id;
                    // Missing keys become empty strings, so hasMenus then sees neither "edit" nor
                    // "dev" and reports no menus.
                    account2.model = json.has("model") ? json.getString("model") : "";
                    account2.auto_reply_status = json.has("auto_reply_status") ? json.getString("auto_reply_status") : "";
                    account2.menu_status = json.has("menu_status") ? json.getString("menu_status") : "";
                    result.setData(account2);
                }
            } catch (Exception e) {
                Log.e(e);
            }
            // The data is a PublicAccountData only when the JSON branch above replaced it, so a
            // "0" code without data leaves the table untouched.
            if ("0".equals(result.code) && result.getData() instanceof PublicAccountData) {
                PublicAccountData data = (PublicAccountData) result.getData();
                data.upd_time = GeneralUtils.getFormattedHourTime("-", ":");
                getHelper().updModel(data);
            }
        }
        // 公众号的菜单获取
        {
            PublicAccountApiClient client = new PublicAccountApiClient(context);
            String id = account.id;
            ApiResult result = new ApiResult();
            try {
                String response = null;
                JSONObject loginJson = client.newRequestWithToken(client.sessionKey,
                        "public_account_menuquery");
                loginJson.put("pubaccountid", id);
                response = client.post(OnconApiClient.credentialUrlTemplate,
                        "public_account_menuquery", client.sessionKey, loginJson);
                result = client.parseResponse(response);
                JSONObject json = (JSONObject) result.getData();

                // Without a "button" entry, the result keeps the raw JSON, and the instanceof
                // check below skips the write.
                if (json != null && json.has("button")) {
                    PublicAccountData account2 = new PublicAccountData();
                    account2.id = id;
                    ArrayList<MenuData> menus = MenuData.parseMenus(json.getString("button"));
                    account2.menus.addAll(menus);
                    result.setData(account2);
                }
            } catch (Exception e) {
                Log.e(e);
            }
            if ("0".equals(result.code) && result.getData() instanceof PublicAccountData) {
                PublicAccountData data = (PublicAccountData) result.getData();
                data.upd_time = GeneralUtils.getFormattedHourTime("-", ":");
                getHelper().updMenu(data);
                // After menus are stored, listeners are told through onFailed with the account id,
                // over a copy as in syncAccounts.
                List<PublicAccountCallback> list = MyApplication.instance
                        .getListeners("LISTENER_PUBLIC_ACCOUNT_SYN");
                if (list != null && list.size() > 0) {
                    List<PublicAccountCallback> listTemp = new ArrayList<PublicAccountCallback>();
                    listTemp.addAll(list);
                    for (int i = 0; i < listTemp.size(); i++) {
                        try {
                            PublicAccountCallback pl = listTemp.get(i);
                            pl.onFailed(account.id);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads an account's details unless cached is true and upd_time is at most 24 hours old; in
     * that case only the listeners are told. syncDetail true runs the requests on the calling
     * thread. False starts a thread and notifies listeners at once, without waiting for it.
     */
    public void fetchAccount(final PublicAccountData account, boolean cached,
                             final boolean syncDetail) {
        Date date = GeneralUtils.parseDateWithSeparators(account.upd_time, "-", ":");
        // With cached true and upd_time 3 hours ago, the age is 10,800,000 ≤ 86,400,000 ms, so no
        // request is made. A null date, when upd_time could not be parsed, always leads to a
        // request.
        if (cached && date != null
                && ((System.currentTimeMillis() - date.getTime()) <= 24 * 60 * 60 * 1000)) {
            List<PublicAccountCallback> list = MyApplication.instance
                    .getListeners("LISTENER_PUBLIC_ACCOUNT_SYN");
            if (list != null && list.size() > 0) {
                List<PublicAccountCallback> listTemp = new ArrayList<PublicAccountCallback>();
                listTemp.addAll(list);
                for (int i = 0; i < listTemp.size(); i++) {
                    try {
                        PublicAccountCallback pl = listTemp.get(i);
                        pl.onFailed(account.id);
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            if (syncDetail) {
                syncAccountDetail(account);
            } else {
                // For callers on the UI thread. Listeners are told before the details arrive, and
                // syncAccountDetail tells them again once the menus are stored.
                new Thread() {
                    public void run() {
                        syncAccountDetail(account);
                    }
                }.start();
                List<PublicAccountCallback> list = MyApplication.instance
                        .getListeners("LISTENER_PUBLIC_ACCOUNT_SYN");
                if (list != null && list.size() > 0) {
                    List<PublicAccountCallback> listTemp = new ArrayList<PublicAccountCallback>();
                    listTemp.addAll(list);
                    for (int i = 0; i < listTemp.size(); i++) {
                        try {
                            PublicAccountCallback pl = listTemp.get(i);
                            pl.onFailed(account.id);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a popup of submenus above the tapped cell, or runs the action directly for a menu with
     * no submenus. size divides the grid width into equal cells.
     */
    public void onMenuClick(GridView menuGridview, int size, View button, MenuData menu, String key) {
        if (menu.sonMenus.size()>0){
            PopupWindow popupWindow = new MenuPopupWindow((Activity)context, menu.sonMenus,key,this);

            // 获取需要在其上方显示的控件的位置信息
            int[] location = new int[2];
            button.getLocationOnScreen(location);
            // 在控件上方显示
            int xPos =location[0] + menuGridview.getMeasuredWidth()/size/2- popupWindow.getWidth()/2;
            // Places the popup's bottom edge at the button's top on screen.
            int yPos = location[1] - popupWindow.getHeight();

            popupWindow.showAtLocation(button, Gravity.TOP| Gravity.LEFT, xPos, yPos);
        }else{
            handleMenuAction(menu,key);
        }
    }


    /**
     * Dispatches on menu.type. "view" opens a mall list or a web page, and "click" sends a chat
     * message to the account behind a loading dialog. Three other view types open the web page
     * with transact_key, "pubaccount" opens a chat list, and unknown types do nothing.
     */
    public final void handleMenuAction(MenuData menu,String key){
        if ("view".equals(menu.type)) {
            if (!TextUtils.isEmpty(menu.url)
                    && menu.url.indexOf("69c4c9017ae08cea=") >= 0) {
                String appid = StringBuildUtils.getValueAfter(menu.url,
                        "69c4c9017ae08cea=", 17);
                Intent intent = new Intent(context,
                        MallListActivity.class);
                intent.putExtra("appid", appid);
                context.startActivity(intent);
            } else {
                if (!TextUtils.isEmpty(menu.url)) {
                    Intent intent = new Intent(context,
                            WebViewActivity.class);
                    intent.putExtra("url", menu.url);
                    intent.putExtra("title", menu.name);
                    context.startActivity(intent);
                }
            }
        } else if ("click".equals(menu.type)) {// 发送点击消息给服务器
            final SIXmppMessage message;
            try {
                // The loading dialog is created once and reused. Each click restyles it to sit at
                // the bottom, 75 dp up, on a transparent background, and a tap outside dismisses
                // it.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(context);
                }
                loadingDialog.messageView.setText(R.string.getting);
                Window dialogWindow = loadingDialog.getWindow();
                WindowManager.LayoutParams lps = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                lps.y = ImageUtils.dpToPx(context, 75);
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogWindow.setAttributes(lps);
                loadingDialog.setCanceledOnTouchOutside(true);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // 将消息发送到服务器上面
                message = ServiceManager.getInstance().getChatService().createChat(key).sendTextMessageNoDB(
                        "m1_extend_msg@@@" + "sitech-oncon@@@" + "v1.0"
                                + "|||" + "type="
                                + "12"
                                + "|||" + "pubaccount=" + key
                                + "|||" + "key=" + menu.key);
                // The text sent for key "abc" and menu key "k1" is
                // "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=12|||pubaccount=abc|||key=k1". Its
                // id is tracked so the loading dialog can be closed for it.
                needWaitSend.add(message.id);

                // No send confirmation is awaited. After 5,000 ms on this thread's Looper, the
                // message is marked sent and onMessageSent closes the dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        message.status=SIXmppMessage.SendStatus.STATUS_SENT;
                        onMessageSent(message);
                    }
                }, 1000*5);
            } catch (Exception e){
                // If sending throws, no id has been added; the dialog is closed and the fail toast
                // shown.
                Log.e(e);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(context, R.string.fail, Toast.LENGTH_SHORT).show();
            }

        } else if ("common_view".equals(menu.type)) {
            // common_view, room_view and app_view build the same intent, each passing transact_key
            // beside url and title. An empty url does nothing.
            if (!TextUtils.isEmpty(menu.url)) {
                Intent intent = new Intent(context,
                        WebViewActivity.class);
                intent.putExtra("url", menu.url);
                intent.putExtra("title", menu.name);
                intent.putExtra("transact_key", menu.transact_key);
                context.startActivity(intent);
            }
        } else if ("room_view".equals(menu.type)) {
            if (!TextUtils.isEmpty(menu.url)) {
                Intent intent = new Intent(context,
                        WebViewActivity.class);
                intent.putExtra("url", menu.url);
                intent.putExtra("title", menu.name);
                intent.putExtra("transact_key", menu.transact_key);
                context.startActivity(intent);
            }
        } else if ("app_view".equals(menu.type)) {
            if (!TextUtils.isEmpty(menu.url)) {
                Intent intent = new Intent(context,
                        WebViewActivity.class);
                intent.putExtra("url", menu.url);
                intent.putExtra("title", menu.name);
                intent.putExtra("transact_key", menu.transact_key);
                context.startActivity(intent);
            }
        } else if ("pubaccount".equals(menu.type)) {
            Intent intent = new Intent(context,
                    IMMessageListActivity.class);
            // menu.key is passed as the chat target, and a blank name falls back to the key as the
            // display name.
            intent.putExtra("data", menu.key);
            intent.putExtra(
                    "key_contactinfo_name",
                    TextUtils.isEmpty(menu.name) ? menu.key : menu.name);
            context.startActivity(intent);
        }
    }
    /**
     * Closes the loading dialog for a tracked id once its status is STATUS_SENT. The id is dropped
     * only if the dialog was still showing. The remove inside the for-each is followed at once by
     * break, which avoids a ConcurrentModificationException.
     */
    public void onMessageSent(SIXmppMessage message){
        for(String id :needWaitSend){
            if (message.id.equals(id)&&message.status.ordinal() == SIXmppMessage.SendStatus.STATUS_SENT.ordinal()){
                if (loadingDialog != null&& loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    needWaitSend.remove(id);
                }
                break;
            }
        }
    }
    /**
     * Decides whether to show menus. A null or empty list returns false. Model "edit", in any
     * case, needs menu_status "1"; model "dev" always returns true; any other model returns false.
     * For example, "EDIT" with menu_status "0" gives false.
     */
    public boolean hasMenus(PublicAccountData account) {
        if (account.menus == null) {
            return false;
        } else if (account.menus.size() == 0) {
            return false;
        } else if ("edit".equalsIgnoreCase(account.model)) {
            if ("1".equals(account.menu_status)) {
                return true;
            }
        } else if ("dev".equalsIgnoreCase(account.model)) {
            return true;
        }
        return false;
    }



    /**
     * Schedules a LocationSendTask for the account on the shared timer, starting at once. Status
     * "1" repeats every 5 seconds, "1/N" every N seconds, and anything else schedules nothing.
     */
    public final void startPolling(String accountId, final String status) {
        if ("1".equals(status)) {// 每5秒执行一次定时任务
            timerTask = new LocationSendTask(this, accountId);
            periodic = false;
            if (timer==null){
                timer=new Timer();
            }
            timer.schedule(timerTask, 0, 5*1000);

        } else if (!TextUtils.isEmpty(status) && status.startsWith("1/")) {
            int times = 5;
            try {
                // "1/30" gives the substring "30" and a 30 second period. A non-number such as
                // "1/x" is logged and keeps the 5 second default.
                times = Integer.parseInt(status.substring(2));
            } catch (Exception e2) {
                Log.e(AppConstants.defaultError, e2.getMessage(), e2);
            }
            timerTask = new LocationSendTask(this, accountId);
            periodic = true;
            if (timer==null){
                timer=new Timer();
            }
            timer.schedule(timerTask, 0, times*1000);
        }
    }
}
