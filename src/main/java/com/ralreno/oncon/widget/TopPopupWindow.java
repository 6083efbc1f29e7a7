/*
 * Full-width popup that slides in from the top. Its button strip starts empty and fills through
 * addButton. Cancel, the back key, or releasing a touch outside the vertical band of pop_layout
 * closes it.
 */
package com.ralreno.oncon.widget;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.myyule.android.R;

/**
 * 页面顶部弹出popupwindow
 *
 */
public class TopPopupWindow extends PopupWindow {
    
    private Context mContext;
    private View mMenuView;

    private TextView btn_cancel;
    private LinearLayout popLL;
    /**
     * Only builds the shell; buttons must be added with addButton, in the order they should
     * appear.
     */
    @SuppressWarnings("deprecation")
    public TopPopupWindow(final Activity context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.top_popwindow, null);
        
        	popLL = (LinearLayout) mMenuView.findViewById(R.id.pop_btn_layout);
        	btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
        	
	        // 取消按钮
        	btn_cancel.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // 销毁弹出框
	                dismiss();
	            }
	        });
        

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Making the content view focusable lets the key listener below receive the back key while
        // the popup is shown.
        mMenuView.setFocusable(true);
        mMenuView.setFocusableInTouchMode(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimTop);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(null);
        /**
         *  mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
         *  只有放在外面时才销毁
         */
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            // Dismisses only when a release lands above the panel's top or below its bottom: with
            // top 0 and bottom 300, y=450 closes the popup and y=150 does not.
            public boolean onTouch(View v, MotionEvent event) {
                int bottom = mMenuView.findViewById(R.id.pop_layout).getBottom();
                int top = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y>bottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        mMenuView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				switch(keyCode){
				case KeyEvent.KEYCODE_BACK:
					dismiss();
					break;
				}
				
				// Back closes the popup but is reported as unhandled, so the event may still
				// propagate.
				return false;
			}
		});
    }
    /**
     * Each call appends one TopPopupWindowBtn to popLL, so buttons appear in call order. textResId
     * is a string resource for the label, imgResid a drawable set as the icon's background, and
     * the click listener goes on the label view.
     */
    public void addButton(int textResId, int imgResid,View.OnClickListener onClickListener, boolean isSpecial
    		) {
        TopPopupWindowBtn loactionBtn = new TopPopupWindowBtn(mContext);
        loactionBtn.btn.setOnClickListener(onClickListener);
        loactionBtn.btn.setText(textResId);
        loactionBtn.img.setBackgroundResource(imgResid);
        popLL.addView(loactionBtn);
    }
    
}
