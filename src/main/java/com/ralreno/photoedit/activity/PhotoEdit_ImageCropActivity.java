/*
 * Crops one image file and writes the crop to a separate output path. The source and destination
 * come in as the OBackgroundBitmapPath and BackgroundBitmapPath extras, and the output path goes
 * back in BackgroundBitmapPath with RESULT_OK. The left title button cancels and leaves the output
 * file untouched.
 */
package com.ralreno.photoedit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.photoedit.crop.CropImageView;

import unnamed.BitmapWriter;

/**
 * 图片裁剪页面
 *
 */
public class PhotoEdit_ImageCropActivity extends BaseActivity implements View.OnClickListener {

	public CropImageView cropView;
	public View rightButton;
	public View leftButton;
	public String outputPath;
	public String originalPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.photoedit_cropimage_activity);	
        
        Intent intent = getIntent();
        // Source and destination are separate, so a crop can read the original and write the
        // edited file.
        originalPath = intent.getStringExtra("OBackgroundBitmapPath");
        outputPath = intent.getStringExtra("BackgroundBitmapPath");
        Bitmap originalBitmap = BitmapFactory.decodeFile(originalPath);

        cropView = (CropImageView)findViewById(R.id.cropmageView);
        leftButton = findViewById(R.id.common_title_TV_left);
        leftButton.setOnClickListener(this);
        rightButton = findViewById(R.id.common_title_TV_right);
        rightButton.setOnClickListener(this);
        
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.crop_button);
        cropView.setCropOverlayCornerBitmap(bitmap);
        cropView.setImageBitmap(originalBitmap);
        // Guideline mode 1 and a free aspect ratio let the user draw any rectangle.
        cropView.setGuidelines(1);
        cropView.setFixedAspectRatio(false);
	}
	
	@Override
	public void onClick(View view) {
		int id=view.getId();
		if (id == R.id.common_title_TV_left) {
			Intent intent = new Intent();
			// Any result other than RESULT_OK is ignored by the editor, so nothing is reloaded.
			setResult(RESULT_CANCELED, intent);
			finish();
		}else if (id == R.id.common_title_TV_right) {
			Bitmap bitmap = null;
			try {
				// Catches any Throwable, including out-of-memory errors while building the crop;
				// the user gets a toast and stays on this screen.
				bitmap = cropView.getCroppedImage();
			} catch (Throwable e) {
				toastToMessage(R.string.photo_crop_error);
				return;
			}
			// 保存裁剪后的图片
			BitmapWriter.writeToFile(bitmap, outputPath, 100, this);
			Intent intent = new Intent();
			intent.putExtra("BackgroundBitmapPath", outputPath);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	
}
