/*
 * Dialog in the CommentDialog style that inflates widge_func_dialog and exposes its icon, title,
 * subtitle, cancel and confirm views as public fields, for callers to fill and wire up.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class FuncDialog extends Dialog {
    public TextView title;
    public TextView subTitle;
    public TextView cancelButton;
    public TextView confirmButton;
    public RelativeLayout root;
    public ImageView icon;

    public FuncDialog(Context context) {
        super(context, R.style.CommentDialog);
        this.root = (RelativeLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.widge_func_dialog, null);
        this.icon = this.root.findViewById(R.id.func_icon);
        this.title = this.root.findViewById(R.id.title);
        this.subTitle = this.root.findViewById(R.id.subTitle);
        this.cancelButton = this.root.findViewById(R.id.cancel);
        this.confirmButton = this.root.findViewById(R.id.confirm);
        setContentView(this.root);
    }

    /**
     * Both setTitle overrides write into the layout's title TextView and do not call super, so the
     * window's own title is never set. A null CharSequence throws on toString().
     */
    @Override
    public void setTitle(CharSequence str) {
        this.title.setText(str.toString());
    }

    @Override
    public void setTitle(int resId) {
        this.title.setText(resId);
    }
}
