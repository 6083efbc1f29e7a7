/*
 * Resolves display nicknames for public accounts. It keeps a local copy in a NickNameHelper store,
 * created with the username current when the singleton is built, and refreshes names from the
 * server on a fixed pool of five worker threads. Each background lookup is one
 * NickNameUpdateThread per id, held in mThreads; later requests for an id already in the map only
 * add their callback to it. All access to mThreads goes through the synchronized threadDataOper. A
 * finished lookup saves the name, calls the collected callbacks on the pool thread, then removes
 * its entry so a later request starts a new lookup.
 */
package com.ralreno.oncon.data;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.db.NickNameHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.PublicAccountApiClient;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.BaseStringUtils;

/**
 * 公众号昵称管理
 */
public class PublicAccountNickNameData {
    public NickNameHelper mHelper;
    public HashMap<String, NickNameUpdateThread> mThreads = new HashMap<String, NickNameUpdateThread>();
    /**
     * Operation codes understood by threadDataOper.
     */
    public final int THREAD_DATA_OPER_GET = 0;
    public final int THREAD_DATA_OPER_PUT = 1;
    public final int THREAD_DATA_OPER_REMOVE = 2;
    public final int THREAD_DATA_OPER_START = 3;
    public ExecutorService threadPool;
    public static final int POOL_CAPICITY = 5;

    /**
     * Created on the first getInstance call and reused afterwards; its store and thread pool are
     * made once in the constructor.
     */
    public static PublicAccountNickNameData instance;
    public static PublicAccountNickNameData getInstance(){
        if(instance == null){
            instance = new PublicAccountNickNameData();
        }
        return instance;
    }
    public PublicAccountData publicAccountData;

    public PublicAccountNickNameData() {
        mHelper = new NickNameHelper(AccountData.getInstance()
                .getUsername());
        threadPool = Executors.newFixedThreadPool(POOL_CAPICITY);
    }

    /**
     * A null or empty id returns "" at once. With sync true the call attaches the callback to the
     * existing or a new lookup for this id and returns ""; the callback later gets the server name
     * on a pool thread. With sync false it reads the stored name and reports it to the callback on
     * the calling thread.
     */
    public String loadNickName(String onconId, boolean sync,
                               LoadNickNameCallback callback) {
        if (onconId == null || onconId.equals(""))
            return "";
        if (sync) {
            NickNameUpdateThread thread = threadDataOper(onconId,
                    THREAD_DATA_OPER_GET, null);
            boolean created = false;
            if (thread == null) {
                thread = new NickNameUpdateThread(onconId);
                threadDataOper(onconId, THREAD_DATA_OPER_PUT, thread);
                created = true;
            }
            if (callback != null) {
                thread.addCallback(callback);
            }
            // The new lookup is submitted only after its callback is attached, and only by the
            // call that created it.
            if (created) {
                threadDataOper(onconId, THREAD_DATA_OPER_START, null);
            }
            return "";
        } else {
            String nickName = loadNickNameFromDB(onconId)[0];
            if (callback != null) {
                callback.nickNameLoaded(onconId, nickName);
            }
            return nickName;
        }
    }
    /**
     * find returns the stored name at index 0 and a timestamp "yyyy-MM-dd HH:mm:ss" at index 1. A
     * missing name, an unparsable time or an age over 86,400,000 ms (24 hours) starts a background
     * lookup and returns "". For example, a time of 10:00 yesterday read at 11:00 today is 25
     * hours old and is refreshed. A fresher stored name is returned directly and the callback is
     * not called.
     */
    public String loadNickNameEverDay(String onconId, LoadNickNameCallback callback){
        String[] strs = mHelper.find(onconId);
        if (BaseStringUtils.isEmpty(strs[0])){
            return loadNickName(onconId,true,callback);
        }else {
            SimpleDateFormat df = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss"
            );
            try {
                Date date = df.parse(strs[1]);
                long time = System.currentTimeMillis() - (date.getTime());
                if (time > 1000*60*60*24){
                    return loadNickName(onconId,true,callback);
                }else {
                    return strs[0];
                }
            } catch (ParseException e) {

                Log.e(AppConstants.TAG, e.getMessage(), e);
                return loadNickName(onconId,true,callback);
            }
        }
    }
    public interface LoadNickNameCallback {
        void nickNameLoaded(String onconId, String nickName);
    }

    public String[] loadNickNameFromDB(String onconId) {
        return mHelper.find(onconId);
    }

    /**
     * Runs on the caller's thread, which for lookups is a pool worker. Only result code "0" counts
     * as success: the account name is then stored and returned; otherwise "" is returned and
     * nothing is stored.
     */
    public String loadNickNameFromServer(String onconId) {
        PublicAccountApiClient client = new PublicAccountApiClient(MyApplication
                .instance.getApplicationContext());
        ApiResult result = client.queryPublicAccount(onconId);
        String nickName = "";
        if ("0".equals(result.code)) {
            PublicAccountData publicAccountData = (PublicAccountData) result.getData();
            nickName = publicAccountData.name;
            saveNickName(onconId, nickName);
        }
        return nickName;
    }


    public void saveNickName(String onconId, String nickName) {
        mHelper.add(onconId, nickName);
    }

    /**
     * Extends Thread but is handed to threadPool.execute, so run executes on a pool worker and is
     * never started as a thread of its own.
     */
    public class NickNameUpdateThread extends Thread {
        public String onconId = null;
        public ArrayList<LoadNickNameCallback> mCallbacks;

        public NickNameUpdateThread(String onconId) {
            super();
            this.onconId = onconId;
            mCallbacks = new ArrayList<LoadNickNameCallback>();
        }

        public void addCallback(LoadNickNameCallback callback) {
            synchronized (mCallbacks) {
                mCallbacks.add(callback);
            }
        }

        @Override
        public void run() {
            String nickName = loadNickNameFromServer(onconId);
            ArrayList<LoadNickNameCallback> callbacks;
            // The callbacks are copied under the lock so they run without holding it, and
            // addCallback from other threads cannot change the list being looped over.
            synchronized (mCallbacks) {
                callbacks = new ArrayList<LoadNickNameCallback>(mCallbacks);
            }
            for (LoadNickNameCallback callback : callbacks) {
                callback.nickNameLoaded(onconId, nickName);
            }
            // Removing the entry lets the next request for this id create and submit a fresh
            // lookup.
            threadDataOper(onconId, THREAD_DATA_OPER_REMOVE, null);
        }
    }

    /**
     * The single synchronized entry point for mThreads. GET returns the mapped lookup, PUT the one
     * it replaced, REMOVE the one removed, and START always null. START submits the mapped lookup
     * to the pool only if the id is still in the map; unknown codes do nothing and return null.
     */
    public synchronized NickNameUpdateThread threadDataOper(String onconId,
                                                               int type, NickNameUpdateThread nickNameUpdateThread) {
        NickNameUpdateThread result = null;
        switch (type) {
            case THREAD_DATA_OPER_GET:
                result = mThreads.get(onconId);
                break;
            case THREAD_DATA_OPER_PUT:
                result = mThreads.put(onconId, nickNameUpdateThread);
                break;
            case THREAD_DATA_OPER_REMOVE:
                result = mThreads.remove(onconId);
                break;
            case THREAD_DATA_OPER_START:
                if (mThreads.containsKey(onconId)) {
                    Thread thread = mThreads.get(onconId);
                    threadPool.execute(thread);

                }
                break;
        }
        return result;
    }

}
