package unnamed;

import com.ralreno.oncon.app.im.ui.IMGroupMemberListActivity;
import com.ralreno.oncon.data.GroupMemberData;

import java.util.List;

public class MemberInitCallback implements IndexableAdapter.Callback<GroupMemberData> {

	public final IMGroupMemberListActivity activity;

	public MemberInitCallback(IMGroupMemberListActivity activity) {
		this.activity = activity;
	}

	/**
	 * After the first load of the @ picker's members is indexed, the search fragment searches the same members.
	 */
	@Override
	public void onDataLoaded(List<IndexableItem<GroupMemberData>> datas) {
		activity.searchFragment.bindDatas(activity.members);
	}
}
