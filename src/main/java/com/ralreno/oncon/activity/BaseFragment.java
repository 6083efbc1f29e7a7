/*
 * Base for the app's fragments, adding a progress dialog, centered toasts, a title bar driven by a
 * cached skin configuration, and a full-screen popup. onCreate builds the dialog and measures the
 * screen once for all instances. initSkinParser reads the cached SkinConfig and the ButtonItem
 * passed in the arguments. initTitle then walks that item's worksheet and hands each entry to
 * initTitleVisibility, which sets an icon in a title slot and stores the entry under the slot key.
 * onClickEvent later looks up that key to start the matching screen. mTitleView must be assigned
 * before initSkinParser, or no buttons are placed.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.CustomWebTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ButtonItem;
import unnamed.GroupCache;
import unnamed.MessageManager;
import unnamed.NormalProgressDialog;
import unnamed.PushHelper;
import unnamed.SkinConfig;
import unnamed.SkinManager;
import unnamed.SkinInflaterFactory;
import unnamed.StringIntPair;
import unnamed.BaseStringUtils;

public class BaseFragment extends cn.feng.skin.manager.base.BaseFragment implements
        View.OnClickListener, OnNotiReceiver.NotiListener {

    public NormalProgressDialog   progressDialog;

    /**
     * Static, so these are measured by the first fragment created and then shared by every
     * instance; 0 means not yet measured.
     */
    public static int                screenWidth  = 0;
    public static int                screenHeight = 0;

    /**
     * View id held as a decimal string; mThread parses it to find the view the popup is shown
     * over.
     */
    public static String                      latOutId;
    public static PopupWindow                 popupWindow   = null;
    /**
     * Set when mThread opens the popup and cleared by closePopupwins; while true, no further popup
     * is opened.
     */
    public static boolean                     bRun          = false;

    public CustomWebTitleView mTitleView;
    public GroupCache skinParserWorksheetBean = null;
    public ButtonItem skinParserButtonBean = null;
    public SkinConfig skinParserBean = null;

    /**
     * Maps a title slot key (left, 1, 2, 3 or right) to the item shown there; written by
     * initTitleVisibility and read by onClickEvent.
     */
    public HashMap<String , ButtonItem> onClickSpbbBeanList = new HashMap<String , ButtonItem>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new NormalProgressDialog(getActivity(), R.style.NormalProgressDialog);
        // Measurement runs only while a dimension is still 0, so later fragments keep the first
        // values even if the display changes.
        if (screenWidth == 0 || screenHeight == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
    }

    public void initSkinParser() {
        try {
            // Any exception here, such as a failed cast or a null skin config reaching initTitle,
            // is caught and printed, and the title is left without buttons.
            skinParserBean =
                    (SkinConfig) BaseStringUtils.readCachedObject("oncon_skin",
                            MyApplication.instance);
            Bundle bundle = getArguments();
            if (bundle != null) {
                // This is the same key that onClickEvent uses when it passes an item on to
                // WebFragmentActivity.
                skinParserButtonBean = (ButtonItem) bundle.get("skinparserbuttonbean");
                if (skinParserButtonBean != null) {
                    String navigationWorksheet = skinParserButtonBean.navigationWorksheet;

                    initTitle(skinParserBean , navigationWorksheet);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initTitle(SkinConfig skinParserBean, String navigationWorksheet) {
        // An empty worksheet name leaves the title and the click map unchanged.
        if (!BaseStringUtils.isEmpty(navigationWorksheet)) {
            // 获得item所用到的页面缓存
            skinParserWorksheetBean = skinParserBean.worksheets
                    .get(navigationWorksheet);
            if (skinParserWorksheetBean != null) {
                if (skinParserWorksheetBean.items != null
                        && skinParserWorksheetBean.items.size() > 0) {
                    LinkedHashMap<String, ButtonItem> itemList = skinParserWorksheetBean.items;
                    if (itemList != null && itemList.size() > 0) {

                        // A LinkedHashMap keeps insertion order, so items are placed in the
                        // worksheet's order. When two items target one slot, the later one keeps
                        // the icon and the entry in onClickSpbbBeanList.
                        Iterator iterator = itemList.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            ButtonItem tempBean = itemList.get(key.toString());
                            if (tempBean != null) {
                                // Every non-null item reaches initTitleVisibility whatever its
                                // type or action, so placement depends only on its position and
                                // order fields.
                                if ("link".equals(tempBean.type)
                                        || "webapp".equals(tempBean.type)) {
                                    initTitleVisibility(tempBean);
                                } else {
                                    if ("oncon:community".equals(tempBean.action)) {
                                        initTitleVisibility(tempBean);
                                    } else if ("oncon:mesage".equals(tempBean.action)) {
                                        initTitleVisibility(tempBean);
                                    } else if ("oncon:appstore".equals(tempBean.action)) {
                                        initTitleVisibility(tempBean);
                                    } else if ("oncon:me".equals(tempBean.action)) {
                                        initTitleVisibility(tempBean);
                                    } else {
                                        initTitleVisibility(tempBean);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void initTitleVisibility(final ButtonItem tempBean) {
        // Without a title view nothing is placed or recorded, so a later onClickEvent finds no
        // item.
        if(mTitleView == null){
            return;
        }
        // The slot is chosen by testing position left first, then order 1, 2 and 3, then position
        // right. For example, an item with position right and order 2 goes to the center-right
        // slot under key 2. An item matching none of these is not recorded.
        if ("left".equals(tempBean.position)) {
            if ("oncon:community".equals(tempBean.action)) {
                mTitleView.setLeftViewOfLeftLL(R.drawable.custom_webtitle_left_img_community);
            } else {
                mTitleView.setLeftViewOfLeftLL(R.drawable.custom_webtitle_left_img);
            }
            onClickSpbbBeanList.put("left",tempBean);
        } else if ("1".equals(tempBean.order)) {
            mTitleView.setLeftViewOfRightLL(R.drawable.custom_webtitle_right_img_left);
            onClickSpbbBeanList.put("1",tempBean);
        } else if ("2".equals(tempBean.order)) {
            mTitleView
                    .setCenterViewOfRightLL(R.drawable.custom_webtitle_right_img_center);
            onClickSpbbBeanList.put("2",tempBean);
        } else if ("3".equals(tempBean.order)) {
            mTitleView
                    .setRightViewOfRightLL(R.drawable.custom_webtitle_right_img_right);
            onClickSpbbBeanList.put("3",tempBean);
        } else if ("right".equals(tempBean.position)) {
            mTitleView
                    .setRightViewOfRightLL(R.drawable.custom_webtitle_right_img_right);
            onClickSpbbBeanList.put("right",tempBean);
        }

        // The badge index follows the same slot precedence: left is 0, orders 1 to 3 are 2 to 4,
        // and right is also 4. Nothing is set when the count is 0 or less.
        if ("oncon:mesage".equals(tempBean.action)) {
            int unReadCount = MessageManager.getInstance().getUnreadCount();
            if (unReadCount > 0) {
                if ("left".equals(tempBean.position)) {// 消息
                    mTitleView.setUnreadCount(0, unReadCount);
                } else if ("1".equals(tempBean.order)) {// 消息
                    mTitleView.setUnreadCount(2, unReadCount);
                } else if ("2".equals(tempBean.order)) {// 消息
                    mTitleView.setUnreadCount(3, unReadCount);
                } else if ("3".equals(tempBean.order)) {// 消息
                    mTitleView.setUnreadCount(4, unReadCount);
                } else if ("right".equals(tempBean.position)) {// 消息
                    mTitleView.setUnreadCount(4, unReadCount);
                }
            }
        }
    }

    /**
     * psId is a slot key from onClickSpbbBeanList. Items of type link, url or webapp open
     * WebFragmentActivity with the item in the extras; other items pick a screen by their action.
     * An unknown action or a missing key does nothing.
     */
    public void onClickEvent(String psId) {
        if(onClickSpbbBeanList != null && onClickSpbbBeanList.size() > 0) {
            ButtonItem bean = onClickSpbbBeanList.get(psId);
            if(bean != null) {
                if ("link".equals(bean.type) || "url".equals(bean.type)
                        || "webapp".equals(bean.type)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("skinparserbuttonbean", bean);
                    Intent intent = new Intent(getActivity(), WebFragmentActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    if ("oncon:community".equals(bean.action)) {
                        Intent intent = new Intent(getActivity(), OrganizationFragmentActivity.class);
                        startActivity(intent);
                    } else if ("oncon:mesage".equals(bean.action)) {
                        Intent intent = new Intent(getActivity(), IMListActivity.class);
                        startActivity(intent);
                    } else if ("oncon:appstore".equals(bean.action)) {
                        Intent intent = new Intent(getActivity(), AppCenterNewFragmentActivity.class);
                        startActivity(intent);
                    } else if ("oncon:me".equals(bean.action)) {
                        Intent intent = new Intent(getActivity(), MoreFragmentActivity.class);
                        startActivity(intent);
                    } else if ("oncon:scan".equals(bean.action)) {
                        BaseStringUtils.startScan(getActivity());
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void finishNoti(String className) {
    }

    /**
     * A dialog that is already showing is left alone, so a second call changes neither its text
     * nor its cancelable flag.
     */
    public void showProgressDialog(int resId, boolean cancelable) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setCancelable(cancelable);
            progressDialog.messageView.setText(resId);
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void toastToMessage(int msgId) {
        PushHelper
                .makeGravityToast(getActivity(), getString(msgId), Gravity.CENTER, 0, 0, 0)
                .show();
    }

    public void toastToMessage(String msg) {
        PushHelper.makeGravityToast(
                getActivity(), msg, Gravity.CENTER, 0, 0, 0).show();
    }

    /**
     * Static, so startPro and stopPro set and clear one value shared by all fragments; their
     * arguments do not affect it.
     */
    public static boolean flag;

    public void startPro(int total) {
        flag = true;
    }

    public void stopPro(long everyTime) {
        flag = false;
    }

    /**
     * lo is the id of a view in the host activity. The popup takes the cached screen size, which
     * is 0 by 0 until some onCreate has measured it. If showing throws, closePopupwins dismisses
     * the popup and resets bRun.
     */
    private void openPopupwin(int lo) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.popupwindow, null);
        popupWindow = new PopupWindow(layout, screenWidth, screenHeight);

        // 显示popupWindow
        try {
            popupWindow.showAtLocation((View) getActivity().findViewById(lo),
                    Gravity.CENTER, 0, 0);
            popupWindow.update();
        } catch (Exception e) {
            closePopupwins();
        }

    }

    /**
     * A Thread object can be started only once; starting it again throws
     * IllegalThreadStateException. Because bRun is static, it also keeps other fragments from
     * opening a second popup until closePopupwins clears it.
     */
    public final Thread mThread = new Thread() {
        @Override
        public void run() {
            // The popup is a window, so it is opened on the UI thread, where bRun is also checked
            // and set.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!bRun) {
                        bRun = true;
                        // Throws NumberFormatException if latOutId is null or not a decimal
                        // integer.
                        int lo = Integer.parseInt(latOutId);
                        openPopupwin(lo);
                    }
                }
            });
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    public static String getLang() {
        String lang;
        // Below API 24 only zh or en is returned, chosen by the Chinese check; from 24 on,
        // whatever getLocaleLanguage gives is returned as is.
        if (Build.VERSION.SDK_INT < 24) {
            boolean langFlag = BaseStringUtils.isChinese(MyApplication.instance);
            if (langFlag) {
                lang = "zh";
            } else {
                lang = "en";
            }
        } else {
            lang = PushHelper.getLocaleLanguage(MyApplication.instance);
        }
        return lang;
    }

    /**
     * close start popupwin
     */
    private final void closePopupwins() {
        // close popupwin
        if (popupWindow != null && popupWindow.isShowing()) {
            // Errors from dismiss are ignored so that the state reset below still runs.
            try {
                popupWindow.dismiss();
            } catch (NullPointerException e) {
            } catch (IllegalArgumentException e) {
            }
        }
        // mThread is final and set at construction, so this branch always runs and bRun is reset
        // even when no popup was shown.
        if (mThread != null) {
            mThread.interrupt();
            bRun = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setTitleSkinEnable(){
        // Only a FragmentMainActivity host supplies the skin factory used below, and other hosts
        // leave the title untouched; mTitleView must be set before this call.
        if(getActivity() instanceof FragmentMainActivity){
            // Applies the current skin now, then registers the title bar and center title with the
            // host's factory under the background and textColor attributes with their resource
            // ids, so the skin manager can apply them again later.
            mTitleView.titleBar.setBackground(SkinManager.getInstance().getDrawable2(R.drawable.common_title_bg));
            mTitleView.centerTitle.setTextColor(SkinManager.getInstance().getColor2(R.color.title_center_text_color));

            SkinInflaterFactory titleSkinFactory = ((FragmentMainActivity)getContext()).mSkinInflaterFactory;
            List<StringIntPair> nList = new ArrayList<StringIntPair>();
            nList.add(new StringIntPair("background",R.drawable.common_title_bg));
            titleSkinFactory.addSkinEnableView(getContext(),mTitleView.titleBar,nList);
            List<StringIntPair> nList2 = new ArrayList<StringIntPair>();
            nList2.add(new StringIntPair("textColor",R.color.title_center_text_color));
            titleSkinFactory.addSkinEnableView(getContext(),mTitleView.centerTitle,nList2);
        }
    }

}
