package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.ralreno.oncon.activity.connections.ConnectionsDistTwoActivity;

/**
 * A drop-down list of choices under a target view (a filter button of the connections list): the
 * target is marked selected while the list shows. Subclasses name the chosen label.
 */
public abstract class CustomDialog extends Dialog {

    public ConnectionsDistTwoActivity activity;
    public View target;
    public int width;
    public ListView outlookList;
    public String[] itemArray;
    public String initialLabel;

    public CustomDialog(Context context, View target, int width) {
        super(context);
        this.activity = context instanceof ConnectionsDistTwoActivity ? (ConnectionsDistTwoActivity) context : null;
        this.target = target;
        this.width = width;
        outlookList = new ListView(context);
        setContentView(outlookList);
        setCanceledOnTouchOutside(true);
        setOnDismissListener(new DismissOwnerListener(this));
        prepare();
    }

    public abstract String getSelectedLabel();

    /** Places the list under the target and marks the target. */
    public void prepare() {
        if (getWindow() != null && target != null) {
            int[] at = new int[2];
            target.getLocationOnScreen(at);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = at[0];
            lp.y = at[1] + target.getHeight();
            lp.width = Math.max(width, target.getWidth());
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
        }
        update(target, true);
    }

    public void update(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }
}
