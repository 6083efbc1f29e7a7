package unnamed;

import android.view.View;
import android.widget.Toast;

import com.ralreno.oncon.R;

/**
 * Click of a service entry that has nothing to open yet: tells the user the app isn't open.
 */
public class DefaultClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Toast.makeText(v.getContext(), R.string.moreapp_app_not_open, Toast.LENGTH_SHORT).show();
    }
}
