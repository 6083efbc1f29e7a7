/*
 * Loads avatar bitmaps keyed by normalized mobile number from four places: a soft-reference memory
 * map, fixed resource drawables, organization entries, or PNG files on external or internal
 * storage. Forced loads create one HeadBitmapUpdateThread per number and register it in mThreads
 * through the synchronized threadDataOper, then run it on a three-worker pool. Each worker asks
 * the server whether the avatar changed, downloads the new one, rereads the local file, refreshes
 * the memory map and calls the registered callbacks. The memory map is capped at MAP_CAPACITY
 * entries, and keys records insertion order so the oldest entry is evicted first. Callers share
 * one instance through getInstance.
 */
package com.ralreno.oncon.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.data.db.PerInfoHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.StringBuildUtils;
import unnamed.BitmapFileCache;
import unnamed.ImageUtils;
import unnamed.HeadBitmapCache;
import unnamed.OnconApiClient;
import unnamed.FileDownloader;
import unnamed.Base64Decoder;
import unnamed.AppConstants;
import unnamed.ChatManager;
import unnamed.BaseStringUtils;

/**
 * 头像Bitmap数据管理类
 */
public class HeadBitmapData {

    // 内存Map容量
    public final static int MAP_CAPACITY = 50;
    // 线程池大小
    public final static int POOL_CAPACITY = 3;

    /**
     * Lazily assigned by getInstance and kept for the life of the process.
     */
    public static HeadBitmapData instance = null;

    /**
     * Fallback returned by getBitmap4Noti when no avatar can be produced; it is decoded once at
     * construction, so MyApplication.instance must already exist.
     */
    public Bitmap defaultBM = BitmapFactory.decodeResource(MyApplication.instance.getResources(), R.drawable.im_online);

    /**
     * Operation codes for threadDataOper: GET, PUT and REMOVE act on mThreads, and START submits
     * the registered thread for a key to pool.
     */
    public final int THREAD_DATA_OPER_GET = 0;
    public final int THREAD_DATA_OPER_PUT = 1;
    public final int THREAD_DATA_OPER_REMOVE = 2;
    public final int THREAD_DATA_OPER_START = 3;
    /**
     * resume clears paused and then wakes every thread waiting on pauseLock; pause only sets the
     * flag.
     */
    public final Object pauseLock = new Object();
    public final AtomicBoolean paused = new AtomicBoolean(false);

    // 内存中的图像map
    public Map<String, SoftReference<Bitmap>> mBitmapMap;
    // Map中缓存的手机号码
    public ArrayList<String> keys = new ArrayList<String>();

    // 保存正在执行更新的线程
    public Map<String, HeadBitmapUpdateThread> mThreads;

    // 线程池
    public ExecutorService pool;
    public ExecutorService pool2;

    public HeadBitmapData() {
        // Both maps are wrapped because pool workers write them while callers read them; compound
        // steps on mThreads still go through the synchronized threadDataOper.
        mBitmapMap = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
        mThreads = Collections.synchronizedMap(new HashMap<String, HeadBitmapData.HeadBitmapUpdateThread>());
        pool = Executors.newFixedThreadPool(POOL_CAPACITY);
        pool2 = Executors.newFixedThreadPool(POOL_CAPACITY);
    }

    /***
     * 检查头像是否有更新;如果有更新取得最新头像
     * @param mobile
     * @return 是否存在头像更新
     */
    public boolean checkHeadBitmapUpdate(String mobile) {
        // Returns true only when the server reported a change and a non-empty image list was
        // fetched and stored; every other outcome, including any exception, returns false.
        boolean ret = false;

        PerInfoHelper helper = new PerInfoHelper(MyApplication.instance.getApplicationContext(), AccountData
                .getInstance().getUsername());
        PersonInfoData perinfo = helper.mobileFindPerson(mobile);

        OnconApiClient apiClient = new OnconApiClient(MyApplication.instance.getApplicationContext());
        String timestamp = "";
        if (perinfo != null) {
            timestamp = perinfo.timestamp;
        }
        // An empty timestamp is sent when there is no stored record, no stored timestamp or no
        // local PNG, so the request never carries a timestamp for an avatar that cannot be shown
        // locally.
        if (perinfo == null || timestamp == null || !StringBuildUtils.fileExists(getBitmapLocalPath(mobile))) {
            timestamp = "";
        }
        String busiName = "m1_contact_photo_isUpload";
        String sessionId = AccountData.getInstance().getSessionId();
        // Builds the request JSON by hand with the fields version, id, type, action "request",
        // flag "1", username, timestamp, appId and sessionId.
        StringBuilder req = StringBuildUtils.createBuilder("{\"version\":\"");
        req.append(apiClient.apiVersion).append("\",\"id\":\"").append(apiClient.generateRequestId());
        req.append("\",\"type\":\"");
        StringBuildUtils.appendAll(req, busiName, "\",\"action\":\"", "request", "\",\"flag\":\"");
        StringBuildUtils.appendAll(req, "1", "\",\"username\":\"", mobile, "\",\"timestamp\":\"");
        req.append(timestamp).append("\",\"appId\":\"")
                .append(apiClient.context.getPackageName()).append("\",\"sessionId\":\"")
                .append(sessionId).append("\"}");
        // A null response skips every branch and leaves ret false.
        JSONObject jsonResponse = BaseStringUtils.toJsonObject(apiClient.sendSignedRequest(OnconApiClient.baseUrl, busiName, apiClient.apiVersion,
                req.toString()));
        if (jsonResponse != null) {
            try {
                String status = jsonResponse.getString("status");
                String flag = jsonResponse.getString("flag");
                // Status "0" with flag "0" leads to a photo fetch; status "0" with any other flag
                // only records the timestamp that was sent, which is empty when the local file was
                // missing.
                if ("0".equals(status)) {
                    if ("0".equals(flag)) {
                        AccountData.getInstance().getSessionId();
                        JSONObject jsonRes = apiClient.queryContactPhoto(mobile, "1");
                        if (jsonRes != null && "0".equals(jsonRes.getString("status")) && jsonRes.has("imglist")
                                && jsonRes.getJSONArray("imglist").length() > 0) {
                            JSONArray jArray = jsonRes.getJSONArray("imglist");
                            String photo1 = "";
                            String photo2 = "";
                            String timestamp0 = jsonRes.getString("timestamp");
                            // Takes the photo_content of sizetype "1" and "2" entries; if a size
                            // type appears more than once, the last one wins, and both sizes are
                            // stored with the response's timestamp.
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject mJSONObject = jArray.getJSONObject(i);
                                String sizeType = mJSONObject.getString("sizetype");
                                if ("1".equals(sizeType)) {
                                    photo1 = mJSONObject.getString("photo_content");
                                } else if ("2".equals(sizeType)) {
                                    photo2 = mJSONObject.getString("photo_content");
                                }
                            }
                            if (perinfo != null) {
                                helper.updateAvatar(mobile, photo1, timestamp0, photo2, timestamp0);
                            } else {
                                helper.add(mobile, "", photo1, timestamp0, photo2, timestamp0);
                            }
                            // The sizetype "1" value is downloaded as the local PNG, then
                            // HeadBitmapCache is refreshed and the cached big image is deleted so
                            // it is fetched again for the new avatar.
                            downloadAvatar(mobile, photo1);
                            HeadBitmapCache.getInstance().updateCache(mobile);

                            // 删除大图缓存
                            String bigPath = getBigBitmapLocalPath(mobile);
                            File file = new File(bigPath);
                            if(file.exists()){
                                file.delete();
                            }

                            ret = true;
                        }
                    } else {
                        if (perinfo != null) {
                            helper.updateTime(timestamp, mobile);
                        } else {
                            helper.add(mobile, "", timestamp);
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }

        return ret;
    }


    /**
     * 获取大头像缓存文件路径
     * @param mobile
     * @return
     */
    public static String getBigBitmapLocalPath(String mobile) {
        // Returns <storage root>/<package>/pic/bighead/<mobile>.png when external storage is
        // available, otherwise filesDir/<package>/bigpic/head/<mobile>.png via
        // StringBuildUtils.joinPath; it creates the directory as a side effect.
        String filePath;

        if (BaseStringUtils.isExternalStorageAvailable()) {// sdcard
            StringBuilder bimapDir = new StringBuilder();
            StringBuildUtils.appendStorageRoot(bimapDir);
            bimapDir.append(File.separator).append(MyApplication.instance.getApplicationContext().getPackageName())
                    .append(File.separator).append("pic").append(File.separator).append("bighead").append(File.separator);
            filePath = bimapDir.toString();
        } else {
            filePath = MyApplication.instance.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                    + MyApplication.instance.getApplicationContext().getPackageName() + File.separator + "bigpic"
                    + File.separator + "head" + File.separator;
        }
        File imageDir = new File(filePath);
        if (!imageDir.exists())
            imageDir.mkdirs();

        return StringBuildUtils.joinPath(filePath, mobile, ".png");
    }

    /**
     * 头像缓存文件路径
     * @param mobile
     * @return
     */
    public static String getBitmapLocalPath(String mobile) {
        // Same layout as getBigBitmapLocalPath but uses pic/head in both cases; this is the file
        // that the download, the loaders and the update check all use.
        String filePath;

        if (BaseStringUtils.isExternalStorageAvailable()) {// sdcard
            StringBuilder headDir = new StringBuilder();
            StringBuildUtils.appendStorageRoot(headDir);
            headDir.append(File.separator).append(MyApplication.instance.getApplicationContext().getPackageName())
                    .append(File.separator).append("pic").append(File.separator).append("head").append(File.separator);
            filePath = headDir.toString();
        } else {
            filePath = MyApplication.instance.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                    + MyApplication.instance.getApplicationContext().getPackageName() + File.separator + "pic"
                    + File.separator + "head" + File.separator;
        }
        File imageDir = new File(filePath);
        if (!imageDir.exists())
            imageDir.mkdirs();

        return StringBuildUtils.joinPath(filePath, mobile, ".png");
    }

    /**
     * Synchronized so that concurrent first calls build one instance and one pair of pools.
     */
    public static synchronized HeadBitmapData getInstance() {
        if (instance == null) {
            instance = new HeadBitmapData();
        }
        return instance;
    }

    /***
     * 从本地缓存读取头像
     * @param localPath
     * @return
     */
    public static Bitmap loadRoundBitmapFromFile(String localPath) {
        if (localPath == null) return null;

        // Decodes the file at full size without any rounding; returns null for a null path or an
        // undecodable file.
        Bitmap bitmap = BitmapFactory.decodeFile(localPath); // 从文件中读取图片

        if (bitmap != null) {
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * @description 手机自适应，图片读入流；计算出尺寸
     * @param base64String
     */
    private Bitmap saveBitmapToLocal(String username, String base64String) {
        // Unlike saveBigBitmapToLocal, this decodes in two passes so that large images are sampled
        // down before the full decode.
        byte[] bytes = null;
        bytes = Base64Decoder.decode(base64String);

        String headPath = getBitmapLocalPath(username);
        File headFile = new File(headPath);
        // The old file is deleted before decoding, so a failed decode or save leaves no avatar
        // file at this path.
        if (headFile.exists()) {
            headFile.delete();
        }
        Bitmap newBitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The bounds-only pass fills just the width and height, so ImageUtils.computeInSampleSize
        // can choose a sample size under the 180*180 = 32400 pixel limit; for example, a sample
        // size of 4 decodes a 720x720 image to 180x180.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
        int n = ImageUtils.computeInSampleSize(opt, -1, 180 * 180);
        opt.inSampleSize = n;
        opt.inJustDecodeBounds = false;
        newBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);

        if (newBitmap == null) return null;

        try {
            BitmapFileCache.getInstance().save(headPath, newBitmap);
        } catch (IOException e) {
            return null;
        }

        // HeadBitmapCache is refreshed only after the file has been written successfully.
        HeadBitmapCache.getInstance().updateCache(username);
        return newBitmap;
    }

    /**
     * 下载头像到本地
     *
     * @param mUsername  用户名
     * @param base64File 头像
     */
    private void downloadAvatar(String mUsername, String base64File) {
        // The photo_content string is used as the download URL, and the result is written straight
        // to the avatar path.
        FileDownloader downloader = new FileDownloader();
        downloader.filePath = getBitmapLocalPath(mUsername);
        downloader.url = base64File;
        boolean success = false;

        File copyFile = new File(downloader.filePath);
        // The existing file is removed first, and removed again if the download fails, so a failed
        // download leaves no file and the next update check sends an empty timestamp.
        if (copyFile.exists()) {
            copyFile.delete();
        }
        success = downloader.download();
        if (!success && copyFile.exists()) { //失败 删除文件
            copyFile.delete();
        }
    }

    /***
     * 通知栏使用的头像
     * @param mobile
     * @return 头像，取不到时返回默认图
     */
    public Bitmap getBitmap4Noti(String mobile) {

        // Group ids get a composite of member avatars from GroupHeadBitmapData; any other id gets
        // the cached or local avatar without a server check. If rounding throws, the unrounded
        // bitmap is returned, and defaultBM is returned only when bm is still null.
        Bitmap bm = null;
        try {
            SIXmppGroupInfo gInfo = ChatManager.getInstance().getGroup(mobile);
            if (gInfo != null) {
                bm = GroupHeadBitmapData.getInstance().loadHeadBitmap(mobile, gInfo.getAllMembers());
            } else {
                bm = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(mobile);
            }
            bm = ImageUtils.toRoundedCorners(bm, MyApplication.instance.getResources()
                    .getDimensionPixelSize(R.dimen.headimageview_round_width));
        } catch (Exception e) {
        }
        if (bm == null) {
            return defaultBM;
        }

        return bm;
    }

    /**
     * 读取指定号码的定制头像并放入内存缓存
     *
     * @param mobile
     * @return
     */
    public Bitmap getCSTMBitmapLocalPath(String mobile) {
        // Despite the name, this returns a decoded bitmap from <root>/<package>/oncon/cstmzip/ via
        // StringBuildUtils.resolveFile, or null. A hit is put straight into mBitmapMap rather than
        // through putBitmapIntoMap, so keys does not record it.
        String filePath;

        if (BaseStringUtils.isExternalStorageAvailable()) {// sdcard
            StringBuilder bimapDir = new StringBuilder();
            StringBuildUtils.appendStorageRoot(bimapDir);
            bimapDir.append(File.separator).append(MyApplication.instance.getPackageName())
                    .append(File.separator).append("oncon").append(File.separator).append("cstmzip")
                    .append(File.separator);
            filePath = bimapDir.toString();
        } else {// data
            filePath = MyApplication.instance.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                    + MyApplication.instance.getApplicationContext().getPackageName() + File.separator + "oncon"
                    + File.separator + "cstmzip" + File.separator;
        }
        File imageDir = new File(filePath);
        if (!imageDir.exists())
            imageDir.mkdirs();

        filePath = StringBuildUtils.resolveFile(filePath, mobile);
        if (StringBuildUtils.fileExists(filePath)) {
            Bitmap oldBitmap = BitmapFactory.decodeFile(filePath); // 从文件中读取图片
            if (oldBitmap != null) {
                mBitmapMap.put(mobile, new SoftReference<Bitmap>(oldBitmap));
                return oldBitmap;
            }
        }

        return null;
    }

    public AtomicBoolean getPause() {
        return paused;
    }

    public Object getPauseLock() {
        return pauseLock;
    }

    /***
     * 读取手机号(mobile)绑定的头像；forceUpd时检查server端头像更新，有更新才回调
     * @param mobile                手机号
     * @param callback              异步调用加载头像的方法
     * @return
     */
    public synchronized Bitmap loadAndCallbackWhenUpd(String mobile, boolean forceUpd, LoadHeadBitmapCallback callback) {
        // Without forceUpd, this returns the memory or file avatar and never calls back. With
        // forceUpd, "800" and AppConstants.TEAM_ID return their local image, and any other number
        // always returns null and delivers its result through the callback.
        if (mobile == null || mobile.equals("")) return null;

        String mobile2 = BaseStringUtils.toStandardMobile(mobile);
        if (!forceUpd) {
            return loadHeadBitmapFromFile(mobile2);
        }

        if ("800".equals(mobile)) {
            return loadHeadBitmapFromFile(mobile);
        }
        if (mobile.equals(AppConstants.TEAM_ID)) {
            return loadHeadBitmapFromFile(mobile);
        }

        // b stays true when a check is already registered for this number. In that case the
        // callback joins that check, and the callBackUpd setting of whichever call created it
        // decides whether callbacks run without an update.
        boolean b = true;
        //检查线程池，查询头像
        HeadBitmapUpdateThread mThread = threadDataOper(mobile2, THREAD_DATA_OPER_GET, null);
        if (mThread == null) {
            mThread = new HeadBitmapUpdateThread(mobile2);
            b = false;
            // A thread created here calls back only if checkHeadBitmapUpdate returns true.
            mThread.callBackUpd = true;
            threadDataOper(mobile2, THREAD_DATA_OPER_PUT, mThread);
        }

        // This method and run's removal block hold the same monitor, so a callback is never added
        // to a thread after that thread has copied its callback list.
        if (callback != null) mThread.addCallback(callback);

        // Only the call that created the thread submits it, so the same object is never queued
        // twice.
        if (!b) {
            threadDataOper(mobile2, THREAD_DATA_OPER_START, null);
        }

        return null;
    }

    /**
     * 异步加载头像，如果有更新先下载更新完成后再绑定头像noti
     *
     * @param mobile
     * @param callback
     * @return
     */
    public synchronized Bitmap loadHeadBitmap(String mobile, boolean forceUpd, LoadHeadBitmapCallback callback) {
        // When not forced, the callback runs synchronously on the caller's thread, even with a
        // null bitmap. When forced, the created thread keeps callBackUpd false, so its callbacks
        // run after every check, whether or not the avatar changed.
        if (mobile == null || mobile.equals("")) return null;
        if (!forceUpd) {
            Bitmap bitmap = loadHeadBitmapFromFile(BaseStringUtils.toStandardMobile(mobile));
            if (callback != null) {
                callback.headBitmapLoaded(BaseStringUtils.toStandardMobile(mobile), bitmap);
            }
            return bitmap;
        }

        if ("800".equals(mobile)) {
            Bitmap bitmap = loadHeadBitmapFromFile(mobile);
            if (callback != null) {
                callback.headBitmapLoaded(mobile, bitmap);
            }
            return bitmap;
        }
        if (mobile.equals(AppConstants.TEAM_ID)) {
            Bitmap bitmap = loadHeadBitmapFromFile(mobile);
            if (callback != null) {
                callback.headBitmapLoaded(mobile, bitmap);
            }
            return bitmap;
        }

        boolean b = true;
        String mobile2 = BaseStringUtils.toStandardMobile(mobile);
        HeadBitmapUpdateThread mThread = threadDataOper(mobile2, THREAD_DATA_OPER_GET, null);
        if (mThread == null) {
            mThread = new HeadBitmapUpdateThread(BaseStringUtils.toStandardMobile(mobile));
            b = false;
            threadDataOper(BaseStringUtils.toStandardMobile(mobile), THREAD_DATA_OPER_PUT, mThread);
        }

        if (callback != null) mThread.addCallback(callback);

        if (!b) {
            threadDataOper(BaseStringUtils.toStandardMobile(mobile), THREAD_DATA_OPER_START, null);
        }

        return null;
    }

    /***
     * 加载本地手机的头像，在该方法中需要存储手机号mobile与头像bitap之间的映射
     * @param mobile                手机号
     * @return
     */
    public Bitmap loadHeadBitmapFromFile(String mobile) {
        //从内存中读取头像缓存
        SoftReference<Bitmap> ref = mBitmapMap.get(mobile);
        // A cleared soft reference counts as a miss and falls through to the slower sources.
        if (ref != null) {
            Bitmap bitmap = ref.get();
            if (bitmap != null) {
                return bitmap;
            }
        }
        //从资源中读取头像
        if (mobile.equals("800")) {
            // "800" and AppConstants.TEAM_ID both map to the oncon_team drawable, and "901" maps
            // to head_901; these resources are cached like file avatars.
            Drawable drawable = MyApplication.instance.getResources().getDrawable(R.drawable.oncon_team);
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                putBitmapIntoMap(mobile, bitmap);
                return bitmap;
            }
        } else if (mobile.equals(AppConstants.TEAM_ID)) {
            Drawable drawable = MyApplication.instance.getResources().getDrawable(R.drawable.oncon_team);
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                putBitmapIntoMap(mobile, bitmap);
                return bitmap;
            }
        } else if (mobile.equals("901")) {
            Drawable drawable = MyApplication.instance.getResources().getDrawable(R.drawable.head_901);
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                putBitmapIntoMap(mobile, bitmap);
                return bitmap;
            }
        } else {
            // Organization codes are checked before the file, and this query runs on every memory
            // miss for an ordinary number.
            ArrayList<Orgnization> orgList = new OrgHelper(AccountData.getInstance().getUsername()).findAll();
            if (orgList != null) {
                for (Orgnization org : orgList) {
                    if (org.enter_code.equals(mobile)) {
                        Drawable drawable = MyApplication.instance.getResources().getDrawable(R.drawable.enter_noti);
                        if (drawable != null) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            putBitmapIntoMap(mobile, bitmap);
                            return bitmap;
                        }
                    }
                }
            }

            String localPath = getBitmapLocalPath(mobile);
            Bitmap bitmap = null;
            if (StringBuildUtils.fileExists(localPath)) {
                try {
                    bitmap = loadRoundBitmapFromFile(localPath);
                    if (bitmap != null) {
                        putBitmapIntoMap(mobile, bitmap);
                        return bitmap;
                    }
                } catch (Exception e) {
                    // Exceptions and Errors such as OutOfMemoryError are logged, and the method
                    // falls through to return null.
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                } catch (Error e) {
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }
            }
        }

        return null;
    }

    /**
     * 读取头像，不检查是否有更新；特别情况下可以使用这个方法
     *
     * @param mobile
     * @return
     */
    public Bitmap loadHeadBitmapWithoutCheckUpdate(String mobile) {
        //不检查头像，直接读取头像
        return loadHeadBitmap(mobile, false, null);
    }

    public void pause() {
        paused.set(true);
    }

    /***
     * 对头像缓存进行维护；包括对操作打包到一个方法中，避免多线程访问权限问题
     *
     * @param mobile
     * @param bitmap
     */
    public synchronized void putBitmapIntoMap(String mobile, Bitmap bitmap) {
        // Eviction is first-in-first-out: with 50 entries, the number at keys[0] is dropped and
        // its bitmap is recycled if it is still alive, so a view still holding it must not draw
        // it. For example, the 51st distinct number evicts the first one added. Re-adding a number
        // that is already present replaces the map entry but appends a second key. Any exception
        // leaves the new bitmap uncached.
        try {
            if (mBitmapMap.size() >= MAP_CAPACITY) {
                String first = keys.get(0);
                SoftReference<Bitmap> firstRef = mBitmapMap.get(first);
                Bitmap bb = firstRef != null ? firstRef.get() : null;

                mBitmapMap.remove(first);
                keys.remove(0);
                if (bb != null && !bb.isRecycled()) {
                    bb.recycle();
                    bb = null;
                }
            }
            keys.add(mobile);
            mBitmapMap.put(mobile, new SoftReference<Bitmap>(bitmap));
        } catch (Exception ex) {
        }

    }

    public void resume() {
        // The flag is cleared before notifyAll so that woken waiters see it as false.
        paused.set(false);
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
    }


    /**
     * @description 手机自适应，图片读入流；计算出尺寸
     * @param base64String
     */
    public Bitmap saveBigBitmapToLocal(String username, String base64String) {
        // Decodes at full resolution, with no sampling and no HeadBitmapCache refresh, into the
        // big-image path that checkHeadBitmapUpdate deletes when the avatar changes.
        byte[] bytes = null;
        bytes = Base64Decoder.decode(base64String);

        String headPath = getBigBitmapLocalPath(username);
        File headFile = new File(headPath);
        if (headFile.exists()) {
            headFile.delete();
        }
        Bitmap newBitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        newBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);

        if (newBitmap == null) return null;

        try {
            BitmapFileCache.getInstance().save(headPath, newBitmap);
        } catch (IOException e) {
            return null;
        }

        return newBitmap;
    }

    /***
     * 线程池对应的操作，用单线程方式进行
     *
     * @param key            线程对应的键
     * @param flag           哪种方式的操作
     * @param value          对应的线程键值对的值
     */
    public synchronized HeadBitmapUpdateThread threadDataOper(String key, int flag, HeadBitmapUpdateThread value) {
        // Synchronized on the instance, the same monitor as the load methods and run's removal
        // block. PUT returns the previous thread, REMOVE returns the removed one, and START
        // submits only a registered thread and returns null.
        HeadBitmapUpdateThread mThread = null;
        switch (flag) {
            case THREAD_DATA_OPER_GET: //get with key
                mThread = mThreads.get(key);
                break;
            case THREAD_DATA_OPER_PUT: //put
                mThread = mThreads.put(key, value);
                break;
            case THREAD_DATA_OPER_START: // start thread
                if (mThreads.containsKey(key)) {
                    pool.execute(mThreads.get(key));
                }

                break;
            case THREAD_DATA_OPER_REMOVE: // remove thread
                mThread = mThreads.remove(key);
                break;
            default:
                break;
        }

        return mThread;
    }

    /**
     * Runnable holding the pending check and callbacks for one number; it is executed by pool, not
     * started as its own thread.
     */
    public class HeadBitmapUpdateThread extends Thread {
        public ArrayList<LoadHeadBitmapCallback> mCallbacks;
        public String mobile = null;
        /**
         * When true, callbacks run only if the server reported a new avatar.
         */
        public boolean callBackUpd = false;

        public HeadBitmapUpdateThread(String mobile) {
            super();
            this.mobile = mobile;
            mCallbacks = new ArrayList<LoadHeadBitmapCallback>();
        }

        /**
         * Not synchronized itself; the load methods in this class call it while holding the
         * HeadBitmapData monitor. Adding the same callback twice makes it run twice.
         */
        public void addCallback(LoadHeadBitmapCallback callback) {
            mCallbacks.add(callback);
        }

        @Override
        public void run() {
            setPriority(MIN_PRIORITY + 1);
            boolean removed = false;
            try {
                // The network check and download run here, on the pool worker.
                boolean result = checkHeadBitmapUpdate(mobile);
                String localPath = getBitmapLocalPath(mobile);
                Bitmap bitmap = null;
                if (StringBuildUtils.fileExists(localPath)) {
                    try {
                        bitmap = loadRoundBitmapFromFile(localPath);
                    } catch (Error e) {
                        Log.e(AppConstants.defaultError, e.getMessage(), e);
                    }
                }

                // A missing or undecodable file removes any stale memory entry, so the next load
                // reads the file again.
                if (bitmap != null) {
                    putBitmapIntoMap(mobile, bitmap);
                } else {
                    mBitmapMap.remove(mobile);
                }

                // 只在有更新时回调的线程，没有更新就不回调
                boolean b = true;
                if (callBackUpd) {
                    b = result;
                }

                // Callbacks run on the pool worker. The mThreads entry is removed together with
                // taking the callback list, so the next forced load starts a new check.
                ArrayList<LoadHeadBitmapCallback> callbacks;
                synchronized (HeadBitmapData.this) {
                    threadDataOper(mobile, THREAD_DATA_OPER_REMOVE, null);
                    removed = true;
                    callbacks = new ArrayList<LoadHeadBitmapCallback>(mCallbacks);
                }
                // Callbacks receive the file bitmap or null, on the pool worker, and outside the
                // lock.
                if (b) {
                    for (LoadHeadBitmapCallback callback : callbacks) {
                        callback.headBitmapLoaded(mobile, bitmap);
                    }
                }
            } finally {
                // removes the thread from the thread variable when the thread is finished.
                if (!removed) {
                    // Reached only if something threw before the removal block, so a failed check
                    // still unregisters and the next forced load can start a new one.
                    threadDataOper(mobile, THREAD_DATA_OPER_REMOVE, null);
                }
            }
        }
    }

    /**
     * When the headbitmap is loaded, it should be called with bitmap
     */
    public interface LoadHeadBitmapCallback {
        /**
         * @param mobile The mobile of the headbitmap.
         * @param bitmap The headbitmap loaded, it may be null.
         */
        void headBitmapLoaded(String mobile, Bitmap bitmap);
    }
}
