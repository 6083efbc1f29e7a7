/*
 * Click listener for a member row in the contact search list that picks that member as an @
 * mention. It reads the row's mobile number from the adapter and the displayed name from the row
 * view, packs both into AtData, and returns it as the hosting activity's result before finishing
 * that activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.SearchContactFragment;
import com.ralreno.oncon.app.im.ui.IMGroupMemberListActivity;
import com.ralreno.oncon.data.AtData;

public class MemberPickListener implements View.OnClickListener {

    public final SearchContactFragment.ContactAdapter adapter;
    public final SearchContactFragment.ContactAdapter.MemberViewHolder holder;

    public MemberPickListener(SearchContactFragment.ContactAdapter adapter, SearchContactFragment.ContactAdapter.MemberViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // 聊天界面的@
        int position = holder.getAdapterPosition();
        // getAdapterPosition is negative when the holder is no longer bound to a position, for
        // example during removal, so the click is ignored.
        if (position < 0) {
            return;
        }
        String mobile = adapter.items.get(position).getMobile();
        String member_name = ((TextView)v.findViewById(R.id.member_name)).getText().toString();

        AtData atData = new AtData();
        atData.membermobile = mobile;
        atData.memberName = StringBuildUtils.surround("@", member_name, " ");

        Intent intent = new Intent();
        // The result goes back with code 10001 under the "atData" extra; the view's context is
        // cast, so this listener assumes IMGroupMemberListActivity hosts it.
        intent.putExtra("atData", atData);
        ((IMGroupMemberListActivity) v.getContext()).setResult(10001, intent);
        ((IMGroupMemberListActivity) v.getContext()).finish();
    }

}
