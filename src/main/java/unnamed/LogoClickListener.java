package unnamed;

import android.view.View;
import android.widget.Toast;

import com.ralreno.oncon.activity.SettingSkinActivity;

/**
 * The logo on the skin page: reloads the app's own skin configuration (tabs, title, logo) from
 * the assets.
 */
public class LogoClickListener implements View.OnClickListener {
    public final SettingSkinActivity activity;

    public LogoClickListener(SettingSkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SkinLoader.loadSkin(activity, "skin/oncon_skin.xml");
        Toast.makeText(activity.getApplicationContext(), "切换成功", Toast.LENGTH_SHORT).show();
    }
}
