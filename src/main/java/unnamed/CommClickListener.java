package unnamed;

import android.view.View;

import com.ralreno.oncon.app.search.MainSearchActivity;

/**
 * The comment tab of the search screen (page 4): selecting it again repeats the search there.
 */
public class CommClickListener implements View.OnClickListener {
    public final MainSearchActivity activity;

    public CommClickListener(MainSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainSearchActivity.selectTab(activity, 4);
    }
}
