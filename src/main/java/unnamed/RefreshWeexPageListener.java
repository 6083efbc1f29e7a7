package unnamed;

import android.view.View;

import com.ralreno.myyule.weex.WeexFragment;

/**
 * The "refresh" link of a Weex page that could not load.
 */
public class RefreshWeexPageListener implements View.OnClickListener {

    public final WeexFragment fragment;

    public RefreshWeexPageListener(WeexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reload();
    }
}
