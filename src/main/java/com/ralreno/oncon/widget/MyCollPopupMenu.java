/*
 * Bottom-sliding popup for the collection screen offering four ImageViewTextView entries plus
 * cancel. It inflates the layout, gives the four entries the same pressed-state background, and
 * routes their clicks to one caller listener. Cancel, or releasing a touch above the popmenu
 * panel, closes it. Window size, focus, bottom animation and a transparent background are set once
 * in the constructor.
 */
package com.ralreno.oncon.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.myyule.android.R;

/**
 * 我的收藏--复用的按钮
 *
 */
public class MyCollPopupMenu extends PopupWindow {
    private Context mContext;
    private View mMenuView;
    private ImageViewTextView mycoll_textmenu, mycoll_picmenu, mycoll_voicemenu, mycoll_locmenu;
    private Button cancel;

    /**
     * The same itemsOnClick receives clicks from all four entries, so the caller must switch on
     * the clicked view's id; the popup stays open after an entry click unless the caller dismisses
     * it.
     */
    public MyCollPopupMenu(final Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.mycoll_popupmenu, null);
        mycoll_textmenu = (ImageViewTextView) mMenuView
                .findViewById(R.id.mycoll_textmenu);
        mycoll_picmenu = (ImageViewTextView) mMenuView
                .findViewById(R.id.mycoll_picmenu);
        mycoll_voicemenu = (ImageViewTextView) mMenuView
                .findViewById(R.id.mycoll_voicemenu);
        mycoll_locmenu = (ImageViewTextView) mMenuView
                .findViewById(R.id.mycoll_locmenu);
        // Only cancel gets a listener from this class; it closes the window without notifying
        // itemsOnClick.
        cancel = (Button) mMenuView.findViewById(R.id.cancel);
        // Each entry gets the same background drawable resource, so all four share one look for
        // normal and pressed states.
        mycoll_textmenu.setBackgroundResource(R.drawable.popupmenu_btn);
        mycoll_picmenu.setBackgroundResource(R.drawable.popupmenu_btn);
        mycoll_voicemenu.setBackgroundResource(R.drawable.popupmenu_btn);
        mycoll_locmenu.setBackgroundResource(R.drawable.popupmenu_btn);
        // 取消按钮
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置按钮监听
        mycoll_textmenu.setOnClickListener(itemsOnClick);
        // The listener is attached after the backgrounds are set; the order does not matter,
        // because clicks only reach it once the popup is shown.
        mycoll_picmenu.setOnClickListener(itemsOnClick);
        mycoll_voicemenu.setOnClickListener(itemsOnClick);
        mycoll_locmenu.setOnClickListener(itemsOnClick);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The panel top is read at touch time, after layout, so it reflects the measured
                // position. An up event with y above it (e.g. y=50 with top 300) counts as a tap
                // on the dimmed area and dismisses.
                int height = mMenuView.findViewById(R.id.popmenu).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consuming all touches keeps taps on the area outside the panel from reaching
                // anything beneath the popup's content view.
                return true;
            }
        });

    }

}
