/*
 * Builds a tile with four image slots, a background, a name label and a numeric badge. setIv wraps
 * each image in a state list so that it darkens while pressed. setNoti hides the badge or sizes it
 * by the number of digits, capping the text at "99+". setNormal and setGray switch all images and
 * the name between full and reduced opacity. The image index used in setIv must be from 0 to 3.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.core.util.ImageUtil;

public class ImageViewGroupWithNum extends LinearLayout {
    
    public Context mContext;
    /**
     * The four slots are filled in the constructor from iv1 to iv4. Any index outside 0–3 in setIv
     * throws ArrayIndexOutOfBoundsException.
     */
    public ImageView ivs[] = new ImageView[4];
    public TextView noti, name;
    private ImageView bg;
    
    public ImageViewGroupWithNum(Context context){
        super(context);
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.widget_ivgroup_with_num, this);
        bg = (ImageView)findViewById(R.id.bg);
        ivs[0] = (ImageView)findViewById(R.id.iv1);
        ivs[1] = (ImageView)findViewById(R.id.iv2);
        ivs[2] = (ImageView)findViewById(R.id.iv3);
        ivs[3] = (ImageView)findViewById(R.id.iv4);
        noti = (TextView)findViewById(R.id.noti);
        name = (TextView)findViewById(R.id.name);
    }
    
    public void setIv(int i, Bitmap bm){
        // The same bitmap drawable serves as the normal state and as the source of the pressed
        // overlay.
        ivs[i].setImageDrawable(createSLD(mContext, new BitmapDrawable(getResources(), bm)));
    }
    
    public void setIv(int i, int resId){
        ivs[i].setImageDrawable(createSLD(mContext, getResources().getDrawable(resId)));
    }
    
    public void setName(String name){
        this.name.setText(name);
    }
    
    public void setNoti(String numStr){
        try {
            // Null or non-numeric input throws NumberFormatException, which is caught and logged
            // below, leaving the badge as it was.
            final int num = Integer.parseInt(numStr);
            // Zero or a negative count hides the badge completely.
            if(num <= 0){
                noti.setVisibility(View.GONE);
            } else {
                noti.setVisibility(View.VISIBLE);
                // The badge height is always 30dp, and its width grows with digits: 30dp for 1
                // digit, 36dp for 2 and 40dp for 3 or more. The badge is pinned to the top right,
                // which needs its layout parent to be a RelativeLayout.
                if(num < 10){
                    noti.setBackgroundResource(R.drawable.ic_numbg_0);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ImageUtil.convertDipToPx(mContext, 30), ImageUtil.convertDipToPx(mContext, 30));
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    noti.setLayoutParams(lp);
                } else {
                    noti.setBackgroundResource(R.drawable.ic_numbg_0);
                    if(num < 100){
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ImageUtil.convertDipToPx(mContext, 36), ImageUtil.convertDipToPx(mContext, 30));
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        noti.setLayoutParams(lp);
                    } else {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ImageUtil.convertDipToPx(mContext, 40), ImageUtil.convertDipToPx(mContext, 30));
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        noti.setLayoutParams(lp);
                    }
                }
                
                // The original string is shown, not the parsed number, so "07" displays as "07".
                // Any count of 100 or more, such as 250, shows "99+" in the 40dp badge.
                if(num < 100){
                    noti.setText(numStr);
                } else {
                    noti.setText("99+");
                }
            }
        } catch (Exception e) {
            Log.e("com.myyule.android", e.getMessage(), e);
        }
    }
    
    public void setNormal(){
        // An alpha of 255 is fully opaque, while setGray uses 100 out of 255.
        ivs[0].setAlpha(255);
        ivs[1].setAlpha(255);
        ivs[2].setAlpha(255);
        ivs[3].setAlpha(255);
        bg.setAlpha(255);
        name.setTextColor(Color.BLACK);
    }
    
    public void setGray(){
        ivs[0].setAlpha(100);
        ivs[1].setAlpha(100);
        ivs[2].setAlpha(100);
        ivs[3].setAlpha(100);
        bg.setAlpha(100);
        // This colour is black with alpha 0x64, which is 100, the same opacity as the grayed
        // images.
        name.setTextColor(Color.parseColor("#64000000"));
    }
    
    public void hideName(){
        // INVISIBLE keeps the label's space, so the tile does not change size when the name is
        // hidden.
        name.setVisibility(View.INVISIBLE);
    }
    
    public void showName(){
        name.setVisibility(View.VISIBLE);
    }
    
    private StateListDrawable createSLD(Context context, Drawable drawableNormal){
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = drawableNormal;
        Paint p = new Paint();
        // This translucent dark paint is passed to ImageUtil.createDrawable to make the
        // pressed-state version of the image.
        p.setColor(0x40222222);
        Drawable pressed = ImageUtil.createDrawable(drawableNormal, p);
        // StateListDrawable uses the first state set that matches. So the pressed entry must come
        // first, and EMPTY_STATE_SET is the catch-all placed last.
        bg.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
        bg.addState(View.ENABLED_STATE_SET, normal);
        bg.addState(View.EMPTY_STATE_SET, normal);
        return bg;
    }

}
