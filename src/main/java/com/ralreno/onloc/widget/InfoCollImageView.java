package com.ralreno.onloc.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralreno.oncon.R;

/**
 * 信息采集的一个附件位: the picture (iv), a delete mark (del) while editing and a play mark (play)
 * on a video thumbnail. An empty slot shows the add picture.
 */
public class InfoCollImageView extends FrameLayout {

	public ImageView iv;
	public ImageView del;
	public ImageView play;
	public boolean isEdit;
	public String localPath;

	public InfoCollImageView(Context context) {
		super(context);
		iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageResource(R.drawable.w_common_add_photo);
		addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		play = new ImageView(context);
		play.setImageResource(R.drawable.icon_mini_play);
		play.setVisibility(View.GONE);
		addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		del = new ImageView(context);
		del.setImageResource(R.drawable.delete);
		del.setVisibility(View.GONE);
		addView(del, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/** Shows the picture at path; a video thumbnail ("Thumbnail" ... ".jpg") gets the play mark. */
	public void setLocalPath(String path) {
		this.localPath = path;
		iv.setImageBitmap(BitmapFactory.decodeFile(path));
		boolean video = path != null && path.indexOf("Thumbnail") != -1 && path.indexOf(".jpg") != -1;
		play.setVisibility(video ? View.VISIBLE : View.GONE);
		del.setVisibility(isEdit ? View.VISIBLE : View.GONE);
	}
}
