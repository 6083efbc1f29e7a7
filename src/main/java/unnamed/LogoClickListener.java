package unnamed;

import android.view.View;
import android.widget.Toast;

import com.ralreno.oncon.activity.SettingSkinActivity;
import com.ralreno.oncon.application.MyApplication;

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
        // the main screen builds its tabs again from the saved skin
        for (Object listener : new java.util.ArrayList<Object>(MyApplication.instance.getListeners("LISTENER_CHANGE_TABSPEC"))) {
            ((SkinChangeListener) listener).onSkinChanged();
        }
        Toast.makeText(activity.getApplicationContext(), "切换成功", Toast.LENGTH_SHORT).show();
    }
}
