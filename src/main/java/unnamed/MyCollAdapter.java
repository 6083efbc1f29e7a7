/*
 * Binds MyCollData items to list rows in four layouts chosen by content type: text, image,
 * location and voice. getItemViewType maps each item's contentType string to 0-3. getView inflates
 * the matching layout, caches its child views in a ViewHolder tag, fills the shared title, avatar
 * and time, and then fills the field for that type. The constructor keeps the passed list itself,
 * so the caller's later changes show after notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.MyCollData;
import com.ralreno.oncon.data.db.MyCollHelper;

import java.util.ArrayList;
import java.util.Date;

public class MyCollAdapter extends BaseAdapter {
	
	/**
	 * Must equal the number of row types getItemViewType returns, 0 to 3, because ListView sizes
	 * its recycler from this count.
	 */
	public int viewTypeCount = 4;
	public Context context;
	public LayoutInflater inflater;
	public ArrayList<MyCollData> items;
	public ContactNameResolver contactNames;
	
	public MyCollAdapter(Context c, ArrayList<MyCollData> sourceData) {
		context = c;
		inflater = LayoutInflater.from(context);
		new MyCollHelper(AccountData.getInstance()
				.getUsername());
		items = sourceData;
		contactNames = ContactNameResolver.getInstance(c);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// contentType is compared with the decimal ordinal of each SIXmppMessage.ContentType
		// constant, so it must hold that ordinal as text. Any other value, null included, gives
		// -1, which ListView treats as a type whose views it does not recycle.
		String type = items.get(position).contentType;
		String TYPE_TEXT = SIXmppMessage.ContentType.TYPE_TEXT.ordinal()
				+ "";
		String TYPE_IMAGE = SIXmppMessage.ContentType.TYPE_IMAGE
				.ordinal() + "";
		String TYPE_LOC = SIXmppMessage.ContentType.TYPE_LOC.ordinal()
				+ "";
		String TYPE_AUDIO = SIXmppMessage.ContentType.TYPE_AUDIO
				.ordinal() + "";
		if (TYPE_TEXT.equals(type)) {
			return 0;
		} else if (TYPE_IMAGE.equals(type)) {
			return 1;
		} else if (TYPE_LOC.equals(type)) {
			return 2;
		} else if (TYPE_AUDIO.equals(type)) {
			return 3;
		}
		return -1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
				// default shares the case 0 branch, so an item of type -1 gets the text layout;
				// its content stays empty because no type branch below matches -1.
				default :
				case 0 :
					convertView = inflater.inflate(R.layout.mycoll_lv_textitem,
							parent, false);
					holder.avatar = (ImageView) convertView
							.findViewById(R.id.image);
					holder.title = (TextView) convertView
							.findViewById(R.id.title);
					holder.content = (TextView) convertView
							.findViewById(R.id.content);
					holder.collTime = (TextView) convertView
							.findViewById(R.id.coll_time);
					convertView.setTag(holder);
					break;
				case 1 :
					convertView = inflater.inflate(R.layout.mycoll_lv_picitem,
							parent, false);
					holder.avatar = (ImageView) convertView
							.findViewById(R.id.image);
					holder.title = (TextView) convertView
							.findViewById(R.id.title);
					holder.picImage = (ImageView) convertView
							.findViewById(R.id.picimage);
					holder.collTime = (TextView) convertView
							.findViewById(R.id.coll_time);
					convertView.setTag(holder);
					break;
				case 2 :
					convertView = inflater.inflate(R.layout.mycoll_lv_locitem,
							parent, false);
					holder.avatar = (ImageView) convertView
							.findViewById(R.id.image);
					holder.title = (TextView) convertView
							.findViewById(R.id.title);
					holder.locInfo = (TextView) convertView
							.findViewById(R.id.content);
					holder.collTime = (TextView) convertView
							.findViewById(R.id.coll_time);
					convertView.setTag(holder);
					break;
				case 3 :
					convertView = inflater.inflate(R.layout.mycoll_lv_voiceitem,
							parent, false);
					holder.avatar = (ImageView) convertView
							.findViewById(R.id.image);
					holder.title = (TextView) convertView
							.findViewById(R.id.title);
					holder.voiceTime = (TextView) convertView
							.findViewById(R.id.voice_time);
					holder.collTime = (TextView) convertView
							.findViewById(R.id.coll_time);
					convertView.setTag(holder);
					break;
			}
			
		} else {
			// A recycled view keeps the holder built for its own type. ListView only hands back
			// views of the same type, so the type-specific field used below is set.
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A non-empty title is shown with the default qmen avatar. Otherwise the row shows the
		// head bitmap for from, falling back to qmen when none is returned, and the display name
		// resolved for from.
		if (!TextUtils.isEmpty(items.get(position).title)) {
			holder.avatar.setImageResource(R.drawable.qmen);
			holder.title.setText(items.get(position).title);
		} else {
			Bitmap bmp = HeadBitmapData.getInstance()
					.loadHeadBitmapWithoutCheckUpdate(items.get(position).from);
			if (bmp != null) {
				holder.avatar.setImageBitmap(bmp);
			} else {
				holder.avatar.setImageResource(R.drawable.qmen);
			}
			String userId = items.get(position).from;
			String displayName = contactNames.getDisplayName(userId);
			holder.title.setText(displayName);
		}
		
		// collTime must be a decimal count of milliseconds since the epoch, and Long.parseLong
		// throws on null or non-numeric text. An empty formatted string leaves the view's old
		// text, which on a recycled row is the earlier item's time.
		long time = Long.parseLong(items.get(position).collTime);
		Date d = new Date(time);
		String timeStr = DateUtils.formatDate(d, "-");
		if (!TextUtils.isEmpty(timeStr)) {
			holder.collTime.setText(timeStr);
		}
		if (type == 0) {
			// Plain text goes through parse. Other text is built by parseWithGif against the content
			// view itself.
			if (BaseStringUtils.isPlainText(items.get(position).textContent)) {
				holder.content
						.setText(MessageParser
								.parse(
										context,
										items.get(position).textContent));
			} else {
				CharSequence span = MessageParser
						.parseWithGif(context,
								items.get(position).textContent,
								holder.content, true, false);
				holder.content.setText(span);
			}
		} else if (type == 1) {
			// The thumbnail path is used first, and imagePath when it is empty. decodeFile returns
			// null for an unreadable file, which clears the image.
			String realFile = (TextUtils.isEmpty(items
					.get(position).thumbnailPath)) ? items
					.get(position).imagePath : items
					.get(position).thumbnailPath;
			Bitmap bmp = BitmapFactory.decodeFile(realFile);
			holder.picImage.setImageBitmap(bmp);
		} else if (type == 2) {
			holder.locInfo.setText(items.get(position).locInfo);
		} else if (type == 3) {
			holder.voiceTime.setText(items.get(position).voiceTime);
		}
		return convertView;
	}
	
	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}
	
	public static class ViewHolder {
		public TextView title;
		public ImageView avatar;
		public ImageView picImage;
		public TextView collTime;
		public TextView voiceTime;
		public TextView content;
		public TextView locInfo;
	}
}
