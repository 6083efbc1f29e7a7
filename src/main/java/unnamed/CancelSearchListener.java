package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralreno.oncon.app.mall.MallListActivity;

/**
 * "Cancel" of a search: closes the keyboard; on the mall list it also hides the search panel.
 */
public class CancelSearchListener implements View.OnClickListener {

    public final Activity activity;

    public CancelSearchListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        if (activity instanceof MallListActivity) {
            ((MallListActivity) activity).hideSearchPanel();
        }
    }
}
