/*
 * Click listener that opens EditMyAppActivity with an explicit intent, using the stored
 * MoreActivity as the context that starts it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.module.service.EditMyAppActivity;
import com.ralreno.oncon.module.service.MoreActivity;

public class OpenEditAppClickListener implements View.OnClickListener { @Override public void onClick(View v) { activity.startActivity(new Intent(activity, EditMyAppActivity.class)); } public final MoreActivity activity;

        public OpenEditAppClickListener(MoreActivity moreActivity) {
            this.activity = moreActivity;
        }
}
