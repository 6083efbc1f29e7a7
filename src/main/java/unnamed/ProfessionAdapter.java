package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.data.ProfessionData;

import java.util.ArrayList;

/**
 * The professions, or in direction mode the directions of the chosen profession.
 */
public class ProfessionAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<ProfessionData> dataList;
    public boolean directionMode = false;

    public ProfessionAdapter(Context context, ArrayList<ProfessionData> dataList) {
        this.context = context;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ProfessionData data = dataList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(directionMode ? data.directionName : data.professionName);
        return convertView;
    }
}
