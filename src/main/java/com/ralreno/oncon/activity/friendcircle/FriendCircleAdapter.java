/*
 * Binds a list of feed posts to reusable row views. Each row shows the author's name and avatar,
 * the text body or a shared link or song card, a photo grid, a relative time, a delete control and
 * the comments and likes. getView recycles rows through a ViewHolder kept as the view's tag, so
 * each bind must reset the visibility, children and listeners a previous post may have left
 * behind. Deleting goes from ItemDeleteDynamic's confirm dialog to delDynamic, which edits the
 * shared list and reports the outcome to the supplied Handler. Comment and reply taps are handed
 * to the CommentActionListener along with the row position.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.core.util.Clipboard;
import com.ralreno.core.util.DensityUtil;
import com.ralreno.core.util.StringUtils;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.controller.ContactController;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.music.NetInterface;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;
import com.ralreno.oncon.net.NetInterfaceWithUI;
import com.ralreno.oncon.net.NetworkStatusCheck;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

import unnamed.PushHelper;
import unnamed.ReplyClickListener;
import unnamed.UserClickListener;

public class FriendCircleAdapter extends BaseAdapter{

	/**
	 * Replaced on every bind of a post that has photos, so it holds only the grid adapter created
	 * most recently.
	 */
	public FriendCircleItemGridViewAdapter adapter;
	public LayoutInflater in_up;
	public View view_up;
	public Context mContext;
	public ArrayList<Source_Dynamic> mList;
	private NetworkStatusCheck nsc;
	private NetInterface ni;
	private Handler yHandler;
	private ContactController cController;
	public FriendCircleActivity.CommentActionListener mSci;

	/**
	 * The list is kept by reference; delDynamic removes entries from this same list object.
	 */
	public FriendCircleAdapter(Context c, ArrayList<Source_Dynamic> list,
			NetworkStatusCheck nsc, NetInterface ni, Handler yHandler2,
			FriendCircleActivity.CommentActionListener sci) {
		this.mContext = c;
		this.mList = list;
		this.mSci = sci;
		this.nsc = nsc;
		this.ni = ni;
		this.yHandler = yHandler2;
		cController = new ContactController(mContext);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than an exception.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever delDynamic removes an entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Subviews are looked up only when a row is first inflated; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			LayoutInflater in = LayoutInflater.from(mContext);
			convertView = in.inflate(
					R.layout.fc_activity_friendcircle_item, null);
			vh = new ViewHolder();
			vh.fc_item_avatar = (HeadImageView) convertView
					.findViewById(R.id.fc_item_avatar);
			vh.fc_item_username = (TextView) convertView
					.findViewById(R.id.fc_item_username);
			vh.fc_item_txtContent = (TextView) convertView
					.findViewById(R.id.fc_item_txtContent);
			vh.fc_item_gridview = (GridView) convertView
					.findViewById(R.id.fc_item_gridview);
			vh.fc_item_time = (TextView) convertView
					.findViewById(R.id.fc_item_time);
			vh.fc_item_delete = (TextView) convertView
					.findViewById(R.id.fc_item_delete);
			vh.fc_item_commentANDup_popup = (TextView) convertView
					.findViewById(R.id.fc_item_commentANDup_popup);
			vh.fc_item_comment_ll = (LinearLayout) convertView
					.findViewById(R.id.fc_item_comment_ll);
			vh.fc_item_up_ll = (LinearLayout) convertView
					.findViewById(R.id.fc_item_up_ll);
			vh.fc_item_layout = (LinearLayout) convertView
					.findViewById(R.id.fc_item_layout);
			vh.fc_share_layout = (LinearLayout) convertView
					.findViewById(R.id.fc_share_layout);
			vh.share_tv = (TextView) convertView
					.findViewById(R.id.share_tv);
			
			vh.type_iv = (ImageView) convertView
					.findViewById(R.id.type_iv);
			vh.fc_item_from = (TextView) convertView
					.findViewById(R.id.fc_item_from);
			
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final Source_Dynamic dynamic = mList.get(position);
		String contact_name = "";

		// contact_name stays empty when the post has no mobile, and every author block below is
		// skipped in that case.
		if (!StringUtils.isNull(dynamic.getMobile())) {
			contact_name = new ContactController(mContext).findNameByMobile(dynamic.getMobile(), true);
		}
		if (!StringUtils.isNull(dynamic.getMobile())) {
			vh.fc_item_avatar.setMobile(dynamic.getMobile());
			// The avatar opens the user only when a contact name resolves; otherwise its listener
			// is cleared so a recycled row does not keep the previous post's click.
			if (!StringUtils.isNull(contact_name))
				vh.fc_item_avatar.setOnClickListener(new UserClickListener(
						mContext, contact_name, dynamic.getMobile()));
			else
				vh.fc_item_avatar.setOnClickListener(null);
		}
		if (!StringUtils.isNull(dynamic.getMobile())) {
			if (!StringUtils.isNull(contact_name)) {
				vh.fc_item_username.setText(contact_name);
				vh.fc_item_username.setOnClickListener(new UserClickListener(
						mContext, contact_name, dynamic.getMobile()));
			} else {
				// When no name resolves, the raw mobile is shown and the click is removed.
				vh.fc_item_username.setText(dynamic.getMobile());
				vh.fc_item_username.setOnClickListener(null);
			}
			vh.fc_item_username.setTextColor(mContext.getResources().getColor(
					R.color.friendc_textlink_color));
		}
		
		// The share container is emptied on every bind because a recycled row may still hold a
		// card from an earlier post.
		vh.fc_share_layout.removeAllViews();
		String  type = dynamic.getType();
		// postType "2" marks a share: shareType "1" builds a link card and "2" builds a song card.
		// Any other postType shows a category icon chosen from type. repNull keeps null fields
		// from matching.
		if ("2".equals(StringUtils.repNull(dynamic.getPostType()))) {
			if ("1".equals(StringUtils.repNull(dynamic.getShareType()))) {
				
				vh.type_iv.setVisibility(View.GONE);
				vh.fc_item_from.setVisibility(View.GONE);
				vh.share_tv.setVisibility(View.VISIBLE);
				vh.fc_share_layout.setVisibility(View.VISIBLE);
				vh.fc_item_txtContent.setVisibility(View.GONE);
				// A fresh card view is created and added on each bind; the removeAllViews above
				// keeps cards from piling up.
				Fc_shareToFriends fc_share = new Fc_shareToFriends(mContext);
			
				fc_share.bindShareData(dynamic.getDetail(),
						dynamic.getIcon(), dynamic.getShareContent(),
						dynamic.getLink(), dynamic.getTitle());
				vh.fc_share_layout.addView(fc_share);
			} else if ("2".equals(StringUtils.repNull(dynamic
					.getShareType()))) {
				
				vh.type_iv.setVisibility(View.GONE);
				vh.fc_item_from.setVisibility(View.GONE);
				vh.share_tv.setVisibility(View.VISIBLE);
				vh.share_tv.setText(R.string.fc_share_song);
				vh.fc_share_layout.setVisibility(View.VISIBLE);
				vh.fc_item_txtContent.setVisibility(View.GONE);
				Fc_shareMusicToFriends fc_share = new Fc_shareMusicToFriends(
						mContext);
				fc_share.setValue(dynamic.getDetail(),
						dynamic.getIcon(), dynamic.getLink(),
						dynamic.getTitle(), dynamic.getSinger(),
						dynamic.getResId());
				vh.fc_share_layout.addView(fc_share);
			}else{
				vh.share_tv.setVisibility(View.GONE);
			}
		}else{
			
			vh.share_tv.setVisibility(View.GONE);
			vh.type_iv.setVisibility(View.VISIBLE);
			
			// "blog", "clubSubject" and "activty" each pick an icon. Only "clubSubject" shows the
			// source label, and any other type hides the icon.
			if ("blog".equals(type)) {
				vh.type_iv.setImageResource(R.drawable.m_domain_type);
				vh.fc_item_from.setVisibility(View.GONE);
			}else if("clubSubject".equals(type)){
				vh.type_iv.setImageResource(R.drawable.m_club_type);
				vh.fc_item_from.setVisibility(View.VISIBLE);
				vh.fc_item_from.setText(StringUtils.repNull(dynamic.getExtendPara()!=null?dynamic.getExtendPara().clubTitle:""));
						// The tap opens clubUrl in WebViewActivity when it is non-empty and not
						// the literal text "null". Otherwise it builds a page address from clubId.
						// It does nothing when extendPara is null or both values are missing.
						vh.fc_item_from.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								if (dynamic.getExtendPara() == null)
									return;
								String url = dynamic.getExtendPara().clubUrl;
								String clubId = dynamic.getExtendPara().clubId;
								if (!StringUtils.isNull(url) && !url.equalsIgnoreCase("null")) {
									Intent i = new Intent(mContext, WebViewActivity.class);
									i.putExtra("url", url);
									mContext.startActivity(i);
								
								}else if(!StringUtils.isNull(clubId)){
									Intent i = new Intent(mContext, WebViewActivity.class);
									String url2 = "http://api2.club-host.example/embed/club/index.html?club_id="+clubId;
									i.putExtra("url", url2);
									mContext.startActivity(i);
								}
							}
						});
				
			}else if("activty".equals(type)){
				vh.type_iv.setImageResource(R.drawable.m_action_type);
				vh.fc_item_from.setVisibility(View.GONE);
			}else{
				vh.type_iv.setVisibility(View.GONE);
			}
		}
		// The text body shows only for posts with no shareContent and a non-empty detail. For
		// example, a link share with shareContent set hides it even if detail is present.
		if (StringUtils.isNull(dynamic.getShareContent())
				&& !StringUtils.isNull(dynamic.getDetail())) {
			// A failure while rendering the text is logged, and the row is still returned.
			try {
				vh.fc_item_txtContent.setVisibility(View.VISIBLE);
				String srcString = StringUtils.repNull(dynamic.getDetail());
				// PushHelper.linkifyHtml turns the detail into linked text, and LinkMovementMethod
				// lets those links receive taps.
				vh.fc_item_txtContent.setText(PushHelper.linkifyHtml(srcString));

				vh.fc_item_txtContent
						.setMovementMethod(LinkMovementMethod.getInstance());
				vh.fc_item_txtContent
						.setOnLongClickListener(new FriendCircle_comment_Listener(
								srcString));
				
		
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			vh.fc_item_txtContent.setVisibility(View.GONE);
		}

		// createTime is parsed as a number with Long.valueOf; text that is not numeric throws
		// NumberFormatException out of getView.
		if (!StringUtils.isNull(dynamic.getCreateTime())) {
			vh.fc_item_time
					.setText(PushHelper.formatTimeAgo(mContext,
							Long.valueOf(dynamic.getCreateTime())));
		}

		// The delete button appears only on the current account's own posts. A null getMobile()
		// hides it.
		if (dynamic.getMobile() != null && dynamic.getMobile().equals(
				AccountData.getInstance().getBindphonenumber())) {
			vh.fc_item_delete.setVisibility(View.VISIBLE);
			vh.fc_item_delete.setOnClickListener(new ItemDeleteDynamic(
					mContext, dynamic.getId(), position));
		} else {
			vh.fc_item_delete.setVisibility(View.GONE);
		}
		
		
		LinearLayout.LayoutParams params;
		int height = 0;
		// Grid height follows the photo count: 1 photo wraps its content, 2 to 3 get 110dp, 4 to 6
		// get 224dp and more than 6 get 336dp, each converted to pixels by Dp2Px. For example, 5
		// photos fall in the 4 to 6 band and get 224dp.
		if (dynamic.getList_photo() != null&& dynamic.getList_photo().size() != 0) {

			vh.fc_item_gridview.setVisibility(View.VISIBLE);

			if (dynamic.getList_photo().size() == 1) {
				height = LinearLayout.LayoutParams.WRAP_CONTENT;
			} else if (dynamic.getList_photo().size() <= 3) {
				height = DensityUtil.Dp2Px(mContext, 110);
			} else if (dynamic.getList_photo().size() > 3
					&& dynamic.getList_photo().size() <= 6) {
				height = DensityUtil.Dp2Px(mContext, 224);
			} else if (dynamic.getList_photo().size() > 6) {
				height = DensityUtil.Dp2Px(mContext, 336);
			}

			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,height);

			// A transparent selector keeps the GridView's default highlight from drawing over
			// photos when they are tapped.
			vh.fc_item_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

			vh.fc_item_gridview.setLayoutParams(params);
			
			adapter = new FriendCircleItemGridViewAdapter(mContext,
					dynamic.getList_photo());
			vh.fc_item_gridview.setAdapter(adapter);
		} else {
			vh.fc_item_gridview.setVisibility(View.GONE);
		}

		// The listener is set even when the grid is hidden; GridViewListener checks the photo list
		// itself before acting.
		vh.fc_item_gridview
				.setOnItemClickListener(new GridViewListener(mContext, dynamic));

		CommentLayout cl;
		ArrayList<Source_Comment> comments = dynamic.getList_comment();
		ArrayList<Source_Up> ups = dynamic.getList_up();

		// Comment rows are rebuilt from scratch on each bind so a recycled row shows none of the
		// previous post's comments.
		vh.fc_item_comment_ll.removeAllViews();
		if (comments != null)
		{
			// The shared fc_item_layout is hidden here only when both comments and likes are
			// empty; the likes block below may show it again.
			if (comments.size() > 0) {
				vh.fc_item_layout.setVisibility(View.VISIBLE);
				vh.fc_item_comment_ll.setVisibility(View.VISIBLE);
			} else {
				if (ups == null || ups.size() == 0)
					vh.fc_item_layout.setVisibility(View.GONE);
				vh.fc_item_comment_ll.setVisibility(View.GONE);
			}
			String name_comment = "";
			String replay_name = "";
			String replay_mobile = "";
			// Comments are added in reverse list order, and comments without an author mobile are
			// skipped.
			for (int i = comments.size() - 1; i >= 0; i--) {
				if (StringUtils.isNull(comments.get(i).getMobile()))
					continue;

				name_comment = cController.findNameByMobile(comments.get(i).getMobile(), true);

				// The reply target is reset for every comment, so one reply's target never carries
				// over to the next comment.
				if (!StringUtils.isNull(comments.get(i).getToMobile())) {
					replay_mobile = comments.get(i).getToMobile();
					replay_name = cController.findNameByMobile(replay_mobile, true);
				} else {
					replay_mobile = "";
					replay_name = "";
				}

				// A comment whose author name does not resolve is not displayed at all.
				if (!StringUtils.isNull(name_comment)) {
					try {
						cl = new CommentLayout(mContext, mSci, position);
						cl.bind(name_comment, comments.get(i).getContent(),
								StringUtils.repNull(comments.get(i).getMobile()),
								StringUtils.repNull(comments.get(i).getId()),
								comments.get(i).getType(), replay_name,
								replay_mobile);

						vh.fc_item_comment_ll.addView(cl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			vh.fc_item_layout.setVisibility(View.GONE);
		}

		// After the loop, isUp is true exactly when some like with a non-blank phone matches the
		// account's bound number. Before a match, each like that does not match sets it false. The
		// first match sets it true and clears onlyOne, which freezes it.
		boolean onlyOne = true;
		boolean isUp = false;
		in_up = LayoutInflater.from(mContext);
		FeedLikeUserLayout cl_up;

		vh.fc_item_up_ll.removeAllViews();
		if (ups != null)
		{
			if (ups.size() > 0) {
				vh.fc_item_layout.setVisibility(View.VISIBLE);
				vh.fc_item_up_ll.setVisibility(View.VISIBLE);
			} else {
				if (comments == null
						|| (comments != null && comments.size() == 0))
					vh.fc_item_layout.setVisibility(View.GONE);
				vh.fc_item_up_ll.setVisibility(View.GONE);
			}
			String name_up = "";
			String name = null;
			// One FeedLikeUserLayout gathers every resolved name. The last flag is false only for
			// index 0, which is the final entry added because the loop runs backward.
			cl_up = new FeedLikeUserLayout(mContext);
			for (int i = ups.size() - 1; i >= 0; i--) {
				if (StringUtils.isNull(ups.get(i).getPhone())) {
					continue;
				}
				name = cController.findNameByMobile(ups.get(i).getPhone(), true);
				if (!StringUtils.isNull(name)) {
					name_up += name;
					if (i == 0) {
						cl_up.setValue(name, ups.get(i).getUserId(), ups
								.get(i).getPhone(), false);
					} else {
						cl_up.setValue(name, ups.get(i).getUserId(), ups
								.get(i).getPhone(), true);
					}
				}
				if (onlyOne) {
					if (AccountData.getInstance().getBindphonenumber().equals(ups.get(i).getPhone())){
						isUp = true;
						onlyOne = false;
					}else{
						isUp = false;
					}
				}
			}
			if (cl_up != null)
				vh.fc_item_up_ll.addView(cl_up);
			// name_up only concatenates resolved names to test whether any exist; the likes strip
			// shows only when at least one name resolved.
			if (!StringUtils.isNull(name_up)) {
				vh.fc_item_up_ll.setVisibility(View.VISIBLE);
				vh.fc_item_layout.setVisibility(View.VISIBLE);
			} else {
				vh.fc_item_up_ll.setVisibility(View.GONE);
			}
		} else {
			vh.fc_item_up_ll.setVisibility(View.GONE);
		}

		// The comment-or-like popup receives the row position, the feed id and whether the current
		// account already liked this post.
		ReplyClickListener ml = new ReplyClickListener(mContext, mSci, position, dynamic.getId(),isUp);
		vh.fc_item_commentANDup_popup.setOnClickListener(ml);
		return convertView;
	}

	/**
	 * Status "0" removes the item and sends message 18. A non-zero status, a null response or a
	 * thrown exception sends 19. The item removed is the one whose id matches feedId.
	 */
	public void delDynamic(final String feedId,final int position) {
		try {
			// The callback runs when the request finishes. It removes only the first list entry
			// whose id equals feedId, so a post that has already left the list still sends 18
			// without removing anything.
			new NetInterfaceWithUI(mContext,
					new NetInterfaceWithUI.NetInterfaceListener() {
						@Override
						public void finish(NetInterfaceStatusDataStruct nsdf) {
							if (nsdf != null && nsdf.getStatus() != null) {
								if (nsdf.getStatus().equals("0")) {
									Message m = new Message();
									for (int j = 0; j < mList.size(); j++) {
										if (mList.get(j).getId() != null
												&& mList.get(j).getId().equals(feedId)) {
											mList.remove(j);
											break;
										}
									}
									m.what = 18;
									yHandler.sendMessage(m);
								} else {
									yHandler.sendEmptyMessage(19);
								}
							} else {
								yHandler.sendEmptyMessage(19);
							}
						}
					}).delDynamic(StringUtils.repNull(feedId),AccountData.getInstance().getBindphonenumber());
		} catch (Exception e) {
			e.getStackTrace();
			// An exception thrown while starting the request reports failure with message 19, the
			// same code as a failed response.
			yHandler.sendEmptyMessage(19);
		}
	}

	/**
	 * Shows a confirm dialog; only the positive button calls delDynamic with the captured feedId,
	 * and the negative button just dismisses it.
	 */
	public class ItemDeleteDynamic implements View.OnClickListener {
		private Context mc;
		private String feedId;
		private int position;

		public ItemDeleteDynamic(Context c, String feedId, int position) {
			this.mc = c;
			this.feedId = feedId;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(mc)
					.setTitle(mc.getString(R.string.memo))
					.setPositiveButton(mc.getString(R.string.fc_confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									delDynamic(feedId,position);
								}
							})
					.setNegativeButton(mc.getString(R.string.fc_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setMessage(mc.getString(R.string.fc_delete_dynamic))
					.show();
		}
	}

	/**
	 * Stored as each row's tag so recycled rows skip repeated findViewById lookups.
	 */
	static class ViewHolder {
		HeadImageView fc_item_avatar;
		TextView fc_item_username, fc_item_txtContent, fc_item_time,fc_item_from,share_tv,fc_item_delete,fc_item_commentANDup_popup;
		GridView fc_item_gridview;
		LinearLayout fc_item_comment_ll, fc_item_up_ll,fc_item_layout,fc_share_layout;
		ImageView type_iv;
	}
	
	/**
	 * Shows a one-item list dialog; picking that item copies s to the clipboard.
	 */
	private void choiceGroupType(final String s) {
		final String[] groupTypes1 = { mContext
				.getResources().getString(R.string.fc_del_dynamic_copy) };
		new AlertDialog.Builder(mContext).setItems(groupTypes1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Clipboard.setText(mContext,s);
					}
				}).show();
	}
	
	 /**
     * 动态朋友圈复制文本View长按事件
     */
    public class FriendCircle_comment_Listener implements View.OnLongClickListener {

    	private String string;
    	
    	public FriendCircle_comment_Listener(String s) {
			string = s;
		}
    	
        @Override
        public boolean onLongClick(View v) {
        	choiceGroupType(string);
        	
            // Returning false leaves the long press unconsumed, so the view's other long-press
            // handling can still run after the dialog opens.
            return false;
        }

    }
}
