package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.EnterData;

import java.util.ArrayList;

/**
 * The businesses the user follows (my businesses), as the business square shows them, with the
 * callback of its screen.
 */
public class BusinessListAdapter extends BusiSquareAdapter {

    public BusinessCallbacks.Callback callback;

    public BusinessListAdapter(Context context, ArrayList<EnterData> data, boolean showAttention) {
        super(context, data, showAttention);
    }
}
