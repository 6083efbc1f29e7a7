package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.activity.HeadBigActivity;
import com.ralreno.oncon.activity.SelfInfoActivity;
import com.ralreno.oncon.data.AccountData;

/**
 * A tap on the user's own avatar shows it full screen.
 */
public class HeadClickListener implements View.OnClickListener {

    public final SelfInfoActivity activity;

    public HeadClickListener(SelfInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, HeadBigActivity.class);
        intent.putExtra("data", AccountData.getInstance().getBindphonenumber());
        activity.startActivity(intent);
    }
}
