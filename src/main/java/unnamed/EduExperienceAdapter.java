package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.EduExperienceData;

import java.util.ArrayList;

/**
 * The user's education experiences: school, speciality and years of each.
 */
public class EduExperienceAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<EduExperienceData> list;

    public EduExperienceAdapter(Context context, ArrayList<EduExperienceData> list) {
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
        EduExperienceData data = list.get(position);
        ((TextView) convertView.findViewById(R.id.experience_item_title)).setText(data.school);
        ((TextView) convertView.findViewById(R.id.experience_item_subtitle)).setText(data.speciality);
        ((TextView) convertView.findViewById(R.id.experience_item_time)).setText(data.time);
        return convertView;
    }
}
