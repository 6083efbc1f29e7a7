/*
 * Shows one page of CurrentData entries in a grid, each cell with a name and an avatar set from
 * the mobile number. A long press puts every cell into delete mode, and a normal click saves the
 * entry through CurrentDataStore and opens the contact. A delete goes through the store's DAO and
 * then posts message 1 to RefreshHandler, which calls setValues on the hosting CurrentActivity.
 * The code assumes context is a CurrentActivity and changes that activity's needRefresh flag
 * whenever deleteMode changes. deleteMode is shared by all cells, and notifyDataSetChanged redraws
 * them so their delete buttons show or hide.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.CurrentActivity;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.widget.HeadImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CurrentAdapter extends BaseAdapter {
	public Context context;
	public ArrayList<CurrentData> items;
	public int columns = 3;
	public int rows = 4;
	public CurrentDataStore dataManager;
	
	public boolean deleteMode = false;
	public int selectedCount = 0;
	
	/**
	 * Copies only this page's slice into a new list and does not keep the passed list. The slice
	 * runs from page*columns*rows up to columns*rows entries later. For example, page 2 with 3
	 * columns and 4 rows copies indices 24 to 35, and a page past the end yields an empty list.
	 */
	public CurrentAdapter(Context context, ArrayList<CurrentData> items,
			int page, int columns, int rows) {
		this.context = context;
		this.items = new ArrayList<CurrentData>();
		this.dataManager = new CurrentDataStore(context);
		this.columns = columns;
		this.rows = rows;
		
		int i = page * this.columns * this.rows;
		int end = i + this.columns * this.rows;
		
		while( i < items.size() && i < end ) {
			this.items.add(items.get(i));
			i ++;
		}
	}

	@Override
	public int getCount() {
		// Each call resets selectedCount to the item count, and deleteClickListener counts down
		// from that value.
		selectedCount = items == null ? 0 : items.size();
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Caches the three child views of a cell and is stored as the cell's tag, so a recycled cell
	 * skips findViewById.
	 */
	public static class ViewHolder {
		public HeadImageView avatar;
		public TextView nameView;
		public ImageView deleteButton;
	}
	
	public static class RefreshHandler extends Handler {
		/**
		 * The weak reference lets the adapter be garbage-collected while messages are still
		 * queued.
		 */
		public WeakReference<CurrentAdapter> activityRef;
		public RefreshHandler( CurrentAdapter adapter ) {
			activityRef = new WeakReference<CurrentAdapter>(adapter);
		}
		
		@Override
		public void handleMessage(Message msg) {
			CurrentAdapter adapter = activityRef.get();
			switch (msg.what) {
				// Message 1 is the only case handled. deleteClickListener sends it after each
				// delete so that the activity reloads its values.
				case 1:{
					CurrentActivity activity = (CurrentActivity)adapter.context;
					activity.setValues();
				}	
				break;
			}
		}
	}
	public RefreshHandler handler = new RefreshHandler(this);
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		// A new cell is inflated only when no recycled view is given. Otherwise the holder is read
		// back from the tag.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_current_item, null);
			
			holder = new ViewHolder();
			holder.avatar = (HeadImageView) convertView.findViewById( R.id.item_current_iv );
			holder.nameView = (TextView) convertView.findViewById( R.id.item_current_tv );
			holder.deleteButton = (ImageView) convertView.findViewById( R.id.item_current_iv_del );
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		CurrentData currentData = items.get(position);
		holder.nameView.setText(currentData.name);
		holder.avatar.setMobile( currentData.mobile );
		
		// Visibility is set on every bind, because a recycled cell keeps whatever state it had
		// before.
		if( deleteMode ) 
			holder.deleteButton.setVisibility(View.VISIBLE);
		else
			holder.deleteButton.setVisibility(View.GONE);
		
		// The position tags tell the shared listeners which item was tapped. They are reset on
		// each bind because a recycled view may now show another position.
		holder.avatar.setTag(R.id.tag_position, position);
		holder.deleteButton.setTag(R.id.tag_position, position);
		holder.avatar.setOnLongClickListener(longClickListener);
		holder.avatar.setOnClickListener(clickListener);
		holder.deleteButton.setOnClickListener(deleteClickListener);
		
		return convertView;
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// While in delete mode, an avatar tap only leaves delete mode and does not open
			// anything.
			if( deleteMode ) {
				CurrentActivity activity = (CurrentActivity)context;
				activity.needRefresh = false;
				deleteMode = false;
				notifyDataSetChanged();
			} else {
				int position = (Integer)v.getTag(R.id.tag_position);
				CurrentData value = items.get( position );
				dataManager.save( value );
				PushHelper.openContactByMobile( context, value.mobile );
			}
		}
	};
	
	public View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Counts down from the count set in getCount. With 3 items, the third delete brings it
			// to 0 and ends delete mode.
			selectedCount --;
			if( selectedCount == 0 ) {
				CurrentActivity activity = (CurrentActivity)context;
				activity.needRefresh = false;
				deleteMode = false;
			}
			
			int position = (Integer)v.getTag(R.id.tag_position);
			CurrentData value = items.get( position );
			// The item stays in this adapter's list. The refresh comes from message 1 through
			// activity.setValues.
			dataManager.getDao().del( value );
			handler.sendEmptyMessage( 1 );
		}
	};
	
	public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			CurrentActivity activity = (CurrentActivity)context;
			// Returning true consumes the long press, so Android does not also deliver a click for
			// it.
			activity.needRefresh = true;
			deleteMode = true;
			notifyDataSetChanged();
			return true;
		}
	};
}
