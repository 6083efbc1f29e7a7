/*
 * Feeds a GridView of group members, keyed by mobile number, with up to two trailing pseudo-items,
 * ITEM_ADD and ITEM_REMOVE, whose presence refreshMembers derives from group type, master list and
 * the bound phone number. getView shows each entry with an avatar, a display name, a role label
 * and, in EDIT mode, a close button. When autoResize is on and setGridView has supplied the grid,
 * notifyDataSetChanged also resizes the grid to fit every row. groupInfo, maxCount and addEnabled
 * must be set before refreshMembers for them to take effect.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

public class GroupMemberAdapter extends BaseAdapter {

	/**
	 * These sentinel strings sit in displayedMembers next to real mobile numbers, and getView
	 * tells them apart only by equals.
	 */
	public static final String ITEM_ADD = "add";
	public static final String ITEM_REMOVE = "remove";

	public Context context;

	public LayoutInflater inflater;
	public IMGroupInfo groupInfo;

	public ArrayList<String> masterUsers = new ArrayList<String>();
	public ArrayList<String> displayedMembers = new ArrayList<String>();

	/**
	 * A negative value means no cap. Otherwise refreshMembers keeps only the first maxCount
	 * members, before any sentinels are appended.
	 */
	public int maxCount = -1;
	public boolean showAddButton;
	public boolean autoResize = false;
	public boolean addEnabled = true; 

	public GridView gridView;

	public enum Mode {NORMAL, EDIT}
	/**
	 * In EDIT, getView shows close buttons on member cells. refreshMembers resets to NORMAL
	 * whenever it appends no remove item.
	 */
	public Mode mode = Mode.NORMAL;

	public ContactNameManager displayNameProvider;

	public GroupMemberAdapter(Context context, ArrayList<String> members, ArrayList<String> masterUsers) {
		this(context, members, masterUsers, true);
	}

	public GroupMemberAdapter(Context context, ArrayList<String> members, ArrayList<String> masterUsers, boolean showAddButton) {
		this.inflater =  LayoutInflater.from(context);
		this.showAddButton = showAddButton;

		// groupInfo is still null here, so canEditMembers returns false and no add item appears
		// until refreshMembers runs again after groupInfo is set.
		refreshMembers(members, masterUsers);

		this.context = context;

		displayNameProvider = ChatManager.getInstance().getContactDao();
	}

	/**
	 * Type 1 groups allow adding whenever addEnabled is set. Type 2 groups also require the bound
	 * phone number to be a member. Any other type, or no groupInfo, gives false.
	 */
	private boolean canEditMembers() {

		if(groupInfo == null){
			return false;
		}

		int type = groupInfo.type;
		if(type == 2){
			String mobile = AccountData.getInstance().getBindphonenumber();
			if(groupInfo.hasMember(mobile)){
				return addEnabled;
			}
		}else if(type == 1){
			return addEnabled;
		}

		return false;
	}

	public void refreshMembers(ArrayList<String> members, ArrayList<String> masterUsers) {
		displayedMembers.clear();

		if(maxCount < 0) {
			displayedMembers.addAll(members);
		} 
		else {
			for(int i = 0; i < maxCount && i < members.size(); ++i) {
				displayedMembers.add(members.get(i));
			}
		}
		this.masterUsers.clear();
		this.masterUsers.addAll(masterUsers);

		if(showAddButton) {
			//单人的talk中没有移除按键
			if (displayedMembers.size() == 1 ||  !masterUsers.contains(AccountData.getInstance().getBindphonenumber())) {
				mode = Mode.NORMAL;
				if (canEditMembers()) {
					displayedMembers.add(ITEM_ADD);
				}
			} else {

				if (canEditMembers()) {
					displayedMembers.add(ITEM_ADD);
				}
				displayedMembers.add(ITEM_REMOVE);

			}
		}
	}

	@Override
	public int getCount() {
		if(displayedMembers == null) {
			return 0;
		}
		return displayedMembers.size();
	}

	@Override
	public Object getItem(int position) {
		if(displayedMembers == null || displayedMembers.size() <= position || position < 0) {
			return null;
		}
		return displayedMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row keeps its ViewHolder in the tag, so lookups by id happen only when a row
		// is first inflated.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.app_im_groupsetting_item, null);

			viewHolder.avatar = (HeadImageView) convertView.findViewById(R.id.groupsetting_item_ImageView_head);
			viewHolder.closeButton = (ImageView)convertView.findViewById(R.id.groupsetting_item_ImageView_close);

			viewHolder.roleView = (TextView)convertView.findViewById(R.id.role);
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.groupsetting_item_TextView_name);

			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		String mobile = displayedMembers.get(position);

		if(mobile.equals(ITEM_ADD)) {
			Glide.with(MyApplication.instance).load(R.drawable.icon_add).into(viewHolder.avatar);
			viewHolder.nameView.setText("");
			viewHolder.roleView.setVisibility(View.INVISIBLE);
		}
		else if(mobile.equals(ITEM_REMOVE)) {
			Glide.with(MyApplication.instance).load(R.drawable.icon_remove).into(viewHolder.avatar);
			viewHolder.nameView.setText("");
			viewHolder.roleView.setVisibility(View.INVISIBLE);
		}
		else {
			viewHolder.avatar.setMobile(mobile);
			SIXmppGroupInfo info = groupInfo;
			// A known group id switches name lookup to the group-aware resolver. Otherwise the
			// plain display name is used.
			if(info != null && !TextUtils.isEmpty(info.groupid)) {
				viewHolder.nameView.setText(displayNameProvider.resolveNameWithHint(mobile, groupInfo.groupid));
			}
			else {
				viewHolder.nameView.setText(displayNameProvider.resolveDisplayName(mobile, false, false));
			}

			// Masters get the master label. Other members get the customer label only when
			// groupInfo reports user type "2", and a null groupInfo hides the label.
			if(masterUsers.contains(mobile)){
				viewHolder.roleView.setVisibility(View.VISIBLE);
				viewHolder.roleView.setText(context.getString(R.string.group_info_master));
			}else{
				String mtype = groupInfo != null ? groupInfo.getMemberUserType(mobile) : null;
				if ("2".equals(mtype)) {
					viewHolder.roleView.setVisibility(View.VISIBLE);
					viewHolder.roleView.setText(context.getString(R.string.mcustomer));
				}else{
					viewHolder.roleView.setVisibility(View.INVISIBLE);
				}

			}

		}

		//设置删除和头像显示情况
		switch(mode) {
			case NORMAL:
				//删除隐藏
				viewHolder.closeButton.setVisibility(View.INVISIBLE);
				viewHolder.avatar.setVisibility(View.VISIBLE);
				break;
			case EDIT:
				viewHolder.closeButton.setVisibility(View.VISIBLE);

				// In EDIT the add cell is hidden entirely, and the remove cell keeps its icon
				// without a close button.
				if(mobile.equals(ITEM_ADD)){
					//添加按键隐藏删除和头像
					viewHolder.avatar.setVisibility(View.INVISIBLE);
					viewHolder.closeButton.setVisibility(View.INVISIBLE);

				}else if(mobile.equals(ITEM_REMOVE)){
					//移除按键隐藏删除
					viewHolder.closeButton.setVisibility(View.INVISIBLE);
					viewHolder.avatar.setVisibility(View.VISIBLE);
				}else{
					// A master who is the local user never shows a close button. Every other
					// member keeps the close button made visible above.
					if (masterUsers.contains(mobile)) {
						if (StringBuildUtils.isLocalUser(mobile)) {
							viewHolder.closeButton.setVisibility(View.INVISIBLE);
							viewHolder.avatar.setVisibility(View.VISIBLE);
						} else {
							viewHolder.avatar.setVisibility(View.VISIBLE);
						}
					}else{
						viewHolder.avatar.setVisibility(View.VISIBLE);
					}
				}
				break;
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Runs only after the base notification, and only when autoResize is on and setGridView
		// has been called.
		if(autoResize && gridView != null) {
			ListAdapter adapter = gridView.getAdapter();
			if(adapter == null) {
				return;
			}
			int length = adapter.getCount();
			int columnCount = gridView.getNumColumns();

			// A partial row still takes a full row: 10 items in 4 columns give 2 rows plus 1, so 3
			// rows.
			int rowCount = length / columnCount;
			if(length % columnCount > 0) {//不足一行也占一整行高度
				rowCount += 1;
			}

			int totalHeight = 0;
			for(int i = 0; i < rowCount; ++i) { 
				// The height of each row is taken from its first cell, inflated fresh and measured
				// with unspecified size. Rows with taller later cells are not accounted for.
				View view = adapter.getView(i * columnCount, null, gridView);
				if(view != null) {
					view.measure(0, 0);
					totalHeight += view.getMeasuredHeight();

					if(i < rowCount - 1) {//不是最后一行
						//计算行间隔
						totalHeight += gridView.getVerticalSpacing();
					}
				}
			}
			
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			// Example: 3 rows of 100 px with spacing 8 and padding 10 top and bottom gives 300 +
			// 16 + 20 = 336 px.
			params.height = totalHeight + gridView.getPaddingTop() + gridView.getPaddingBottom();
			gridView.setLayoutParams(params);
		}
	}

	public static class ViewHolder {
		public HeadImageView avatar;
		public ImageView closeButton;

		public TextView roleView;
		public TextView nameView;
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

}
