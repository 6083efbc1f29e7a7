package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.data.MenuData;

import java.util.List;

/**
 * The sub-menus of a public account's menu button, one row each; a tap runs the sub-menu's action
 * and closes the popup. Its size is measured up front, so getWidth/getHeight place it.
 */
public class MenuPopupWindow extends PopupWindow {

    public final Activity activity;
    public final List<MenuData> menus;
    public final String key;
    public final PublicAccountManager manager;

    public MenuPopupWindow(Activity activity, List<MenuData> menus, String key, PublicAccountManager manager) {
        super(activity);
        this.activity = activity;
        this.menus = menus;
        this.key = key;
        this.manager = manager;
        int pad = dp(12);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (final MenuData menu : menus) {
            TextView item = new TextView(activity);
            item.setText(menu.name);
            item.setGravity(Gravity.CENTER);
            item.setSingleLine(true);
            item.setTextColor(Color.DKGRAY);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setPadding(pad * 2, pad, pad * 2, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    MenuPopupWindow.this.manager.handleMenuAction(menu, MenuPopupWindow.this.key);
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setContentView(list);
        setWidth(list.getMeasuredWidth());
        setHeight(list.getMeasuredHeight());
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, activity.getResources().getDisplayMetrics());
    }
}
