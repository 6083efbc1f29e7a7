/*
 * Backs a checkable contact list for inviting members, where each row is a String[] with a mobile
 * number at index 0 and a sort string at index 3. getView binds the display name and avatar for
 * the row's mobile. It shows a letter header when the upper-cased first character of the sort
 * string differs from the row above, and it ticks the box when the mobile is in selectedMobiles.
 * Checkbox clicks add to or remove from that same list, which the caller passes in and keeps, so
 * the caller can read the selection back from it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 邀请成员的联系人列表
 */
public class GroupInviteAdapter extends BaseAdapter {
   
    public LayoutInflater inflater;
    
    public ArrayList<String[]> items;
    
    public ArrayList<String> selectedMobiles;
    
    public Context context;
    
    public ContactNameManager nameProvider;
    
    public HashMap<String, Integer> first2Index;
    
    public String[] first2IndexArray;
    
    public GroupInviteAdapter(Context context, ArrayList<String[]> items, ArrayList<String> selectedMobiles) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.selectedMobiles = selectedMobiles;
        this.context = context;
        nameProvider = ChatManager.getInstance().getContactDao();

        // first2Index maps each distinct sort string (the whole string, not its first character)
        // to the position where it first appears. first2IndexArray holds that string at the same
        // position and null everywhere else; for example, sort strings A, A, B give {A:0, B:2} and
        // [A, null, B].
        first2Index = new HashMap<String, Integer>();
        first2IndexArray = new String[this.items.size()];
        for (int i = 0; i < this.items.size(); i++) {
            String first = this.items.get(i)[3];
            if (!first2Index.containsKey(first)) {
                first2Index.put(first, i);
                first2IndexArray[i] = first;
            }
        }
    }
    
    @Override
    public int getCount() {
        if(items == null){
            return 0;
        }
        return  items.size();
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
        final String mobile = items.get(position)[0];
        // Rows are recycled: a new view is inflated and its children cached in a ViewHolder tag
        // only when convertView is null, and otherwise the cached holder is reused.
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
        
        // For position 0, last2 stays a space, so the first row gets a header unless its sort
        // string starts with a space. Sort strings must be non-empty, because charAt(0) is read
        // for this row and the one above it.
        char first2 = ' ', current = ' ', last2 = ' ';
        int lastposition = position - 1;
        if(lastposition >= 0){
            String name = items.get(lastposition)[3];
            last2 = name.charAt(0);
        }
        
        String sortString = items.get(position)[3];
        first2 = sortString.charAt(0);
        current = Character.toUpperCase(first2);
        last2 = Character.toUpperCase(last2);
        // The comparison ignores case, so a row starting with b after one starting with B shares
        // its header. A sort string equal to the group_info_master text, ignoring case, shows that
        // text as its header instead of a letter.
        if (current != last2) {
            holder.indexLayout.setVisibility(View.VISIBLE);
            if (context.getString(R.string.group_info_master).equalsIgnoreCase(sortString)) {
                holder.firstCharHint.setText(R.string.group_info_master);
            } else {
                holder.firstCharHint.setText(String.valueOf(current));
            }
        } else {
            holder.indexLayout.setVisibility(View.GONE);
        }
        /* 姓名 */
        String name = nameProvider.getDisplayName(mobile);
        holder.nameView.setText(name);
        
        
        // 图像
        String mobileForAvatar = CommonUtils.normalizeMobileNumber(mobile);
        holder.iconView.setMobile(mobileForAvatar);

        // This is a linear equals scan. The box is set on every bind because a recycled checkbox
        // otherwise keeps the state of the row it last showed.
        boolean contains = false;
        for(String str : selectedMobiles){
            if(str.equals(mobile)){
                contains = true;
                break;
            }
        }
        if (contains) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        
        // A new listener is set on every bind so that a recycled checkbox acts on this row's
        // mobile. The box has already toggled when onClick runs, so isChecked is the new state,
        // and remove drops only the first equal entry.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                 if(v instanceof CheckBox){
                     CheckBox cb = (CheckBox) v;
                     if (cb.isChecked()) {
                         selectedMobiles.add(mobile);
                     } else {
                         selectedMobiles.remove(mobile);
                     }
                 }
            }
        });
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
