package com.ralreno.oncon.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppGroupData;
import com.ralreno.oncon.data.PersonAppNotiData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.HashMap;
import java.util.List;

import unnamed.MoreAppManager;

/**
 * The user's apps of the legacy app center, COLUMNS to a row (a group of the list): a tap opens an
 * app; a tap on an app group opens a row under it with the group's apps (expand is then set, for
 * the back key to close it first).
 */
public class MyAppAdapter extends BaseExpandableListAdapter {

    public static final int COLUMNS = 4;

    /** Set while a row of a group's apps is open. */
    public static boolean expand = false;

    public Activity activity;
    public List<Object> items;
    public ExpandableListView listView;
    public HashMap<String, PersonAppNotiData> notis;
    public MoreAppManager appManager;
    /** The group whose apps are open, by row. */
    public HashMap<Integer, PersonAppGroupData> openGroups = new HashMap<Integer, PersonAppGroupData>();

    public MyAppAdapter(Activity activity, List<Object> items, ExpandableListView listView,
            HashMap<String, PersonAppNotiData> notis) {
        this.activity = activity;
        this.items = items;
        this.listView = listView;
        this.notis = notis;
        this.appManager = new MoreAppManager(activity);
    }

    @Override
    public int getGroupCount() {
        return (items.size() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return openGroups.containsKey(groupPosition) ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.subList(groupPosition * COLUMNS, Math.min(items.size(), (groupPosition + 1) * COLUMNS));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return openGroups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(activity);
        for (final Object item : (List<?>) getGroup(groupPosition)) {
            View cell = cell(item instanceof PersonAppData ? ((PersonAppData) item).app_name : ((PersonAppGroupData) item).app_class2_name,
                    item instanceof PersonAppData ? ((PersonAppData) item).app_logo_url : null,
                    item instanceof PersonAppData ? notis.get(((PersonAppData) item).app_id) : null);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item instanceof PersonAppData) {
                        appManager.openApp((PersonAppData) item, null);
                    } else {
                        openGroups.clear();
                        openGroups.put(groupPosition, (PersonAppGroupData) item);
                        notifyDataSetChanged();
                        listView.expandGroup(groupPosition);
                        expand = true;
                    }
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        for (int i = row.getChildCount(); i < COLUMNS; i++) {
            row.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        }
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(activity);
        PersonAppGroupData group = openGroups.get(groupPosition);
        if (group != null) {
            for (final PersonAppData app : group.subApps) {
                View cell = cell(app.app_name, app.app_logo_url, notis.get(app.app_id));
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appManager.openApp(app, null);
                    }
                });
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        return row;
    }

    public View cell(String name, String logo, PersonAppNotiData noti) {
        LinearLayout cell = new LinearLayout(activity);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(activity);
        if (logo == null) {
            icon.setImageResource(R.drawable.app_default);
        } else {
            FaceHelper.loadPicByGlide(activity, logo, "", R.drawable.app_default, icon);
        }
        TextView label = new TextView(activity);
        label.setText(noti != null && noti.num > 0 ? name + " (" + noti.num + ")" : name);
        label.setSingleLine(true);
        cell.addView(icon);
        cell.addView(label);
        return cell;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        openGroups.remove(groupPosition);
        expand = !openGroups.isEmpty();
    }
}
