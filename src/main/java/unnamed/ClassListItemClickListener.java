package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.myyule.activity.UI_SearchClassListActivity;

/**
 * A tap on a class returns it to the class screen: result code 10002 with "classStr" (the name)
 * and "clubId" (the id).
 */
public class ClassListItemClickListener implements AdapterView.OnItemClickListener {

    public final UI_SearchClassListActivity activity;

    public ClassListItemClickListener(UI_SearchClassListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KeyValuePair item = activity.classInfos.get(position);
        Intent data = new Intent();
        data.putExtra("classStr", item.value);
        data.putExtra("clubId", item.key);
        activity.setResult(10002, data);
        activity.finish();
    }
}
