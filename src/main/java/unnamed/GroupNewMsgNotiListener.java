package unnamed;

import com.ralreno.oncon.app.im.ui.IMGroupSettingActivity;
import com.ralreno.oncon.widget.ToggleButton;

/**
 * Any change of the new-message toggle flips the group's stored push setting.
 */
public class GroupNewMsgNotiListener implements ToggleButton.OnCheckedChangeListener {

	public final IMGroupSettingActivity activity;

	public GroupNewMsgNotiListener(IMGroupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(ToggleButton b, boolean isChecked) {
		activity.toggleNewMsgNoti();
	}
}
