/*
 * Fills each row of the friend-circle feed from one entry of items. It shows the author's name and
 * avatar, a sex icon from a mobile-to-sex map loaded once, either a share card or a text body, the
 * relative time, a photo grid, a location link, and the comment and like lists. Each bind re-sets
 * the visibility and listeners of every child view, because rows are recycled and would otherwise
 * keep the previous entry's state. Deleting goes through a confirmation dialog and then
 * deleteFeed, which reports back to the handler with message 18 or 19. A pre-draw pass clamps long
 * text to five lines, and the expand toggle flips item.expanded.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.LocationQueryActivity;
import com.ralreno.oncon.activity.friendcircle.CommentLayout;
import com.ralreno.oncon.activity.friendcircle.Fc_shareToFriends;
import com.ralreno.oncon.activity.friendcircle.FeedLikeUserLayout;
import com.ralreno.oncon.activity.friendcircle.FriendCircleActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.LineBreaksTextView;
import com.ralreno.oncon.widget.MsgRoundAngleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Adapter for the friend-circle feed. Rows are looked up by position in items, so a position
 * captured by a listener is only valid until the list changes; deleteFeed finds its item by id.
 */
public class FriendCircleAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read resources, build dialogs and start activities.
     */
    public Context context;
    /**
     * The caller's list, shared with this adapter. deleteFeed removes entries from it inside the
     * task callback. getCount treats null as empty, but getView indexes it directly.
     */
    public ArrayList<BlogItem> items;

    /**
     * Passed into every CommentLayout and ReplyClickListener built by getView.
     */
    public FriendCircleActivity.CommentActionListener listener;

    /**
     * Receives message 18 (feed removed) or 19 (delete failed) from deleteFeed.
     */
    public Handler handler;
    /**
     * Replaced on every bind of a row that has photos, so it holds the grid adapter of the most
     * recently bound row with photos.
     */
    public ImageLoader imageAdapter;
    public ContactNameManager textParser;

    /**
     * Maps a mobile number to a sex code. The value "0" shows the female icon and "1" shows the
     * male icon; a missing or other value leaves the icon hidden.
     */
    public LinkedHashMap<String, String> sexByMobile;

    public MemberHelper memberHelper;

    /**
     * Loads the member sex map once here. Members added or changed later are not seen until a new
     * adapter is built.
     */
    public FriendCircleAdapter(Context context, ArrayList<BlogItem> items,
                               NetworkHelper mNetworkHelper, FeedApi mApi, Handler handler,
                               FriendCircleActivity.CommentActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.handler = handler;
        textParser = ChatManager.getInstance().getContactDao();
        memberHelper = new MemberHelper(
                AccountData.getInstance().getUsername());
        sexByMobile = memberHelper.findAllSexAndMobile();
    }

    /**
     * Holds the child views of one inflated row. It is stored as the row's tag, so a recycled row
     * skips the findViewById lookups.
     */
    public static class ViewHolder {
        public MsgRoundAngleImageView avatar;
        public TextView username;
        public LineBreaksTextView content;
        public GridView gridView;
        public TextView time;
        public TextView deleteText;
        public TextView commentAndUpPopup;
        public LinearLayout layout;
        public LinearLayout commentLayout;
        public FeedLikeUserLayout upLayout;
        public View divider;
        public TextView showFullText;

        public Fc_shareToFriends shareLayout;
        public TextView shareText;

        public TextView fromText;
        public ImageView typeIcon;

        public ImageView sexIcon;

        public TextView locationText;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null. An out-of-range position on a real list throws from
        // ArrayList.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when entries are inserted or removed above a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View renderer = convertView;
        ViewHolder holder = null;
        // A fresh row is inflated only when the list view offers no recycled view; otherwise the
        // cached holder is reused.
        if (renderer == null) {
            renderer = LayoutInflater.from(context).inflate(
                    R.layout.fc_activity_friendcircle_item, null);
            holder = new ViewHolder();
            holder.avatar = (MsgRoundAngleImageView) renderer
                    .findViewById(R.id.fc_item_avatar);
            holder.username = (TextView) renderer
                    .findViewById(R.id.fc_item_username);
            holder.content = (LineBreaksTextView) renderer
                    .findViewById(R.id.fc_item_txtContent);
            holder.showFullText = (TextView) renderer
                    .findViewById(R.id.fc_item_show_full_txt);
            holder.gridView = (GridView) renderer
                    .findViewById(R.id.fc_item_gridview);
            holder.time = (TextView) renderer.findViewById(R.id.fc_item_time);
            holder.deleteText = (TextView) renderer
                    .findViewById(R.id.fc_item_delete);
            holder.commentAndUpPopup = (TextView) renderer
                    .findViewById(R.id.fc_item_commentANDup_popup);
            holder.commentLayout = (LinearLayout) renderer
                    .findViewById(R.id.fc_item_comment_ll);
            holder.upLayout = (FeedLikeUserLayout) renderer
                    .findViewById(R.id.fc_item_up_ll);
            holder.layout = (LinearLayout) renderer
                    .findViewById(R.id.fc_item_layout);
            holder.divider = renderer.findViewById(R.id.fc_item_layout_divider);

            holder.shareLayout = (Fc_shareToFriends) renderer
                    .findViewById(R.id.fc_share_layout);
            holder.shareText = (TextView) renderer.findViewById(R.id.share_tv);
            holder.typeIcon = (ImageView) renderer.findViewById(R.id.type_iv);
            holder.fromText = (TextView) renderer.findViewById(R.id.fc_item_from);
            holder.sexIcon = (ImageView) renderer.findViewById(R.id.fc_item_sex);
            holder.locationText = (TextView) renderer.findViewById(R.id.location);
            renderer.setTag(holder);
        } else {
            holder = (ViewHolder) renderer.getTag();
        }
        // Final copies of the holder and item let the anonymous listeners below capture them.
        final ViewHolder b = holder;
        BlogItem aitem = items.get(position);
        final BlogItem item = aitem;

        String displayName = "";
        if (!BaseStringUtils.isBlank(item.mobile)) {
            displayName = textParser.resolveDisplayName(item.mobile, true,
                    false);
        }

        if (!BaseStringUtils.isBlank(item.mobile)) {
            b.avatar.bind(item.mobile, displayName);
        }
        String replyer = "";
        String replyerMobile = "";
        // Hidden first so a recycled row does not keep the previous author's icon. It is shown
        // only when the map gives "0" or "1".
        b.sexIcon.setVisibility(View.GONE);

        if (!BaseStringUtils.isBlank(item.mobile)) {
            // When a display name resolves, clicking the name opens NameClickListener with the
            // item's extra data. Otherwise the raw mobile is shown and the click listener is
            // cleared, so a recycled row's listener does not carry over.
            if (!BaseStringUtils.isBlank(displayName)) {
                b.username.setText(displayName);
                NameClickListener listener = new NameClickListener(context,
                        displayName, item.mobile);
                listener.extra = item.extra;
                b.username.setOnClickListener(listener);
            } else {
                b.username.setText(item.mobile);
                b.username.setOnClickListener(null);
            }
            b.username
                    .setTextColor(context.getResources().getColor(R.color.friendc_textlink_color));
            String sex = sexByMobile.get(item.mobile);
            if ("0".equals(sex)) {
                b.sexIcon.setVisibility(View.VISIBLE);
                b.sexIcon.setImageResource(R.drawable.ic_female);
            } else if ("1".equals(sex)) {
                b.sexIcon.setVisibility(View.VISIBLE);
                b.sexIcon.setImageResource(R.drawable.ic_male);
            }
        }

        String category = item.category;
        String feedtype = item.feedType;
        // Feed type "2" is a share entry: the share card is bound and the text body and expand
        // toggle are hidden. A null type is compared as "".
        if ("2".equals(feedtype == null ? "" : feedtype)) {
            b.typeIcon.setVisibility(View.VISIBLE);
            b.shareText.setVisibility(View.VISIBLE);
            b.shareLayout.setVisibility(View.VISIBLE);
            b.content.setVisibility(View.GONE);
            b.showFullText.setVisibility(View.GONE);
            b.shareLayout.bindShareData(item.shareTitle, item.shareIcon,
                    item.shareContent, item.shareUrl, item.shareExtra);
            // The category icon and the "from" line are shown only when the app's package name
            // equals a fixed value and the category is "blog" or "clubSubject". In every other
            // case the type icon is hidden.
            if ("com.myyule.android".equals(context.getPackageName())) {
                if ("blog".equals(category)) {
                    b.typeIcon.setImageResource(R.drawable.m_domain_type);
                    b.fromText.setVisibility(View.GONE);
                } else if ("clubSubject".equals(category)) {
                    b.typeIcon.setImageResource(R.drawable.m_club_type);
                    b.fromText.setVisibility(View.VISIBLE);
                    if (item.subject != null) {
                        throw null;
                    }
                    b.fromText.setText("");
                    b.fromText.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            throw null;
                        }
                    });
                } else {
                    b.typeIcon.setVisibility(View.GONE);
                }
            } else {
                b.typeIcon.setVisibility(View.GONE);
            }
        } else {
            // Non-share entries hide the share card and its label, then apply the same category
            // rules as the share branch.
            b.shareLayout.setVisibility(View.GONE);
            b.typeIcon.setVisibility(View.VISIBLE);
            b.shareText.setVisibility(View.GONE);
            if ("com.myyule.android".equals(context.getPackageName())) {
                if ("blog".equals(category)) {
                    b.typeIcon.setImageResource(R.drawable.m_domain_type);
                    b.fromText.setVisibility(View.GONE);
                } else if ("clubSubject".equals(category)) {
                    b.typeIcon.setImageResource(R.drawable.m_club_type);
                    b.fromText.setVisibility(View.VISIBLE);
                    if (item.subject != null) {
                        throw null;
                    }
                    b.fromText.setText("");
                    b.fromText.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            throw null;
                        }
                    });
                } else {
                    b.typeIcon.setVisibility(View.GONE);
                }
            } else {
                b.typeIcon.setVisibility(View.GONE);
            }
        }

        // The text body shows only when shareContent is blank and detail is not. content wins
        // when non-empty; for example, content "" falls back to detail.
        if (BaseStringUtils.isBlank(item.shareContent)
                && !BaseStringUtils.isBlank(item.detail)) {
            // A failure while binding the text is printed, and the rest of the row is still bound.
            try {
                b.content.setVisibility(View.VISIBLE);
                String content = TextUtils.isEmpty(item.content) ? item.detail != null ? item.detail : "" : item.content;
                b.content.setMessage(content);
                // The long press offers to copy exactly the string shown: content, or detail when
                // content is empty.
                CopyLongClickListener copyClick = new CopyLongClickListener(content);
                b.content.setOnLongClickListener(copyClick);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            b.content.setVisibility(View.GONE);
        }

        if (!BaseStringUtils.isBlank(item.createTime)) {
            // item.createTime must be a decimal long. Long.valueOf throws NumberFormatException on
            // anything else.
            b.time.setText(PushHelper.formatTimeAgo(this.context, Long.valueOf(item.createTime)));
        } else {
            b.time.setText("");
        }

        // The delete link appears only on entries that StringBuildUtils.isOwnFeed accepts. The
        // listener captures item.id, which deleteFeed uses to find the entry again.
        if (StringBuildUtils.isOwnFeed(item.mobile)) {
            b.deleteText.setVisibility(View.VISIBLE);
            DeleteFeedClickListener deleteOnClickListener = new DeleteFeedClickListener(
                    context, item.id, position);
            b.deleteText.setOnClickListener(deleteOnClickListener);

        } else {

            b.deleteText.setVisibility(View.GONE);
        }

        ArrayList<PhotoItem> photoes = item.photos;
        if (photoes != null && photoes.size() != 0) {
            b.gridView.setVisibility(View.VISIBLE);

            // A non-empty mediaUrl marks the grid as video.
            boolean isVideo = !TextUtils.isEmpty(item.mediaUrl);
            // Height comes from the photo count; see calculateGridHeight (for example, 5 photos
            // give 2 rows).
            int gridHeight = calculateGridHeight(item.photos.size());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    gridHeight);
            // A transparent selector removes the pressed highlight on grid cells.
            b.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            b.gridView.setLayoutParams(params);
            // Each bind creates a new grid adapter, so a recycled grid never shows the previous
            // entry's photos.
            imageAdapter = new ImageLoader(context, item.photos);
            imageAdapter.isVideo = isVideo;
            imageAdapter.setGridView(b.gridView);

            b.gridView.setAdapter(imageAdapter);

        } else {
            b.gridView.setVisibility(View.GONE);
        }
        // Set even when the grid is hidden, replacing any listener left on a recycled row.
        b.gridView.setOnItemClickListener(new MediaItemClickListener(context, item));

        // The location line shows only when there is non-empty location text. A click passes
        // longitude, latitude and address to LocationQueryActivity under the keys LONGITUDE,
        // LATITUDE and ADDRESS.
        if (item.location != null && !TextUtils.isEmpty(item.location.locationContent)) {
            b.locationText.setVisibility(View.VISIBLE);
            b.locationText.setText(item.location.locationContent);
            b.locationText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, LocationQueryActivity.class);
                    i.putExtra("LONGITUDE", item.location.longitude);
                    i.putExtra("LATITUDE", item.location.latitude);
                    i.putExtra("ADDRESS", item.location.locationContent);
                    context.startActivity(i);
                }
            });

        } else {
            b.locationText.setVisibility(View.GONE);
        }

        ArrayList<DeviceInfoData> comments = item.comments;
        ArrayList<LikeUserItem> likes = item.likes;

        // Cleared on every bind because a recycled row still holds the previous entry's comment
        // views.
        b.commentLayout.removeAllViews();

        // Comments present shows the container and the comment list. No comments and no likes
        // hides both. No comments but some likes hides only the comment list and leaves the
        // container for the like block. A null comment list hides the container, which the like
        // block below may show again.
        if (comments != null) {
            if (comments.size() > 0) {
                b.layout.setVisibility(View.VISIBLE);
                b.commentLayout.setVisibility(View.VISIBLE);
            } else if (likes == null || likes.size() == 0) {
                b.layout.setVisibility(View.GONE);

                b.commentLayout.setVisibility(View.GONE);
            } else {
                b.commentLayout.setVisibility(View.GONE);
            }
            // Walks from the last comment to the first, so the list [A, B, C] is shown as C, B, A.
            // Comments with a blank mobile, or whose name does not resolve, are skipped.
            for (int i = comments.size() - 1; i >= 0; i--) {
                if (!BaseStringUtils.isBlank(comments.get(i).mobile)) {
                    String caption = textParser.resolveDisplayName(
                            comments.get(i).mobile, true, false);
                    // Reset for each comment so a reply target from an earlier comment does not
                    // carry into this one.
                    replyer = "";
                    replyerMobile = "";

                    if (!BaseStringUtils.isBlank(comments.get(i).replyMobile)) {

                        replyerMobile = comments.get(i).replyMobile;
                        replyer = textParser.resolveDisplayName(replyerMobile,
                                true, false);
                    }

                    if (!BaseStringUtils.isBlank(caption)) {
                        try {
                            // A null mobile or id is passed as "". A failure building one comment
                            // is printed, and the remaining comments are still added.
                            CommentLayout layout = new CommentLayout(context,
                                    listener, position);
                            layout.bind(caption,
                                    comments.get(i).content,
                                    comments.get(i).mobile != null ? comments
                                            .get(i).mobile : "",

                                    comments.get(i).id != null ? comments.get(
                                            i).id
                                            : "", comments.get(i).createTime, replyer, replyerMobile);
                            b.commentLayout.addView(layout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            b.layout.setVisibility(View.GONE);
        }

        final LayoutInflater inflater = LayoutInflater.from(context);

        String likeNames = "";
        boolean isLike = false;
        // The like block first applies the same visibility table as the comments, then overrides
        // it below depending on whether any like name resolved.
        if (likes != null) {
            if (likes.size() > 0) {
                b.layout.setVisibility(View.VISIBLE);
                b.upLayout.setVisibility(View.VISIBLE);
            } else if (comments == null || comments.size() == 0) {
                b.layout.setVisibility(View.GONE);
                b.upLayout.setVisibility(View.GONE);
            } else {
                b.upLayout.setVisibility(View.GONE);
            }
            // Cleared because a recycled row's like layout still lists the previous entry's users.
            b.upLayout.clearUsers();
            boolean first = true;
            // Likes are walked from last to first. The final user added, at index 0, gets false as
            // the third argument and all others get true; for example, [X, Y, Z] adds Z true, Y
            // true, X false.
            for (int i = likes.size() - 1; i >= 0; i--) {
                if (!BaseStringUtils.isBlank(likes.get(i).mobile)) {
                    String likeUserName = textParser.resolveDisplayName(
                            likes.get(i).mobile, true, false);
                    if (!BaseStringUtils.isBlank(likeUserName)) {
                        likeNames = StringBuildUtils.join(likeNames, likeUserName);
                        if (i == 0) {
                            b.upLayout.addUser(likeUserName,
                                    likes.get(i).mobile, false);
                        } else {
                            b.upLayout.addUser(likeUserName,
                                    likes.get(i).mobile, true);
                        }
                    }
                    // isLike becomes true when the current user's bound phone number equals any
                    // like's mobile. Once it matches, first stops further comparisons.
                    if (first) {
                        String mobile = AccountData.getInstance()
                                .getBindphonenumber();
                        if (mobile.equals(likes.get(i).mobile)) {
                            isLike = true;
                            first = false;
                        }
                    }
                }
            }
            // The like list and the container are shown only if at least one like resolved to a
            // name; otherwise only the like list is hidden.
            if (!BaseStringUtils.isBlank(likeNames)) {
                b.upLayout.setVisibility(View.VISIBLE);
                b.layout.setVisibility(View.VISIBLE);
            } else {
                b.upLayout.setVisibility(View.GONE);
            }
        } else {
            b.upLayout.setVisibility(View.GONE);

        }

        // The popup listener gets the isLike value computed above, along with the position and
        // feed id.
        ReplyClickListener replyOnClickListener = new ReplyClickListener(
                context, listener, position, item.id, isLike);
        b.commentAndUpPopup.setOnClickListener(replyOnClickListener);

        // The text is reset to unlimited lines with the "expand" label so the one-shot pre-draw
        // pass can measure its real line count.
        ViewTreeObserver vto = b.content.getViewTreeObserver();
        b.showFullText.setText(R.string.expand);
        b.content.setMaxLines(Integer.MAX_VALUE);
        vto.addOnPreDrawListener(new OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // For example, an 8-line text is clamped to 5 lines and the toggle shown, while a
                // 3-line text hides the toggle. Both paths reset expanded to false, so every
                // rebind starts collapsed.
                if (b.content.getLineCount() > 5) {
                    b.showFullText.setVisibility(View.VISIBLE);
                    b.content.setMaxLines(5);
                    b.content.requestLayout();
                    item.expanded = false;
                } else {
                    b.showFullText.setVisibility(View.GONE);
                    item.expanded = false;
                }
                // The listener removes itself so the clamp runs once per bind, not on every frame.
                b.content.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        b.showFullText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the flag through the captured item but writes it through
                // items.get(position). These are the same object only while that position still
                // holds this item.
                if (item.expanded) {
                    b.content.setMaxLines(5);
                    b.content.requestLayout();
                    items.get(position).expanded = false;
                    b.showFullText.setText(R.string.expand);
                } else {
                    b.content.setMaxLines(Integer.MAX_VALUE);
                    b.content.requestLayout();
                    items.get(position).expanded = true;
                    b.showFullText.setText(R.string.shrink);
                }
            }
        });

        ArrayList<DeviceInfoData> commentArray = item.comments;
        // The divider between the comment and like blocks shows only when both lists are
        // non-empty.
        if (commentArray != null && commentArray.size() > 0) {
            ArrayList<LikeUserItem> likeArray = item.likes;
            if (likeArray != null && likeArray.size() > 0) {
                b.divider.setVisibility(View.VISIBLE);
            } else {
                b.divider.setVisibility(View.GONE);
            }
        } else {
            b.divider.setVisibility(View.GONE);
        }

        return renderer;
    }

    /**
     * Result code "0" removes the item whose id is feedId and sends message 18. Any other code, a
     * null result or an exception sends 19.
     */
    public void deleteFeed(String feedId, final int position) {
        // A final copy for the callback is needed because feedId is reassigned below.
        final String deletedId = feedId;
        try {
            ThirdPartyLoadingTask loader = new ThirdPartyLoadingTask(context, new ThirdPartyLoadingTask.ResultCallback() {

                @Override
                public void finish(ApiResult result) {
                    if (result != null) {
                        String code = result.code;
                        if (code != null) {
                            if (code.equals("0")) {
                                Message msg = new Message();
                                // The entry is found by id, not by the captured position, so an
                                // earlier removal that shifted the list does not delete the wrong
                                // row. Only the first entry with a matching id is removed.
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i).id != null && items.get(i).id.equals(deletedId)) {
                                        items.remove(i);
                                        break;
                                    }
                                }
                                // Message 18 is sent even when no entry matched the id.
                                msg.what = 18;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(19);
                            }
                            return;
                        }
                    }

                    handler.sendEmptyMessage(19);

                }
            });
            // A null id is sent to the server as "".
            if (feedId == null) {
                feedId = "";
            }
            // The request goes with the current user's bound phone number, and its result arrives
            // in the callback above.
            loader.deleteBlog(feedId, AccountData.getInstance()
                    .getBindphonenumber());
        } catch (Exception e) {

            e.getStackTrace();
            // A failure while setting up or starting the request reports 19, just like a failed
            // result.
            handler.sendEmptyMessage(19);
        }
    }

    /**
     * One picture gives WRAP_CONTENT. Four pictures give 2 rows (a 2×2 grid), and any other count
     * gives ceil(n/3) rows. Height is rows × item height + (rows − 1) × vertical spacing + top and
     * bottom padding. For example, 7 pictures give 3 rows: 3h + 2v + padding. A count of 0 gives 0
     * rows, so the height is the padding minus one spacing. getView calls this only with at least
     * one photo.
     */
    public static int calculateGridHeight(int pictureCount) {
        int height;
        if (pictureCount == 1) {
            height = LayoutParams.WRAP_CONTENT;
        } else {
            int row = 3;
            if (pictureCount == 4) {
                row = 2;
            } else if (pictureCount % 3 == 0) {
                row = pictureCount / 3;
            } else if (pictureCount % 3 > 0) {
                row = pictureCount / 3 + 1;
            } else {
                row = 0;
            }

            height = MyApplication.instance.getResources()
                    .getDimensionPixelSize(R.dimen.fc_item_gv_item_iv_h)
                    * row
                    + (MyApplication.instance.getResources()
                    .getDimensionPixelSize(R.dimen.fc_item_gv_vspace) * (row - 1))
                    + MyApplication.instance.getResources().getDimensionPixelSize(
                    R.dimen.fc_item_gv_padding_top)
                    + MyApplication.instance.getResources().getDimensionPixelSize(
                    R.dimen.fc_item_gv_padding_bottom);
        }
        return height;
    }

    /**
     * An inner class so the confirm button can call the adapter's deleteFeed. Cancel only closes
     * the dialog; confirm closes it and then starts the delete.
     */
    public class DeleteFeedClickListener implements OnClickListener {
        public Context context;
        public int position;
        public String feedId;

        public DeleteFeedClickListener(Context context, String feedId,
                                       int position) {
            this.context = context;

            this.feedId = feedId;

            this.position = position;
        }

        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.memo))
                    .setPositiveButton(context.getString(R.string.fc_confirm),
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    deleteFeed(feedId, position);
                                }
                            })
                    .setNegativeButton(context.getString(R.string.fc_cancel),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setMessage(context.getString(R.string.fc_delete_dynamic))
                    .show();
        }
    }

    /**
     * Opens a one-item menu whose action is handled by CopyItemListener with the captured text.
     */
    public class CopyLongClickListener implements OnLongClickListener {

        public String content;

        public CopyLongClickListener(String content) {
            this.content = content;
        }

        public boolean onLongClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    context);
            String[] mMenu = new String[]{context.getResources().getString(
                    R.string.fc_del_dynamic_copy)};
            DialogInterface.OnClickListener listener = new CopyItemListener(
                    FriendCircleAdapter.this, content);
            builder.setItems(mMenu, listener);
            builder.show();
            // Returns false, so the long press is not reported as consumed.
            return false;
        }
    }



}
