package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Members of a group to pick for removal. Each row is {id, name, pinyin, section label}; a section
 * header shows above the first row of each label ("#" for the owners). Tapping a row or its box
 * adds or drops its id in selectedIds and reports the new count.
 */
public class GroupMemberDelAdapter extends BaseAdapter {

    public interface OnSelectChangeListener {
        void onSelectChanged(int count);
    }

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<String[]> items;
    public IMGroupInfo group;
    public ContactNameManager nameProvider;
    public ArrayList<String> selectedIds = new ArrayList<String>();
    public OnSelectChangeListener onSelectChangeListener;
    public ListView listView;

    /** The section labels in row order, and the first row of each. */
    public ArrayList<String> sections = new ArrayList<String>();
    public HashMap<String, Integer> sectionPositions = new HashMap<String, Integer>();

    public GroupMemberDelAdapter(Context context, ArrayList<String[]> items, IMGroupInfo group) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.group = group;
        this.nameProvider = ChatManager.getInstance().getContactDao();
        indexSections();
    }

    public final void indexSections() {
        sections.clear();
        sectionPositions.clear();
        for (int i = 0; i < items.size(); i++) {
            String label = items.get(i)[3];
            if (!sectionPositions.containsKey(label)) {
                sectionPositions.put(label, i);
                sections.add(label);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        indexSections();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_im_group_videoconf_mem_invite_item, null);
            holder = new ViewHolder();
            holder.indexLayout = (RelativeLayout) convertView.findViewById(R.id.indexLayout);
            holder.firstCharHint = (TextView) convertView.findViewById(R.id.text_first_char_hint);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            holder.iconView = (HeadImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String[] item = items.get(position);
        Integer first = sectionPositions.get(item[3]);
        if (first != null && first == position) {
            holder.indexLayout.setVisibility(View.VISIBLE);
            holder.firstCharHint.setText("#".equals(item[3]) ? context.getString(R.string.group_info_master) : item[3]);
        } else {
            holder.indexLayout.setVisibility(View.GONE);
        }
        holder.nameView.setText(item[1]);
        holder.iconView.setMobile(item[0]);
        holder.checkBox.setChecked(selectedIds.contains(item[0]));
        final CheckBox checkBox = holder.checkBox;
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIds.contains(item[0])) {
                    selectedIds.remove(item[0]);
                } else {
                    selectedIds.add(item[0]);
                }
                checkBox.setChecked(selectedIds.contains(item[0]));
                if (onSelectChangeListener != null) {
                    onSelectChangeListener.onSelectChanged(selectedIds.size());
                }
            }
        };
        holder.checkBox.setOnClickListener(toggle);
        convertView.setOnClickListener(toggle);
        return convertView;
    }

    public static class ViewHolder {
        public RelativeLayout indexLayout;
        public TextView firstCharHint;
        public TextView nameView;
        public HeadImageView iconView;
        public CheckBox checkBox;
    }
}
