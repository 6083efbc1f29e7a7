package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.FriendData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Phone contacts by index letter: name and number, with the letter shown above the first contact
 * of each letter. letterPositions maps each letter to that first position for the side index.
 */
public class FriendListAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<FriendData> dataList;
    public HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();

    public FriendListAdapter(Context context, ArrayList<FriendData> dataList) {
        this.context = context;
        this.dataList = dataList;
        refreshIndex();
    }

    public void setList(ArrayList<FriendData> list) {
        dataList = list;
        refreshIndex();
        notifyDataSetChanged();
    }

    public void refreshIndex() {
        letterPositions.clear();
        if (dataList == null) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            String letter = letterOf(dataList.get(i));
            if (!letterPositions.containsKey(letter)) {
                letterPositions.put(letter, i);
            }
        }
    }

    public static String letterOf(FriendData data) {
        return BaseStringUtils.isEmpty(data.index) ? "#" : data.index.substring(0, 1).toUpperCase();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_list_item, parent, false);
        }
        FriendData data = dataList.get(position);
        String letter = letterOf(data);
        TextView letterView = (TextView) convertView.findViewById(R.id.friend_item_letter);
        letterView.setText(letter);
        Integer first = letterPositions.get(letter);
        letterView.setVisibility(first != null && first == position ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.friend_item_name)).setText(data.contactName);
        ((TextView) convertView.findViewById(R.id.friend_item_mobile)).setText(data.mobile);
        return convertView;
    }
}
