package unnamed;

import android.view.View;

import com.ralreno.oncon.app.search.MainSearchActivity;

/**
 * The person tab of the search screen (page 1): selecting it again repeats the search there.
 */
public class PersonClickListener implements View.OnClickListener {
    public final MainSearchActivity activity;

    public PersonClickListener(MainSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainSearchActivity.selectTab(activity, 1);
    }
}
