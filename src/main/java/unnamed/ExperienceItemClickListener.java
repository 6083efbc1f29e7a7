package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.activity.EduExperienceDetailActivity;
import com.ralreno.oncon.activity.ExperienceActivity;
import com.ralreno.oncon.activity.WorkExperienceDetailActivity;

/**
 * An experience opens in its detail form for editing (extra "detail_data"), for the result the
 * list handles: request 1 for work, 2 for education.
 */
public class ExperienceItemClickListener implements AdapterView.OnItemClickListener {

    public final ExperienceActivity activity;

    public ExperienceItemClickListener(ExperienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ("work_ex".equals(activity.experienceType)) {
            Intent intent = new Intent(activity, WorkExperienceDetailActivity.class);
            intent.putExtra("detail_data", activity.workList.get(position));
            activity.startActivityForResult(intent, 1);
        } else if ("edu_ex".equals(activity.experienceType)) {
            Intent intent = new Intent(activity, EduExperienceDetailActivity.class);
            intent.putExtra("detail_data", activity.eduList.get(position));
            activity.startActivityForResult(intent, 2);
        }
    }
}
