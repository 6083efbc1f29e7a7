/*
 * A PopupWindow subclass that adds no behaviour of its own.
 */
package unnamed;

import android.widget.PopupWindow;

public class DropdownPopup extends PopupWindow
{
}
