package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.publicaccount.MyPublicAccountListActivity;
import com.ralreno.oncon.data.PublicAccountData;

import java.util.ArrayList;

/**
 * One page (page) of the followed public accounts: icon and name; a tap opens the account, a long
 * press shows its pop-up that opens it too.
 */
public class PublicAccountGridAdapter extends BaseAdapter {

    public static class GridItemHolder {
        public View itemView;
        public TextView nameView;
        public View popupView;
    }

    public static final int PAGE_SIZE = 12;

    public MyPublicAccountListActivity activity;
    public ArrayList<PublicAccountData> accounts;
    public int page;
    public int itemWidth;
    public int itemHeight;
    public ArrayList<GridItemHolder> holders = new ArrayList<GridItemHolder>();

    public PublicAccountGridAdapter(MyPublicAccountListActivity activity, ArrayList<PublicAccountData> accounts, int page,
            int itemWidth, int itemHeight) {
        this.activity = activity;
        this.accounts = accounts;
        this.page = page;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getCount() {
        return Math.max(0, Math.min(PAGE_SIZE, accounts.size() - page * PAGE_SIZE));
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(page * PAGE_SIZE + position);
    }

    @Override
    public long getItemId(int position) {
        return page * PAGE_SIZE + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PublicAccountData account = (PublicAccountData) getItem(position);
        final GridItemHolder holder;
        if (convertView != null && convertView.getTag() instanceof GridItemHolder) {
            holder = (GridItemHolder) convertView.getTag();
        } else {
            FrameLayout item = new FrameLayout(activity);
            item.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(activity);
            icon.setImageResource(R.drawable.app_default);
            TextView name = new TextView(activity);
            name.setSingleLine(true);
            content.addView(icon);
            content.addView(name);
            item.addView(content);
            TextView popup = new TextView(activity);
            item.addView(popup);
            holder = new GridItemHolder();
            holder.itemView = item;
            holder.nameView = name;
            holder.popupView = popup;
            item.setTag(holder);
            holders.add(holder);
        }
        holder.nameView.setText(account.name);
        ((TextView) holder.popupView).setText(account.name);
        holder.popupView.setVisibility(View.GONE);
        View content = (View) holder.nameView.getParent();
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.popupView.setVisibility(View.GONE);
                activity.controller.openPublicAccount(account.id);
            }
        };
        content.setOnClickListener(open);
        holder.popupView.setOnClickListener(open);
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder.popupView.setVisibility(View.VISIBLE);
                return true;
            }
        });
        return holder.itemView;
    }
}
