package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.LinkmanDetailActivity;
import com.ralreno.oncon.data.LinkManFriend;

import java.util.List;

/**
 * The top contacts: remark (or mobile) and mobile of each friend; a tap opens the friend's
 * detail (LinkmanDetailActivity, extra "data").
 */
public class LinkManAdapter extends RecyclerView.Adapter<LinkManAdapter.Holder> {

    public Context context;
    public List<LinkManFriend> friendList;
    public LinearLayoutManager layoutManager;

    public LinkManAdapter(Context context, List<LinkManFriend> friendList) {
        this.context = context;
        this.friendList = friendList;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView mobileView;

        public Holder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.lm_item_name);
            mobileView = (TextView) itemView.findViewById(R.id.lm_item_mobile);
            itemView.findViewById(R.id.lm_item_add).setVisibility(View.GONE);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.linkman_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LinkManFriend friend = friendList.get(position);
        holder.nameView.setText(BaseStringUtils.isEmpty(friend.remark) ? friend.mobile : friend.remark);
        holder.mobileView.setText(friend.mobile);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LinkmanDetailActivity.class);
                intent.putExtra("data", friend);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return friendList == null ? 0 : friendList.size();
    }
}
