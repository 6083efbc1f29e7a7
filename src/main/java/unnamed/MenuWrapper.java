package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.Map;

/**
 * Wraps extended menu objects lazily, caching one wrapper per source object so repeated calls
 * return the same instance.
 */
public abstract class MenuWrapper<T> extends ObjectWrapper<T> {
    /**
     * The context used to create the wrappers.
     */
    public final Context context;

    /**
     * A cache for MenuItems.
     */
    public Map<ExtendedMenuItem, MenuItem> menuItemCache;

    /**
     * A cache for SubMenus.
     */
    public Map<ExtendedSubMenu, SubMenu> subMenuCache;

    /**
     * Constructs a context-wrapped instance.
     *
     * @param context the context used to create the wrappers.
     * @param systemObject the Android base object to be wrapped.
     */
    public MenuWrapper(Context context, T systemObject) {
        super(systemObject);
        this.context = context;
    }

    /**
     * Wraps an extended menu item, reusing a cached wrapper when one exists.
     * Other menu items are returned unchanged.
     *
     * @param menuItem the object to wrap
     * @return the wrapped object
     */
    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof ExtendedMenuItem) {
            ExtendedMenuItem supportMenuItem = (ExtendedMenuItem) menuItem;
            // Created on first use, so it stays null until an extended item is wrapped.
            if (menuItemCache == null) {
                menuItemCache = new CompactMap<ExtendedMenuItem, MenuItem>();
            }
            // Keyed by the source object. A cached null counts as absent and triggers a fresh
            // wrap.
            MenuItem wrappedItem = menuItemCache.get(supportMenuItem);
            if (wrappedItem == null) {
                wrappedItem = MenuItemWrappers.wrap(context, supportMenuItem);
                menuItemCache.put(supportMenuItem, wrappedItem);
            }
            return wrappedItem;
        }
        // Plain MenuItems, and null, are returned unwrapped.
        return menuItem;
    }

    /**
     * Wraps an extended sub-menu, reusing a cached wrapper when one exists.
     * Other sub-menus are returned unchanged.
     *
     * @param subMenu the object to wrap
     * @return the wrapped object
     */
    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof ExtendedSubMenu) {
            ExtendedSubMenu supportSubMenu = (ExtendedSubMenu) subMenu;
            // Created on first use, so it stays null until an extended sub-menu is wrapped.
            if (subMenuCache == null) {
                subMenuCache = new CompactMap<ExtendedSubMenu, SubMenu>();
            }
            SubMenu wrappedMenu = subMenuCache.get(supportSubMenu);
            if (wrappedMenu == null) {
                wrappedMenu = new WrappedSubMenu(context, supportSubMenu);
                subMenuCache.put(supportSubMenu, wrappedMenu);
            }
            return wrappedMenu;
        }
        // Non-extended sub-menus, and null, are returned as given.
        return subMenu;
    }
}
