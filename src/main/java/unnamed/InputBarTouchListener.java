package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.ralreno.oncon.app.im.ui.common.IMMessageInputBar;
import com.ralreno.oncon.widget.TitleView;

/**
 * A touch on a chat's message list closes the input bar's panels and the keyboard; the touch still
 * reaches the list.
 */
public class InputBarTouchListener implements View.OnTouchListener {

    public final IMMessageInputBar inputBar;
    public final TitleView titleView;

    public InputBarTouchListener(IMMessageInputBar inputBar) {
        this(inputBar, null);
    }

    public InputBarTouchListener(IMMessageInputBar inputBar, TitleView titleView) {
        this.inputBar = inputBar;
        this.titleView = titleView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            inputBar.hidePanels();
            inputBar.hideKeyboard();
        }
        return false;
    }
}
