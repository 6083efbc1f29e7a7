package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.data.DepartmentData;

import java.util.List;

/**
 * Rows of departments: the name and, when known, the member count in brackets. departments may
 * be set to another list (or null for an empty list) before notifyDataSetChanged.
 */
public class DepartmentAdapter extends BaseAdapter {

    public final Context context;
    public List<DepartmentData> departments;

    public DepartmentAdapter(Context context, List<DepartmentData> departments) {
        this.context = context;
        this.departments = departments;
    }

    @Override
    public int getCount() {
        return departments == null ? 0 : departments.size();
    }

    @Override
    public Object getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            int pad = ImageUtils.dpToPx(context, 12);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        DepartmentData dept = departments.get(position);
        String name = dept.deptname == null ? "" : dept.deptname;
        row.setText(TextUtils.isEmpty(dept.count) ? name : name + " (" + dept.count + ")");
        return row;
    }
}
