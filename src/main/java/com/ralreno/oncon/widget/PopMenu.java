/*
 * Drop-down list popup whose rows come from an ArrayList of TitleTopCenterData bound to a
 * TitleTopCenterAdapter. The constructor inflates the content, binds the adapter to the list and
 * wraps everything in a focusable PopupWindow. addItem, addItems and clearList change that shared
 * list, then post a message to UIHandler, which calls notifyDataSetChanged later. Any touch on the
 * content or the back key closes it, and showAsDropDown anchors it below a view.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.myyule.android.R;
import com.ralreno.oncon.adapter.TitleTopCenterAdapter;
import com.ralreno.oncon.data.TitleTopCenterData;

import java.util.ArrayList;

public class PopMenu {
    /**
     * The only message code UIHandler acts on; it means the list contents changed.
     */
    private static final int MESSAGE_INIT_List_SUCCESS = 1;
    /**
     * Created with the default constructor, so it binds to the Looper of the thread that builds
     * PopMenu, which must therefore have one, usually the main thread.
     */
    private UIHandler mUIHandler = new UIHandler();

    /**
     * The adapter holds this same list instance, so changes to cList show in the ListView once
     * notifyDataSetChanged runs.
     */
    private ArrayList<TitleTopCenterData> cList;
    private TitleTopCenterAdapter titlecenterAdapter;

    private View view;
    private PopupWindow popupWindow;
    private Context context;
    private LinearLayout layout;
    private ListView titlecenter_listview;

    public PopMenu(Context context) {
        this.context = context;

        view = LayoutInflater.from(context).inflate(
                R.layout.top_center_popwindow, null);
        layout = (LinearLayout) view.findViewById(R.id.main_dialog_layout);
        titlecenter_listview = (ListView) view
                .findViewById(R.id.titlecenter_listview);
        
        // A transparent cache color hint keeps the list from drawing a dark background while it
        // scrolls.
        titlecenter_listview.setCacheColorHint(0); // 去黑色底色

        // Must run before the popup is built so the list already has its adapter when first shown.
        addListItem();

        titlecenter_listview.setFocusableInTouchMode(true);// 可接收点击事件
        titlecenter_listview.setFocusable(true);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        // The final true makes the window focusable, so it can receive the back key handled below.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.update();

        // 任意位置触摸都关闭弹出框
        view.setOnTouchListener(new View.OnTouchListener() {
            // Any touch anywhere on the content view, inside the list area or not, closes the
            // popup and is consumed.
            public boolean onTouch(View v, MotionEvent event) {
                view.findViewById(R.id.pop_layout).getBottom();
                view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                dismiss();
                return true;
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            // Back closes the popup, but returning false leaves the event unconsumed so other
            // handlers may still see it.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
                }
                return false;
            }
        });
    }

    /**
     * 初始化列表适配器
     */
    private void addListItem() {
        // Creates the list and adapter only once, so repeated calls rebind the same adapter
        // instead of dropping the rows already added.
        if (cList == null)
            cList = new ArrayList<TitleTopCenterData>();
        if (titlecenterAdapter == null) {
            titlecenterAdapter = new TitleTopCenterAdapter(context, cList);

        }
        titlecenter_listview.setAdapter(titlecenterAdapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.titlecenter_listview.setOnItemClickListener(listener);
    }

    /**
     * 添加所有items
     * 
     * @param List
     */
    public void addItems(ArrayList<TitleTopCenterData> List) {
        // Appends every element in order. A null argument makes addAll throw NullPointerException,
        // and duplicates are kept. The refresh runs later on the handler's thread, not inside this
        // call.
        if (cList == null)
            cList = new ArrayList<TitleTopCenterData>();
        if (null != cList) {
            cList.addAll(List);
            // 发送通知
            mUIHandler.sendEmptyMessage(MESSAGE_INIT_List_SUCCESS);
        }
    }

    /**
     * 添加items
     * 
     * @param item
     */
    public void addItem(TitleTopCenterData item) {
        // Appends one item, which may be null or a duplicate, then schedules the same deferred
        // adapter refresh.
        if (cList == null)
            cList = new ArrayList<TitleTopCenterData>();
        if (null != cList) {
            cList.add(item);
            // 发送通知
            mUIHandler.sendEmptyMessage(MESSAGE_INIT_List_SUCCESS);
        }
    }

    /**
     * clear
     */
    public void clearList() {
        // Empties the shared list in place, so the adapter sees zero rows after the posted
        // refresh.
        if (cList == null)
            cList = new ArrayList<TitleTopCenterData>();
        if (null != cList) {
            cList.clear();
            // 发送通知
            mUIHandler.sendEmptyMessage(MESSAGE_INIT_List_SUCCESS);
        }
    }

    public void showAsDropDown(View parent) {
        // Anchors the window below parent, shifted 10 pixels right and down by the popmenu_yoff
        // dimension.
        popupWindow.showAsDropDown(parent, 10, context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
        popupWindow.setFocusable(true);
        // Touches outside the window's bounds dismiss it, because the window is focusable and has
        // a background drawable.
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @SuppressLint("HandlerLeak")
    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MESSAGE_INIT_List_SUCCESS: {
                // Relies on addListItem having created the adapter, which the constructor
                // guarantees before any message can be sent.
                titlecenterAdapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
            }
        }
    }
}
