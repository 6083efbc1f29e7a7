package unnamed;

import com.ralreno.oncon.app.im.ui.IMGroupSettingActivity;
import com.ralreno.oncon.widget.ToggleButton;

/**
 * Any toggle change calls toggleMsgSound on the activity. The new toggle state is ignored.
 */
public class GroupSettingToggleListener implements ToggleButton.OnCheckedChangeListener {

	public final IMGroupSettingActivity activity;
	public GroupSettingToggleListener(IMGroupSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(final ToggleButton b, boolean new_toggle_state) {
		activity.toggleMsgSound();
	}
}
