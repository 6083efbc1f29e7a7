package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.activity.ScreenShotmalFunctionActivity;
import com.ralreno.oncon.activity.WebViewActivity;

public class OpenTroubleOrderListener implements View.OnClickListener {

    /** The trouble-order page, set from the server settings. */
    public static String orderUrl = "https://support.example:8081/app/#/trouble/orderApp";

    public final ScreenShotmalFunctionActivity activity;

    public OpenTroubleOrderListener(ScreenShotmalFunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click opens the trouble-order page in WebViewActivity.
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The page address travels under the "url" extra key, which the receiving activity has to
        // read.
        intent.putExtra("url", orderUrl);
        activity.startActivity(intent);
    }
}
