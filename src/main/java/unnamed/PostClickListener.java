package unnamed;

import android.view.View;

import com.ralreno.oncon.app.search.MainSearchActivity;

/**
 * The post tab of the search screen (page 2): selecting it again repeats the search there.
 */
public class PostClickListener implements View.OnClickListener {
    public final MainSearchActivity activity;

    public PostClickListener(MainSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainSearchActivity.selectTab(activity, 2);
    }
}
