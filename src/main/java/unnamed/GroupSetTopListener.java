package unnamed;

import com.ralreno.oncon.app.im.ui.IMGroupSettingActivity;
import com.ralreno.oncon.widget.ToggleButton;

/**
 * Any change of the top toggle flips the group's stored top (pinned) setting.
 */
public class GroupSetTopListener implements ToggleButton.OnCheckedChangeListener {

	public final IMGroupSettingActivity activity;

	public GroupSetTopListener(IMGroupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(ToggleButton b, boolean isChecked) {
		activity.toggleSetTop();
	}
}
