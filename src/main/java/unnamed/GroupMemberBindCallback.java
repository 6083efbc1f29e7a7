/*
 * When the indexable list reports that its data has loaded, passes the activity's members field to
 * the search fragment's bindDatas; the loaded items given to onDataLoaded are not used.
 */
package unnamed;

import com.ralreno.oncon.app.luckypacket.GroupMemberListActivity;
import com.ralreno.oncon.data.GroupMemberData;

import java.util.List;

public class GroupMemberBindCallback implements IndexableAdapter.Callback<GroupMemberData> {

	public final GroupMemberListActivity activity;

	public GroupMemberBindCallback(GroupMemberListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataLoaded(List<IndexableItem<GroupMemberData>> datas) {
		GroupMemberListActivity activity2 = activity;
		activity2.searchFragment.bindDatas(activity2.members);
	}
}
