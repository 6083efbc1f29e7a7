/*
 * Adapts a CompatSubMenu to the platform SubMenu interface: every header and icon call is
 * forwarded to the wrapped object held by MenuWrapperBase and then returns this wrapper, so
 * chained calls keep going through it rather than through the raw submenu.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SubMenuWrapper extends MenuWrapperBase implements SubMenu {
    public SubMenuWrapper(Context context, CompatSubMenu subMenu) {
        super(context, subMenu);
    }

    /**
     * Each method casts mWrappedObject to CompatSubMenu, so it must hold one or the call throws
     * ClassCastException.
     */
    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        ((CompatSubMenu) mWrappedObject).setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        ((CompatSubMenu) mWrappedObject).setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        ((CompatSubMenu) mWrappedObject).setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        ((CompatSubMenu) mWrappedObject).setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        ((CompatSubMenu) mWrappedObject).setHeaderView(view);
        return this;
    }

    @Override
    public void clearHeader() {
        ((CompatSubMenu) mWrappedObject).clearHeader();
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        ((CompatSubMenu) mWrappedObject).setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        ((CompatSubMenu) mWrappedObject).setIcon(icon);
        return this;
    }

    @Override
    public MenuItem getItem() {
        // The wrapped submenu's item goes through wrapMenuItem, so callers get the base class's
        // wrapped item rather than the compat item itself.
        return wrapMenuItem(((CompatSubMenu) mWrappedObject).getItem());
    }
}
