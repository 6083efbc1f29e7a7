/*
 * Reacts to the toggle by storing its checked state under "isOpenDisturbModel" in the app's shared
 * preferences. It then shows the activity's time setting layout if the preference helper reports
 * the mode open, and hides it otherwise.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.ralreno.oncon.activity.DisturbOpenOrCloseSetActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.ToggleButton;

public class DisturbToggleListener implements ToggleButton.OnCheckedChangeListener {

    public final DisturbOpenOrCloseSetActivity activity;

    public DisturbToggleListener(DisturbOpenOrCloseSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(ToggleButton toggleButton, boolean on) {
        SharedPreferences.Editor editor = MyApplication.instance.prefHelper.preferences.edit();
        editor.putBoolean("isOpenDisturbModel", on);
        editor.commit();
        // Visibility follows what isDisturbModelOpen reads back after the synchronous commit, not
        // the on flag directly. When open, an analytics event with id 250074 is also recorded
        // before the layout is shown.
        if (MyApplication.instance.prefHelper.isDisturbModelOpen()) {

            Analytics.trackEvent(activity, 250074, null
                    ,null);

            activity.timeSettingLayout.setVisibility(View.VISIBLE);
        } else {
            activity.timeSettingLayout.setVisibility(View.GONE);
        }
    }

}
