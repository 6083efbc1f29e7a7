package unnamed;

import android.content.Context;

import com.ralreno.oncon.activity.friendcircle.FriendCircleActivity;

/**
 * The comment/like button of the post detail page, as ReplyClickListener.
 */
public class CommentPopupListener extends ReplyClickListener {

    public CommentPopupListener(Context context, FriendCircleActivity.CommentActionListener listener, int position,
            String feedId, boolean isLike) {
        super(context, listener, position, feedId, isLike);
    }
}
