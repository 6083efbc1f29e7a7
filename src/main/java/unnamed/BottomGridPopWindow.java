/*
 * A full-screen popup built from the bottom_grid_popwindow layout; its grid and cancel button are
 * public fields that callers fill and wire. The window closes on the cancel button, on the back
 * key, or when a touch is released above the pop_layout panel. It animates with AnimBottom and has
 * no background drawable.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class BottomGridPopWindow extends PopupWindow {
    public View contentView;

    public GridView gridView;
    public TextView cancelButton;

    public BottomGridPopWindow(Activity context){
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the window size comes from setWidth and setHeight below rather than
        // from a container.
        contentView = inflater.inflate(R.layout.bottom_grid_popwindow, null);

        gridView= (GridView) contentView.findViewById(R.id.pop_btn_layout);

        cancelButton = (TextView) contentView
                .findViewById(R.id.btn_cancel);

        final TextView pop_title = (TextView) contentView
                .findViewById(R.id.pop_title);
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setContentView(contentView);

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);

        // The window must be focusable so the content view can receive the key events that the
        // back-key listener below handles.
        this.setFocusable(true);

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(null);

        // Touching above the popup layout dismisses the window
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A release is compared with the panel's top edge: with the top at 600, lifting at
                // y=200 dismisses, while lifting at y=700 on the panel does not.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, down and move events
                // included, not only the release checked above.
                return true;
            }

        });
        
        
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 点击返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                // Returning false leaves the key event unconsumed, so other handlers still receive
                // it after dismiss is called.
                return false;
            }
        });

    }
}
