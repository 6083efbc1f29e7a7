/*
 * Keeps in-memory lists of ads, recommended apps, home services, service classes, all services and
 * the user's own services. It fills them either from a local cache through serviceDao or from the
 * server through ServiceApi on background threads. Each refresh method with a force flag either
 * fetches at once, or loads the cached rows, reports them to the RefreshListener and fetches again
 * when the stored time is more than a day old. The fetch methods run on new threads, store what
 * they get through serviceDao and call the listener from that worker thread. initData must run
 * before anything that touches serviceDao, and fetchAllServices walks appClasses, so classes must
 * be loaded first; a broadcast receiver reloads the user's services when
 * "ONCON_MYSERVICE_CHANGEED" arrives.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.AppsRecommendData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.receiver.OnNotiReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The casts of ApiResult.getData() below assume each ServiceApi call returns the list type its
 * caller casts to, so the unchecked warning is suppressed for the whole class.
 */
@SuppressWarnings("unchecked")
public class ServiceDataManager extends BaseManager implements OnNotiReceiver.NotiListener {
    /**
     * Null until initData runs; every fetch, refresh and loadMyServices dereferences it.
     */
    public ServiceDao serviceDao;
    /**
     * Written by fetch worker threads and read by listener code, with no lock around the list
     * itself.
     */
    public ArrayList<AppAdData> adList = new ArrayList<AppAdData>();
    /**
     * Filled only by loadMyServices, which clears and refills this same instance;
     * saveMyServiceChanges compares against it.
     */
    public ArrayList<PersonAppData> myServices = new ArrayList<PersonAppData>();
    /**
     * Rebuilt class by class in fetchAllServices, so it can hold a partial set while that fetch
     * runs.
     */
    public ArrayList<PersonAppData> allServices = new ArrayList<PersonAppData>();
    public ArrayList<PersonAppData> homeServices = new ArrayList<PersonAppData>();
    /**
     * Unlike the other lists, fetchRecommendApps replaces this reference, so it can become null if
     * a successful result carries no data.
     */
    public ArrayList<AppsRecommendData> recommendApps = new ArrayList<AppsRecommendData>();
    public ArrayList<AppClassData> mainClasses = new ArrayList<AppClassData>();
    /**
     * The first entry gets isShow set to true, both when fetched and when read from cache.
     */
    public ArrayList<AppClassData> appClasses = new ArrayList<AppClassData>();
    /**
     * Registered in the constructor and unregistered in release, so release must be called to drop
     * the receiver.
     */
    public OnNotiReceiver notiReceiver = new OnNotiReceiver();
    /**
     * Callbacks arrive on fetch worker threads, or on the caller's thread when a refresh serves
     * cached data.
     */
    public RefreshListener listener;
    /**
     * Each of these flags is true while one fetch of its kind runs; it is tested and set under the
     * manager's monitor, so a second call exits without a request.
     */
    public volatile boolean fetchingAds = false;
    /**
     * Guards fetchMainRecommend, not fetchRecommendApps, which has no flag and lets overlapping
     * calls each run.
     */
    public volatile boolean fetchingRecommend = false;
    public volatile boolean fetchingHome = false;
    public volatile boolean fetchingClasses = false;
    public volatile boolean fetchingAllServices = false;

    /**
     * onAppClassesLoaded and onAllServicesLoaded always get true from the fetches, even after
     * failure; the other fetch callbacks get false when the status is not "0".
     */
    public interface RefreshListener {
        void onAdsLoaded(boolean success);

        void onHomeServicesLoaded(boolean success);

        void onAllServicesLoaded(boolean success);

        void onAppClassesLoaded(boolean success);

        void onMyServicesLoaded(boolean success);

        void onMainRecommendLoaded(boolean success);

        void onRecommendLoaded(boolean success);
    }

    /**
     * The listener and the receiver are registered for the same action, so a matching broadcast
     * reaches finishNoti.
     */
    public ServiceDataManager(Context context) {
        super(context);
        notiReceiver.addNotiListener("ONCON_MYSERVICE_CHANGEED", this);
        AppHelper.registerReceiverSafely(context, notiReceiver, new IntentFilter("ONCON_MYSERVICE_CHANGEED"));
    }

    @Override
    public void initData() {
        // Each call builds a new DAO keyed by the current account's username, so it should run
        // again after the account changes.
        serviceDao = new ServiceDao(AccountData.getInstance().getUsername());
    }

    @Override
    public void release() {
        AppHelper.unregisterReceiverSafely(context, notiReceiver);
    }

    /**
     * Requests ads for the current enter code on a new thread; on status "0" with a non-empty
     * list, it replaces adList and the cached ad rows.
     */
    public final void fetchAds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean started = false;
                try {
                    // The flag is checked and set atomically on the worker thread and cleared in
                    // the outer finally by the thread that set it, so a failed fetch does not block
                    // the next call.
                    synchronized (ServiceDataManager.this) {
                        // If two threads race, only the one that saw the flag false gets
                        // started=true; the other skips to the finally, where started=false leaves
                        // the flag for its owner to clear.
                        started = !fetchingAds;
                        fetchingAds = true;
                    }
                    if (started) {
                        ServiceApi api = new ServiceApi(context);
                        ApiResult result = api.getAppAds(MyApplication.instance.prefHelper.getEnterCode(), "100");
                        if ("0".equals(result.status)) {
                            try {
                                // An empty or null list keeps the previous adList and cached rows,
                                // yet the finally below still reports true.
                                if (result.getData() != null && ((ArrayList<AppAdData>) result.getData()).size() > 0) {
                                    adList.clear();
                                    adList.addAll((ArrayList<AppAdData>) result.getData());
                                    // The table is cleared before the loop so it holds only this
                                    // batch; a save that throws leaves it partly filled.
                                    serviceDao.clearServiceAd();
                                    for (AppAdData ad : adList) {
                                        serviceDao.saveServiceAd(ad);
                                    }
                                }
                            } catch (Exception e) {
                                Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
                                // The return inside catch still runs the finally below, so a
                                // failed save is reported as success.
                                return;
                            } finally {
                                if (listener != null) {
                                    listener.onAdsLoaded(true);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onAdsLoaded(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
                } finally {
                    if (started) {
                        fetchingAds = false;
                    }
                }
            }
        }).start();
    }

    /**
     * Builds the "get_recommend_apps" request by hand and converts the reply's "list" with Gson;
     * there is no in-flight guard here.
     */
    public final void fetchRecommendApps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceApi api = new ServiceApi(context);
                // A fresh result stands in if the request throws before assignment, and its status
                // then decides which callback runs.
                ApiResult result = new ApiResult();
                try {
                    Gson gson = new Gson();
                    JSONObject object = api.buildRequest("2.0", "get_recommend_apps");
                    object.put("terminal_devplat", "android");
                    object.put("terminal_sysplat", "android");
                    object.put("client_appid", api.clientAppId);
                    object.put("appcenter_code", context.getString(R.string.oncon_appcenter_code));
                    object.put("user_enter", MyApplication.instance.prefHelper.getEnterCode());
                    object.put("user_mobile", AccountData.getInstance().getBindphonenumber());
                    result = api.parseResult(api.request(ApiUrls.APP_CENTER, "get_recommend_apps", "2.0", object));
                    // the server answers with a JSON object; its "list" is turned into recommend entries
                    if (result.getData() != null && ((JSONObject) result.getData()).has("list")) {
                        JSONArray jsonArray = ((JSONObject) result.getData()).getJSONArray("list");
                        ArrayList<AppsRecommendData> list = new ArrayList<AppsRecommendData>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), AppsRecommendData.class));
                        }
                        // Swaps the JSONObject for the parsed list so the cast below matches; when
                        // "list" is missing the data stays a JSONObject, the cast throws, and the
                        // catch logs it.
                        result.setData(list);
                    }
                } catch (Exception e) {
                    Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
                }
                if ("0".equals(result.status)) {
                    try {
                        // Replaces the field reference instead of refilling the old list, so
                        // holders of the previous list do not see the new entries.
                        recommendApps = (ArrayList<AppsRecommendData>) result.getData();
                        if (recommendApps != null && recommendApps.size() > 0) {
                            // The cache is cleared and rewritten only when the new list is
                            // non-empty, so an empty reply keeps the old cached rows.
                            serviceDao.clearServicesRecommend();
                            for (AppsRecommendData data : recommendApps) {
                                serviceDao.saveServicesRecommend(data);
                            }
                        }
                    } catch (Exception e) {
                        Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
                    } finally {
                        // Runs after a caught cast or save failure as well, so any status "0"
                        // reports true.
                        if (listener != null) {
                            listener.onRecommendLoaded(true);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onRecommendLoaded(false);
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches home services on a new thread, guarded by fetchingHome, and stores a non-empty list
     * both in homeServices and in the cache.
     */
    public final void fetchHomeServices() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean started = false;
                try {
                    synchronized (ServiceDataManager.this) {
                        started = !fetchingHome;
                        fetchingHome = true;
                    }
                    if (started) {
                        ServiceApi api = new ServiceApi(context);
                        ApiResult result = api.getHomeServices();
                        if ("0".equals(result.status)) {
                            try {
                                if (result.getData() != null && ((ArrayList<PersonAppData>) result.getData()).size() > 0) {
                                    // The old list is cleared only after a non-empty reply is
                                    // seen, so an empty reply leaves the previous entries visible.
                                    homeServices.clear();
                                    homeServices.addAll((ArrayList<PersonAppData>) result.getData());
                                    // The whole list is handed to the DAO in one call, after
                                    // homeServices is already updated.
                                    serviceDao.saveRecentServices(homeServices);
                                }
                            } catch (Exception e) {
                                Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
                            } finally {
                                if (listener != null) {
                                    listener.onHomeServicesLoaded(true);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onHomeServicesLoaded(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
                } finally {
                    if (started) {
                        fetchingHome = false;
                    }
                }
            }
        }).start();
    }

    /**
     * Issues one getServicesByClass request per entry in appClasses and collects every reply into
     * allServices and the cache, tagged with its class name.
     */
    public final void fetchAllServices() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean started = false;
                try {
                    synchronized (ServiceDataManager.this) {
                        started = !fetchingAllServices;
                        fetchingAllServices = true;
                    }
                    if (started) {
                        // The list and the cached table are emptied before any request, so readers
                        // see a growing partial list, and an empty one if every request fails.
                        allServices.clear();
                        serviceDao.clearAllService();
                        // Example: three classes where the second returns a non-"0" status leaves
                        // complete false, so the stored time becomes empty and the next non-forced
                        // refresh fetches again.
                        boolean complete = appClasses.size() > 0;
                        // The result depends on appClasses already being loaded. With no classes
                        // the list stays empty and the refresh time below is cleared.
                        for (AppClassData appClass : appClasses) {
                            ServiceApi api = new ServiceApi(context);
                            ApiResult result = api.getServicesByClass(appClass.name);
                            if ("0".equals(result.status)) {
                                try {
                                    if (result.getData() != null && ((ArrayList<PersonAppData>) result.getData()).size() > 0) {
                                        ArrayList<PersonAppData> list = ((ArrayList<PersonAppData>) result.getData());
                                        allServices.addAll(list);
                                        for (PersonAppData service : list) {
                                            // Each row is saved with its class name and two empty
                                            // strings; a failure partway through marks the fetch
                                            // incomplete.
                                            serviceDao.saveAllService(appClass.name, "", "", service);
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.error(e);
                                    complete = false;
                                }
                            } else {
                                complete = false;
                            }
                        }
                        // This format must match the one refreshAllServices uses to parse the
                        // stored time. An incomplete fetch clears the time so the next refresh
                        // fetches again.
                        if (complete) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            MyApplication.instance.prefHelper.setAllServiceTime(format.format(Calendar.getInstance().getTime()));
                        } else {
                            MyApplication.instance.prefHelper.setAllServiceTime("");
                        }
                    }
                } catch (Exception e) {
                    Log.error(e);
                } finally {
                    // The flag is cleared only by the thread that set it, but the callback below
                    // runs even when this call was skipped because another fetch was running.
                    if (started) {
                        fetchingAllServices = false;
                    }
                    try {
                        if (listener != null) {
                            // Always passes true, including after failed requests; a throwing
                            // listener is caught so the worker thread ends quietly.
                            listener.onAllServicesLoaded(true);
                        }
                    } catch (Throwable e) {
                        Log.error(e);
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches service classes on a new thread, guarded by fetchingClasses; a non-empty reply
     * replaces appClasses and the cached class rows.
     */
    public final void fetchAppClasses() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean started = false;
                try {
                    synchronized (ServiceDataManager.this) {
                        started = !fetchingClasses;
                        fetchingClasses = true;
                    }
                    if (started) {
                        ServiceApi api = new ServiceApi(context);
                        ApiResult result = api.getServiceClasses();
                        if ("0".equals(result.status)) {
                            try {
                                if (result.getData() != null && ((ArrayList<AppClassData>) result.getData()).size() > 0) {
                                    // Cleared only after a non-empty reply, so a failed or empty
                                    // fetch keeps the previous classes for fetchAllServices to
                                    // use.
                                    appClasses.clear();
                                    ArrayList<AppClassData> list = ((ArrayList<AppClassData>) result.getData());
                                    if (list != null && list.size() > 0) {
                                        for (int i = 0; i < list.size(); i++) {
                                            AppClassData appClass = list.get(i);
                                            // Marks the first class as shown, the same rule
                                            // refreshAppClasses applies to cached classes, so both
                                            // paths start with the first class selected.
                                            if (i == 0) {
                                                appClass.isShow = true;
                                            }
                                            appClasses.add(appClass);
                                        }
                                    }
                                    // Cleared and rewritten in the order of appClasses, so the
                                    // cache keeps the server's order.
                                    serviceDao.clearServiceClass();
                                    for (AppClassData appClass : appClasses) {
                                        serviceDao.saveServiceClass(appClass);
                                    }
                                }
                            } catch (Exception e) {
                                Log.error(e);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.error(e);
                } finally {
                    if (started) {
                        fetchingClasses = false;
                    }
                    try {
                        // The callback runs in the finally and always reports true, even when the
                        // request failed or the fetch was skipped.
                        if (listener != null) {
                            listener.onAppClassesLoaded(true);
                        }
                    } catch (Throwable e) {
                        Log.error(e);
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches the main recommended classes on a new thread; it shares fetchingRecommend as its
     * guard.
     */
    public final void fetchMainRecommend() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean started = false;
                try {
                    synchronized (ServiceDataManager.this) {
                        started = !fetchingRecommend;
                        fetchingRecommend = true;
                    }
                    if (started) {
                        ServiceApi api = new ServiceApi(context);
                        ApiResult result = api.getMainRecommend();
                        if ("0".equals(result.status)) {
                            try {
                                if (result.getData() != null && ((ArrayList<AppClassData>) result.getData()).size() > 0) {
                                    mainClasses.clear();
                                    mainClasses.addAll((ArrayList<AppClassData>) result.getData());
                                    // The enter code is passed for both key arguments;
                                    // refreshMainRecommend reads back with the same pair, so the
                                    // two calls must stay matched.
                                    serviceDao.saveMainServices(MyApplication.instance.prefHelper.getEnterCode(),
                                            MyApplication.instance.prefHelper.getEnterCode(), mainClasses);
                                }
                            } catch (Exception e) {
                                Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
                            } finally {
                                if (listener != null) {
                                    listener.onMainRecommendLoaded(true);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onMainRecommendLoaded(false);
                            }
                        }
                        // The time is stored only after a successful status, so a failed request
                        // is fetched again on the next refresh.
                        if ("0".equals(result.status)) {
                            // The stored time uses the same pattern that refreshMainRecommend
                            // parses, so the next non-forced refresh can measure its age.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            MyApplication.instance.prefHelper.setMainRecommendServiceTime(format.format(Calendar.getInstance().getTime()));
                        }
                    }
                } catch (Exception e) {
                    Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
                } finally {
                    if (started) {
                        fetchingRecommend = false;
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the user's services from the local database on the calling thread, clears myServices,
     * refills it and returns that same field instance.
     */
    public ArrayList<PersonAppData> loadMyServices() {
        ArrayList<PersonAppData> clsList = null;
        myServices.clear();
        if (BaseStringUtils.isEmpty(null)) {
            // The DAO's database field is used directly below, so it is opened first.
            serviceDao.ensureOpen();
            ArrayList<PersonAppData> list = new ArrayList<PersonAppData>();
            Cursor cursor = null;
            try {
                // Only rows with location=0 are read, ordered by category_code then app_id, so the
                // list order is stable between loads.
                cursor = serviceDao.database.rawQuery("select * from myservice where location=0 order by category_code, app_id", null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            PersonAppData data = new PersonAppData();
                            serviceDao.readPersonAppData(cursor, data);
                            list.add(data);
                        } while (cursor.moveToNext());
                    }
                    // A non-null cursor always yields a list here, so an empty table gives an
                    // empty list, not null.
                    clsList = list;
                }
            } catch (Exception e) {
                com.ralreno.onconference.util.Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
                // On a failure partway through the rows, the rows read so far are kept, not
                // dropped.
                clsList = list;
            } finally {
                if (cursor != null) {
                    try {
                        // Errors from close are ignored so they cannot hide the result already
                        // built.
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            serviceDao.ensureOpen();
            ArrayList<PersonAppData> list = new ArrayList<PersonAppData>();
            Cursor cursor = null;
            try {
                cursor = serviceDao.database.rawQuery("select * from myservice where category_code = ? and location=0", null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            PersonAppData data = new PersonAppData();
                            serviceDao.readPersonAppData(cursor, data);
                            list.add(data);
                        } while (cursor.moveToNext());
                    }
                    clsList = list;
                }
            } catch (Exception e) {
                com.ralreno.onconference.util.Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
                clsList = list;
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // clsList stays null only when rawQuery returned null without throwing; myServices is then
        // left empty.
        if (clsList != null) {
            myServices.addAll(clsList);
        }

        return myServices;
    }

    /**
     * A linear scan that returns true on the first entry whose non-empty app_id equals appId; a
     * null list or empty appId gives false, and entries with empty ids never match.
     */
    public static boolean containsAppId(List<PersonAppData> data, String appId) {
        boolean ret = false;
        try {
            if (data != null && !TextUtils.isEmpty(appId)) {
                for (PersonAppData service : data) {
                    if (!TextUtils.isEmpty(service.app_id) && service.app_id.equals(appId)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            Log.error(e);
        }
        return ret;
    }

    /**
     * Synchronized on the manager, the same monitor the fetch flags use; it only starts
     * ServiceSyncManager and sends no listener callback itself.
     */
    public final synchronized void syncMyServices() {
        ServiceSyncManager.startSync();
    }

    /**
     * A forced call fetches at once; otherwise the cached rows are reported first and fetched
     * again only when stale.
     */
    public void refreshHomeServices(boolean force) {
        if (force) {
            fetchHomeServices();
            return;
        }

        // The cache time comes from the DAO, not from preferences; an empty value means nothing is
        // cached yet.
        String updTime = serviceDao.getRecentServicesUpdTime();

        if (BaseStringUtils.isEmpty(updTime)) {
            fetchHomeServices();
        } else if (!BaseStringUtils.isEmpty(updTime)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = null;
            try {
                d = format.parse(updTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Age in milliseconds; for example, a time stored at 10:00 the previous day read at
            // 11:00 gives 90,000,000, above the 86,400,000 of one day, so a fetch follows.
            long diff = System.currentTimeMillis() - d.getTime();

            // Cached rows are reported on the caller's thread before any network fetch, so the
            // caller gets data immediately and possibly a second callback later.
            homeServices.clear();
            ArrayList<PersonAppData> data = serviceDao.getRecentServices();
            homeServices.addAll(data);

            if (listener != null) {
                listener.onHomeServicesLoaded(true);
            }

            // cached data older than one day is fetched again
            if (diff > 86400000L) {
                fetchHomeServices();
            }
        }
    }

    /**
     * Like refreshHomeServices, but the age comes from the ":freshAllServiceTime" preference for
     * the current user, and a stale or missing time triggers fetchAllServices.
     */
    public void refreshAllServices(boolean force) {
        if (force) {
            fetchAllServices();
            return;
        }

        SharedPreferences sp = MyApplication.instance.prefHelper.prefs;

        String freshServiceTime = StringBuildUtils.getUserString(new StringBuilder(), ":freshAllServiceTime", sp, "");

        // An empty value, as stored after an incomplete fetchAllServices, goes straight to a fetch
        // without first reporting cached rows.
        if (BaseStringUtils.isEmpty(freshServiceTime)) {
            fetchAllServices();
        } else if (!BaseStringUtils.isEmpty(freshServiceTime)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = null;
            try {
                d = format.parse(freshServiceTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long diff = System.currentTimeMillis() - d.getTime();

            // Cached rows replace the list before the listener is told, so the callback sees the
            // cached set.
            allServices.clear();
            ArrayList<PersonAppData> data = serviceDao.getAllServices();
            allServices.addAll(data);

            if (listener != null) {
                listener.onAllServicesLoaded(true);
            }

            // cached data older than one day is fetched again
            if (diff > 86400000L) {
                fetchAllServices();
            }
        }
    }

    /**
     * Serves cached classes while they are less than a day old; a forced call or an empty DAO time
     * fetches instead.
     */
    public void refreshAppClasses(boolean force) {
        if (force) {
            fetchAppClasses();
            return;
        }

        String updTime = serviceDao.getServiceClassUpdTime();

        if (BaseStringUtils.isEmpty(updTime)) {
            fetchAppClasses();
        } else if (!BaseStringUtils.isEmpty(updTime)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = null;
            try {
                d = format.parse(updTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long diff = System.currentTimeMillis() - d.getTime();

            appClasses.clear();
            ArrayList<AppClassData> data = serviceDao.getServiceClasses();
            // The cached classes are rebuilt in the same way fetchAppClasses builds them, with the
            // first class marked as shown.
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    AppClassData appClass = data.get(i);
                    if (i == 0) {
                        appClass.isShow = true;
                    }
                    appClasses.add(appClass);
                }
            }

            if (listener != null) {
                listener.onAppClassesLoaded(true);
            }

            // cached data older than one day is fetched again
            if (diff > 86400000L) {
                fetchAppClasses();
            }
        }
    }

    /**
     * Refreshing the user's services goes through syncMyServices, not a fetch, so a forced or
     * stale refresh sends no listener callback here.
     */
    public void refreshMyServices(boolean force) {
        if (force) {
            syncMyServices();
            return;
        }

        SharedPreferences sp = MyApplication.instance.prefHelper.prefs;

        // Reads the ":freshServiceTime" preference for the current user, a different key from the
        // one refreshAllServices uses.
        String freshServiceTime = StringBuildUtils.getUserString(new StringBuilder(), ":freshServiceTime", sp, "");
        if (BaseStringUtils.isEmpty(freshServiceTime)) {
            syncMyServices();
        } else if (!BaseStringUtils.isEmpty(freshServiceTime)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = null;
            try {
                d = format.parse(freshServiceTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long diff = System.currentTimeMillis() - d.getTime();

            // Reads the database on the calling thread before the listener is told, so the
            // callback sees the reloaded myServices.
            loadMyServices();

            if (listener != null) {
                listener.onMyServicesLoaded(true);
            }
            // cached data older than one day is fetched again
            if (diff > 86400000L) {
                syncMyServices();
            }
        }
    }

    /**
     * Serves the cached recommendations while they are less than a day old; a forced call or an
     * empty DAO time fetches instead.
     */
    public void refreshRecommendApps(boolean force) {
        if (force) {
            fetchRecommendApps();
            return;
        }

        String updTime = serviceDao.getServicesRecommendUpdTime();

        if (BaseStringUtils.isEmpty(updTime)) {
            fetchRecommendApps();
        } else if (!BaseStringUtils.isEmpty(updTime)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = null;
            try {
                d = format.parse(updTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long diff = System.currentTimeMillis() - d.getTime();

            ArrayList<AppsRecommendData> data = serviceDao.getServicesRecommend();
            // The null check covers fetchRecommendApps having set the field to a null result.
            if (recommendApps != null) {
                recommendApps.clear();
            } else {
                recommendApps = new ArrayList<AppsRecommendData>();
            }
            recommendApps.addAll(data);
            if (listener != null) {
                listener.onRecommendLoaded(true);
            }

            // cached data older than one day is fetched again
            if (diff > 86400000L) {
                fetchRecommendApps();
            }

        }
    }

    /**
     * The age comes from the ":freshMainRecommendServiceTime" preference, which fetchMainRecommend
     * sets only after a status of "0".
     */
    public void refreshMainRecommend(boolean force) {
        if (force) {
            fetchMainRecommend();
            return;
        }

        SharedPreferences sp = MyApplication.instance.prefHelper.prefs;

        String times = StringBuildUtils.getUserString(new StringBuilder(), ":freshMainRecommendServiceTime", sp, "");

        if (BaseStringUtils.isEmpty(times)) {
            fetchMainRecommend();
        } else if (!BaseStringUtils.isEmpty(times)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = null;
            try {
                d = format.parse(times);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long diff = System.currentTimeMillis() - d.getTime();

            // Cached classes are looked up with the enter code as both keys, matching how
            // fetchMainRecommend saves them.
            mainClasses.clear();
            mainClasses.addAll(serviceDao.getMainServiceClasses(MyApplication.instance.prefHelper.getEnterCode(),
                    MyApplication.instance.prefHelper.getEnterCode()));

            if (listener != null) {
                listener.onMainRecommendLoaded(true);
            }

            // cached data older than one day is fetched again
            if (diff > 86400000L) {
                fetchMainRecommend();
            }
        }
    }

    /**
     * Does nothing unless app_type is non-empty; it opens the app through MoreAppManager on the
     * calling thread, then reports the open in the background.
     */
    public static void openApp(final Context context, final PersonAppData data) {
        if (data != null && !TextUtils.isEmpty(data.app_type)){
            MoreAppManager m = new MoreAppManager(context);
            m.openAppWithCallback(data, new MemberData(), false, null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ServiceApi api = new ServiceApi(context);
                        // The report sends a time string from GeneralUtils with the app id;
                        // failures are only logged and never reach the caller.
                        api.reportAppOpen(GeneralUtils.getFormattedHourTime("-", ":"), data.app_id);
                    } catch (Throwable e) {
                        Log.error(e);
                        Log.error(AppConstants.LOG_TAG, e.toString());
                    }
                }
            }).start();
        }
    }

    /**
     * Opens the recommendation's web page in WebViewActivity under the "url" extra; a null item or
     * empty URL does nothing.
     */
    public static void openRecommendUrl(Context context, AppsRecommendData recommendData) {
        if (recommendData != null && !TextUtils.isEmpty(recommendData.webpageurl)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", recommendData.webpageurl);
            context.startActivity(intent);
        }
    }

    /**
     * Keeps entries valued "0" only for apps not in myServices, and other values only for apps
     * already in it. For example, with A in myServices, the map {A:"0", B:"0", C:"1"} keeps only
     * B.
     */
    public void saveMyServiceChanges(HashMap<String, String> dataMap) {
        try {
            // A null map throws here; the outer catch logs it and nothing is saved or shown.
            if (dataMap.size() == 0) {
                showToast(R.string.service_my_edit_nochange);
                return;
            }

            List<String[]> items = new ArrayList<String[]>();

            for (String key : dataMap.keySet()) {
                String value = dataMap.get(key);
                if ("0".equals(value)) {
                    // The comparison uses myServices as last loaded, so loadMyServices must have
                    // run for the filter to be meaningful.
                    if (!containsAppId(myServices, key)) {
                        items.add(new String[]{key, value});
                    }
                } else if (containsAppId(myServices, key)) {
                    items.add(new String[]{key, value});
                }
            }

            // When every entry is filtered out, the user sees the same no-change toast as for an
            // empty map.
            if (items.size() <= 0) {
                showToast(R.string.service_my_edit_nochange);
                return;
            }

            // onPostExecute casts context to BaseActivity, so this manager must have been built
            // with an activity context when changes are saved.
            new SaveServicesTask().execute(items);
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    /**
     * Called by notiReceiver for the registered action; it reloads from the database on the
     * receiving thread and always reports true.
     */
    @Override
    public void finishNoti(String action) {
        if ("ONCON_MYSERVICE_CHANGEED".equals(action)) {
            loadMyServices();
            if (listener != null) {
                listener.onMyServicesLoaded(true);
            }
        }
    }

    /**
     * Sends the filtered changes in the background, then on the main thread hides the activity's
     * progress dialog and either syncs and closes the activity or shows a failure toast.
     */
    public class SaveServicesTask extends AsyncTask<List<String[]>, Integer, ApiResult> {

        @Override
        protected ApiResult doInBackground(List<String[]>... list) {
            // Stays null when the call throws, which onPostExecute treats as a failure.
            ApiResult res = null;
            try {
                ServiceApi api = new ServiceApi(ServiceDataManager.this.context);
                // Only the first list passed to execute is sent.
                res = api.saveMyServices(list[0]);
            } catch (Throwable e) {
                Log.error(e);
            }
            return res;
        }

        protected void onProgressUpdate(Integer... values) {

        }

        /**
         * The dialog is hidden before the result is checked, so it goes away on both success and
         * failure.
         */
        protected void onPostExecute(ApiResult result) {
            ((BaseActivity) context).hideProgressDialog();
            if (result == null) {
                ((BaseActivity) context).toastToMessage(R.string.fail);
                return;
            }
            // Status is compared ignoring case here, unlike the exact "0" checks elsewhere.
            if ("0".equalsIgnoreCase(result.status)) {
                // After a successful save the services are synced again before the activity
                // closes.
                ServiceSyncManager.startSync();
                ((BaseActivity) context).finish();
            } else {
                ((BaseActivity) context).toastToMessage(R.string.fail);
            }

        }
    }
}
