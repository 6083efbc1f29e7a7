package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.LinkManFriend;

import java.util.List;

/**
 * Users found by the add-contact search (results). In search mode a user who is not yet among
 * allFriends shows an "add" button; a tap on a row goes to itemListener.
 */
public class LinkmanAdapter extends RecyclerView.Adapter<LinkmanAdapter.Holder> {

    public List<LinkManFriend> results;
    public List<LinkManFriend> allFriends;
    public boolean searchMode;
    public AdapterItemListener itemListener;

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView mobileView;
        public TextView addView;

        public Holder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.lm_item_name);
            mobileView = (TextView) itemView.findViewById(R.id.lm_item_mobile);
            addView = (TextView) itemView.findViewById(R.id.lm_item_add);
        }
    }

    /** True when a friend with this mobile (any case) is already a top contact. */
    public boolean isFriend(LinkManFriend friend) {
        if (allFriends != null) {
            for (LinkManFriend f : allFriends) {
                if (f.mobile != null && f.mobile.equalsIgnoreCase(friend.mobile)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.linkman_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LinkManFriend friend = results.get(position);
        holder.nameView.setText(BaseStringUtils.isEmpty(friend.remark) ? friend.mobile : friend.remark);
        holder.mobileView.setText(friend.mobile);
        holder.addView.setVisibility(searchMode && !isFriend(friend) ? View.VISIBLE : View.GONE);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(friend, isFriend(friend));
                }
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.addView.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }
}
