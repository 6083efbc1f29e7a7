/*
 * Builds and drives an information-collection form with a title, capture time, latitude and
 * longitude, content, up to nine photo or video slots and template-defined extra fields, and maps
 * it to and from InfoCollectDbAdapter rows and InfoCollect beans. editData builds the entry list,
 * either blank or filled from a stored row. getData, getDataToModelId and getAllData read rows
 * column by column, and save, saveCustomInfo and deleteData write them. Location comes either from
 * the GoogleGPSBuilder path or from LocationHelper; listener callbacks store latitude, longitude
 * and flag, then post messages to UIHandler, which updates the coordinate entries. picPaths is the
 * shared ordered list of media paths behind picIVs: the camera, preview and delete listeners keep
 * the two in step, and getBean4Save or getBean4Net read it at save time. initDatabase must run
 * before any data method, since dbAdapter is assigned only there.
 */
package com.ralreno.onloc.ability;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralreno.camera.CameraIMActivity;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.VideoViewActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.activity.PicPreviewActivity;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.adapter.entry.MultiImageViewEntry;
import com.ralreno.onloc.adapter.entry.SimpleEditTextEntry;
import com.ralreno.onloc.adapter.entry.SimpleTextViewEntry;
import com.ralreno.onloc.adapter.entry.SingleImageViewEntry;
import com.ralreno.onloc.common.constants.OnlocContants;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.InfoCollectDbAdapter;
import com.ralreno.onloc.entry.ExtInfoCollect;
import com.ralreno.onloc.entry.InfoCollPicListJsonBean;
import com.ralreno.onloc.entry.InfoCollPicUrlJsonBean;
import com.ralreno.onloc.entry.InfoCollect;
import com.ralreno.onloc.entry.InfoJsonBean;
import com.ralreno.onloc.receiver.GoogleGPSBuilder;
import com.ralreno.onloc.widget.InfoCollImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.StringBuildUtils;
import unnamed.CameraLauncher;
import unnamed.AppConstants;
import unnamed.LocationHelper;
import unnamed.LocationFinishListener;
import unnamed.LocationFix;
import unnamed.BaseStringUtils;

/**
 * The BaseAbility hooks initPreferences, initDatabase and onDestroy are overridden here; onDestroy
 * tears down every location listener this class registers.
 */
public class InfoCollectAbility extends BaseAbility {

    /**
     * Values of Message.what that UIHandler dispatches on; they must stay distinct because the
     * switch matches them one by one.
     */
    public static final int NOT_FOUND_SATELLITE = 2;
    public static final int SHOW_OPENGPS_DIALOG = 1;
    public static final int MESSAGE_LOCATION_OVERTIME = 6;
    public static final int MESSAGE_LOCATION_GET = 8;
    public static final int RELOC = 10;
    public static final int phone_fail = 9; // 手机GPS定位失败

    /**
     * Pixel size of a 100dp slot, resolved once at class load from the application resources, so
     * MyApplication.instance must already exist when this class is first used.
     */
    public static final int w = MyApplication.instance.getResources().getDimensionPixelSize(R.dimen.dp100);
    public static final int paddingIV = MyApplication.instance.getResources().getDimensionPixelSize(R.dimen.dp5);
    /**
     * Square w-by-w layout parameters, applied together with padding by setPicIVWH.
     */
    public static final ViewGroup.LayoutParams defaultLP = new ViewGroup.LayoutParams(w, w);
    public InfoCollectDbAdapter dbAdapter;
    /**
     * Extra-field entries created by editData. getBean4Save and getBean4Net cast each one back to
     * SimpleEditTextEntry, so only that type may be added. The list is never cleared here, so
     * calling editData twice on one instance appends a second set.
     */
    public ArrayList<BaseSelfControlInfoEntry> extEntry = new ArrayList<BaseSelfControlInfoEntry>();
    public Thread locationOvertimeThread;
    public LocationManager locationManager;
    public ArrayList<ExtInfoCollect> extInfoList;
    public String modelID;
    public SimpleEditTextEntry titleET;
    public SimpleEditTextEntry contentET;
    public SimpleTextViewEntry aActuralTime;
    public SimpleTextViewEntry aActuralLatitude, aActuralLongitude;
    public SingleImageViewEntry iv;
    public MultiImageViewEntry picIV;
    /**
     * The nine slot views built by initPicIVs; index i holds the slot tagged pic(i+1)IV.
     */
    public ArrayList<InfoCollImageView> picIVs = new ArrayList<InfoCollImageView>();
    /**
     * Media paths in slot order: element k belongs to slot k. It stays packed because deletion
     * removes the element and then re-lays out every slot.
     */
    public ArrayList<String> picPaths = new ArrayList<String>();
    /**
     * Maps a slot tag such as pic2IV to the path shown in it.
     */
    public HashMap<String, String> picPathMap = new HashMap<String, String>();
    /**
     * Once getVideoCount reaches this value, the camera is opened in the photo-only mode.
     */
    public static int VIDEO_COUNT_MAX = 1;

    /**
     * Field initializers run after super() and before the rest of this body, so the screenDensity
     * = 0 initializer runs first and the density read here is the value that remains.
     */
    public InfoCollectAbility(BaseActivity activity) {
        super(activity);
        this.context = activity;
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenDensity = metric.density;// 屏幕密度
    }

    public Bitmap tempb;
    public float screenDensity = 0;
    public String infoModelId1 = "";
    /**
     * Drives the coordinate text in editData: 1 shows the fetching tip, 2 shows the error tip, and
     * any other value shows the stored latitude and longitude.
     */
    public int flag = 1;//默认1   2代表定位失败  3 代表定位成功
    public String latitude = "";//纬度
    public String longitude = "";//经度
    /**
     * A Handler created with no arguments binds to the Looper of the thread that constructs this
     * ability, so handleMessage runs on that thread.
     */
    public UIHandler mUIHandler = new UIHandler();
    public Context context;

    @Override
    public void initPreferences() {
    }

    @Override
    public void initDatabase() {
        // The manager hands back adapters by simple class name; the cast depends on the adapter
        // registered under that name.
        dbAdapter = (InfoCollectDbAdapter) DatabaseMan.getInstance(mActivity).
                getDbAdapter(InfoCollectDbAdapter.class.getSimpleName());
    }


    /**
     * Returns the form entries. When rowId is 0 it builds an empty form; otherwise it loads the
     * row tuple_rowId_data. Extra fields are added only when needExt is false. In edit mode with
     * extras, extBeanId must parse as a long, or Long.valueOf throws.
     */
    public ArrayList<BaseSelfControlInfoEntry> editData(long rowId, String modelid, boolean needExt, long tuple_rowId_data, String extBeanId) {
        ArrayList<BaseSelfControlInfoEntry> list = new ArrayList<BaseSelfControlInfoEntry>();
        this.modelID = modelid;
        if (rowId == 0) {
            // 标题
            titleET = new SimpleEditTextEntry(mActivity.getString(R.string.info_title), null, "0", mActivity, null, 300);
            list.add(titleET);
            // 获取时间
            aActuralTime = new SimpleTextViewEntry(mActivity.getString(R.string.info_coll_time), DateUtil.getFullDateTimeString("-", ":"), mActivity);
            list.add(aActuralTime);
            // 纬度
            aActuralLatitude = new SimpleTextViewEntry(mActivity.getString(R.string.actural_Latitude), flag == 1 ? mActivity.getString(R.string.tip_location_geting) :
                    flag == 2 ? mActivity.getString(R.string.tip_location_err) : latitude, mActivity);
            // 经度
            aActuralLongitude = new SimpleTextViewEntry(mActivity.getString(R.string.actural_longitude), flag == 1 ? mActivity.getString(R.string.tip_location_geting) :
                    flag == 2 ? mActivity.getString(R.string.tip_location_err) : longitude, mActivity);
            // 正文
            contentET = new SimpleEditTextEntry(mActivity.getString(R.string.info_content), null, "0", mActivity, "1", 300);
            contentET.setLines(6);
            list.add(contentET);

            // initPicIVs must run before the MultiImageViewEntry is built, because the entry
            // receives the freshly filled picIVs list.
            initPicIVs();
            picIV = new MultiImageViewEntry(
                    mActivity.getString(R.string.info_pic),
                    picIVs, mActivity);
            list.add(picIV);

            if (!needExt) {
                // 有mode读取附加属性
                extInfoList = dbAdapter.findInfoCollAttrSpecInfo(modelid);
                if (extInfoList != null && extInfoList.size() > 0) {
                    for (int i = 0; i < extInfoList.size(); i++) {

                        // 单独的外部信息
                        SimpleEditTextEntry tempET = new SimpleEditTextEntry(extInfoList.get(i).getKey(),
                                "", extInfoList.get(i).getId(), mActivity, null, null);
                        extEntry.add(tempET);
                        list.add(tempET);
                    }
                }
            }
        } else {
            // With an empty cursor the method returns an empty list, with no title or content
            // entries, after closing the cursor.
            Cursor c = dbAdapter.fetchData(tuple_rowId_data);
            if (c.getCount() == 0) {
                c.close();
                return list;
            }

            titleET = new SimpleEditTextEntry(mActivity.getString(R.string.info_title),
                    c.getString(1), "0", mActivity, null, null);
            list.add(titleET);
            // 获取时间
            aActuralTime = new SimpleTextViewEntry(mActivity.getString(R.string.info_coll_time), DateUtil.getDateTimeString("-", ":"), mActivity);
            list.add(aActuralTime);
            // 纬度
            aActuralLatitude = new SimpleTextViewEntry(mActivity.getString(R.string.actural_Latitude), flag == 1 ? mActivity.getString(R.string.tip_location_geting) :
                    flag == 2 ? mActivity.getString(R.string.tip_location_err) : latitude, mActivity);
            // 经度
            aActuralLongitude = new SimpleTextViewEntry(mActivity.getString(R.string.actural_longitude), flag == 1 ? mActivity.getString(R.string.tip_location_geting) :
                    flag == 2 ? mActivity.getString(R.string.tip_location_err) : longitude, mActivity);
            contentET = new SimpleEditTextEntry(mActivity.getString(R.string.info_content),
                    c.getString(2), "0", mActivity, "1", null);
            list.add(contentET);

            // Columns 4 through 12 are the nine picture columns. Empty ones are skipped so
            // picPaths stays packed; for example pic1 "a", pic2 "", pic3 "b" gives [a, b].
            for (int i = 4; i < 13;
                 i++) {
                if (!TextUtils.isEmpty(c.getString(i))) {
                    picPaths.add(c.getString(i));
                }
            }
            c.close();

            // initPicIVs resets and hides the slots first, because initPicIVsWithPath indexes into
            // picIVs to fill them.
            initPicIVs();
            initPicIVsWithPath();
            picIV = new MultiImageViewEntry(
                    mActivity.getString(R.string.info_pic),
                    picIVs, mActivity);
            list.add(picIV);

            if (!needExt) {
                extInfoList = dbAdapter.findInfoCollAttrSpecInfo(modelid);
                ArrayList<ExtInfoCollect> extInfoColl = dbAdapter.findCustomDataFromId(Long.valueOf(extBeanId));
                if (extInfoColl != null && extInfoColl.size() > 0) {
                    for (int i = 0; i < extInfoColl.size(); i++) {
                        // Only stored extras with a non-empty value become entries, and each label
                        // is looked up by the extra's id through findInfoCustomDataFromID.
                        if (extInfoColl.get(i).getValue() != null && extInfoColl.get(i).getValue().length() > 0) {
                            String name = dbAdapter.findInfoCustomDataFromID(Long.valueOf(extInfoColl.get(i).getId()));
                            SimpleEditTextEntry tempET = new SimpleEditTextEntry(name, StringUtil.repNull(extInfoColl.get(i).getValue()),
                                    extInfoList.get(i).getId(), mActivity, null, null);
                            extEntry.add(tempET);
                            list.add(tempET);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 获取数据
     */
    public InfoCollect getData(long rowId) {
        // Column layout used by all three readers: 0 row id, 1 title, 2 content, 3 time, 4–12
        // pictures, 13 resource id, 14 states, 15 template id, 16 longitude, 17 latitude. Returns
        // null when the row is missing.
        Cursor c = dbAdapter.fetchData(rowId);
        if (c.getCount() == 0) {
            c.close();
            return null;
        }
        InfoCollect infoColl = new InfoCollect();

        infoColl.setNid(c.getInt(0) + "");
        infoColl.setTitle(c.getString(1));
        infoColl.setContent(c.getString(2));
        // Keeps the first 16 characters of the stored time; a yyyy-MM-dd HH:mm:ss string would
        // lose its seconds.
        infoColl.setGetTime(c.getString(3).substring(0, 16));
        infoColl.setPic1(c.getString(4));
        infoColl.setPic2(c.getString(5));
        infoColl.setPic3(c.getString(6));
        infoColl.setPic4(c.getString(7));
        infoColl.setPic5(c.getString(8));
        infoColl.setPic6(c.getString(9));
        infoColl.setPic7(c.getString(10));
        infoColl.setPic8(c.getString(11));
        infoColl.setPic9(c.getString(12));
        String id = c.getString(13);
        String states = c.getString(14);
        String templateId = c.getString(15);
        String lontitude = c.getString(16);
        String latitude = c.getString(17);
        infoColl.setLongitude(lontitude);
        infoColl.setLatitude(latitude);
        infoColl.setTemplateId(templateId);
        infoColl.setStates(states);
        infoColl.setId(id);

        // Extra attributes are fetched by the resource id parsed as a long and wrapped in an
        // InfoJsonBean, so the bean carries them for the upload request.
        if (id != null) {
            // 附加属性
            // 设置extInfoList属性用于上传网络请求
            infoColl.setId(id);
            ArrayList<ExtInfoCollect> extList = dbAdapter.findCustomDataFromId(Long.valueOf(id));
            InfoJsonBean infoJSon = new InfoJsonBean();
            infoJSon.setInfoTemplateList(extList);
            infoColl.setInfoTemplateList(infoJSon);
        }
        c.close();
        return infoColl;
    }

    /**
     * 获取数据
     */
    public ArrayList<InfoCollect> getDataToModelId(String modelId) {
        // Same column mapping as getData, applied to every row the adapter returns for modelId; an
        // empty cursor yields an empty list.
        Cursor c = dbAdapter.getDataToModelId(modelId);
        ArrayList<InfoCollect> infoArray = new ArrayList<InfoCollect>();
        int count = c.getCount();
        InfoCollect infoColl = null;
        for (int i = 0; i < count; i++) {
            // Each row is reached by absolute position, so the loop does not depend on where the
            // cursor starts.
            c.moveToPosition(i);
            infoColl = new InfoCollect();
            infoColl.setNid(c.getInt(0) + "");
            infoColl.setTitle(c.getString(1));
            infoColl.setContent(c.getString(2));
            infoColl.setGetTime(c.getString(3).substring(0, 16));
            infoColl.setPic1(c.getString(4));
            infoColl.setPic2(c.getString(5));
            infoColl.setPic3(c.getString(6));
            infoColl.setPic4(c.getString(7));
            infoColl.setPic5(c.getString(8));
            infoColl.setPic6(c.getString(9));
            infoColl.setPic7(c.getString(10));
            infoColl.setPic8(c.getString(11));
            infoColl.setPic9(c.getString(12));
            String id = c.getString(13);
            String states = c.getString(14);
            String templateId = c.getString(15);
            String lontitude = c.getString(16);
            String latitude = c.getString(17);
            infoColl.setLongitude(lontitude);
            infoColl.setLatitude(latitude);
            infoColl.setTemplateId(templateId);
            infoColl.setStates(states);

            if (id != null) {
                // 附加属性
                // 设置Id信息
                infoColl.setId(id);
                ArrayList<ExtInfoCollect> extList = dbAdapter.findCustomDataFromId(Long.valueOf(id));
                InfoJsonBean infoJson = new InfoJsonBean();
                infoJson.setInfoTemplateList(extList);
                infoColl.setInfoTemplateList(infoJson);
            }
            infoArray.add(infoColl);
        }

        c.close();
        return infoArray;
    }


    /**
     * Same mapping as getDataToModelId over every row. This reader also turns a null or empty time
     * into "" instead of cutting it, and it skips the extras lookup when the id is empty as well
     * as when it is null.
     */
    public ArrayList<InfoCollect> getAllData() {
        Cursor c = dbAdapter.fetchAllData();
        ArrayList<InfoCollect> infoArray = new ArrayList<InfoCollect>();
        int count = c.getCount();
        InfoCollect infoColl = null;
        for (int i = 0; i < count; i++) {
            c.moveToPosition(i);
            infoColl = new InfoCollect();
            infoColl.setNid(c.getInt(0) + "");
            infoColl.setTitle(c.getString(1));
            infoColl.setContent(c.getString(2));
            String getTime = c.getString(3);

            if (!StringUtil.isNull(getTime)) {
                getTime = getTime.substring(0, 16);
            } else {
                getTime = "";
            }
            infoColl.setGetTime(getTime);
            infoColl.setPic1(c.getString(4));
            infoColl.setPic2(c.getString(5));
            infoColl.setPic3(c.getString(6));
            infoColl.setPic4(c.getString(7));
            infoColl.setPic5(c.getString(8));
            infoColl.setPic6(c.getString(9));
            infoColl.setPic7(c.getString(10));
            infoColl.setPic8(c.getString(11));
            infoColl.setPic9(c.getString(12));
            //资源id
            String id = c.getString(13);
            String states = c.getString(14);
            String templateId = c.getString(15);
            String lontitude = c.getString(16);
            String latitude = c.getString(17);
            infoColl.setLongitude(lontitude);
            infoColl.setLatitude(latitude);
            infoColl.setTemplateId(templateId);
            infoColl.setStates(states);

            // 设置Id
            if (!StringUtil.isNull(id)) {
                infoColl.setId(id);
                ArrayList<ExtInfoCollect> extList = dbAdapter.findCustomDataFromId(Long.valueOf(id));
                InfoJsonBean infoJson = new InfoJsonBean();
                infoJson.setInfoTemplateList(extList);
                infoColl.setInfoTemplateList(infoJson);
            }

            infoArray.add(infoColl);
        }

        c.close();
        return infoArray;
    }

    /**
     * 保存资源
     */
    public boolean save(InfoCollect infoColl, String iD) {
        // A row id of "0" or empty means a new record and is inserted. An insert result of 0 is
        // treated as failure. On success the new row id is written back into the bean, so a second
        // save of the same bean updates instead of inserting again.
        boolean result = false;
        long rowId = 0;
        if ("0".equals(infoColl.getNid()) || StringUtil.isNull(infoColl.getNid())) {
            rowId = dbAdapter.insertData(infoColl, iD);
            if (rowId != 0) {
                result = true;
                infoColl.setNid(rowId + "");
            }
        } else {
            if (!StringUtil.isNull(infoColl.getNid())) {
                result = dbAdapter.updateData(Long.parseLong(infoColl.getNid()), infoColl, iD);
            }
        }
        return result;
    }

    /**
     * 删除数据
     */
    public boolean deleteData(long rowId) {
        return dbAdapter.deleteData(rowId);
    }

    /**
     * Resets flag to 1, then fills each coordinate entry with the cached value when a longitude is
     * already known, or with the fetching tip otherwise. After that, OnlocContants.ONLY_GPS_LOC
     * chooses between the GoogleGPSBuilder path and initLoc.
     */
    public void startLocationListener() {
        flag = 1;
        if (longitude != null && longitude.length() > 0 && aActuralLatitude != null) {
            aActuralLatitude.setValue(latitude);
        } else if (aActuralLatitude != null) {
            aActuralLatitude.setValue(mActivity.getString(R.string.tip_location_geting));
        }
        if (longitude != null && longitude.length() > 0 && aActuralLongitude != null) {
            aActuralLongitude.setValue(longitude);
        } else if (aActuralLongitude != null) {
            aActuralLongitude.setValue(mActivity.getString(R.string.tip_location_geting));
        }
        if (OnlocContants.ONLY_GPS_LOC) {
            if (GoogleGPSBuilder.isGPSOpen(mActivity)) {
                //直接用gps定位
                GoogleGPSBuilder.getLocation1(mActivity, locationListener, new GoogleGPSBuilder.OfflineLocationListener() {
                    @Override
                    public void offlineLocation(Location lat) {
                        getLoc(lat);//从缓存去得gps信息
                        Log.debug(AppConstants.defaultError, "通过缓存获取");
                    }
                });
            } else {
                // The GPS prompt is posted to mUIHandler so the dialog is built on the handler's
                // thread.
                Message mes = new Message();
                mes.what = SHOW_OPENGPS_DIALOG;
                mUIHandler.sendMessage(mes);
            }
        } else {
            initLoc();
        }

    }

    /**
     * Removes bdListener and the GPS locationListener.
     */
    public void stopLocationListener() {
        // Called from the success path, the timeout path and onDestroy, so both removals can run
        // more than once for one fix.
        if (locationOvertimeThread != null)
            locationOvertimeThread.interrupt();
        LocationHelper.getInstance().removeListener(bdListener);
        GoogleGPSBuilder.removeLocationListener(context, locationListener);
    }

    @Override
    public void onDestroy() {
        stopLocationListener();
    }

    /**
     * 发起定位
     */
    private void initLoc() {
        //locationHelper发起定位
        LocationHelper.getInstance().startLocation(null, 1, bdListener);
    }

    /**
     * bdlistener，监听位置变化
     */
    public LocationFinishListener bdListener = new LocationFinishListener() {
        @Override
        public void locFinish(LocationFix locationinfo) {
            if (locationinfo == null) {
                Log.debug(AppConstants.defaultError,
                        "定位失败原因location = null");
                mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
            } else if (LocationHelper.isGpsLocation(locationinfo) ||
                    locationinfo.locType == 161) {// 161: 网络定位结果
                // The StringBuffer is built only for the debug log; the stored coordinates come
                // from wLatitude and wLongitude, not from the logged fields.
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(locationinfo.time);
                sb.append("\\error code : ");
                sb.append(locationinfo.locType);
                sb.append("\\latitude : ");
                sb.append(locationinfo.latitude);
                sb.append("\\lontitude : ");
                sb.append(locationinfo.longitude);
                sb.append("\\radius : ");
                sb.append(locationinfo.radius);
                if (locationinfo.locType == 61) {// GPS定位结果
                    sb.append("\\speed : ");
                    sb.append(locationinfo.speed);
                    sb.append("\\satellite : ");
                    sb.append(locationinfo.satelliteNumber);
                } else if (locationinfo.locType == 161) {// 网络定位结果
                    sb.append("\\addr : ");
                    sb.append(locationinfo.addrStr);
                }
                Log.debug(AppConstants.defaultError, "sb.toString()="
                        + sb.toString());

                // flag and the coordinates are set before the message is posted, so the handler
                // and any later editData call see the new values.
                flag = 3;
                latitude = locationinfo.wLatitude + "";
                longitude = locationinfo.wLongitude + "";
                mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_GET);
                // Stops the listeners at once; the handler stops them again when it processes
                // MESSAGE_LOCATION_GET.
                stopLocationListener();
            } else {
                Log.debug(AppConstants.defaultError, "定位失败原因="
                        + locationinfo.locType);
                mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
            }
        }
    };

    /**
     * gps定位，监听位置变化
     */
    public LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            getLoc(location);
            Log.debug(AppConstants.defaultError, "通过GPS获取");
            GoogleGPSBuilder.removeLocationListener(context, locationListener);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * 获取经纬度数据
     */
    private void getLoc(Location location) {
        if (location == null) {
            Log.debug(AppConstants.defaultError, "google定位失败原因location = null");
            mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
            mUIHandler.sendEmptyMessage(RELOC);
        } else {
            flag = 3;
            latitude = StringUtil.parseStringFromDouble(location.getLatitude());
            longitude = StringUtil.parseStringFromDouble(location.getLongitude());
            Log.debug(AppConstants.defaultError, "google 定位成功 latitude=" + latitude + " longitude=" + longitude + "时间:"
                    + StringUtil.getNowTime(new Date()));
            mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_GET);
        }
    }

    /**
     * 初始化图片视图
     */
    private void initPicIVs() {
        picIVs.clear();
        for (int i = 0; i < 9; i++) {
            InfoCollImageView v = new InfoCollImageView(context);
            v.setIsEdit(true);
            // The container and its iv, del and play children all get the tag picNIV, so any
            // clicked child can recover its slot. substring(3, 4) reads the single digit N, which
            // holds only while there are at most nine slots.
            v.setTag(R.id.name, "pic" + (i + 1) + "IV");
            v.iv.setTag(R.id.name, "pic" + (i + 1) + "IV");
            v.del.setTag(R.id.name, "pic" + (i + 1) + "IV");
            v.play.setTag(R.id.name, "pic" + (i + 1) + "IV");
            switch (i) {
                case 0:
                    v.setId(R.id.iv1);
                    break;
                case 1:
                    v.setId(R.id.iv2);
                    break;
                case 2:
                    v.setId(R.id.iv3);
                    break;
                case 3:
                    v.setId(R.id.iv4);
                    break;
                case 4:
                    v.setId(R.id.iv5);
                    break;
                case 5:
                    v.setId(R.id.iv6);
                    break;
                case 6:
                    v.setId(R.id.iv7);
                    break;
                case 7:
                    v.setId(R.id.iv8);
                    break;
                case 8:
                    v.setId(R.id.iv9);
                    break;
            }
            if (i == 0) {
                v.setVisibility(View.VISIBLE);
                setCameraListener(v);
            } else {
                v.setVisibility(View.GONE);
            }
            picIVs.add(v);
        }
    }

    /**
     * Shows one slot per path, wired for preview and delete, then reveals the next empty slot as
     * the camera slot. For example, two paths make slots 0 and 1 previews and slot 2 the camera.
     */
    private void initPicIVsWithPath() {
        for (int i = 0; i < picPaths.size(); i++) {
            InfoCollImageView v = picIVs.get(i);
            String picPath = picPaths.get(i);

            v.setLocalPath(picPath);
            v.setVisibility(View.VISIBLE);
            picPathMap.put((String) v.getTag(R.id.name), picPath);
            setPreviewListener(v);
        }
        // With nine paths every slot is full, so no camera slot is revealed.
        if (picPaths.size() < 9) {
            InfoCollImageView v = picIVs.get(picPaths.size());
            v.setVisibility(View.VISIBLE);
            v = picIVs.get(picPaths.size());
            setCameraListener(v);
        }
    }

    /**
     * Opens CameraIMActivity with the slot name and request code 200102; the result is expected to
     * come back through readPhotoInfo with that slot name. Delete and play are hidden because the
     * slot is empty.
     */
    private void setCameraListener(InfoCollImageView v) {
        v.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String fromViewName = (String) arg0.getTag(R.id.name);
                Intent intentCapture = new Intent(mActivity, CameraIMActivity.class);
                intentCapture.putExtra("fromViewName", fromViewName);
                // 视频数已达上限时只允许拍照，否则可拍照或录像
                if (getVideoCount() >= VIDEO_COUNT_MAX)
                    intentCapture.putExtra("type", 257);
                else
                    intentCapture.putExtra("type", 259);
                mActivity.startActivityForResult(intentCapture, 200102);
            }
        });
        v.del.setVisibility(View.GONE);
        v.play.setVisibility(View.GONE);
    }

    /**
     * 统计已添加的视频数（以视频缩略图计）
     */
    private int getVideoCount() {
        int videoCount = 0;
        for (String path : picPaths) {
            if (path.indexOf("Thumbnail") != -1 && path.indexOf(".jpg") != -1)
                videoCount++;
        }
        return videoCount;
    }


    /**
     * Fixes an image view to a w-by-w square, with paddingIV on the right and bottom only.
     */
    private void setPicIVWH(ImageView v) {
        v.setAdjustViewBounds(true);
        v.setMinimumHeight(w);
        v.setMinimumWidth(w);
        v.setMaxHeight(w);
        v.setMaxWidth(w);
        v.setLayoutParams(defaultLP);
        v.setPadding(0, 0, paddingIV, paddingIV);
    }


    /**
     * Wires a filled slot: tapping the image previews the picture or plays the video, and tapping
     * delete removes the path and re-lays out all slots.
     */
    private void setPreviewListener(InfoCollImageView v) {
        v.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String fromViewName = (String) arg0.getTag(R.id.name);
                // The slot number comes from the tag digit; clicks on slots beyond the current
                // path count are ignored.
                int fromViewNameInt = Integer.parseInt(fromViewName.substring(3, 4));
                if (fromViewNameInt - 1 < 0 || fromViewNameInt > picPaths.size()) {
                    return;
                }
                String picPath = picPaths.get(fromViewNameInt - 1);
                String videoPath = null;
                if (BaseStringUtils.isEmpty(picPath)) {
                    videoPath = null;
                } else if (picPath.indexOf("Thumbnail") != -1 && picPath.indexOf(".jpg") != -1) {
                    // 视频缩略图对应的视频文件
                    videoPath = picPath.replace("Thumbnail", "Video").replace(".jpg", ".mp4");
                }

                if (!TextUtils.isEmpty(picPath)) {
                    if (TextUtils.isEmpty(videoPath)) { // 图片
                        // 采用原图
                        String newPicPath = picPath;
                        Intent intent = new Intent(context, PicPreviewActivity.class);
                        intent.putExtra("localPath", newPicPath == null ? "" : newPicPath);
                        context.startActivity(intent);
                    } else { // 视频
                        // If the derived video file is missing, a read-failure toast is shown
                        // instead of the player.
                        if (StringBuildUtils.fileExists(videoPath)) {
                            Intent intent = new Intent(context, VideoViewActivity.class);
                            intent.putExtra("local_path", videoPath);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(mActivity, mActivity.getString(R.string.w_read_video_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                }//end.. if (!TextUtils.isEmpty(picPath))

            }
        });

        v.del.setVisibility(View.VISIBLE);
        // Removing from picPaths shifts later items down one place. Every slot is then hidden and
        // reset to the add-photo image, and initPicIVsWithPath redraws from the shorter list; for
        // example, deleting slot 2 of [a, b, c] shows a and c in slots 1 and 2 and the camera in
        // slot 3.
        v.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String fromViewName = (String) arg0.getTag(R.id.name);
                int fromViewNameInt = Integer.parseInt(fromViewName.substring(3, 4));

                if (fromViewNameInt - 1 < 0 || fromViewNameInt > picPaths.size()) {
                    return;
                }
                picPaths.remove(fromViewNameInt - 1);
                for (int i = 0; i < picIVs.size(); i++) {
                    InfoCollImageView v = picIVs.get(i);
                    v.setVisibility(View.GONE);
                    v.iv.setImageResource(R.drawable.w_common_add_photo_a);
                    v.setLocalPath("");
                }
                initPicIVsWithPath();
            }
        });
    }

    /**
     * 保存自定义属性
     */
    public boolean saveCustomInfo(String infoCollId, ExtInfoCollect infoColl) {
        // An adapter row id of 0 is treated as a failed save.
        boolean result = false;
        long rowId = dbAdapter.saveInfoCollAttrCustomInfo(infoCollId, infoColl);
        if (rowId != 0)
            result = true;
        return result;
    }

    /**
     * Reads the current form into a bean for local storage. editData must have run first, because
     * titleET and contentET are dereferenced. The time is taken at save time, and picture fields
     * past the end of picPaths are set to "".
     */
    public InfoCollect getBean4Save() {
        InfoCollect bean = new InfoCollect();
        ArrayList<ExtInfoCollect> extList = new ArrayList<ExtInfoCollect>();

        bean.setTitle(titleET.getValueEt().getText().toString());
        bean.setContent(contentET.getValueEt().getText().toString());
        String time = DateUtil.getFullDateTimeString("-", ":");
        bean.setGetTime(time);
        bean.setLongitude(longitude);
        bean.setLatitude(latitude);
        bean.setPic1(picPaths.size() > 0 ? picPaths.get(0) : "");
        bean.setPic2(picPaths.size() > 1 ? picPaths.get(1) : "");
        bean.setPic3(picPaths.size() > 2 ? picPaths.get(2) : "");
        bean.setPic4(picPaths.size() > 3 ? picPaths.get(3) : "");
        bean.setPic5(picPaths.size() > 4 ? picPaths.get(4) : "");
        bean.setPic6(picPaths.size() > 5 ? picPaths.get(5) : "");
        bean.setPic7(picPaths.size() > 6 ? picPaths.get(6) : "");
        bean.setPic8(picPaths.size() > 7 ? picPaths.get(7) : "");
        bean.setPic9(picPaths.size() > 8 ? picPaths.get(8) : "");

        if (modelID != null) {
            bean.setTemplateId(modelID);
        }

        SimpleEditTextEntry entry;
        // For local saves the extra's key is its visible label and its id is the entry's tag id.
        for (int i = 0; i < extEntry.size(); i++) {
            entry = (SimpleEditTextEntry) extEntry.get(i);
            if (entry != null) {
                ExtInfoCollect extBean = new ExtInfoCollect();
                String key = entry.getTitleTv().getText().toString();
                String value = entry.getValueEt().getText().toString();
                extBean.setId(entry.getTagId());
                extBean.setKey(key);
                extBean.setValue(value);
                extList.add(extBean);
            }
        }
        InfoJsonBean infoJson = new InfoJsonBean();
        infoJson.setInfoTemplateList(extList);
        bean.setInfoTemplateList(infoJson);
        return bean;
    }

    /**
     * 生成网络上传用的bean
     */
    public InfoCollect getBean4Net(ArrayList<String> picPathList) {
        InfoCollect bean = new InfoCollect();
        ArrayList<ExtInfoCollect> extList = new ArrayList<ExtInfoCollect>();
        ArrayList<InfoCollPicUrlJsonBean> picUrlList = new ArrayList<InfoCollPicUrlJsonBean>();

        bean.setTitle(titleET.getValueEt().getText().toString());
        bean.setContent(contentET.getValueEt().getText().toString());
        bean.setGetTime(aActuralTime.getValue());
        bean.setLongitude(longitude);
        bean.setLatitude(latitude);
        if (modelID != null) {
            bean.setTemplateId(modelID);
        }
        bean.setPic1("");
        bean.setPic2("");
        bean.setPic3("");
        if (picPathList != null && picPathList.size() > 0) {
            for (int i = 0; i < picPathList.size(); i++) {
                InfoCollPicUrlJsonBean picBean = new InfoCollPicUrlJsonBean();
                String oneUrl = picPathList.get(i);
                picBean.setUrl(picPathList.get(i));
                picBean.setType(oneUrl.endsWith(".mp4") ? "2" : "1");
                picUrlList.add(picBean);
            }
            InfoCollPicListJsonBean picList = new InfoCollPicListJsonBean();
            picList.setPicList(picUrlList);
            bean.setPicList(picList);
        }

        SimpleEditTextEntry entry;
        if (extEntry != null) {
            for (int i = 0; i < extEntry.size(); i++) {
                entry = (SimpleEditTextEntry) extEntry.get(i);
                if (entry != null) {
                    ExtInfoCollect extBean = new ExtInfoCollect();
                    // For upload the extra's key is the tag id rather than the label.
                    String key = entry.getTagId();
                    String value = entry.getValueEt().getText().toString();
                    extBean.setKey(key);
                    extBean.setValue(value);
                    extList.add(extBean);
                }
            }
        }

        InfoJsonBean infoJson = new InfoJsonBean();
        infoJson.setInfoTemplateList(extList);
        bean.setInfoTemplateList(infoJson);
        return bean;
    }

    /**
     * Handles a camera result for the slot named fromViewName: it inserts the path at that slot's
     * index, switches the slot to preview, and reveals the next slot as the camera slot. A bad
     * slot name or an index past the list end is caught, logged and reported with a toast.
     */
    public void readPhotoInfo(String picPath, String fromViewName) {
        try {
            int fromViewInt = Integer.parseInt(fromViewName.substring(3, 4));
            picPaths.add(fromViewInt - 1, picPath);
            if (!StringUtil.isNull(picPath)) {
                InfoCollImageView v = picIVs.get(fromViewInt - 1);
                v.setLocalPath(picPath);

                picPathMap.put(fromViewName, picPath);
                setPreviewListener(v);
            }
            // Slot 9 is the last, so there is no next slot to reveal.
            if (fromViewInt < 9) {
                picIVs.get(fromViewInt).setVisibility(View.VISIBLE);
                setCameraListener(picIVs.get(fromViewInt));
            }
            // CameraLauncher.photoPath is cleared so the captured path is not reused on the next
            // capture.
            CameraLauncher.photoPath = "";
        } catch (Throwable e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            Toast.makeText(mActivity, mActivity.getString(R.string.w_read_photo_fail), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Applies location results and prompts on the thread the handler is bound to, so listener
     * callbacks never touch the entries directly.
     */
    public class UIHandler extends Handler {

        private UIHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_OPENGPS_DIALOG:
                    // The "设置" button opens the location source settings in a new task. If no
                    // activity handles that action, it retries with the general settings, and a
                    // failure there is ignored.
                    new AlertDialog.Builder(mActivity)
                            .setCancelable(false)
                            .setTitle("提示").
                            setMessage("没有打开GPS,请点击设置打开GPS,然后重新定位")
                            .setNegativeButton(
                                    "设置",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            try {
                                                mActivity.startActivity(intent);
                                            } catch (ActivityNotFoundException ex) {
                                                intent.setAction(Settings.ACTION_SETTINGS);
                                                try {
                                                    mActivity.startActivity(intent);
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    })
                            .setPositiveButton(
                                    "取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                    break;
                case NOT_FOUND_SATELLITE:
                    new AlertDialog.Builder(mActivity)
                            .setCancelable(false)
                            .setTitle("提示")
                            .setMessage("GPS信号太差,没有搜到卫星,请在室外或者信号好的地方重试.")
                            .setPositiveButton(
                                    "知道了",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                    break;

                // The listeners are stopped before the coordinate entries are updated with the
                // strings stored by bdListener or getLoc.
                case MESSAGE_LOCATION_GET:
                    stopLocationListener();
                    if (aActuralLongitude != null) {
                        aActuralLongitude.setValue(longitude);
                    }
                    if (aActuralLatitude != null) {
                        aActuralLatitude.setValue(latitude);
                    }
                    break;
                case RELOC:
                    // Registers locationListener for GPS_PROVIDER with a minimum of 100000 ms (100
                    // s) and 500 m between updates; the listener removes itself after its first
                    // fix.
                    locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * 100, 500, locationListener);
                    break;
                case MESSAGE_LOCATION_OVERTIME:
                    // Stops the listeners, sets flag 2 so a later editData also shows the error
                    // tip, and writes that tip into both coordinate entries.
                    stopLocationListener();
                    flag = 2;
                    if (aActuralLongitude != null) {
                        aActuralLongitude.setValue(mActivity.getString(R.string.tip_location_err));
                    }
                    if (aActuralLatitude != null) {
                        aActuralLatitude.setValue(mActivity.getString(R.string.tip_location_err));
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
