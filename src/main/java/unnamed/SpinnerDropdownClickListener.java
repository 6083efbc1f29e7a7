/*
 * Click handler that, while the spinner's popup is showing, gives focus to the spinner's edit text
 * and dismisses the popup; otherwise it does nothing.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.widget.EditableSpinner;

public class SpinnerDropdownClickListener implements View.OnClickListener{

	public final EditableSpinner spinner;

	public SpinnerDropdownClickListener(EditableSpinner spinner){
		this.spinner  = spinner;
	}
	
	@Override
	public void onClick(View v) {
		if (this.spinner.popup.isShowing()) {
			this.spinner.editText.requestFocus();
			this.spinner.popup.dismiss();
		}			
	}
}
