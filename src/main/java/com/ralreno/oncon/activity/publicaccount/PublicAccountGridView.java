package com.ralreno.oncon.activity.publicaccount;

import android.content.Context;
import android.widget.GridView;

/**
 * One page of the followed public accounts: pageSize accounts, COLUMNS to a row.
 */
public class PublicAccountGridView extends GridView {

    public static final int COLUMNS = 4;

    public int pageSize = unnamed.PublicAccountGridAdapter.PAGE_SIZE;
    public int itemWidth;
    public int itemHeight;

    public PublicAccountGridView(Context context) {
        super(context);
        setNumColumns(COLUMNS);
        itemWidth = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        itemHeight = itemWidth;
    }
}
