package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMGroupMemberListActivity;
import com.ralreno.oncon.data.GroupMemberData;
import com.ralreno.oncon.widget.HeadImageView;

/**
 * The members of a group for the @ picker, indexed by letter: a letter title row, then each
 * member's head and nick.
 */
public class MemberIndexAdapter extends IndexableAdapter<GroupMemberData> {

    public final IMGroupMemberListActivity activity;
    public final LayoutInflater inflater;

    public MemberIndexAdapter(IMGroupMemberListActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        TextView title = new TextView(parent.getContext());
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad / 2, pad, pad / 2);
        return new RecyclerView.ViewHolder(title) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.group_member_list_item, parent, false)) {
        };
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((TextView) holder.itemView).setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, GroupMemberData member) {
        ((HeadImageView) holder.itemView.findViewById(R.id.member_head)).setMobile(member.getMobile());
        ((TextView) holder.itemView.findViewById(R.id.member_name)).setText(member.getNick());
    }
}
