package unnamed;

import android.view.View;

import com.ralreno.myyule.weex.WeexIssueFragment;

/**
 * The "refresh" link of the issue tab.
 */
public class WeexIssueClickListener implements View.OnClickListener {

    public final WeexIssueFragment fragment;

    public WeexIssueClickListener(WeexIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reLoadMainLayout();
        fragment.renderBundle();
    }
}
