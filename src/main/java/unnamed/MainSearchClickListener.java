/*
 * Click handler that asks MainSearchActivity.selectTab to select tab 3 on the activity it was
 * built with.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.app.search.MainSearchActivity;

public class MainSearchClickListener implements View.OnClickListener {
    public final MainSearchActivity activity;

    public MainSearchClickListener(MainSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainSearchActivity.selectTab(activity, 3);
    }
}
