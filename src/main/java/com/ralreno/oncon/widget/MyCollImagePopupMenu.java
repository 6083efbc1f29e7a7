/*
 * Bottom-sliding popup for the image-collection screen with two choice buttons and a cancel
 * button. The caller's click listener handles both choices; cancel and a tap above the panel close
 * the popup.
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
 * 我的收藏--图片收藏界面复用的按钮
 *
 */
public class MyCollImagePopupMenu extends PopupWindow {

    private Context mContext;
    private View mMenuView;
    private Button fromimage,fromcamera;
    private Button cancel;
    /**
     * itemsOnClick is shared by both choice buttons, so it has to tell them apart by view id; the
     * popup does not dismiss itself after a choice.
     */
    public MyCollImagePopupMenu(final Activity context,View.OnClickListener itemsOnClick) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params are not applied; width and height
        // are set on the window below instead.
        mMenuView = inflater.inflate(R.layout.mycoll_image_popupmenu, null);
        fromimage = (Button) mMenuView.findViewById(R.id.fromimage);
        fromcamera = (Button) mMenuView.findViewById(R.id.fromcamera);
        cancel = (Button) mMenuView.findViewById(R.id.cancel);
        // 取消按钮
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置按钮监听
        fromimage.setOnClickListener(itemsOnClick);
        fromcamera.setOnClickListener(itemsOnClick);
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

                // The touch y is relative to mMenuView. A release above the top of the popmenu
                // panel closes the popup: with a panel top of 400, an up event at y=120 dismisses
                // and one at y=500 does not.
                int height = mMenuView.findViewById(R.id.popmenu).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including the down and
                // move events that never lead to a dismiss.
                return true;
            }
        });

    }
}
