/*
 * Adapter that turns each DataHolder into a list row showing the avatar, the contact name, the
 * time and the amount. It reuses row views through a cached ViewHolder.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.HeadRoundImageView;

import java.util.ArrayList;

/**
 * Backs the pay-users list; each row shows one DataHolder (first: mobile, second: amount, third: time, flag: the luckiest), and a null list is shown as empty.
 */
public class PayUsersAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<DataHolder> items;
    
    public PayUsersAdapter(Context context,ArrayList<DataHolder> items){
        this.context = context;
        this.items = items;
    }
    
    @Override
	public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a position while items is
        // null.
        return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
        // A position outside the list throws from ArrayList.get.
        return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
        return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
    	// A new row is inflated and its child views are looked up once and cached in the tag; a
    	// recycled row reuses that cached holder.
    	if(convertView == null){
    		convertView = LayoutInflater.from(context).inflate(R.layout.app_luckypacket_payusers_item, null);
    		viewHolder = new ViewHolder();
    		viewHolder.head = (HeadRoundImageView) convertView.findViewById(R.id.head);
    		viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
    		viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
    		viewHolder.moneyView = (TextView) convertView.findViewById(R.id.money);
    		viewHolder.recordView = (ImageView) convertView.findViewById(R.id.record);
    		viewHolder.mostLuckyView = (LinearLayout) convertView.findViewById(R.id.mostLucky);
    		convertView.setTag(viewHolder);
    	}else{
    		viewHolder = (ViewHolder) convertView.getTag();
    	}
    	
    	// The row state is set on every call, because a recycled view still carries the state of
    	// its previous item.
    	DataHolder item = items.get(position);
    	
        viewHolder.head.setMobile(item.first);
        // the record mark is shown only for the current user's own entry
        if(AccountData.getInstance().getBindphonenumber().equals(item.first)){
            viewHolder.recordView.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE rather than GONE keeps the row layout the same width whether the mark is
            // shown or not.
            viewHolder.recordView.setVisibility(View.INVISIBLE);
        }
        
        // The contact name is looked up by mobile number each time a row is bound.
        String name = ChatManager.getInstance().getContactDao().getNameByMobile(item.first);
    	viewHolder.nameView.setText(name);
    	viewHolder.timeView.setText(item.third);
    	
        // For example, item.second "1.50" becomes "1.50" followed by the yuan string and the
        // received string.
        String money = item.second
        + context.getString(R.string.luckypacket_yuan)
        + context.getString(R.string.transfer_has_received2);
    	viewHolder.moneyView.setText(money);
    	if(item.flag){
            viewHolder.mostLuckyView.setVisibility(View.VISIBLE);
    	}else{
            viewHolder.mostLuckyView.setVisibility(View.INVISIBLE);
    	}
    	
    	return convertView;
	}
	
	/**
	 * Caches the child views of one row so findViewById runs only when the row is inflated.
	 */
	public static class ViewHolder{
		public HeadRoundImageView head;
		public TextView nameView;
		public TextView timeView;
		public TextView moneyView;
		public ImageView recordView;
		public LinearLayout mostLuckyView;
	}

}
