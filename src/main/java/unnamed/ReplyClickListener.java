package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.FriendCircleActivity;
import com.ralreno.oncon.data.AccountData;

/**
 * The comment/like button of a post: offers to like it (or take the like back) or to comment.
 * A like goes to the server (FeedApi likeFeed / cancelFeedLike) and, when done, to the listener
 * (onCommentAction type 0 liked, 1 like taken back); comment opens the comment box.
 */
public class ReplyClickListener implements View.OnClickListener {
    public final Context context;
    public final FriendCircleActivity.CommentActionListener listener;
    public final int position;
    public final String feedId;
    public final boolean isLike;

    public ReplyClickListener(Context context, FriendCircleActivity.CommentActionListener listener, int position,
            String feedId, boolean isLike) {
        this.context = context;
        this.listener = listener;
        this.position = position;
        this.feedId = feedId;
        this.isLike = isLike;
    }

    @Override
    public void onClick(View v) {
        String[] items = {context.getString(isLike ? R.string.fc_cancel_like : R.string.fc_like),
                context.getString(R.string.fc_comment)};
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    like();
                } else {
                    listener.setDefaultReplyTarget(position);
                    listener.focusCommentInput();
                }
            }
        }).show();
    }

    public void like() {
        new Thread() {
            @Override
            public void run() {
                String phone = AccountData.getInstance().getBindphonenumber();
                FeedApi api = new FeedApi(context, null);
                ApiResult result = isLike ? api.cancelFeedLike(phone, feedId) : api.likeFeed(phone, feedId);
                if ("0".equals(result.code)) {
                    listener.onCommentAction(position, isLike ? 1 : 0);
                }
            }
        }.start();
    }
}
