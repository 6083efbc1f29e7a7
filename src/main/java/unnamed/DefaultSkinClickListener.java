package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.SettingSkinActivity;

/**
 * The "default skin" button: goes back to the built-in skin.
 */
public class DefaultSkinClickListener implements View.OnClickListener {
    public final SettingSkinActivity activity;

    public DefaultSkinClickListener(SettingSkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.applyDefaultSkin();
    }
}
