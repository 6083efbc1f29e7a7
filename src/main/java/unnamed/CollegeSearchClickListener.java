/*
 * Opens the school search screen from the info activity with the extras type "1" and isSelf true,
 * then dismisses the activity's school picker.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.myyule.activity.UI_ConsummationInfoActivity;
import com.ralreno.myyule.activity.UI_SearchSchoolActivity;

public class CollegeSearchClickListener implements android.view.View.OnClickListener {
   
    public final UI_ConsummationInfoActivity activity;
    
   public CollegeSearchClickListener(final UI_ConsummationInfoActivity activity)
   {
       super();
       this.activity = activity;
   }
   @Override
   public void onClick(View v) {
       Intent intent = new Intent(activity, UI_SearchSchoolActivity.class);
       intent.putExtra("type","1");
       intent.putExtra("isSelf",true);
       activity.startActivity(intent);
       // This runs after startActivity, and the activity's schoolPicker must already be set or
       // this line throws.
       activity.schoolPicker.dismiss();
   }
}
