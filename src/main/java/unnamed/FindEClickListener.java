package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.activity.BusiSquareActivity;
import com.ralreno.oncon.app.home.HomeAdapter;

/**
 * "Find enterprises" on the home tab: opens the business square.
 */
public class FindEClickListener implements View.OnClickListener {
    public final HomeAdapter adapter;

    public FindEClickListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.context.startActivity(new Intent(adapter.context, BusiSquareActivity.class));
    }
}
