package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.myyule.activity.UI_SearchClassNewActivity;

/**
 * A tap on a class title picks it as the class of the school record and returns the record
 * ("personalInfo") to the screen that asked.
 */
public class ClassTitleItemClickListener implements AdapterView.OnItemClickListener {

    public final UI_SearchClassNewActivity activity;

    public ClassTitleItemClickListener(UI_SearchClassNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.personalInfo.className = activity.classTitles.get(position);
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("personalInfo", activity.personalInfo));
        activity.finish();
    }
}
