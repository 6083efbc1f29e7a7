package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.WorkExperienceData;

import java.util.ArrayList;

/**
 * The user's work experiences: company, title and years of each.
 */
public class WorkExperienceAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<WorkExperienceData> list;

    public WorkExperienceAdapter(Context context, ArrayList<WorkExperienceData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.experience_item, parent, false);
        }
        WorkExperienceData data = list.get(position);
        ((TextView) convertView.findViewById(R.id.experience_item_title)).setText(data.company);
        ((TextView) convertView.findViewById(R.id.experience_item_subtitle)).setText(data.position);
        ((TextView) convertView.findViewById(R.id.experience_item_time)).setText(data.time);
        return convertView;
    }
}
