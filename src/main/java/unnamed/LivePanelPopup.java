package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * The conference's audio control panel: one row per member in the call, offering to silence or to
 * let speak that member (the conference manager sends the command).
 */
public class LivePanelPopup extends PopupWindow {

    public final Activity activity;
    public ConfMemberManager confManager;
    public ConfInfo confInfo;
    public final LinearLayout rows;

    public LivePanelPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(rows);
        setContentView(scroll);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void release() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void bindConfInfo(ConfInfo confInfo) {
        this.confInfo = confInfo;
    }

    public void refreshViews() {
        rows.removeAllViews();
        for (final CallInfo member : confInfo.members) {
            if (!"2".equals(member.callStatus)) {
                continue;
            }
            TextView row = new TextView(activity);
            row.setPadding(30, 30, 30, 30);
            row.setText(ChatManager.getInstance().getContactDao().getDisplayName(member.mobile) + "  "
                    + activity.getString("1".equals(member.speak) ? R.string.conf_speak_not_allowed : R.string.conf_speak_allowed));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confManager.toggleMemberMute(member);
                    dismiss();
                }
            });
            rows.addView(row);
        }
    }
}
