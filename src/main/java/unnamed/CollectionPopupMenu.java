/*
 * Builds a full-width popup from the mycoll_popupmenu layout, with four menu items and a cancel
 * button. The constructor inflates and wires the views and sends the four item clicks to the
 * caller's listener. It sets a transparent background, focus and the AnimBottom animation.
 * showAtLocation then shifts the window vertically by the system navigation bar height.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.ImageViewTextView;

public class CollectionPopupMenu extends PopupWindow {
	public View contentView;
	public Context context = null;
	public ImageViewTextView textMenu, picMenu, voiceMenu, locMenu;
	public Button cancelButton;

	public CollectionPopupMenu(final Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.mycoll_popupmenu, null);
		textMenu = (ImageViewTextView) contentView
				.findViewById(R.id.mycoll_textmenu);
		picMenu = (ImageViewTextView) contentView
				.findViewById(R.id.mycoll_picmenu);
		voiceMenu = (ImageViewTextView) contentView
				.findViewById(R.id.mycoll_voicemenu);
		locMenu = (ImageViewTextView) contentView
				.findViewById(R.id.mycoll_locmenu);

		cancelButton = (Button) contentView.findViewById(R.id.cancel);

		textMenu.setBackgroundResource(R.drawable.popupmenu_btn);
		picMenu.setBackgroundResource(R.drawable.popupmenu_btn);
		voiceMenu.setBackgroundResource(R.drawable.popupmenu_btn);
		locMenu.setBackgroundResource(R.drawable.popupmenu_btn);

		// Cancel only closes the popup and never reaches itemsOnClick.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		textMenu.setOnClickListener(itemsOnClick);
		picMenu.setOnClickListener(itemsOnClick);
		voiceMenu.setOnClickListener(itemsOnClick);
		locMenu.setOnClickListener(itemsOnClick);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // A fully transparent background, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // A touch inside the content view but above the top edge of the popmenu view counts as a
        // tap on empty space, and releasing it there closes the popup. Example: with the popmenu
        // top at 300, an ACTION_UP at y 120 dismisses and one at y 350 does not. Returning true
        // consumes every touch, so the content view itself handles none.
        contentView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = contentView.findViewById(R.id.popmenu).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				return true;
			}
		});
		
	}

	@Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        
        Resources resource = context.getResources();
        // getIdentifier returns 0 when the platform has no navigation_bar_height dimension, and
        // then y stays 0.
        int resourceId = resource.getIdentifier("navigation_bar_height", "dimen", "android");
        // the vertical offset is always the navigation bar height, the given y is ignored
        y = 0;
        if (resourceId > 0) {
            int rheight = resource.getDimensionPixelSize(resourceId);
            y = rheight;
        }
        
        super.showAtLocation(parent, gravity, x, y);
    }
}
