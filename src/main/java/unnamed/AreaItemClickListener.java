package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.activity.SettingAreaActivity;
import com.ralreno.oncon.data.AreaInfoData;

/**
 * Picking an area adds its name to the chosen text; an area with sub-areas lists them next, one
 * without returns the text and its code.
 */
public class AreaItemClickListener implements AdapterView.OnItemClickListener {

    public final SettingAreaActivity activity;

    public AreaItemClickListener(SettingAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AreaInfoData area = activity.areaAdapter.areas.get(position);
        activity.appendArea(area.name_zh_cn);
        if (area.children != null && area.children.size() > 0) {
            activity.areaAdapter.areas = area.children;
            activity.areaAdapter.notifyDataSetChanged();
        } else {
            activity.finishWithArea(area.code);
        }
    }
}
