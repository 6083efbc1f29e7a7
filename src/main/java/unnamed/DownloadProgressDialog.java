/*
 * Shows a modal progress dialog during a forced update, in one of two layouts chosen by
 * AppConstants.useIconProgress. In icon mode, updateProgress maps a percentage to one image in
 * frameImages. The Back key is consumed while the dialog is open.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;

public class DownloadProgressDialog extends Dialog {

	/**
	 * Shared by every instance and filled outside this class. While it is null, updateProgress
	 * does nothing.
	 */
	public static int[] frameImages;
	/**
	 * Inflated as a field initializer, which runs after the Dialog constructor, so getContext
	 * already works here and setContentView in the constructor can use the view.
	 */
	public LinearLayout contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
			R.layout.down_loading_dialog, null);
	public ImageView loadingImage;
	public Handler handler;
	public LinearLayout textLayout;
	public LinearLayout iconLayout;
	
	public DownloadProgressDialog(Context context) {
		super(context, R.style.CommentDialog);
		setContentView(contentView);
		Window window = this.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.AlertDialogBottomEntOutStyle);
		// Fixed pixel padding of 130 on both sides, with MATCH_PARENT width, keeps the dialog
		// narrower than the screen.
		window.getDecorView().setPadding(130, 50, 130, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(false);
		// Not cancelable and not closed by outside touches, so it stays up until UpdateManager
		// dismisses it when the download completes or fails.
		setCancelable(false);
		setOnKeyListener(keyListener);
		textLayout = (LinearLayout) findViewById(R.id.tv_download);
		iconLayout = (LinearLayout) findViewById(R.id.iv_download);
		loadingImage = (ImageView) findViewById(R.id.iv_loading);
		if(AppConstants.useIconProgress) {
			iconLayout.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.GONE);
		} else {
			iconLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.VISIBLE);
		}
		
		// The handler exists only in icon mode, which is also the only mode in which
		// UpdateManager's onProgress posts what 1000 messages to it.
		if(AppConstants.useIconProgress) {
			
			handler = new CallbackHandler(this);
		}
	}
	
	/**
	 * Splits 0 to 100 into equal bands, one per frame. Example with 3 frames: average 33,
	 * remainder 1. A progress of 50 falls in (33, 66] and shows frame 1. A progress of 100 matches
	 * no band and only hits the last (99, 100] remainder check, which shows the last frame. A
	 * progress of 0 changes nothing.
	 */
	public synchronized void updateProgress(double progress) {
		
		if (frameImages != null) {
			int averageValue = 100 / frameImages.length;
			int remainder = 100 % frameImages.length;
			for (int i = 0; i < frameImages.length; i++) {
				if(progress > i * averageValue && progress <= (i + 1) * averageValue) {
					loadingImage.setImageResource(frameImages[i]);
					return;
				}
				
				if (progress > (i + 1) * averageValue && progress <= ((i + 1) * averageValue + remainder)) {
					loadingImage.setImageResource(frameImages[frameImages.length - 1]);
				}
			}
		}
		
	}
	
	public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface wdialogInterface, int keyCode, KeyEvent keyevent) {
            // Consumes the first Back event (repeat count 0) and passes other keys on.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyevent.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };
	
}
