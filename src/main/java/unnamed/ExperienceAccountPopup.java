package unnamed;

import android.content.Context;

/**
 * The demo-account chooser of the experience screen: ExperiencePopup's list, reporting the chosen
 * position to listener.
 */
public class ExperienceAccountPopup extends ExperiencePopup {

    public interface OnAccountSelectedListener {
        void onAccountSelected(int position);
    }

    public OnAccountSelectedListener listener;

    public ExperienceAccountPopup(Context context) {
        super(context);
        itemSelectListener = new ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (listener != null) {
                    listener.onAccountSelected(position);
                }
            }
        };
    }
}
