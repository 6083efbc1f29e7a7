/*
 * List adapter for a contact picker grouped by first letter. The constructor records, for each
 * distinct first character of a friend's index, the position where it first appears. getView binds
 * each row, shows a letter header when the row's first character differs from the row above, and
 * draws the check mark from the shared selectedMembers map. All rows share one click listener
 * built around this adapter.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.HashMap;
import java.util.List;

public class FriendSelectAdapter extends BaseAdapter {
    public List<FriendData> friends;
    public LayoutInflater inflater; 
    /**
     * Maps a first character to the first list position that has it.
     */
    public HashMap<String, Integer> indexPositions;
    public String[] sectionLetters;
    public Handler handler;
    public View.OnClickListener itemClickListener;
    /** The picked contacts, mobile to name; the chooser hands its own (ContactSelectionHolder's). */
    public HashMap<String, String> selectedMembers = ContactSelectionHolder.getInstance().selectedMembers;
    
    public FriendSelectAdapter(Context context, List<FriendData> fList, Handler handler) { 
        inflater = LayoutInflater.from(context); 
        friends = fList;
        this.handler = handler;
        indexPositions = new HashMap<String, Integer>();
        // Sized to the list; an entry is non-null only at the first position of each character,
        // and other slots stay null.
        sectionLetters = new String[friends.size()];
        for (int i = 0; i < friends.size(); i++) {
        	FriendData data = friends.get(i);
        	String s = null;
        	// An index longer than one character is cut to its first character, so "ZH" files
        	// under "Z"; shorter ones are used as they are.
        	if (data.index.length() > 1) {
        		s = data.index.substring(0, 1);
        	}else {
        		s = data.index;
        	}
            // Only the first occurrence is kept, so indices "A", "A", "B" give {A=0, B=2}; keys
            // keep their case here, although the headers in getView compare letters without case.
            if(!indexPositions.containsKey(s)) {
            	indexPositions.put(s, i);
                sectionLetters[i] = s;
            } 
        } 
        // Built once after the fields above are set, and then attached to every row.
        itemClickListener = new AdapterClickListener(this);
    } 
    
    public interface ItemCallback{

    }
    
    @Override 
    public int getCount() { 
        // A null list counts as zero rows.
        return (null==friends) ? 0 : friends.size();
    } 
    public Object getItem(int position) { 
        return friends.get(position);
    } 
    public long getItemId(int position) { 
        return position;
    } 
    
    public View getView(int position, View convertView, ViewGroup parent) { 
    	ViewHolder holder;
    	FriendData data = friends.get(position);
        // A new row is inflated and its child views cached in the tag; a recycled row reuses the
        // cached holder.
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.choose_list_item, null);
          	holder = new ViewHolder();
        	holder.indexLayout = (RelativeLayout) convertView.findViewById(R.id.indexLayout);
        	holder.hintText = (TextView)convertView.findViewById(R.id.text_first_char_hint);
        	holder.contentText = (TextView)convertView.findViewById(R.id.content);
        	holder.checkView = (ImageView) convertView.findViewById(R.id.addgroup_chooser);
        	holder.headIcon = (HeadImageView) convertView.findViewById(R.id.addgroup_icon);
        	convertView.setTag(holder);
        }else {
        	holder = (ViewHolder) convertView.getTag();
        }

    	// Rewritten on every bind because recycled views move between positions.
    	holder.position = position;
    	char curChar = ' ';
    	char preChar = ' ';
    	// Row 0 compares against a space, so it shows a header unless its index starts with a
    	// space.
    	int preIndex = position - 1;
        if(preIndex >= 0) {
        	preChar = friends.get(preIndex).index.charAt(0);
        }
    	curChar = data.index.charAt(0);
        preChar = Character.toUpperCase(preChar);
        // Both characters are upper-cased, so indices "b" then "B" share one header and the second
        // row hides it.
        curChar = Character.toUpperCase(curChar);

        if(curChar != preChar) {
        	holder.indexLayout.setVisibility(View.VISIBLE);
        	holder.hintText.setText(String.valueOf(curChar));
        } else {
        	holder.indexLayout.setVisibility(View.GONE);
        }
    
    	holder.contentText.setText(data.contactName);
    	holder.headIcon.setMobile(data.mobile);

        // Check state is read from selectedMembers on every bind, so recycled rows show the current
        // selection.
        boolean isChecked = selectedMembers.containsKey(data.mobile);
    	if (isChecked) {
    		holder.checkView.setImageResource(R.drawable.btn_check_on_new);
    	}else {
    		holder.checkView.setImageResource(R.drawable.btn_check_off_new);
    	}
        
        convertView.setOnClickListener(itemClickListener);
        return convertView; 
    } 

    
    /**
     * Caches a row's child views and the position it currently shows.
     */
    public static class ViewHolder { 
    	public RelativeLayout indexLayout;
    	public TextView hintText;
    	public TextView contentText;
    	public ImageView checkView;
        public HeadImageView headIcon;
        public int position;
    } 

}
