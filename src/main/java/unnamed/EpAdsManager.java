/*
 * Keeps the lists of ads and topics for a home screen. It loads each list either from the local
 * EpDataCache or from the network on a new thread, and reports the outcome through listener. The
 * constructor registers a broadcast receiver for two actions, and either action forces a network
 * reload of both lists; unregisterNoti removes the receiver. initAdapter must run before any load
 * or fetch, because both read and write through adapter. A saved fetch timestamp decides whether a
 * load serves the cache or goes to the network.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.app.home.model.EpAdM;
import com.ralreno.oncon.app.home.model.EpTestData;
import com.ralreno.oncon.app.home.model.EpTopicM;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.receiver.OnNotiReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EpAdsManager extends BaseManager implements OnNotiReceiver.NotiListener {

    /**
     * The background fetch thread shares this list and clears and refills the same object.
     */
    public ArrayList<EpAdM> adList = new ArrayList<>();
    /**
     * Unlike adList, this reference is replaced by the list from the response when a topic fetch
     * succeeds.
     */
    public ArrayList<EpTopicM> topicList = new ArrayList<>();
    public EpDataCache adapter;

    public interface Listener {
        void onGroupDataLoaded(boolean success);

        void onContactDataLoaded(boolean success);
    }

    /**
     * Every notification casts this to HomeFragmentListener, so a listener of any other class
     * fails with ClassCastException when notified.
     */
    public Listener listener;
    /**
     * This flag is read and written only under this object's monitor, and it is true while an ad
     * fetch is running.
     */
    public boolean loading = false;

    public OnNotiReceiver notiReceiver = new OnNotiReceiver();

    public EpAdsManager(Context context) {
        super(context);
        // The action names registered here are the ones finishNoti checks.
        notiReceiver.addListener("ONCON_MYENTER_CHANGEED", this);
        notiReceiver.addListener("ONCON_LANGUAGE_CHANGEED", this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ONCON_MYENTER_CHANGEED");
        filter.addAction("ONCON_LANGUAGE_CHANGEED");
        AppHelper.registerReceiverSafely(context, notiReceiver, filter);
    }

    @Override
    public void initAdapter() {
        adapter = new EpDataCache(AccountData.getInstance().getUsername());
    }

    @Override
    public void unregisterNoti() {
        AppHelper.unregisterReceiverSafely(context, notiReceiver);
    }

    public final void fetchEpAds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The check and the set happen under one lock, so two concurrent calls cannot both
                // fetch; the call that loses returns without notifying the listener.
                synchronized (EpAdsManager.this) {
                    // a fetch is already running; leave its flag alone
                    if (loading) {
                        return;
                    }
                    loading = true;
                }
                try {
                    ApiResult result = new EpAdRequest(context).requestAds();
                    // Status 0 counts as success; any other status reports
                    // onGroupDataLoaded(false).
                    if ("0".equals(result.status)) {
                        try {
                            // A null or empty payload still clears adList and saves the empty
                            // list, so old ads are not kept.
                            if (result.getData() != null && ((ArrayList<EpAdM>) result.getData()).size() > 0) {
                                adList.clear();
                                adList.addAll((ArrayList<EpAdM>) result.getData());
                                adapter.saveAds(adList);
                            } else {
                                adList.clear();
                                adapter.saveAds(adList);
                            }
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // The time is saved in the yyyy-MM-dd HH:mm:ss pattern that loadAds
                            // also uses for parsing.
                            MyApplication.instance.prefHelper.setEpAdTime(df.format(Calendar.getInstance().getTime()));

                        } catch (Exception e) {
                            Log.e(AppConstants.defaultError, e.getMessage(), e);
                        } finally {
                            // This runs even when saving throws, so a status 0 response always
                            // reports true.
                            if (listener != null) {
                                ((HomeFragmentListener) listener).onGroupDataLoaded(true);
                            }
                        }
                    } else {
                        if (listener != null) {
                            ((HomeFragmentListener) listener).onGroupDataLoaded(false);
                        }
                    }
                } catch (Exception e) {
                    // An exception from the request itself is only logged, and the listener is not
                    // called.
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                } finally {
                    synchronized (EpAdsManager.this) {
                        // The flag is reset in finally, so a thrown exception does not block later
                        // fetches.
                        loading = false;
                    }
                }
            }
        }).start();
    }

    public final void fetchEpTopics() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike fetchEpAds, this has no loading guard.
                ApiResult result = new EpAdRequest(context).requestTopics("", "0", 3);
                if ("0".equals(result.status)) {
                    try {
                        topicList = (ArrayList<EpTopicM>) result.getData();
                        if (topicList != null && topicList.size() > 0) {
                            adapter.saveTopics(topicList);
                        } else {
                            topicList = new ArrayList<>();
                            adapter.saveTopics(topicList);
                        }
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        MyApplication.instance.prefHelper.setEpTopicTime(df.format(Calendar.getInstance().getTime()));
                    } catch (Exception e) {
                        Log.e(AppConstants.defaultError, e.getMessage(), e);
                    } finally {
                        // The listener gets onContactDataLoaded(true) here and also for a non-zero
                        // status.
                        if (listener != null) {
                            ((HomeFragmentListener) listener).onContactDataLoaded(true);
                        }
                    }
                } else {
                    if (listener != null) {
                        ((HomeFragmentListener) listener).onContactDataLoaded(true);
                    }
                }
            }
        }).start();
    }

    @Override
    public void finishNoti(String action) {
        if ("ONCON_MYENTER_CHANGEED".equals(action)
                || "ONCON_LANGUAGE_CHANGEED".equals(action)) {
            // On these actions both lists skip their caches and timestamps and fetch from the
            // network.
            loadAds(true);
            loadTopics(true);
        }
    }

    public void loadAds(boolean update) {
        // When EpTestData.DEBUG is set, the list is filled with test ads and neither the network
        // nor the cache is used.
        if (EpTestData.DEBUG) {
            adList.clear();
            adList.addAll(EpTestData.getAds());
            if (listener != null) {
                ((HomeFragmentListener) listener).onGroupDataLoaded(true);
            }
        } else {
            if (update) {
                fetchEpAds();
            } else {
                SharedPreferences prefs = MyApplication.instance.prefHelper.prefs;
                String time = StringBuildUtils.getUserString(new StringBuilder(), ":freshEpAdTime", prefs, "");

                // With update false, an empty saved time leads straight to a network fetch.
                if (BaseStringUtils.isEmpty(time)) {
                    fetchEpAds();
                } else {
                    if (!BaseStringUtils.isEmpty(time)) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date1 = null;
                        try {
                            date1 = df.parse(time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The cache is served only while it is at most 86,400,000 ms (24 hours)
                        // old. For example, a time saved 30 hours ago gives 108,000,000 ms and
                        // triggers a fetch, while one from 2 hours ago serves adapter.getAds().
                        long diff = System.currentTimeMillis() - date1.getTime();
                        if (diff > 86400000) {
                            fetchEpAds();
                        } else {
                            adList.clear();
                            adList.addAll(adapter.getAds());
                            if (listener != null) {
                                ((HomeFragmentListener) listener).onGroupDataLoaded(true);
                            }
                        }
                    }
                }
            }
        }

    }

    public void loadTopics(boolean update) {
        if (EpTestData.DEBUG) {
            if (topicList != null) {
                topicList.clear();
            }
            topicList.addAll(EpTestData.getTopics());
            if (listener != null) {
                ((HomeFragmentListener) listener).onContactDataLoaded(true);
            }
        } else {
            if (update) {
                fetchEpTopics();
            } else {
                SharedPreferences prefs = MyApplication.instance.prefHelper.prefs;
                String time = StringBuildUtils.getUserString(new StringBuilder(), ":freshEpTopicTime", prefs, "");
                if (BaseStringUtils.isEmpty(time)) {
                    fetchEpTopics();
                } else {
                    if (!BaseStringUtils.isEmpty(time)) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date1 = null;
                        try {
                            date1 = df.parse(time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        long diff = System.currentTimeMillis() - date1.getTime();

                        // Topics differ from ads here. Cached topics are always shown and reported
                        // first, and a stale cache also starts a fetch, so the listener may be
                        // called twice.
                        ArrayList<EpTopicM> cachedList = adapter.getTopics();
                        if (topicList != null) {
                            topicList.clear();
                        }
                        topicList.addAll(cachedList);
                        if (listener != null) {
                            ((HomeFragmentListener) listener).onContactDataLoaded(true);
                        }

                        // This uses the same 86,400,000 ms limit as loadAds, but only after the
                        // cached topics have been delivered.
                        if (diff > 86400000) {
                            fetchEpTopics();
                        }
                    }
                }
            }
        }

    }

    public static void openTopic(Context context, EpTopicM epTopicM) {
        if (epTopicM != null) {
            // The URL opens in WebViewActivity under the extra url; a null topic or an empty
            // topicUrl does nothing.
            if (!PinyinUtils.isEmpty(epTopicM.topicUrl)) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", epTopicM.topicUrl);
                context.startActivity(intent);
            }
        }
    }
}
