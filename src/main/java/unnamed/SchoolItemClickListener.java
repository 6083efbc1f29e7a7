/*
 * Handles a tap on a school search result. It reads the tapped item from the activity's adapter
 * list by position and stores that school's id and name in the activity's personalInfo. It then
 * returns personalInfo under the "personalInfo" extra with RESULT_OK and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.myyule.activity.UI_SearchSchoolActivity;

public class SchoolItemClickListener implements AdapterView.OnItemClickListener {
    public final UI_SearchSchoolActivity activity;

    public SchoolItemClickListener(UI_SearchSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SchoolItem item = this.activity.adapter.items.get(position);
        // A fresh PersonalInfo replaces any earlier one, so the result carries only the school id
        // and name.
        this.activity.personalInfo = new PersonalInfo();
        this.activity.personalInfo.schoolId = item.id;
        this.activity.personalInfo.schoolName = item.name;
        Intent intent = new Intent();
        intent.putExtra("personalInfo", this.activity.personalInfo);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
