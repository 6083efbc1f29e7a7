package unnamed;

import android.view.View;
import android.widget.Toast;

import com.ralreno.oncon.activity.SettingSkinActivity;

/**
 * The "night skin" button: applies the installed night skin package (BlackFantacy.skin) when the
 * default skin is on and the package is there.
 */
public class NightSkinClickListener implements View.OnClickListener {
    public final SettingSkinActivity activity;

    public NightSkinClickListener(SettingSkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.defaultSkin || !SkinLoader.hasDefaultSkin()) {
            return;
        }
        SkinLoader.loadDefaultSkin();
        Toast.makeText(activity.getApplicationContext(), "切换成功", Toast.LENGTH_SHORT).show();
        activity.nightSkinButton.setText("黑色幻想(当前)");
        activity.defaultSkinButton.setText("官方默认");
        activity.defaultSkin = false;
    }
}
