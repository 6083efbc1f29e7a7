/*
 * Edits one image in three modes (crop, text stickers and doodle), keeping every result in a
 * single output file at savedPath beside the input image. onCreate derives savedPath from the
 * incoming backgroundPath, then loadImage decodes the input on a worker thread and writes it
 * straight to savedPath. The crop screen, the sticker view and the doodle view all start from that
 * file. Confirmed results come back through onActivityResult or the doodle load callback and are
 * written there again. editMode (-1 when idle, 0/1/2 for crop/text/doodle) decides what the title
 * buttons and Back do. resultBitmap is the bitmap shared between the worker threads and the UI
 * thread.
 */
package com.ralreno.photoedit.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.hzw.doodle.DoodleParams;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.ImageFilterActivity;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.photoedit.view.BGBar;
import com.ralreno.photoedit.view.DrawToolBar;
import com.ralreno.photoedit.view.PhoneEditFuncBar;

import java.io.File;
import java.util.List;
import java.util.Timer;

import unnamed.AddTextClickListener;
import unnamed.AlertDialog;
import unnamed.BackHistoryClickListener;
import unnamed.BgFuncListener;
import unnamed.BitmapHelper;
import unnamed.BitmapSaver;
import unnamed.BitmapUtils;
import unnamed.CameraLauncher;
import unnamed.CommonUtils;
import unnamed.DoodleColor;
import unnamed.DoodleContainer;
import unnamed.DoodlePen;
import unnamed.DoodleShape;
import unnamed.DoodleTouchDetector;
import unnamed.DoodleTouchGestureListener;
import unnamed.DoodleView;
import unnamed.DrawColorListener;
import unnamed.DrawSizeChangeListener;
import unnamed.EditFuncListener;
import unnamed.ImageCache;
import unnamed.ImageItem;
import unnamed.ImageLoadListener;
import unnamed.ReloadImageTask;
import unnamed.SelectImageClickListener;
import unnamed.SelectableItem;
import unnamed.SelectedImages;
import unnamed.ShareMenuController;
import unnamed.StickerView;
import unnamed.EditableTextSticker;
import unnamed.StringBuildUtils;

/**
 * 图片编辑主页面
 */
@SuppressLint("HandlerLeak")
public class PhotoEditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Title bar whose left and right buttons are handled in onClick; its title is reset to the
	 * edit title whenever a mode is left.
	 */
	public TitleView titleView;
	// 功能栏
	public PhoneEditFuncBar funcBar;
	// 背景栏
	public BGBar bgBar;
	public LinearLayout imageLayout;
	/**
	 * imageView shows the current resultBitmap while no sticker or doodle view covers it.
	 */
	public ImageView imageView, addTextButton, backHisButton;
	/**
	 * Loads bitmaps for loadImage and builds text stickers for REQUEST_ADDTEXT results.
	 */
	public BitmapHelper textCreator;
	public StickerView stickerView;
	// 涂鸦
	public DoodleView doodleView;
	/**
	 * Same object as doodleView, held through its DoodleContainer type; it is not cleared when
	 * doodleView is nulled.
	 */
	public DoodleContainer doodleController;
	// 涂鸦设置
	public DoodleParams doodleParams;
	public DoodleTouchGestureListener touchHandler;
	public String drawCacheDir;
	
	// 裁剪图片后图片路径
	public String backgroundPath;
	// 编辑后图片路径
	public String savedPath;
	// 编辑后图片文件
	public File savedFile;
	// 编辑后图片
	public Bitmap resultBitmap;
	// 编辑模式
	public int editMode = -1;
	/**
	 * Colour and size bar shared by text and doodle modes; its listeners are wired in onCreate.
	 */
	public DrawToolBar drawToolBar;
	
	public Timer timer;
	// 退出编辑模式事件
	public FinishEvent finishAction = FinishEvent.FINISH;
	// 功能列表图标
	public int[] funcIcons = new int[] { R.drawable.photoedit_cut,
			R.drawable.photoedit_text, R.drawable.photoedit_doodle };
	// 功能列表名字
	public int[] funcTitles = new int[] { R.string.photo_edit_cut,
			R.string.photo_edit_writing, R.string.photo_edit_doodle };
	/**
	 * 默认颜色
	 */
	public int[] colorList = new int[] { R.color.drawcolor1,
			R.color.drawcolor2, R.color.drawcolor3, R.color.drawcolor4,
			R.color.drawcolor5, R.color.drawcolor6, R.color.drawcolor7,
			R.color.drawcolor8, R.color.drawcolor9, R.color.drawcolor10,
			R.color.drawcolor11, R.color.drawcolor12 };
	/**
	 * Holds a colour resource id, not an ARGB value, so it must go through getResources().getColor
	 * before use.
	 */
	public int currentColor = colorList[0];

	/**
	 * Handles message 1 on the main thread. timer must already be set when it arrives, because the
	 * first message that finds imageLayout laid out cancels it.
	 */
	public final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 布局已有实际大小后再加载贴纸视图
				if (imageLayout.getWidth() != 0) {
					timer.cancel();
					// Decodes the saved file at the layout's size and sizes the sticker view to
					// the decoded bitmap. If decoding fails, no sticker view is created.
					Bitmap cutbitmap = BitmapUtils.createBitmapFromPath(savedPath, imageLayout.getWidth(),imageLayout.getHeight());
					if (cutbitmap != null) {
						stickerView = new StickerView(PhotoEditActivity.this, cutbitmap);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								cutbitmap.getWidth(), cutbitmap.getHeight());
						stickerView.setLayoutParams(params);
						imageLayout.addView(stickerView);
						stickerView.setMultiAdd(true);
					}
				}
				break;
			}
		};
	};

	/**
	 * REQUEST_CAMERA, REQUEST_LOCAL and REQUEST_FILTER take the raw values 1, 2 and 3, which
	 * onActivityResult also tests as literals.
	 */
	private final static int REQUEST_ADDTEXT = 1033;
	private final static int REQUEST_CROPTEXT = 1034;
	private final static int REQUEST_CAMERA = 1;
	private final static int REQUEST_LOCAL = 2;
	private final static int REQUEST_FILTER = 3;

	// 供外部监听器调用
	public static void startTextEditor(PhotoEditActivity activity) {
		activity.startTextEditor();
	}

	public static void startImageCrop(PhotoEditActivity activity) {
		activity.startImageCrop();
	}

	public static void initDoodleView(PhotoEditActivity activity) {
		activity.initDoodleView();
	}

	public static void showTextDialog(PhotoEditActivity activity, EditableTextSticker sticker) {
		activity.showTextDialog(sticker);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoedit_activity);

		Bundle bundle = getIntent().getExtras();// 得到传过来的bundle
		// 裁剪图片路径
		backgroundPath = bundle.getString("BackgroundBitmapPath");
		titleView = (TitleView) findViewById(R.id.title_layout);
		funcBar = (PhoneEditFuncBar) findViewById(R.id.func_bar);
		funcBar.setFuncs(funcIcons, funcTitles);
		// Camera and album buttons are hidden, so the picker listener set below is only reached if
		// something shows the button again.
		funcBar.cameraButton.setVisibility(View.GONE);
		funcBar.albumButton.setVisibility(View.GONE);
		
		bgBar = (BGBar) findViewById(R.id.bg_bar);
		imageLayout = (LinearLayout) findViewById(R.id.image_layout);
		imageView = (ImageView) findViewById(R.id.imageView);
		drawToolBar = (DrawToolBar) findViewById(R.id.draw_bar);
		drawToolBar.setColorlist(colorList);
		addTextButton = (ImageView) findViewById(R.id.addtext);
		backHisButton = (ImageView) findViewById(R.id.backHis);
		
		// 相册按钮
		funcBar.albumButton.setOnClickListener(new SelectImageClickListener(this));
		
		// 功能栏事件
		funcBar.funcListener = new EditFuncListener(this);
		
		// 底部工具栏事件
		bgBar.funcListener = new BgFuncListener(this);
		
		drawToolBar.colorListener = new DrawColorListener(this);
		
		drawToolBar.sizeChangeListener = new DrawSizeChangeListener(this);
		
		// 添加文字
		addTextButton.setOnClickListener(new AddTextClickListener(this));
		// 文本修改记录
		backHisButton.setOnClickListener(new BackHistoryClickListener(this));
		
		drawCacheDir = StringBuildUtils.joinPath(Environment.getExternalStorageDirectory()
				+ "/" + getPackageName(), "/drawcache");
		textCreator = new BitmapHelper(PhotoEditActivity.this);
		// Defaults to FINISH, which returns paths to the caller; SHARE makes the confirm button
		// open a share dialog instead.
		if (getIntent().hasExtra("finishEvent")) {
			finishAction = (FinishEvent) getIntent().getSerializableExtra(
					"finishEvent");
		}
		// 根据裁剪照片初始化存储裁剪照片名称
		File initialFile = new File(backgroundPath);
		String filename = initialFile.getName();
		// Keeps the input's extension from its last dot: a name such as archive.tar.gz gives .gz,
		// and a name with no dot gives none. The output becomes oncon plus the current
		// milliseconds in the same directory.
		int dot = filename.lastIndexOf(".");
		String str = dot >= 0 ? filename.substring(dot) : "";
		savedPath = initialFile.getParentFile().getAbsolutePath() + "/oncon"
				+ System.currentTimeMillis() + str;
		savedFile = new File(savedPath);
		// Passing true copies the input into savedPath at once, so later steps can read savedPath.
		loadImage(backgroundPath, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String imagePath = null;
			// On a camera result, the photo at the shared camera path is re-thumbnailed in place.
			// A missing file toasts a failure and stops here.
			if (requestCode == 1 || requestCode == 1001) {// 拍照
				imagePath = CameraLauncher.photoPath;
				File path = new File(imagePath);
				if (path.exists()) {
					ThumbnailUtils.createImageThumbnail(imagePath, imagePath, 1,false);
				}
				if (!path.exists()) {
					toastToMessage(getString(R.string.camera) + getString(R.string.fail));
					return;
				}
			} else if (requestCode == 3) {// 过滤
				if (resultCode == RESULT_OK) {
					imagePath = data.getStringExtra("imagepath");
					loadImage(imagePath, true);
				}
			} else if (requestCode == REQUEST_CROPTEXT) {
				// The crop screen writes its result to savedPath and returns that path, so after
				// this backgroundPath points at the edited file.
				backgroundPath = data.getStringExtra("BackgroundBitmapPath");
				loadImage(backgroundPath, true);
			}
			// 拍照或相册添加
			if (200100 == requestCode) {
				List<ImageItem> li = SelectedImages.imageList;
				if (li != null && li.size() > 0) {
					ImageItem ite = li.get(0);
					if (ite != null) {
						if (!CommonUtils.isEmpty(ite.imagePath)) {
							File f = new File(ite.imagePath);
							if (f.exists()) {
								imagePath = ite.imagePath;
								loadImage(imagePath, true);
							}
						}
					}
					ImageCache.bitmaps.clear();// 清空缓存的bitmap
					SelectedImages.selectedItems.clear();
				}
			}
			// Camera shots go on to the filter screen, whose result comes back as REQUEST_FILTER
			// and is loaded above.
			if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_LOCAL) {
				Intent intent = new Intent(PhotoEditActivity.this, ImageFilterActivity.class);
				intent.putExtra("image_path", imagePath);
				startActivityForResult(intent, REQUEST_FILTER);
			}
			// 增加文字
			if (requestCode == REQUEST_ADDTEXT) {
				String text = data.getStringExtra("text");
				// Needs stickerView to exist, which only happens once the layout-size message has
				// built it.
				EditableTextSticker sticker = textCreator.addSticker(text, stickerView, 5, 150, 100);
				if (sticker != null) {
					sticker.textColor = getResources().getColor(currentColor);
					sticker.refresh();
					stickerView.addSticker(sticker);
					stickerView.setOnListener(new StickerView.StickerListener() {
					});
					
				}
			}
		}
	}

	/**
	 * Synchronized and a no-op while doodleView exists, so repeated calls reuse one doodle view
	 * until it is removed.
	 */
	public final synchronized void initDoodleView() {
		if (doodleView != null) {
			return;
		}
		doodleParams = new DoodleParams();
		doodleParams.mIsFullScreen = true;
		doodleParams.mImagePath = this.backgroundPath;
		doodleParams.mPaintUnitSize = 6;
		doodleParams.mPaintColor = getResources().getColor(colorList[0]);
		doodleParams.mSupportScaleItem = true;
		
		// 初始化涂鸦面板
		doodleView = new DoodleView(PhotoEditActivity.this,
				BitmapUtils.createBitmapFromPath(savedPath, PhotoEditActivity.this), false,
				new ImageLoadListener() {

					@Override
					public void onLoading(DoodleContainer container) {
						// Picks the pen size in order: unit size times the view's unit, then the
						// pixel size, then the view's current size. With unit size 6 and a view
						// unit of 2, the size is 12 and the seek bar shows 12; fractions are
						// truncated for the bar.
						float size = 0;
						// 初始画笔大小
						if (doodleParams.mPaintUnitSize > 0) {
							size = doodleParams.mPaintUnitSize
									* doodleController.getUnitSize();
						}
						if (size <= 0 && doodleParams.mPaintPixelSize > 0) {
							size = doodleParams.mPaintPixelSize;
						}
						if (size <= 0) {
							size = doodleController.getSize();
						}
						doodleController.setSize(size);
						
						drawToolBar.sizeSeekBar.setProgress((int) size);
						// 初始画笔类型
						doodleController.setPen(DoodlePen.BRUSH);
						// 初始图形类型
						doodleController.setShape(DoodleShape.HAND_WRITE);
						// 初始画笔颜色
						doodleController.setColor(new DoodleColor(
								doodleParams.mPaintColor));

						// A zoom scale of zero or less hides the zoom button.
						if (doodleParams.mZoomerScale <= 0) {
							// 缩放图标不显示，也不可操作
							findViewById(
									cn.hzw.doodle.R.id.btn_zoomer)
									.setVisibility(View.GONE);
						}
						doodleController
								.setZoomerScale(doodleParams.mZoomerScale);
						touchHandler
								.setSupportScaleItem(doodleParams.mSupportScaleItem);
					}

					@Override
					public void onLoaded(DoodleContainer view, Bitmap bitmap, final Runnable callback) {
						// Takes the rendered bitmap as the new result, saves it to savedPath and
						// drops the view, so the next doodle session rebuilds it.
						resultBitmap = bitmap;
						saveImageAsync();
						imageLayout.removeView(doodleView);
						doodleView = null;
					}
				}, null);
		touchHandler = new DoodleTouchGestureListener(
				doodleView,
				new DoodleTouchGestureListener.SelectionListener() {
					@Override
					public void onCreateItem(
							DoodleContainer doodle, float x, float y) {

					}

					@Override
					public void onSelectedItem(DoodleContainer doodle,
							SelectableItem item, boolean selected) {

					}
		});
		DoodleTouchDetector defaultTouchDetector = new DoodleTouchDetector(getApplicationContext(), touchHandler);
		doodleView.setDefaultTouchDetector(defaultTouchDetector);
		doodleController = doodleView;
		doodleController.setIsDrawableOutside(doodleParams.mIsDrawableOutside);
		// Added hidden and full size; doodle mode is expected to make it visible.
		doodleView.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		imageLayout.addView(doodleView,params);
		// Min and max scale come from DoodleParams defaults, since none are set above.
		doodleController.setDoodleMinScale(doodleParams.mMinScale);
		doodleController.setDoodleMaxScale(doodleParams.mMaxScale);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.common_title_TV_left == v.getId()) {
			// 退出编辑模式,不做保存
			exitEditMode();
		} else if (R.id.common_title_TV_right == v.getId()) {
			// Outside any mode the right button ends the session, offering the edited file if it
			// exists and otherwise the original.
			if (editMode == -1) {
				// 退出编辑模式，做保存
				if (FinishEvent.SHARE == this.finishAction) {
					// Clearing the singleton makes getInstance build a new controller for this
					// activity before showLastItem is changed.
					ShareMenuController.instance = null;
					ShareMenuController.getInstance(PhotoEditActivity.this).showLastItem = false;
					if (savedFile.exists()) {
						ShareMenuController.getInstance(PhotoEditActivity.this)
							.showImageShareDialog(
								PhotoEditActivity.this.findViewById(R.id.topLayout),savedPath);
					} else {
						 ShareMenuController.getInstance(PhotoEditActivity.this).showImageShareDialog(
								PhotoEditActivity.this.findViewById(R.id.topLayout),backgroundPath);
					}
					ShareMenuController.getInstance(PhotoEditActivity.this).showPopup();	

				}else{
					Intent intent = new Intent();
					// The caller gets the original path and the edited one, with
					// BackgroundBitmapPath falling back to the original when nothing was saved.
					intent.putExtra("OBackgroundBitmapPath", backgroundPath);
					if(savedFile.exists()){
						intent.putExtra("BackgroundBitmapPath", savedPath);
					}
					else{
						intent.putExtra("BackgroundBitmapPath", backgroundPath);
					}
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			} else {
				// 退出编辑模式，确认编辑结果
				funcBar.setVisibility(View.VISIBLE);
				titleView.setTitle(getString(R.string.edit));
				switch (editMode) {
				// Crop results are already saved by the crop screen's return, so confirming only
				// hides the bar.
				case 0:// 裁剪
					bgBar.setVisibility(View.GONE);
					break;
				case 1:// 添加文字
					stickerView.clearSelection();
					// Captures the sticker view at its on-screen size as ARGB_8888, then saves
					// that capture to savedPath in the background.
					resultBitmap = Bitmap.createBitmap(
							stickerView.getWidth(), stickerView.getHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(resultBitmap);
					stickerView.draw(canvas);
					addTextButton.setVisibility(View.GONE);
					drawToolBar.setVisibility(View.GONE);
					imageLayout.removeView(stickerView);
					imageView.setVisibility(View.VISIBLE);
					saveImageAsync();
					imageLayout.removeView(stickerView);
					stickerView = null;
					break;
				case 2:// 涂鸦
					backHisButton.setVisibility(View.GONE);
					drawToolBar.setVisibility(View.GONE);
					doodleView.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
					// Doodle output reaches resultBitmap and savedPath through the onLoaded
					// callback in initDoodleView, which also removes the view.
					doodleController.save();
					break;
				}
				// Every confirm path returns to idle mode.
				editMode = -1;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 退出编辑模块,不做处理
		exitEditMode();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared share controller so a later activity does not get this one's instance.
		ShareMenuController.instance=null;
	}

	/**
	 * In idle mode this finishes without setting a result, so the caller sees RESULT_CANCELED.
	 * Inside a mode it discards the mode's views and nulls them so the next session recreates
	 * them, and runs ReloadImageTask on a new thread under a progress dialog.
	 */
	public final void exitEditMode() {
		if(editMode == -1){
			finish();
		} else {
			// 退出编辑模式
			funcBar.setVisibility(View.VISIBLE);
			titleView.setTitle(getString(R.string.edit));
			showProgressDialog(R.string.photo_loading, true);
			new Thread(new ReloadImageTask(this)).start();

			switch (editMode) {
			case 0:// 裁剪
				bgBar.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				break;
			case 1:// 添加文字
				addTextButton.setVisibility(View.GONE);
				drawToolBar.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				imageLayout.removeView(stickerView);
				stickerView = null;
				break;
			case 2:// 涂鸦
				backHisButton.setVisibility(View.GONE);
				drawToolBar.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				imageLayout.removeView(doodleView);
				doodleView = null;
				break;
			}
			editMode = -1;
		}
	}

	public final void startImageCrop() {
		// Crops the edited file when one exists, otherwise the original. The output always goes to
		// savedPath, so cropping overwrites the edited file.
		Intent intent = new Intent(PhotoEditActivity.this,PhotoEdit_ImageCropActivity.class);
		if(savedFile.exists()){
			intent.putExtra("OBackgroundBitmapPath", savedPath);
		}
		else{
			intent.putExtra("OBackgroundBitmapPath", backgroundPath);
		}
		intent.putExtra("BackgroundBitmapPath", savedPath);
		startActivityForResult(intent, REQUEST_CROPTEXT);
	}

	public final void startTextEditor() {
		Intent intent = new Intent(PhotoEditActivity.this,PhotoEdit_AddTextActivity.class);
		startActivityForResult(intent, REQUEST_ADDTEXT);
	}

	/**
	 * Writes resultBitmap on a worker thread. Even when the write fails and a toast is shown, the
	 * finally block still displays resultBitmap and hides the dialog.
	 */
	public final void saveImageAsync() {
		showProgressDialog(R.string.photo_loading, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BitmapSaver.saveBitmap(PhotoEditActivity.this,savedPath, false, resultBitmap);
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							toastToMessage(getString(R.string.im_imageshow_save_failed));
						}
					});
				} finally {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(resultBitmap);
							hideProgressDialog();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Blocks on file I/O, so it is only called from loadImage's worker thread. Failures are only
	 * logged.
	 */
	public final void saveImageSync() {
		try {
			BitmapSaver.saveBitmap(PhotoEditActivity.this, savedPath, false, resultBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With reload true, the loaded bitmap is also written to savedPath, and every call in this
	 * class passes true. If loading throws, the previous resultBitmap is shown again.
	 */
	public final void loadImage(final String path, final boolean reload) {
		showProgressDialog(R.string.photo_loading, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					resultBitmap = textCreator.loadBitmap(path);
					if (reload) {
						saveImageSync();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(resultBitmap);
							hideProgressDialog();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Fills the builder's parameter fields directly to use a bare EditText as the dialog body. The
	 * field starts empty, not with the sticker's current text.
	 */
	public final void showTextDialog(final EditableTextSticker sticker) {
		final EditText editText = new EditText(this);
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.P.mView = editText;
		builder.P.mViewLayoutResId = 0;
		builder.P.mViewSpacingSpecified = false;
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String text =editText.getText().toString();
				// Confirming replaces the sticker's text and redraws it.
				sticker.text = text;
				sticker.refresh();
			}
		};
		builder.P.mPositiveButtonText = "确定";
		builder.P.mPositiveButtonListener = listener;
		builder.create().show();
	}

	/**
	 * Chooses what the confirm button does in idle mode: return paths to the caller, or show the
	 * share dialog.
	 */
	public enum FinishEvent {
		FINISH, SHARE
	}
}
