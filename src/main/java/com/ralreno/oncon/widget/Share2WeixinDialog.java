/*
 * Builds an item-list dialog from the wx_share_menu string array; picking an item passes its index
 * and the share content to WeiXinShareUtil.wx_share_text.
 */
package com.ralreno.oncon.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.myyule.android.R;
import com.ralreno.oncon.app.im.util.WeiXinShareUtil;

public class Share2WeixinDialog extends AlertDialog.Builder {

    Context mContext;
    String[] share_wx;

	public Share2WeixinDialog(Context context) {
		super(context);
		mContext = context;
        share_wx = context.getResources().getStringArray(R.array.wx_share_menu);
	}

	/**
	 * Must be called before create or show, since it sets the builder's items. A choice at index
	 * which sends text and picPath joined with no separator.
	 */
	public void setShareContent(final String text, final String picPath, final int type) {

        setItems(share_wx,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	WeiXinShareUtil.wx_share_text(mContext,which,text+picPath);
                    
                }
            }
        );
    
	}

}
