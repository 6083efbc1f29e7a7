package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.app.mall.MallListActivity;

/**
 * The scan button of the mall list: opens the scanner, sending only the "appid" extra, read from the
 * activity when the click happens.
 */
public class MallListClickListener implements View.OnClickListener {
    public final MallListActivity activity;

    public MallListClickListener(MallListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("appid", activity.appId);
        CommonUtils.startCameraActivity(activity, intent);
    }
}
