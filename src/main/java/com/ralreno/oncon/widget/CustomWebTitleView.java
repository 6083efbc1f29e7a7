package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * Title bar of the tab pages whose buttons come from the skin config: on the left an image slot
 * (yxTitle_Left_LL_RL) and a text slot (yxTitle_Left_LL_TV), the title in the middle
 * (yxTitle_Center_Txt), three image slots on the right (yxTitle_Right_LL_RLLeft/RLCenter/RLRight).
 * A slot shows once it is given an image; the page hangs its own click listeners on the slot ids.
 * Unread badges are numbered 0 left, 1 left text, 2..4 right slots from left to right.
 * It is a TitleView too: a layout that names a title (android:text) keeps the plain back and right
 * buttons for screens that handle those; a slot given an image takes the place of its plain
 * button. Without a title the plain buttons stay hidden.
 */
public class CustomWebTitleView extends TitleView {

    public View titleBar;
    public TextView centerTitle;
    public View leftRL;
    public ImageView leftImage;
    public TextView leftTV;
    public View[] rightRLs;
    public ImageView[] rightImages;
    /** Badges by index, see class comment; index 1 has none. */
    public TextView[] badges;

    public CustomWebTitleView(Context context) {
        this(context, null);
    }

    public CustomWebTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getCenterValue().length() == 0) {
            leftLL.setVisibility(View.GONE);
        }
        LayoutInflater.from(context).inflate(R.layout.widget_custom_web_title, this, true);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.widget_title_height));
        setBackgroundResource(R.drawable.common_title_bg);
        titleBar = this;
        centerTitle = (TextView) findViewById(R.id.yxTitle_Center_Txt);
        leftRL = findViewById(R.id.yxTitle_Left_LL_RL);
        leftImage = (ImageView) findViewById(R.id.yxTitle_Left_LL_IV);
        leftTV = (TextView) findViewById(R.id.yxTitle_Left_LL_TV);
        rightRLs = new View[]{findViewById(R.id.yxTitle_Right_LL_RLLeft),
                findViewById(R.id.yxTitle_Right_LL_RLCenter),
                findViewById(R.id.yxTitle_Right_LL_RLRight)};
        rightImages = new ImageView[]{(ImageView) findViewById(R.id.yxTitle_Right_LL_IVLeft),
                (ImageView) findViewById(R.id.yxTitle_Right_LL_IVCenter),
                (ImageView) findViewById(R.id.yxTitle_Right_LL_IVRight)};
        badges = new TextView[]{(TextView) findViewById(R.id.yxTitle_Left_LL_Num), null,
                (TextView) findViewById(R.id.yxTitle_Right_LL_NumLeft),
                (TextView) findViewById(R.id.yxTitle_Right_LL_NumCenter),
                (TextView) findViewById(R.id.yxTitle_Right_LL_NumRight)};
    }

    public void setYxTitleCenterTxt(String title) {
        setTitle("");
        centerTitle.setText(title);
    }

    public void setLeftViewOfLeftLL(int resId) {
        leftLL.setVisibility(View.GONE);
        leftImage.setImageResource(resId);
        leftRL.setVisibility(View.VISIBLE);
    }

    public void setLeftViewImgOfLeftLLVisible(boolean visible) {
        leftRL.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftViewTVOfLeftLLImg(int resId) {
        leftTV.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        leftTV.setVisibility(View.VISIBLE);
    }

    public void setLeftViewTVOfLeftLLVisible(boolean visible) {
        leftTV.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftViewOfRightLL(int resId) {
        setRightSlot(0, resId);
    }

    public void setCenterViewOfRightLL(int resId) {
        setRightSlot(1, resId);
    }

    public void setRightViewOfRightLL(int resId) {
        setRightSlot(2, resId);
    }

    public void setRightViewOfRightLLVisible(boolean visible) {
        rightRLs[2].setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightSlot(int slot, int resId) {
        rightView.setVisibility(View.GONE);
        rightImages[slot].setImageResource(resId);
        rightRLs[slot].setVisibility(View.VISIBLE);
    }

    /**
     * Shows count on badge index (0 left, 2..4 right slots); 0 or less hides it, more than 99
     * shows "99+".
     */
    public void setUnreadCount(int index, int count) {
        if (index < 0 || index >= badges.length || badges[index] == null) {
            return;
        }
        TextView badge = badges[index];
        if (count <= 0) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        }
    }

    /** The title steps aside while the search page opened from this tab is shown. */
    public void onSearchStart() {
        setVisibility(View.GONE);
    }

    public void onSearchFinish() {
        setVisibility(View.VISIBLE);
    }
}
