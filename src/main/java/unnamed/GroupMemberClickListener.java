/*
 * Toggles the clicked member in the search fragment's selectedMembers map, keyed by mobile number,
 * then refreshes the fragment's adapter so the change is drawn.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.app.luckypacket.SearchGroupMemberListFragment;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.GroupMemberData;

public class GroupMemberClickListener implements View.OnClickListener {

	public final SearchGroupMemberListFragment.MemberAdapter adapter;
	public final SearchGroupMemberListFragment.MemberAdapter.MemberViewHolder holder;

	public GroupMemberClickListener(SearchGroupMemberListFragment.MemberAdapter adapter,
			SearchGroupMemberListFragment.MemberAdapter.MemberViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		int position = holder.getAdapterPosition();
		// -1 is RecyclerView.NO_POSITION, returned when the holder is no longer tied to an adapter
		// row.
		if (position == -1) return;
		GroupMemberData member = adapter.items.get(position);
		String mobile = member.getMobile();
		// The account's own bound number can never be selected.
		if (AccountData.getInstance().getBindphonenumber().equals(mobile)) return;
		if (adapter.fragment.selectedMembers.containsKey(mobile)) {
			adapter.fragment.selectedMembers.remove(mobile);
		} else {
			adapter.fragment.selectedMembers.put(mobile, member);
		}
		adapter.fragment.adapter.notifyDataSetChanged();
	}
}
