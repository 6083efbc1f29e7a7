/*
 * Shows a popup with two business-card actions, scanning a card and creating a new one. Each
 * action calls BusiCardController with the host Activity and then dismisses the popup. A touch on
 * the popup's content or a back key press also dismisses it. Every dismissal restores the host
 * window to full opacity through setBackgroundAlpha. The Context passed in must be an Activity,
 * because the actions and the alpha change cast it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralreno.oncon.R;

public class BusiCardPopWindow {
	public Context context;
	public PopupWindow popupWindow;
	public View contentView;

	public BusiCardPopWindow(Context cont) {
		super();
		this.context = cont;
		// Inflated without a parent, so the WRAP_CONTENT sizes given to the PopupWindow below
		// decide the popup's size.
		contentView = LayoutInflater.from(cont).inflate(
				R.layout.widget_busicard_popwindow, null);
		final LinearLayout currLayout = (LinearLayout) contentView
				.findViewById(R.id.main_dialog_layout);
		// The content view must be able to take focus for its key listener to receive the back
		// key.
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A colour of 0x000000 has zero alpha, so the popup background is fully transparent.
		ColorDrawable cd = new ColorDrawable(0x000000);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.update();
		popupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() { // 当pop消失的时候，恢复窗口透明度

					@Override
					public void onDismiss() {
						setBackgroundAlpha(1f);
					}
				});

		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = contentView.findViewById(R.id.pop_layout)
						.getBottom();
				int top = contentView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				// Every touch dismisses the popup wherever it lands, and returning true consumes
				// the event.
				popupWindow.dismiss();
				return true;
			}
		});
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popupWindow.dismiss();
				}
				// Returning false lets the key event go on to other handlers after the dismissal.
				return false;
			}
		});

		contentView.findViewById(R.id.busicard_scan).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BusiCardController.scanCard((Activity) context);
						popupWindow.dismiss();
					}
				});

		contentView.findViewById(R.id.busicard_new).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BusiCardController.newCard((Activity) context, null, "1");
						popupWindow.dismiss();
					}
				});

	}

	/** 设置添加屏幕的背景透明度 */
	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) context).getWindow().setAttributes(lp);
	}

}
