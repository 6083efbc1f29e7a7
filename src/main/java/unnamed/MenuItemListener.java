/*
 * Declares a pair of callbacks, each given a non-null MenuBuilder and MenuItem.
 */
package unnamed;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;

public interface MenuItemListener {

    void onMenuItemBefore(@NonNull MenuBuilder menu, @NonNull MenuItem item);
    void onMenuItemAfter(@NonNull MenuBuilder menu, @NonNull MenuItem item);
}
