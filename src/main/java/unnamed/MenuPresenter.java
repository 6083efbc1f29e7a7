/*
 * Contract for an object that presents an appcompat MenuBuilder. It is set up with initForMenu,
 * refreshes its view, flags action items, expands or collapses item action views, handles submenus
 * and saves or restores its state as a Parcelable. The nested Callback reports menu closing and
 * submenu opening back to the caller.
 */
package unnamed;

import android.content.Context;
import android.os.Parcelable;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.SubMenuBuilder;

public interface MenuPresenter {
    interface Callback {
        void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);
        boolean onOpenSubMenu(MenuBuilder subMenu);
    }

    boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item);
    
    boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item);
    
    boolean flagActionItems();
    
    int getId();
    
    void initForMenu(Context context, MenuBuilder menu);
    
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);
    
    void onRestoreInstanceState(Parcelable state);
    
    Parcelable onSaveInstanceState();
    
    boolean onSubMenuSelected(SubMenuBuilder subMenu);
    
    void setCallback(Callback cb);
    
    void updateMenuView(boolean cleared);
}
