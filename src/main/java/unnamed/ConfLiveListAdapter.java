/*
 * Supplies an IndexableAdapter with two kinds of rows. Index title rows show a section string.
 * Member rows show a ConfMemberInfo's head image by mobile number and its display name. The base
 * adapter decides which holder to create and bind, and this class only inflates layouts and fills
 * holders.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

/**
 * 联系人内容适配器
 */
public class ConfLiveListAdapter extends IndexableAdapter {

    public LayoutInflater inflater;

    public ConfLiveListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        ChatManager.getInstance().getContactDao();
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // Inflating against the parent with attachToRoot false gives the item the parent's layout
        // params and leaves attaching to RecyclerView.
        View item = inflater.inflate(R.layout.item_tv_title_contact, parent, false);
        return new TitleViewHolder(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View item = inflater.inflate(R.layout.app_conf_live_list_item, parent, false);
        return new ContactViewHolder(item);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        TitleViewHolder viewHolder = (TitleViewHolder) holder;
        viewHolder.titleText.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, FieldIndexable indexObject) {
        // Every content item must be a ConfMemberInfo, or this throws ClassCastException.
        ConfMemberInfo contactInfo = (ConfMemberInfo) indexObject;
        ContactViewHolder viewHolder = (ContactViewHolder) holder;
        viewHolder.headImage.setMobile(contactInfo.mobile);
        viewHolder.nameText.setText(contactInfo.displayName);
    }

    /**
     * Keeps the title TextView found once per inflated item, so binding avoids repeated
     * findViewById calls.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Keeps the head image and name views of one member row, which are looked up once when the
     * holder is created.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public HeadImageView headImage;
        public TextView nameText;

        public ContactViewHolder(View itemView) {
            super(itemView);
            headImage = (HeadImageView) itemView.findViewById(R.id.member_head);
            nameText = (TextView) itemView.findViewById(R.id.member_name);
        }
    }
}
