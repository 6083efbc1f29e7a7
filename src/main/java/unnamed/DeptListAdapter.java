package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.myyule.activity.UI_SearchDeptActivity;

import java.util.List;

/**
 * The departments of the chosen school, a row each.
 */
public class DeptListAdapter extends BaseAdapter {

    public final UI_SearchDeptActivity activity;
    public List<DeptInfo> dataList;

    public DeptListAdapter(UI_SearchDeptActivity activity, List<DeptInfo> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(activity);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
            view.setPadding(pad, pad, pad, pad);
        }
        view.setText(dataList.get(position).deptName);
        return view;
    }
}
