package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.activity.AddFriendActivity;
import com.ralreno.oncon.app.home.HomeAdapter;

/**
 * "Find people" on the home tab: opens the add-friend screen.
 */
public class FindPClickListener implements View.OnClickListener {
    public final HomeAdapter adapter;

    public FindPClickListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.context.startActivity(new Intent(adapter.context, AddFriendActivity.class));
    }
}
