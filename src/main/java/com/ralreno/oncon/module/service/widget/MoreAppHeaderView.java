package com.ralreno.oncon.module.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AppsRecommendData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.List;

import unnamed.ServiceDataManager;

/**
 * Header of the all-services list: rows of icons for my services, the recently used ones and the
 * recommended ones, each under its title and hidden while empty; a tap opens the service as the
 * grid's cells do.
 */
public class MoreAppHeaderView extends LinearLayout {

    /** Icons shown per row. */
    public static final int ROW_SIZE = 4;

    public LinearLayout myAppRow;
    public LinearLayout recentAppRow;
    public LinearLayout recommendAppRow;

    public MoreAppHeaderView(Context context) {
        this(context, null);
    }

    public MoreAppHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        myAppRow = addSection(R.string.widget_more_my_app);
        recentAppRow = addSection(R.string.widget_more_recent_app);
        recommendAppRow = addSection(R.string.widget_more_recommend_app);
    }

    public LinearLayout addSection(int titleId) {
        LinearLayout section = new LinearLayout(getContext());
        section.setOrientation(VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(titleId);
        int pad = getResources().getDimensionPixelSize(R.dimen.dp10);
        title.setPadding(pad, pad, pad, pad);
        section.addView(title);
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        section.addView(row);
        section.setVisibility(View.GONE);
        addView(section);
        return row;
    }

    public void setMyApp(List<PersonAppData> apps) {
        LinearLayout row = clearRow(myAppRow, apps.size());
        for (int i = 0; i < apps.size() && i < ROW_SIZE; i++) {
            final PersonAppData app = apps.get(i);
            addIcon(row, app.app_name, app.app_logo_url).setOnClickListener(v -> ServiceDataManager.openApp(getContext(), app));
        }
    }

    public void setRecentApp(List<PersonAppData> apps) {
        LinearLayout row = clearRow(recentAppRow, apps.size());
        for (int i = 0; i < apps.size() && i < ROW_SIZE; i++) {
            final PersonAppData app = apps.get(i);
            addIcon(row, app.app_name, app.app_logo_url).setOnClickListener(v -> ServiceDataManager.openApp(getContext(), app));
        }
    }

    public void setRecommendApp(List<AppsRecommendData> apps) {
        LinearLayout row = clearRow(recommendAppRow, apps.size());
        for (int i = 0; i < apps.size() && i < ROW_SIZE; i++) {
            final AppsRecommendData app = apps.get(i);
            addIcon(row, app.name, app.logourl).setOnClickListener(v -> ServiceDataManager.openRecommendUrl(getContext(), app));
        }
    }

    public LinearLayout clearRow(LinearLayout row, int count) {
        row.removeAllViews();
        ((View) row.getParent()).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        return row;
    }

    public View addIcon(LinearLayout row, String name, String logoUrl) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(getContext());
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        cell.addView(icon, new LayoutParams(size, size));
        FaceHelper.loadPicByGlide(getContext(), logoUrl, "", R.drawable.app_default, icon);
        TextView label = new TextView(getContext());
        label.setText(name);
        label.setSingleLine(true);
        cell.addView(label);
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return cell;
    }
}
