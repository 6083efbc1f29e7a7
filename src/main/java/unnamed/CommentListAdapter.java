/*
 * Fills list rows with comments from the comments list. Each row shows a display name, avatar,
 * star rating, creation date and text. Rows are recycled through convertView, and a
 * CommentViewHolder stored in the view's tag avoids repeated findViewById calls. Names fall back
 * from the anonymous label, to user_name, to a name resolved from the mobile number.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.CommentData;
import com.ralreno.oncon.widget.MsgRoundAngleImageView;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {
    /**
     * Taken from ChatManager when the adapter is built, and used to turn a mobile number into a
     * display name.
     */
    public ContactNameManager phoneFormatter;

    public CommentListAdapter(Context context, ArrayList<CommentData> comments) {
        this.context = context;
        this.comments = comments;
        phoneFormatter = ChatManager.getInstance().getContactDao();
    }

    @Override
    public int getCount() {
        // The list is used as given, so it must be non-null. After changing it,
        // notifyDataSetChanged must be called for the rows to refresh.
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.comment_list_item, null);
            holder = new CommentViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.name);
            holder.ratingBar = (RatingBar) convertView
                    .findViewById(R.id.star_ratingbar);
            holder.avatarView = (MsgRoundAngleImageView) convertView
                    .findViewById(R.id.avater);
            holder.timeView = (TextView)
                    convertView.findViewById(R.id.time);
            holder.contentView = (TextView)
                    convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        CommentData commentData = comments.get(position);
        // An isanonymous value of "1" hides the real name even when user_name is set. The field
        // must be non-null, because equals is called on it.
        if (commentData.isanonymous.equals("1")){
            holder.nameView.setText(R.string.anonymous_user);
        }else{
            if (!BaseStringUtils.isEmpty(commentData.user_name)) {
                holder.nameView.setText(commentData.user_name);
            } else {
                holder.nameView.setText(
                        phoneFormatter.resolveDisplayName(commentData.mobile, true, false));
            }
        }
        // Every branch sets the avatar, so a recycled row never keeps the previous comment's
        // avatar.
        if (!BaseStringUtils.isEmpty(commentData.mobile)) {
            holder.avatarView.bind(commentData.mobile,
                    commentData.user_name);
        } else {
            holder.avatarView.setMobile("");
        }
        if (!BaseStringUtils.isEmpty(commentData.grade)) {
            // grade must be numeric text such as "4.5"; anything else makes Float.parseFloat throw
            // NumberFormatException.
            holder.ratingBar.setRating(Float.parseFloat(commentData.grade));
        } else {
            holder.ratingBar.setRating(0);
        }
        holder.timeView.setText(commentData.create_date);
        holder.contentView.setText(commentData.content);
        return convertView;
    }

    public static class CommentViewHolder {
        public TextView nameView;
        public RatingBar ratingBar;
        public MsgRoundAngleImageView avatarView;
        public TextView timeView;
        public TextView contentView;
    }

    public Context context;
    public ArrayList<CommentData> comments;
}
