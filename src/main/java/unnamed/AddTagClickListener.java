/*
 * Click handler that opens the screen for adding a tag, launched from the tag screen it was built
 * with.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.activity.AddTagActivity;
import com.ralreno.oncon.activity.ShowTagActivity;

public class AddTagClickListener implements View.OnClickListener {
    public final ShowTagActivity activity;

    public AddTagClickListener(ShowTagActivity activity) {
        this.activity = activity;
    }

    /**
     * 添加标签
     */
    @Override
    public void onClick(View view) {
        // An explicit intent started from that activity's own context.
        Intent intent = new Intent(activity, AddTagActivity.class);
        activity.startActivity(intent);
    }
}
