package com.ralreno.core.util.corpimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 裁剪图片。Intent 的 data 为原图，extras：aspectX/aspectY 裁剪比例，outputX/outputY 输出大小。
 * 确定时按比例居中裁剪、缩放到输出大小，存为 PNG，以其 Uri 作为结果 data 返回（RESULT_OK）；
 * 取消或返回时无 data（RESULT_CANCELED），并置 flag/cropFinished，调用页据此不再重新发起裁剪。
 */
public class CropImage extends Activity {

	public static boolean flag = false;
	public static boolean cropFinished = false;

	private Bitmap source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		source = loadSource(getIntent().getData());
		if (source == null) {
			cancel();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageBitmap(source);
		root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		buttons.setGravity(Gravity.CENTER);
		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		Button save = new Button(this);
		save.setText(android.R.string.ok);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		buttons.addView(cancel);
		buttons.addView(save);
		root.addView(buttons);
		setContentView(root);
	}

	private Bitmap loadSource(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(e);
			return null;
		}
	}

	private void save() {
		Bundle extras = getIntent().getExtras();
		int aspectX = extras == null ? 0 : extras.getInt("aspectX");
		int aspectY = extras == null ? 0 : extras.getInt("aspectY");
		int outputX = extras == null ? 0 : extras.getInt("outputX");
		int outputY = extras == null ? 0 : extras.getInt("outputY");
		int w = source.getWidth();
		int h = source.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			// 居中取最大的 aspectX:aspectY 区域
			if ((long) w * aspectY > (long) h * aspectX) {
				w = h * aspectX / aspectY;
			} else {
				h = w * aspectY / aspectX;
			}
		}
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
		if (outputX > 0 && outputY > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}
		try {
			File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			try {
				cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			finish();
		} catch (Exception e) {
			Log.e(e);
			cancel();
		}
	}

	private void cancel() {
		flag = true;
		cropFinished = true;
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBackPressed() {
		cancel();
	}
}
