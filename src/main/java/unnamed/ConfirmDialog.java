/*
 * A dialog that inflates widget_exit_dialog and exposes its message, cancel, confirm and checkbox
 * views as public fields. The two button setters set each label from a resource id and forward
 * clicks to a DialogInterface.OnClickListener, passing -2 for cancel and -1 for confirm, the
 * values of BUTTON_NEGATIVE and BUTTON_POSITIVE.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class ConfirmDialog extends Dialog
{
	public RelativeLayout root;
	public TextView cancelView;
	public TextView confirmView;
	public CheckBox checkBox;
	public TextView messageView;
	
	public ConfirmDialog(Context context)
	{
		super(context, R.style.CommentDialog);
		this.root = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.widget_exit_dialog, null);
		this.messageView = (TextView) this.root.findViewById(R.id.message);
		this.cancelView = (TextView) this.root.findViewById(R.id.cancel);
		this.confirmView = (TextView) this.root.findViewById(R.id.confirm);
		this.checkBox = (CheckBox) this.root.findViewById(R.id.check);
		setContentView(this.root);
	}
	
	public void setCancelButton(int resourceId, final DialogInterface.OnClickListener listener)
	{
		this.cancelView.setText(resourceId);
		this.cancelView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The click does not dismiss the dialog; the listener must do that itself if
				// needed.
				listener.onClick(ConfirmDialog.this, -2);
			}
		});
	}
	
	public void setConfirmButton(int resourceId, final DialogInterface.OnClickListener listener)
	{
		this.confirmView.setText(resourceId);
		this.confirmView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onClick(ConfirmDialog.this, -1);
			}
		});
	}
	
	public boolean isCheckboxChecked()
	{
		// A hidden checkbox counts as unchecked, whatever its stored checked state.
		return this.checkBox.getVisibility() == View.VISIBLE && this.checkBox.isChecked();
	}
}
