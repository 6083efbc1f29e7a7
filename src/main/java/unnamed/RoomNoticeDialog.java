package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.JoinGroupFromDepartmentActivity;

/**
 * Notice about a department's circle (group chat). Mode 0: the circle exists but the user is not
 * in it, confirming applies to join it (JoinGroupFromDepartmentActivity). Mode 1: the department
 * has no circle yet, confirming only closes the notice.
 */
public class RoomNoticeDialog extends Dialog implements View.OnClickListener {

    public final Context context;
    public final int mode;
    public final String roomId;
    public final String mobile;

    public RoomNoticeDialog(Context context, String message, int mode, int theme, String roomId, String mobile) {
        super(context, theme);
        this.context = context;
        this.mode = mode;
        this.roomId = roomId;
        this.mobile = mobile;
        setContentView(R.layout.room_notice_dialog);
        ((TextView) findViewById(R.id.room_notice_msg)).setText(message);
        findViewById(R.id.room_notice_ok).setOnClickListener(this);
        findViewById(R.id.room_notice_cancel).setOnClickListener(this);
        findViewById(R.id.room_notice_cancel).setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.room_notice_ok && mode == 0) {
            Intent intent = new Intent(context, JoinGroupFromDepartmentActivity.class);
            intent.putExtra("groupID", roomId);
            context.startActivity(intent);
        }
    }
}
