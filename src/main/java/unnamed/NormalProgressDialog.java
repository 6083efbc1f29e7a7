/*
 * Dialog that inflates the normalprogressdialog layout and shows a message in its pdtitle text
 * view. Its window is half the display width, and its height follows the content.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 进度提示框
 *
 */
public class NormalProgressDialog extends Dialog
{

    public TextView messageView;
    public RelativeLayout rootLayout;
    public Context context;

    public NormalProgressDialog(Context context, int theme)
    {
        super(context, theme);
        this.context = context;
        rootLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.normalprogressdialog, null);

        this.messageView = (TextView) rootLayout.findViewById(R.id.pdtitle);

        setContentView(rootLayout);

        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        // Width is the display width times 0.5, truncated to int; for example, 1081 px gives 540.
        getWindow().setLayout((int) (d.getWidth() * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT); //设置宽度
    }

    public void setMessage(CharSequence title)
    {
        // title must be non-null because toString is called on it.
        messageView.setText(title.toString());
    }
}
