/*
 * Bottom popup with three action rows and a cancel button; the favorite row is shown only for one
 * key value. All three rows share the caller's click listener, and setFavoriteTile can relabel the
 * favorite row after construction. Cancel or releasing a touch above the popmenu panel closes the
 * window.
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
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.myyule.android.R;

public class PersonalMoreMenu extends PopupWindow {
    private Context mContext;
    private View mMenuView;
    /**
     * Public so callers can compare the clicked view with these rows in their shared listener or
     * change them after construction.
     */
    public RelativeLayout favorite,privacy,share;
    private Button cancel;
    GridView gridview;
    TextView fTitle;
    /**
     * key selects whether the favorite row may appear, and isgone hides it even then.
     */
    public PersonalMoreMenu(final Activity context, View.OnClickListener itemsOnClick,String key,boolean isgone) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.personal_more_menu, null);
        favorite = (RelativeLayout) mMenuView.findViewById(R.id.favoriteLayout);
        fTitle=(TextView) mMenuView.findViewById(R.id.favoriteTitle);
        privacy = (RelativeLayout) mMenuView.findViewById(R.id.saveToLoacalContact);
        share = (RelativeLayout) mMenuView.findViewById(R.id.sendBusinessCard);
        // The favorite row is visible only when key is "favorite" and isgone is false. key
        // "favorite" with isgone true, or any other key including null, hides it; equals on the
        // literal keeps a null key from throwing.
        if("favorite".equals(key)){
            if(isgone){
                this.favorite.setVisibility(View.GONE);
            }else{
                this.favorite.setVisibility(View.VISIBLE); 
            }     
        }else{
            this.favorite.setVisibility(View.GONE);
        }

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
        favorite.setOnClickListener(itemsOnClick);
        // favorite gets the listener even when hidden; a GONE view receives no taps, so that
        // causes no clicks.
        privacy.setOnClickListener(itemsOnClick);
        share.setOnClickListener(itemsOnClick);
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

                // Dismisses on an up event whose y lies above the popmenu panel's top; touches on
                // or below it keep the popup open, and all touches are consumed.
                int height = mMenuView.findViewById(R.id.popmenu).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }
    /**
     * Sets the text of the favorite row's title; it works whether the row is visible or not.
     */
    public void setFavoriteTile(String title){
        this.fTitle.setText(title);
    }

}
