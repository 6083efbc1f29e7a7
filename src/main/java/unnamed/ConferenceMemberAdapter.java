/*
 * Base RecyclerView adapter for conference members in which each bound row shows a head image, a
 * display name and a role label. The name is resolved from the contact store by mobile number.
 * Before each bind, the adapter copies its ConfMemberManager onto the holder, and the holder reads
 * the outer adapter's roleChecker. Both must therefore be set before rows are bound.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.List;

public abstract class ConferenceMemberAdapter extends RecyclerView.Adapter {

	public Context context;

	public ConfMemberManager clickListener;

	public List<CallInfo> items;

	public ConfInfo roleChecker;

	/**
	 * items is kept by reference, so a caller that changes the list must call refresh to redraw
	 * the rows.
	 */
	public ConferenceMemberAdapter(Context context, ConfMemberManager clickListener, ConfInfo roleChecker, List<CallInfo> items) {
		this.context = context;
		this.clickListener = clickListener;
		this.items = items;
		this.roleChecker = roleChecker;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		CallInfo item = items.get(position);
		// The cast expects every holder to be a MemberViewHolder; any other holder type throws
		// ClassCastException here.
		MemberViewHolder viewHolder = (MemberViewHolder) holder;
		viewHolder.clickListener = clickListener;
		viewHolder.bind(item);
	}

	public class MemberViewHolder extends RecyclerView.ViewHolder {

		public CallInfo item;

		public ConfMemberManager clickListener;

		public HeadImageView headView;

		public TextView nameView;

		public TextView roleView;

		public ImageView removeButton;

		public MemberViewHolder(View itemView, Context context) {
			super(itemView);
			headView = (HeadImageView) itemView.findViewById(R.id.head);
			nameView = (TextView) itemView.findViewById(R.id.name);
			roleView = (TextView) itemView.findViewById(R.id.role);
			removeButton = (ImageView) itemView.findViewById(R.id.remove);
		}

		public void bind(final CallInfo item) {
			this.item = item;
			headView.setMobile(item.mobile);
			nameView.setText(ChatManager.getInstance().getContactDao().getDisplayName(item.mobile));
			// Host is tested before group admin, so a member who is both is labelled host. A
			// member with neither role gets the label set to GONE, so a recycled row doesn't keep
			// a stale label.
			if (roleChecker.isHost(this.item.mobile)) {
				roleView.setVisibility(View.VISIBLE);
				roleView.setText(R.string.app_conf_role_host);
			} else if (clickListener.isGroupAdmin(item.mobile)) {
				roleView.setVisibility(View.VISIBLE);
				roleView.setText(R.string.app_conf_role_admin);
			} else {
				roleView.setVisibility(View.GONE);
			}
		}

	}

}
