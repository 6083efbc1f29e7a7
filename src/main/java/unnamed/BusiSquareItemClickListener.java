/*
 * Opens the merchant details screen for a tapped list row and passes that row's enter_code as an
 * extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.business.activity.MerchantDetailsActivity;
import com.ralreno.oncon.activity.BusiSquareActivity;

/**
 * 商圈广场列表项点击监听器，打开商户详情
 */
public class BusiSquareItemClickListener implements AdapterView.OnItemClickListener {

    public final BusiSquareActivity activity;

    public BusiSquareItemClickListener(BusiSquareActivity busiSquareActivity) {
        this.activity = busiSquareActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Intent intent = new Intent(this.activity, MerchantDetailsActivity.class);
        // While the activity's loading flag is set, the position indexes searchResults; otherwise
        // it indexes busiList. The position must be valid for whichever list the flag selects.
        if (this.activity.loading) {
            intent.putExtra("enter_code", this.activity.searchResults.get(i).enter_code);
            this.activity.startActivity(intent);
            return;
        }
        intent.putExtra("enter_code", this.activity.busiList.get(i).enter_code);
        this.activity.startActivity(intent);
    }
}
