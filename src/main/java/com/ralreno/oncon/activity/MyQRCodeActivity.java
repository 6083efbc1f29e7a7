/*
 * Shows the signed-in user's QR code card and a menu for acting on it. onCreate fills in three
 * things: the avatar from a per-user PNG or the default drawable, the memo from the "desc" extra,
 * and the nickname from NickNameHelper. It then starts a background profile load under a progress
 * dialog. Finally it encrypts "<bound phone>,<nickname>" with CryptoUtil, prefixes it and encodes
 * it as a 200x200 QR bitmap. ProfileHandler brings background results back to the UI, and the
 * title's right button rebuilds and shows the options popup on every press.
 */
package com.ralreno.oncon.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.UserInfoData;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.ralreno.oncon.widget.RoundAngleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import unnamed.QrCodeHelper;
import unnamed.QrResultHandler;
import unnamed.ActionPopupMenu;
import unnamed.BitmapFileCache;
import unnamed.CryptoUtil;
import unnamed.ImageUtils;
import unnamed.AccountLoginController;
import unnamed.ApiResult;
import unnamed.QRCodeLongClickListener;
import unnamed.ProfileLoadRunnable;
import unnamed.AppConstants;
import unnamed.BaseStringUtils;

public class MyQRCodeActivity extends BaseActivity{
	public ImageView qrCodeImage;
	public RoundAngleImageView headPicView;
	public TextView nickNameView,telView,memoView;
	/**
	 * Holds the activity only through a weak reference, so messages still queued after the
	 * activity has been collected are dropped instead of touching its views.
	 */
	public ProfileHandler profileHandler=new ProfileHandler(MyQRCodeActivity.this);
	public Bitmap headBitmap;
	public static class ProfileHandler extends Handler{
		public WeakReference<MyQRCodeActivity> activityRef;
		public ProfileHandler(MyQRCodeActivity activity){
			activityRef = new WeakReference<MyQRCodeActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyQRCodeActivity activity = activityRef.get();
			if(activity == null){
				return;
			}
			ApiResult result=(ApiResult)msg.obj;
			// Cases 1 and 2 both dismiss the progress dialog shown in onCreate; case 3 reports a
			// finished save and does not use the result.
			switch(msg.what){
			case 1:
				activity.hideProgressDialog();
				UserInfoData userInfo=(UserInfoData)result.getData();
				// The phone view is overwritten with district_zh_cn only when district is
				// non-empty; otherwise it keeps its layout text.
				if(!TextUtils.isEmpty(userInfo.district)){
					activity.telView.setText(userInfo.district_zh_cn);
				}
				break;	
			case 2:
				activity.hideProgressDialog();
				// A failure with no message falls back to the generic no-response string.
				if(TextUtils.isEmpty(result.message)){
					activity.toastToMessage(activity.getResources().getString(R.string.enter_error_servernoresponse));
				}else{
					activity.toastToMessage(result.message);
				}
				break;
				case 3:
					activity.toastToMessage(activity.getResources().getString(R.string.im_images_saveto)+ImageUtils.IMAGE_DIR);
					break;
			}
		}
	}
	public NickNameHelper nickNameHelper;
	public ActionPopupMenu optionsDialog;
	
	/**
	 * Builds a new popup on every call. The decode entry is added only when hasDecodeOption is
	 * set, and it acts on lastResult. Each entry dismisses the popup and clears the field, so the
	 * next press starts fresh.
	 */
	public final void showOptionsDialog() {
		optionsDialog = new ActionPopupMenu(this);
		if(hasDecodeOption){
			optionsDialog.addItem(R.string.decode_pic_qrcode, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new QrResultHandler(MyQRCodeActivity.this).handleResult(lastResult);
					optionsDialog.dismiss();
					optionsDialog=null;
				}
			});
		}
		optionsDialog.addItem(R.string.save_qrcode, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saving runs off the UI thread. Message 3 is posted only after saveQrCode
				// returns, so the toast naming the image directory appears after the write.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						imageSaver.saveQrCode(qrBitmap, MyQRCodeActivity.this);
						profileHandler.obtainMessage(3).sendToTarget();
					}
				}).start();
				optionsDialog.dismiss();
				optionsDialog=null;
			}
		});
		
		// option to open the camera
		optionsDialog.addItem(R.string.open_camera, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("dealCode",true);
				BaseStringUtils.openScanner(MyQRCodeActivity.this,intent);
				optionsDialog.dismiss();
				optionsDialog=null;
			}
		});
		
		
		
	}
	
	public void initContentView() {
		setContentView(R.layout.activity_my_qrcode);
	}
	
	@SuppressLint("SimpleDateFormat")
	public void refreshNickName(){
		// A null bound phone is looked up as "". A blank entry at index 1 clears the nickname;
		// otherwise index 0 is shown. A null or shorter array throws into the catch and leaves the
		// view unchanged.
		String[] nickNameList= nickNameHelper.find(AccountData.getInstance().getBindphonenumber()==null?"":AccountData.getInstance().getBindphonenumber());
		try{
			if(BaseStringUtils.isBlank(nickNameList[1])){
				nickNameView.setText("");
			}else{
				nickNameView.setText(nickNameList[0]);
			}
		}catch(Exception e){
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	@Override
	public void onClick(View v){
		super.onClick(v);
		int id=v.getId();
		if(id == R.id.common_title_TV_left){
			finish();
		}else if(id == R.id.common_title_TV_right){
			showOptionsDialog();
			optionsDialog.showAtLocation(findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		nickNameHelper=new NickNameHelper(AccountData.getInstance().getUsername());
		
		qrCodeImage=(ImageView)findViewById(R.id.qrcode_img);
		headPicView=(RoundAngleImageView)findViewById(R.id.qrcode_headpic);
		nickNameView=(TextView)findViewById(R.id.qrcode_nickname_v);
		telView=(TextView)findViewById(R.id.qrcode_tel_v);
		memoView=(TextView)findViewById(R.id.memo);
		
		if (getIntent() != null) {
			if (!TextUtils.isEmpty(getIntent().getStringExtra("desc"))) {
				memoView.setText(getIntent().getStringExtra("desc"));
			}
		}
		
		File iconFile= AccountLoginController.getFile(AccountData.getInstance().getUsername(), ".png");
		if(iconFile.exists()){
			try {
				headBitmap = BitmapFileCache.getInstance().loadBitmap(iconFile.getAbsolutePath());
				if(headBitmap==null){
					headPicView.setImageResource(R.drawable.qmen);
				}else{
					headPicView.setImageBitmap(headBitmap);
				}
			} catch (IOException e) {
				Log.e(AppConstants.defaultError, e.getMessage(), e);
			}
		}else{
			headPicView.setImageResource(R.drawable.qmen);
		}
		
		// The dialog cannot be cancelled by the user and is dismissed by ProfileHandler case 1 or
		// 2.
		showProgressDialog(R.string.wait, false);
		new Thread(new ProfileLoadRunnable(this)).start();
		// Must run before the encoding below, which reads the nickname back from nickNameView.
		refreshNickName();
		imageSaver=new QrCodeHelper();
		// 生成二维码
		qrBitmap = imageSaver.encodeBitmap(AppConstants.qrCodePrefix + CryptoUtil.encrypt(AccountData.getInstance().getBindphonenumber()+","+nickNameView.getText().toString(), AppConstants.qrCodeKey), BarcodeFormat.QR_CODE, 200, 200);
		qrCodeImage.setImageBitmap(qrBitmap);
		qrCodeImage.setOnLongClickListener(new QRCodeLongClickListener(this) );
	}
	
	public Bitmap qrBitmap;
	public Result lastResult;
	public boolean hasDecodeOption;
	public QrCodeHelper imageSaver;

}
