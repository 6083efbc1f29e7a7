package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.transfer.TransferPersonActivity;
import com.ralreno.oncon.activity.transfer.TransferTypeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom popup of the coupon transfer that lets the user pick the transfer type (to a person,
 * or to a company when the platform allows it), with a cancel row at the end.
 * <p>
 * It wraps a PopupWindow (see {@link #window}) so that callers pass the anchor view to
 * {@link #showAtLocation(View, int, int, int)} without the View/IBinder overload clash.
 * <p>
 * Choosing a row dismisses the popup and calls {@link #listener}; without a listener the first
 * row (personal) opens the person transfer screen and the second (company) the transfer type
 * screen. Both get the extras "flag", "userStatus" and, when the data's info is a String,
 * "data".
 */
public class DeliveryPopup {

    /** Told which transfer type was picked. */
    public interface OnTypeSelectedListener {
        void onTypeSelected(int index, TransferTypeItem item, Object info);
    }

    public final Context context;
    public final PopupWindow window;
    public final LinearLayout content;
    public final List<TransferTypeItem> items = new ArrayList<TransferTypeItem>();
    public String flag = "";
    public String userStatus = "";
    public Object info;
    public OnTypeSelectedListener listener;

    public DeliveryPopup(Context context) {
        this.context = context;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }

    /** Fills the rows: one per item, then cancel. */
    public void setData(List<TransferTypeItem> list, String flag, String userStatus, Object info) {
        this.flag = flag == null ? "" : flag;
        this.userStatus = userStatus == null ? "" : userStatus;
        this.info = info;
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        content.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView row = row(items.get(i).name);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            content.addView(row);
        }
        TextView cancel = row(context.getString(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(cancel);
    }

    TextView row(CharSequence text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    /** Picks the row at index: dismisses, then tells the listener or opens the default screen. */
    public void select(int index) {
        dismiss();
        if (index < 0 || index >= items.size()) {
            return;
        }
        if (listener != null) {
            listener.onTypeSelected(index, items.get(index), info);
            return;
        }
        Intent intent = new Intent(context,
                index == 0 ? TransferPersonActivity.class : TransferTypeActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("userStatus", userStatus);
        if (info instanceof String) {
            intent.putExtra("data", (String) info);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
