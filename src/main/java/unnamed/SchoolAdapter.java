package unnamed;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.data.ShowSchoolData;

import java.util.List;

/**
 * The user's school records, a row each: school, department and class.
 */
public class SchoolAdapter extends BaseAdapter {

    public final Activity activity;
    public List<ShowSchoolData> dataList;

    public SchoolAdapter(Activity activity, List<ShowSchoolData> dataList) {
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
        ShowSchoolData data = dataList.get(position);
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{data.schoolName, data.deptName, data.title}) {
            if (part != null && part.length() > 0) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        view.setText(text);
        return view;
    }
}
