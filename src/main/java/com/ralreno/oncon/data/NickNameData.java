/*
 * Loads contact nicknames either from the local NickNameHelper store or from the server. A forced
 * load creates one NickNameUpdateThread per number, registers it in mThreads through the
 * synchronized threadDataOper and runs it on a five-worker pool. The worker queries the server,
 * saves a non-blank nickname, calls every registered callback and then unregisters itself.
 * loadNickNameEverDay uses the stored nickname while it is under 24 hours old and forces a refresh
 * otherwise.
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

import unnamed.OnconApiClient;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.BaseStringUtils;

public class NickNameData {
    public static final int POOL_CAPICITY = 5;

    public final int THREAD_DATA_OPER_GET = 0;
    public final int THREAD_DATA_OPER_PUT = 1;
    public final int THREAD_DATA_OPER_REMOVE = 2;
    public final int THREAD_DATA_OPER_START = 3;

    public static NickNameData instance;

    /**
     * A plain HashMap; every access goes through the synchronized threadDataOper.
     */
    public HashMap<String, NickNameUpdateThread> mThreads;

    public NickNameHelper mHelper;//对应的本地缓存

    public ExecutorService threadPool;

    public NickNameData() {
        mThreads = new HashMap<String, NickNameUpdateThread>();
        mHelper = new NickNameHelper(AccountData.getInstance().getUsername());
        threadPool = Executors.newFixedThreadPool(POOL_CAPICITY);
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static NickNameData getInstance() {
        // When the helper's database is null or closed, only mHelper is rebuilt for the current
        // account; mThreads and the pool are kept.
        if (instance == null) {
            instance = new NickNameData();
        } else if (instance.mHelper.db == null || !instance.mHelper.db.isOpen()) {
            // the databases were closed (DatabaseMan.close): the current account's, opened again
            instance.mHelper = new NickNameHelper(AccountData.getInstance().getUsername());
        }
        return instance;
    }

    /**
     * 加载好友昵称
     *
     * @param mobile
     * @param forceUpd true:从服务端更新  false:使用缓存
     * @param callback
     * @return
     */
    public String loadNickName(String mobile, boolean forceUpd, LoadNickNameCallback callback) {
        if (mobile != null && !mobile.equals("")) {
            // A forced load returns "" at once and delivers the nickname later through the
            // callback on a pool worker; a cached load calls back synchronously with the stored
            // value.
            if (forceUpd) {
                NickNameUpdateThread mThread = threadDataOper(mobile, THREAD_DATA_OPER_GET, null);
                boolean isNew = mThread == null;
                if (isNew) {
                    mThread = new NickNameUpdateThread(mobile);
                    threadDataOper(mobile, THREAD_DATA_OPER_PUT, mThread);
                }
                // If the existing thread has already finished, addCallback invokes the callback
                // immediately on this thread with that result.
                if (callback != null) mThread.addCallback(callback);
                // START is issued only when this call created the thread, so a pending object is
                // not queued again.
                if (isNew) threadDataOper(mobile, THREAD_DATA_OPER_START, null);
                return "";
            } else {
                String[] temp = loadNickNameFromDB(mobile);
                String nickName = temp[0];
                if (callback != null) {
                    callback.nickNameLoaded(mobile, nickName);
                }
                return nickName;
            }
        } else {
            return "";
        }
    }

    /**
     * 每日更新通讯录好友的昵称
     * @param mobile
     * @param callback
     * @return
     */
    public String loadNickNameEverDay(String mobile, LoadNickNameCallback callback) {
        // temp[0] is the stored nickname and temp[1] its save time; a blank nickname always
        // triggers a server load.
        String[] temp = mHelper.find(mobile);
        if (BaseStringUtils.isBlank(temp[0])) {
            return loadNickName(mobile, true, callback);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d0 = sdf.parse(temp[1]);
            // 24*3600*1000L = 86,400,000 ms; for example, a save 25 hours old forces a refresh,
            // while one 23 hours old returns the stored name.
            if((System.currentTimeMillis() - d0.getTime()) > 24*3600*1000L){
                return loadNickName(mobile, true, callback);
            }else{
                return temp[0];
            }
        }catch (ParseException e){
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }

        // Reached only when the save time cannot be parsed, which forces a server load.
        return loadNickName(mobile, true, callback);
    }

    /**
     * 读取本地的昵称缓存
     *
     * @param mobile
     * @return
     */
    public String[] loadNickNameFromDB(String mobile) {
        return mHelper.find(mobile);
    }

    /**
     * 从服务端获取昵称
     *
     * @param mobile
     * @return
     */
    public String loadNickNameFromServer(String mobile) {
        OnconApiClient apiClient = new OnconApiClient(MyApplication.instance.getApplicationContext());
        ApiResult result = apiClient.queryContactNickname(mobile);
        String nickname = "";
        // Only code "0" with non-blank data is saved; otherwise "" is returned, the store is left
        // untouched, and callbacks receive "".
        if ("0".equals(result.code) && !BaseStringUtils.isBlank((String)result.getData())) {//查询昵称
            nickname = (String)result.getData();
            saveNickName(mobile, nickname);
        }

        return nickname;
    }


    /**
     * 保存昵称
     *
     * @param mobile
     * @param nickName
     */
    public void saveNickName(String mobile, String nickName) {
        mHelper.add(mobile, nickName);
    }


    /***
     * 直接修改线程池对应的关键变量列表
     *
     * @param flag          关键列表变量操作的种类
     *                      THREAD_DATA_OPER_GET GET操作，根据指定的key从关键列表中返回一个值
     *                      THREAD_DATA_OPER_PUT PUT操作，向关键列表中添加一个键值对，并返回对应的value
     *                      THREAD_DATA_OPER_REMOVE REMOVE操作，根据指定的key将队列中对应的键值对删除
     *                      THREAD_DATA_OPER_START START操作，根据指定的key将队列中对应的键值对获得的value启动一个线程
     * @param status        对应的线程对象
     */

    public synchronized NickNameUpdateThread threadDataOper(String key, int flag, NickNameUpdateThread status) {
        // Synchronized on the instance. PUT returns the previous thread, REMOVE returns the
        // removed one, and START submits only a registered thread and returns null.
        NickNameUpdateThread mStatus = null;
        switch (flag) {
            case THREAD_DATA_OPER_GET: //get
                mStatus = mThreads.get(key);
                break;
            case THREAD_DATA_OPER_PUT: //put
                mStatus = mThreads.put(key, status);
                break;
            case THREAD_DATA_OPER_START: //start
                if (mThreads.containsKey(key)) {
                    threadPool.execute(mThreads.get(key));
                }

                break;
            case THREAD_DATA_OPER_REMOVE: //remove
                mStatus = mThreads.remove(key);
                //用于删除项目
                break;
            default:
                break;
        }

        return mStatus;

    }


    public class NickNameUpdateThread extends Thread {
        public ArrayList<LoadNickNameCallback> mCallbacks;
        public String mobile = null;
        /**
         * mDone and mNickName are read and written only under the mCallbacks lock, which keeps a
         * late callback from being both queued and missed.
         */
        private boolean mDone = false;
        private String mNickName;

        public NickNameUpdateThread(String mobile) {
            this.mobile = mobile;
            mCallbacks = new ArrayList<NickNameData.LoadNickNameCallback>();
        }

        /**
         * Before the thread finishes, callbacks are queued; afterwards, they run at once on the
         * caller's thread with the stored result.
         */
        public void addCallback(LoadNickNameCallback callback) {
            synchronized (mCallbacks) {
                if (!mDone) {
                    mCallbacks.add(callback);
                    return;
                }
            }
            callback.nickNameLoaded(mobile, mNickName);
        }

        @Override
        public void run() {
            // The result is published and the callback list copied in one locked step; the
            // callbacks then run outside the lock on the pool worker.
            String nickName = loadNickNameFromServer(mobile);
            ArrayList<LoadNickNameCallback> callbacks;
            synchronized (mCallbacks) {
                mNickName = nickName;
                mDone = true;
                callbacks = new ArrayList<LoadNickNameCallback>(mCallbacks);
            }
            for (LoadNickNameCallback callback : callbacks) {
                callback.nickNameLoaded(mobile, nickName);
            }
            // Removal comes after the callbacks, so a forced load in that window finds this
            // finished thread and gets its result immediately without a new query.
            threadDataOper(mobile, THREAD_DATA_OPER_REMOVE, null);
        }

    }


    public interface LoadNickNameCallback {
        public void nickNameLoaded(String mobile, String nickName);
    }
}
