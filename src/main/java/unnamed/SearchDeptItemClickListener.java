package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralreno.myyule.activity.UI_SearchDeptActivity;

/**
 * A tap on a department picks it and goes on to the entry year.
 */
public class SearchDeptItemClickListener implements AdapterView.OnItemClickListener {

    public final UI_SearchDeptActivity activity;

    public SearchDeptItemClickListener(UI_SearchDeptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedSchool = activity.adapter.dataList.get(position).deptName;
        activity.onClick(activity.findViewById(com.myyule.android.R.id.add_info_Btn));
    }
}
