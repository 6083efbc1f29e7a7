/*
 * Adapts a menu's items to a list view and leaves out the currently expanded item.
 * updateExpandedIndex finds that item's position in the non-action list. getCount and getItem both
 * shift around that position, so the list shows one row fewer. getView inflates or reuses a row,
 * turns on a group divider when the row's group differs from the one above, and binds the item.
 * notifyDataSetChanged recomputes the index before refreshing, so the shift matches the menu's
 * current state.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

/**
 * 菜单项适配器
 */
public class MenuItemAdapter extends BaseAdapter {

    /**
     * When true, rows come from the non-action items; otherwise they come from the visible items.
     */
    public final boolean showHidden;
    public MenuBuilder menu;
    public final LayoutInflater inflater;
    public final int itemLayout;
    /**
     * Position of the expanded item within the non-action list, or -1 when no item is expanded or
     * it is not found.
     */
    public int expandedIndex = -1;
    public boolean forceShowIcon;

    public MenuItemAdapter(MenuBuilder menu, LayoutInflater inflater, boolean showHidden, int itemLayout) {
        this.showHidden = showHidden;
        this.inflater = inflater;
        this.menu = menu;
        this.itemLayout = itemLayout;
        updateExpandedIndex();
    }

    public void updateExpandedIndex() {
        MenuEntry expandedItem = menu.getExpandedItem();
        if (expandedItem != null) {
            ArrayList<MenuEntry> tempInvis = menu.getNonActionItems();
            for (int i = 0, count = tempInvis.size(); i < count; ++i) {
                if (tempInvis.get(i) == expandedItem) {
                    expandedIndex = i;
                    return;
                }
            }
        }
        expandedIndex = -1;
    }

    @Override
    public int getCount() {
        ArrayList<MenuEntry> items = showHidden ? menu.getNonActionItems() : menu.getVisibleItems();
        if (expandedIndex < 0) {
            return items.size();
        }
        return items.size() - 1;
    }

    @Override
    public MenuEntry getItem(int position) {
        ArrayList<MenuEntry> items = showHidden ? menu.getNonActionItems() : menu.getVisibleItems();
        // Example: with items A, B, C, D and C expanded at index 2, getCount gives 3 and
        // getItem(2) skips ahead to index 3, returning D.
        if (expandedIndex >= 0 && position >= expandedIndex) {
            position++;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View retView = convertView;
        if (convertView == null) {
            retView = inflater.inflate(itemLayout, viewGroup, false);
        }

        int currGroupId = getItem(position).groupId;
        // The first row is compared with its own group, so it never gets a divider.
        int prevGroupId = position - 1 >= 0 ? getItem(position - 1).groupId : currGroupId;

        ListMenuItemView itemView = (ListMenuItemView) retView;
        itemView.setGroupDividerEnabled(menu.isGroupDividerEnabled() && currGroupId != prevGroupId);

        MenuView.ItemView newItemView = (MenuView.ItemView) retView;
        if (forceShowIcon) {
            itemView.setForceShowIcon(true);
        }
        newItemView.initialize(getItem(position), 0);

        return retView;
    }

    @Override
    public void notifyDataSetChanged() {
        updateExpandedIndex();
        super.notifyDataSetChanged();
    }
}
