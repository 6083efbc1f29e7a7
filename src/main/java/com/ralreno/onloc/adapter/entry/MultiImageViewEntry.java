package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralreno.onloc.widget.InfoCollImageView;

import java.util.ArrayList;

/**
 * 附件行：标题下排列信息采集的附件位（InfoCollImageView），每行三个。
 */
public class MultiImageViewEntry extends BaseSelfControlInfoEntry {

    public static final int COLUMNS = 3;

    public String name;
    public ArrayList<InfoCollImageView> imageViews;
    public View view;

    public MultiImageViewEntry(String name, ArrayList<InfoCollImageView> imageViews, Context context) {
        this.name = name;
        this.imageViews = imageViews;
        this.mContext = context;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(RowHelper.title(context, name));
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        LinearLayout line = null;
        for (int i = 0; i < imageViews.size(); i++) {
            if (i % COLUMNS == 0) {
                line = new LinearLayout(context);
                box.addView(line);
            }
            InfoCollImageView v = imageViews.get(i);
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            line.addView(v, new LinearLayout.LayoutParams(size, size));
        }
        view = box;
    }

    @Override
    public View getView() {
        return view;
    }
}
