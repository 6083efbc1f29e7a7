/*
 * Click handler that shows a waiting dialog, starts a ConferencePassFetcher for the stored text,
 * and then dismisses the helper's action popup.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

public class ProgressClickListener
  implements View.OnClickListener
{
  public final AbstractCallHelper owner;
  public final String text;
  
  public ProgressClickListener(AbstractCallHelper owner, String text)
  {
    this.owner = owner;
    this.text = text;
  }
  
  @Override
  public void onClick(View view)
  {
    // helper.context must be a BaseActivity, or the cast below throws a ClassCastException.
    AbstractCallHelper helper = owner;
    String str = text;
    ((BaseActivity)helper.context).showProgressDialog(R.string.wait, true);
    new ConferencePassFetcher(helper, str).start();
    owner.actionPopup.dismiss();
  }
}
