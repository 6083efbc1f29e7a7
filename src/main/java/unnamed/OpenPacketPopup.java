package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.HeadImageView;

/**
 * The popup of a received lucky packet: sender's head and name, the packet's kind and wishing,
 * and the buttons to open it or to see its details.
 */
public class OpenPacketPopup extends PopupWindow {

    public final BaseActivity activity;
    public final ContactNameManager nameHelper;
    public final HeadImageView avatarView;
    public final TextView nameView;
    public final TextView typeView;
    public final TextView wishingView;
    public final Button openButton;
    public final Button detailButton;

    public OpenPacketPopup(BaseActivity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.luckypacket_open_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        nameHelper = ChatManager.getInstance().getContactDao();
        View view = getContentView();
        avatarView = (HeadImageView) view.findViewById(R.id.luckypacket_open_avatar);
        nameView = (TextView) view.findViewById(R.id.luckypacket_open_name);
        typeView = (TextView) view.findViewById(R.id.luckypacket_open_type);
        wishingView = (TextView) view.findViewById(R.id.luckypacket_open_wishing);
        openButton = (Button) view.findViewById(R.id.luckypacket_open_button);
        detailButton = (Button) view.findViewById(R.id.luckypacket_open_detail);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }
}
