package com.ralreno.onloc.adapter.entry;

import android.view.View;
import android.widget.ImageView;

/**
 * 单张图片行。
 */
public class SingleImageViewEntry extends BaseSelfControlInfoEntry {

    public ImageView valueIv;

    @Override
    public View getView() {
        if (valueIv == null) {
            valueIv = new ImageView(mContext);
        }
        return valueIv;
    }
}
