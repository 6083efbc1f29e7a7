/*
 * An MMS composer screen that collects recipients, a title, body text and an optional picture,
 * then sends them through the LoginController presenter. Recipients live as chips in the static
 * recipientGroup: manually typed or added numbers are marked filled-in, while numbers from the
 * contact picker are rebuilt from ContactSelectionHolder on each fresh onResume. Pictures from the
 * camera, a picked file, an intent bitmap or an asset template are decoded, recompressed to about
 * 50 KB of JPEG and stored in the static attachedBitmap, which the send dialog Base64-encodes.
 * Template choices and typed-number checks arrive as messages on MessageHandler. onCreate must run
 * initController, initViews and setValues before setListeners, which casts presenter and uses the
 * views.
 */
package com.ralreno.mas.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.mas.widget.AddMobileTextView;
import com.ralreno.mas.widget.CancleableTextView;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.AutoWrapViewGroup;
import com.ralreno.oncon.widget.TitleView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.BaseManager;
import unnamed.CameraLauncher;
import unnamed.ContactSelectionHolder;
import unnamed.ImageUtils;
import unnamed.LoginController;
import unnamed.MmsModelItem;
import unnamed.MmsModelManager;
import unnamed.MmsPicturePicker;
import unnamed.MobileClickListener;
import unnamed.MobileDismissListener;
import unnamed.SmsApi;
import unnamed.SmsModelDialog;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

public class MMSActivity extends BaseActivity {

	public TitleView titleView;
	/**
	 * Static, so it outlives this instance; onDestroy clears it only when it still belongs to this
	 * activity. Each child's tag holds the phone number that preview and send read.
	 */
	public static AutoWrapViewGroup recipientGroup;
	public AddMobileTextView addMobileView;
	public ScrollView acceptorScroll;
	public TextView previewButton;
	public TextView sendButton;
	public TextView attachmentButton;
	public TextView templetButton;
	public ImageView imageView;
	public EditText titleEditor;
	public EditText contentEditor;
	public EditText phoneEditor;
	public RelativeLayout phoneLayout;
	/**
	 * Always a LoginController in practice; setListeners and the send dialog cast it to that type.
	 */
	public BaseManager presenter;
	/**
	 * Receives template picks (what 10086/10087, arg1 = template position) and typed-number checks
	 * (what 90001, obj = child count), all on the thread that created the activity.
	 */
	public MessageHandler messageHandler = new MessageHandler();
	/**
	 * Asset name of the current template image, resolved under the "mms/" asset folder.
	 */
	public String imageFileName;
	public String titleText;
	public String contentText;
	public AssetManager assets;
	public MmsModelManager templetManager;
	public SmsModelDialog templetDialog;
	public AccountData account;
	public MmsPicturePicker attachmentPicker;
	/**
	 * Static holder of the picture that the send dialog compresses and uploads; setValues resets
	 * it to null so a new screen starts without an attachment.
	 */
	public static Bitmap attachedBitmap;
	/**
	 * Last number typed into phoneEditor; the 90001 message validates this value, not the text in
	 * the chip.
	 */
	public String phoneNumber;

	public String selectedHint = ""; // 已选择联系人/群组标题栏显示
	/**
	 * Set by onActivityResult so that the onResume that follows it skips rebuilding the recipient
	 * chips; onResume clears it again.
	 */
	public boolean returningFromResult = false;
	/**
	 * Working bitmap for the current pick; each decode path recycles or replaces it before storing
	 * a new one.
	 */
	public Bitmap pickedBitmap;
	public MemberHelper memberHelper;

	public Bitmap cameraBitmap;

	// 比例压缩
	public Bitmap decodeIntentBitmap(Intent data) {
		int k = 0;

		try {
			// Frees the previous pick before it is replaced.
			if (pickedBitmap != null && !pickedBitmap.isRecycled()) {
				pickedBitmap.recycle();
			}
			Uri uri = data.getData();
			if (uri == null) {
				pickedBitmap = (Bitmap) data.getExtras().get("data");
			} else {
				ContentResolver cr = this.getContentResolver();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				InputStream in = cr.openInputStream(uri);
				try {
					pickedBitmap = BitmapFactory.decodeStream(in, null, options);
				} finally {
					if (in != null) {
						in.close();
					}
				}
			}
			Bitmap smallBitmap = pickedBitmap;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			// Integer division means the loop stops once the size drops below 52,224 bytes; for
			// example 51,300 / 1024 = 50, which passes. Each pass encodes at 100 - k*10 before
			// incrementing k, so passes use 100, 90, 80 and so on.
			while (baos.toByteArray().length / 1024 > 50) {
				baos.reset();
				smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100 - k * 10,
						baos);
				k++;
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(
					baos.toByteArray());
			// Decoding the compressed bytes makes the displayed and attached bitmap match what was
			// compressed.
			pickedBitmap = BitmapFactory.decodeStream(bais, null, null);
			attachedBitmap = pickedBitmap;
		} catch (Exception e) {
			com.ralreno.core.util.Log.error(AppConstants.defaultError,
					e.getMessage(), e);
		}
		return pickedBitmap;
	}

	/**
	 * Applies template selections to the editors and checks numbers typed by hand. The 90001 case
	 * is last, so it needs no break when the number is valid.
	 */
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message paramMessage) {
			switch (paramMessage.what) {
			case 10087:// 模板：仅标题和内容
				int position0 = paramMessage.arg1;
				// Template with no picture: fills the title and content and hides the image view.
				MmsModelItem modelItem0 = templetManager.getItem(position0);
				titleText = modelItem0.title;
				titleEditor.setText(titleText);
				contentText = modelItem0.content;
				contentEditor.setText(contentText);
				imageView.setVisibility(View.GONE);
				break;
			case 10086:// 模板：标题、内容及图片
				int position = paramMessage.arg1;
				Bitmap bitmap = null;
				// Template with a picture: fills the title and content and loads the picture from
				// the app assets, which also becomes the attachment.
				MmsModelItem modelItem = templetManager.getItem(position);
				titleText = modelItem.title;
				titleEditor.setText(titleText);
				contentText = modelItem.content;
				contentEditor.setText(contentText);
				try {
					imageFileName = modelItem.imageName;
					bitmap = BitmapFactory.decodeStream(assets.open("mms/"
							+ imageFileName));
					attachedBitmap = bitmap;
				} catch (IOException ioe) {
					com.ralreno.core.util.Log.log(MMSActivity.class.getName(),
							ioe.toString());
				}
				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
				break;
			case 90001:
				// 校验手动输入的号码，并用联系人姓名替换显示
				String num = phoneNumber;
				Pattern pattern = Pattern
						.compile("^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$");
				Matcher matcher = pattern.matcher(phoneNumber);
				if (matcher.matches()) {
					int n = (Integer) paramMessage.obj;
					// Looks the number up among members. When a non-empty name comes back, the
					// first match's name replaces the number shown on the chip, while the tag
					// keeps the number.
					ArrayList<MemberData> s = memberHelper
							.mobileFindName(num);
					if (s != null) {
						String name = s.get(0).name;
						if (!BaseStringUtils.isEmpty(name)) {
							((CancleableTextView) recipientGroup.getChildAt(n - 1))
									.setValue(name);
							((CancleableTextView) recipientGroup.getChildAt(n - 1))
									.invalidate();
						}
					}
				} else {
					((CancleableTextView) recipientGroup.getChildAt((Integer) paramMessage.obj - 1))
							.cancelListener.onDispear();
					toastToMessage(getString(R.string.phonenum_format_error));
					break;
				}
			}
		}
	}

	/**
	 * 功能:压缩彩信图片，使其不超过50KB。
	 */
	public static final byte[] compressBitmap(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int qualityStep = 10;
		int quality = 100;

		// 一次压缩。
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// 2次压缩。
		while (baos.toByteArray().length / 1024 > 50) {

			baos.reset();
			bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality = quality - qualityStep;
		}
		return baos.toByteArray();
	}

	/**
	 * @功能：初始化Activity的xml
	 */
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_mas_mms_editor);
	}

	/**
	 * @功能：初始化Activity的presenter
	 */
	@Override
	public void initController() {
		// Builds the presenter that performs the send; setListeners attaches its result listener.
		presenter = new LoginController(this);
		// Member lookups are scoped to the logged-in username and are used to show contact names
		// for typed numbers.
		memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
	}

	/**
	 * @功能：初始化Activity的控件
	 */
	@Override
	public void initViews() {
		titleView = (TitleView) findViewById(R.id.mas_mms_editor_title);
		sendButton = (TextView) findViewById(R.id.mas_mms_send_button);
		attachmentButton = (TextView) findViewById(R.id.mas_add_attachment_button);
		previewButton = (TextView) findViewById(R.id.mas_preview_button);
		templetButton = (TextView) findViewById(R.id.mas_add_templet_button);
		recipientGroup = (AutoWrapViewGroup) findViewById(R.id.mms_editor_AWVG_mobile);
		addMobileView = new AddMobileTextView(this);
		imageView = (ImageView) findViewById(R.id.mas_mms_image);
		titleEditor = (EditText) findViewById(R.id.mas_mms_title_editor);
		contentEditor = (EditText) findViewById(R.id.mas_mms_content_editor);
		phoneEditor = (EditText) findViewById(R.id.mss_phone_num);
		// Makes the keyboard offer a Done action, which fires the editor-action listener that
		// turns the typed text into a chip.
		phoneEditor.setImeOptions(EditorInfo.IME_ACTION_DONE);
		phoneLayout = (RelativeLayout) findViewById(R.id.input_phonenum);
		acceptorScroll = (ScrollView) findViewById(R.id.mas_mms_acceptor);
		// Alpha 100 of 255 makes both backgrounds translucent.
		phoneLayout.getBackground().setAlpha(100);
		acceptorScroll.getBackground().setAlpha(100);
	}

	/**
	 * @功能：关闭Activity
	 */
	public void closeActivity() {
		// Also used by the title's left button and the back key.
		finish();
	}

	/**
	 * @功能：onActivityResult activity接收到从别的activity返回的数据
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set before handling any request code so the following onResume leaves the recipient
		// chips alone.
		returningFromResult = true;
		switch (requestCode) {
		// Camera result: the photo path comes from CameraLauncher.photoPath, not from the intent.
		case 1:// 拍照

			try {
				if (resultCode != RESULT_OK) {
					break;
				}
				String photoPath = CameraLauncher.photoPath;
				if (photoPath != null && !"".equals(photoPath)) {
					if (pickedBitmap != null) {
						pickedBitmap.recycle();
						pickedBitmap = null;
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					// First pass reads only the dimensions, so calculateInSampleSize can pick a
					// subsample factor. It is given -1 and a pixel count of 720 * 320 = 230,400
					// before the real decode.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(photoPath, options);
					int min = 720 * 320;
					options.inSampleSize = ImageUtils.calculateInSampleSize(options,
							-1, min);
					options.inJustDecodeBounds = false;
					try {
						pickedBitmap = BitmapFactory.decodeFile(photoPath,
								options);// 这里会出现内存溢出的异常
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					// Shrinks to the 50 KB limit, then decodes the bytes so the shown image is the
					// compressed one.
					byte[] temp = compressBitmap(pickedBitmap);

					pickedBitmap = BitmapFactory.decodeByteArray(temp, 0,
							temp.length);

					imageView.setVisibility(View.VISIBLE);
					imageView.setImageBitmap(pickedBitmap);
					attachedBitmap = pickedBitmap;
					Log.log(MMSActivity.class.getName(), photoPath);
				}

			} catch (Exception e) {
				Log.log(MMSActivity.class.getName(), e.toString());
			}

			break;
		// Result from AddMobileActivity, which is started with request code 3; the number arrives
		// in the "MOBILE_NO" extra.
		case 3:// 添加手机号码
			try {
				String mobile = null;
				mobile = data.getStringExtra("MOBILE_NO");
				final CancleableTextView mobileView = new CancleableTextView(
						MMSActivity.this);
				mobileView.setValue(mobile);
				mobileView.setTag(mobile);// 手机号码
				// Marked as filled-in, so onResume keeps this chip when it rebuilds the
				// contact-picker chips.
				mobileView.setFillIn(true);
				mobileView
						.setOnDispearListener(new CancleableTextView.OnDispearListener() {
							@Override
							public void onDispear() {
								recipientGroup.removeView(mobileView);

							}
						});
				mobileView
						.setAfterTVClickListener(new CancleableTextView.AfterTVClickListener() {

							@Override
							public void onAfterTVClick() {
								// The count shown excludes one child, matching the insert before
								// the last child below.
								selectedHint = getString(R.string.mas_message_selected)
										+ (recipientGroup.getChildCount() - 1)
										+ getString(R.string.mas_message_wei);
								titleView.setTitle(selectedHint);
								titleView.invalidate();
							}
						});
				recipientGroup.addView(mobileView,
						recipientGroup.getChildCount() - 1);
				selectedHint = getString(R.string.mas_message_selected)
						+ (recipientGroup.getChildCount() - 1)
						+ getString(R.string.mas_message_wei);
				titleView.setTitle(selectedHint);
			} catch (Exception e) {
				com.ralreno.core.util.Log.log(
						MMSActivity.class.getName(), e.toString());
			}
			break;
		case 1002:
			try {
				if (resultCode != RESULT_OK) {
					break;
				}
				if (pickedBitmap != null && !pickedBitmap.isRecycled()) {
					pickedBitmap.recycle();
				}
				Uri mUri = data.getData();
				String photoFile = mUri.toString().replace("file:///", "/");

				Cursor cursor = getContentResolver().query(mUri, null, null,
						null, null);
				if (cursor != null) {
					try {
						cursor.moveToFirst();
						int columnIndex = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						photoFile = cursor.getString(columnIndex);
					} finally {
						cursor.close();
					}
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(photoFile, options);
				int min = 720 * 320;
				options.inSampleSize = ImageUtils.calculateInSampleSize(options, -1,
						min);
				options.inJustDecodeBounds = false;
				try {
					pickedBitmap = BitmapFactory.decodeFile(photoFile, options);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}

				// 取得旋转角度
				int degree = 0;
				ExifInterface exifInterface = new ExifInterface(photoFile);
				int ori = exifInterface.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_UNDEFINED);
				if (ori == ExifInterface.ORIENTATION_ROTATE_90){
					degree = 90;
				}else if (ori == ExifInterface.ORIENTATION_ROTATE_180){
					degree = 180;
				}else if (ori == ExifInterface.ORIENTATION_ROTATE_270){
					degree = 270;
				}
				if (degree != 0) {
					Matrix matrix = new Matrix();
					matrix.setRotate(degree, ((float) pickedBitmap.getWidth()/2), ((float) pickedBitmap.getHeight()/2));
					// createBitmap with the matrix produces the upright copy, with filtering on,
					// before compression.
					pickedBitmap = Bitmap.createBitmap(pickedBitmap, 0, 0, pickedBitmap.getWidth(), 
							pickedBitmap.getHeight(), matrix, true);
				}
				
				byte[] temp = compressBitmap(pickedBitmap);
				pickedBitmap = BitmapFactory.decodeByteArray(temp, 0,
						temp.length);

				imageView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(pickedBitmap);
				attachedBitmap = pickedBitmap;
			} catch (Exception e) {
				Log.log(MMSActivity.class.getName(), e.toString());
			}

			break;

		// Intent-carried bitmap result, decoded and compressed by decodeIntentBitmap, which also
		// sets attachedBitmap.
		case 2002:
			try {
				cameraBitmap = decodeIntentBitmap(data);
				imageView.setImageBitmap(cameraBitmap);
				imageView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				Log.log(MMSActivity.class.getName(), e.toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @功能：新建activity时，执行的逻辑
	 */
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		// Order matters: the presenter and memberHelper come first, views must exist before
		// setValues fills them, and setListeners needs the presenter, dialogs and views.
		this.initController();
		this.initContentView();
		this.initViews();
		this.setValues();
		this.setListeners();
	}

	/**
	 * @功能：销毁activity时，执行的逻辑
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Another instance may already have replaced the static group; it is cleared only when
		// this activity owns it.
		if (recipientGroup != null && recipientGroup.getContext() == this) {
			recipientGroup = null;
		}
	}

	/**
	 * @功能：处理activity调用onKeyDown事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes the screen, then still lets the base class handle the key.
			closeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @功能：接收新的Intent并替换当前Intent
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so onResume reads the newest extras, such as a new "launch"
		// value.
		setIntent(intent);
	}

	/**
	 * @功能：resumed再次回到activity时，执行的逻辑
	 */
	@Override
	public void onResume() {
		super.onResume();
		// On a normal resume, drops every chip that is not filled-in, plus the add-mobile view.
		// Then, when launched with launch = 4, it re-adds one chip per number selected in
		// ContactSelectionHolder.
		if (!returningFromResult) {
			Intent sourceIntent = getIntent();
			Bundle extras = sourceIntent.getExtras();
			int childCount = recipientGroup.getChildCount();
			int pos = 0;
			// Runs once per original child. pos advances only when a child is kept, because
			// removing a view shifts the later children down to the same index.
			for (int i = 0; i < childCount; i++) {
				View childItem = recipientGroup.getChildAt(pos);
				if (childItem instanceof CancleableTextView) {
					CancleableTextView textView = (CancleableTextView) childItem;
					if (null != textView) {
						if ((textView.isFillIn())) {
							pos += 1;
						} else {
							recipientGroup.removeView(textView);
						}
					}
				} else if (childItem instanceof AddMobileTextView) {
					recipientGroup.removeView(addMobileView);
				}
			}
			if (extras != null && extras.containsKey("launch")) {
				if (extras.getInt("launch") == 4) {
					// The selection map is keyed by number, which becomes the tag; its value
					// becomes the displayed text.
					HashMap<String, String> mobileList = ContactSelectionHolder
							.getInstance().getAdapter().getSelectedMobiles();
					Iterator<String> keyiter = mobileList.keySet().iterator();
					if (mobileList.size() > 0) {
						for (; keyiter.hasNext();) {
							CancleableTextView textView = new CancleableTextView(
									this);
							Object key = keyiter.next();

							textView.setValue(mobileList.get(key.toString()));
							textView.setTag(key.toString());
							textView.setOnDispearListener(new MobileDismissListener(
									this, textView));
							textView.setAfterTVClickListener(new MobileClickListener(
									this));
							recipientGroup.addView(textView);
						}
					}
					// Here the full child count is shown, so filled-in chips kept from before are
					// included.
					String t = getString(R.string.mas_message_selected)
							+ recipientGroup.getChildCount()
							+ getString(R.string.mas_message_wei);
					titleView.setTitle(t);

				}
			}
		}
		returningFromResult = false;

	}

	/**
	 * @功能：给activity里面的控件绑定事件
	 */
	@Override
	public void setListeners() {

		phoneEditor
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView arg0, int arg1,
							KeyEvent arg2) {
						// Empty input is ignored; otherwise the text becomes a filled-in chip at
						// the end of the group and the field is cleared.
						String num = phoneEditor.getText().toString();
						if (!BaseStringUtils.isEmpty(num)) {
							phoneNumber = num;
							phoneEditor.setText("");
							final CancleableTextView mobileView = new CancleableTextView(
									MMSActivity.this);
							mobileView.setValue(phoneNumber);
							mobileView.setTag(phoneNumber);// 手机号码
							mobileView.setFillIn(true);

							mobileView
									.setOnDispearListener(new CancleableTextView.OnDispearListener() {
										@Override
										public void onDispear() {
											recipientGroup
													.removeView(mobileView);
											// After a removal, the title shows the remaining
											// count, or the default editor title when no chips are
											// left.
											selectedHint = getString(R.string.mas_message_selected)
													+ recipientGroup
															.getChildCount()
													+ getString(R.string.mas_message_wei);
											if (recipientGroup.getChildCount() > 0) {
												titleView.setTitle(selectedHint);
											} else {
												titleView
														.setTitle(getString(R.string.mas_mms_editor_title));
											}
											titleView.invalidate();

										}
									});
							mobileView
									.setAfterTVClickListener(new CancleableTextView.AfterTVClickListener() {

										@Override
										public void onAfterTVClick() {

										}
									});
							recipientGroup.addView(mobileView,
									recipientGroup.getChildCount());
							selectedHint = getString(R.string.mas_message_selected)
									+ recipientGroup.getChildCount()
									+ getString(R.string.mas_message_wei);
							titleView.setTitle(selectedHint);
							titleView.invalidate();	
							// Validation is posted rather than run inline. The message carries the
							// new child count so the handler can find this chip at index count -
							// 1.
							Message message = new Message();
							message.what = 90001;
							message.obj = recipientGroup.getChildCount();
							messageHandler.sendMessage(message);
						}
						// Returns true for every editor action, including when the input was
						// empty.
						return true;
					}
				});

		titleView.setLeftImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeActivity();
			}
		});
		titleView.setRightImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MMSActivity.this,
						ContactMsgCenterActivity.class);
				// launch = 4 is the value onResume checks before pulling in the contact selection.
				intent.putExtra("launch", 4);
				startActivity(intent);
			}
		});
		addMobileView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MMSActivity.this,
						AddMobileActivity.class);
				MMSActivity.this.startActivityForResult(intent, 3);
			}
		});
		attachmentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Created lazily here as well as in setValues, so a null picker is recreated
				// before showing.
				if (attachmentPicker == null) {
					attachmentPicker = new MmsPicturePicker(MMSActivity.this);
				}
				if (!attachmentPicker.isActivityFinishing()) {
					attachmentPicker.show();
				}
			}
		});

		templetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (templetDialog == null) {
					templetDialog = new SmsModelDialog(MMSActivity.this);
				}
				// Shows the template dialog unless its owner activity is finishing; with no owner
				// activity it is shown.
				Activity activity = templetDialog.dialog.getOwnerActivity();
				boolean activityFinishing = activity == null ? false : activity
						.isFinishing();
				if (!activityFinishing) {
					templetDialog.dialog.show();
				}
			}
		});
		previewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unlike send, preview checks the raw lengths without trimming and does not
				// require any recipient.
				if (titleEditor.getText().length() >= 1
						&& contentEditor.getText().length() >= 1) {
					Intent previewIntent = new Intent(MMSActivity.this,
							MMSPreviewActivity.class);
					String mobiles = "";
					for (int i = 0; i < recipientGroup.getChildCount(); i++) {
						View view0 = recipientGroup.getChildAt(i);
						if (view0 != null) {
							// Every child's tag is joined into one comma-separated list of
							// numbers.
							String tag = view0.getTag().toString();
							if (tag != null) {
								mobiles = StringBuildUtils
										.concat(mobiles,
												tag, ",");
							}
						}
					}
					int recipientCount = recipientGroup.getChildCount();
					Bundle bundle = new Bundle();
					bundle.putString("TITLE", titleEditor.getText().toString());
					bundle.putString("CONTENT", contentEditor.getText()
							.toString());
					bundle.putString("MOBILES", mobiles);
					bundle.putInt("MOBILE_NUM", recipientCount);
					bundle.putBoolean("FLAG", false);
					// FLAG tells the preview whether a picture is attached, based on whether the
					// image view is visible.
					if (imageView.getVisibility() == View.VISIBLE) {
						bundle.putBoolean("FLAG", true);
					}
					previewIntent.putExtras(bundle);
					startActivity(previewIntent);
				} else {
					toastToMessage(getString(R.string.mas_title_content_cant_null));
				}
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Sending needs at least one recipient chip and a title and content that are
				// non-empty after trimming; otherwise only a toast is shown.
				if (recipientGroup.getChildCount() >= 1
						&& !BaseStringUtils
								.isEmpty(BaseStringUtils.trim(titleEditor.getText()
										.toString()))
						&& !BaseStringUtils
								.isEmpty(BaseStringUtils.trim(contentEditor.getText()
										.toString()))) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MMSActivity.this);

					selectedHint = getString(R.string.mas_message_selected)
							+ recipientGroup.getChildCount()
							+ getString(R.string.mas_message_wei);
					builder.setTitle(selectedHint);
					builder.setMessage(getString(R.string.mas_message_validate_send));
					builder.setPositiveButton(
							getString(R.string.mas_message_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// An empty SmsApi.baseUrl, which setValues takes from the
									// launch extras, means the service is not configured, so
									// nothing is sent.
									if (BaseStringUtils
											.isEmpty(SmsApi.baseUrl)) {
										toastToMessage(getString(R.string.mas_no_register_tip));
									} else {
										account = AccountData.getInstance();
										String mobiles = "";
										for (int i = 0; i < recipientGroup
												.getChildCount(); i++) {
											View view0 = recipientGroup
													.getChildAt(i);
											if (view0 != null) {
												String tag = view0.getTag()
														.toString();
												if (tag != null) {
													mobiles = StringBuildUtils
															.concat(mobiles,
																	tag, ",");
												}
											}
										}
										String title = titleEditor.getText()
												.toString();
										String content = contentEditor
												.getText().toString();
										String imageString = "";
										if (attachedBitmap != null) {
											// The attachment is compressed again to the 50 KB
											// limit and Base64-encoded with DEFAULT flags, which
											// wraps the text in lines. Without an attachment, the
											// same call is made with an empty image string.
											byte[] data = compressBitmap(attachedBitmap);
											byte[] base64 = Base64
													.encode(data,
															android.util.Base64.DEFAULT);
											imageString = new String(base64);

											((LoginController) presenter)
													.loginWithLastBoundPhone(
															account, mobiles,
															title, content,
															imageString, true);
										} else {
											((LoginController) presenter)
													.loginWithLastBoundPhone(
															account, mobiles,
															title, content,
															imageString, true);
										}
									}
								}
							});

					// Do nothing on cancel
					builder.setNegativeButton(
							getString(R.string.mas_message_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					toastToMessage(getString(R.string.mas_acceptor_content_cant_null));
				}

			}
		});

		((LoginController) presenter).listener = new LoginController.LoginListener() {

			@Override
			public void onResult(String code, AccountData account) {
				// Code "0" reports success, clears the shared contact selection and closes the
				// screen. Code "1" shows the failure toast, and any other code is ignored.
				if("0".equals(code)){
					toastToMessage(getString(R.string.mas_sms_send_success));
					ContactSelectionHolder.getInstance().clearSelection();
					MMSActivity.this.finish();
				}
				if("1".equals(code)){
					toastToMessage(getString(R.string.mas_sms_send_fail));
				}

			}
		};
	}

	/**
	 * @功能：给activity里面的控件设置值
	 */
	@Override
	public void setValues() {
		titleView.setTitle(getString(R.string.mas_mms_editor_title));
		templetManager = MmsModelManager.getInstance();
		attachmentPicker = new MmsPicturePicker(this);
		attachmentPicker.setHandler(messageHandler);
		templetDialog = new SmsModelDialog(this);
		// Both the picker and the template dialog report back through the same handler.
		templetDialog.handler = messageHandler;
		assets = getAssets();
		imageView.setVisibility(View.GONE);
		// Clears any attachment left in the static field by an earlier instance.
		attachedBitmap = null;
		// 应用框架传递来的参数
		Intent parameterIntent = getIntent();
		Bundle bundle = parameterIntent.getExtras();
		if (bundle != null) {
			// The "cust_param" field of the JSON in "myapp_info" becomes the static SmsApi.baseUrl
			// used by send. If the JSON cannot be parsed, the previous value stays.
			if (bundle.containsKey("myapp_info")) {
				String myapp_info = (String) bundle.get("myapp_info");
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(myapp_info);
					String url = jsonObject.getString("cust_param");
					SmsApi.baseUrl = url;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			if (bundle.containsKey("enter_code")) {
				String enter_code = bundle.getString("enter_code");
				// Only a non-empty enter_code replaces the static SmsApi.enterCode.
				if (enter_code != null && enter_code.length() > 0) {
					SmsApi.enterCode = enter_code;
				}
			}
		}
	}

}
