/*
 * Moves the activity's content above the soft keyboard by watching layout changes and adjusting
 * bottom padding. The constructor picks the content view, which is the first child of
 * android.R.id.content or that frame itself when it has no child. It also records that view's
 * original padding and the screen insets from ScreenInsets. attach sets a soft input mode and
 * registers layoutListener on the decor view, and detach sets a mode and removes it. On each
 * layout pass the listener derives the keyboard height from the visible window frame. It then
 * either only reports that height (fitKeyboard) or turns it into bottom padding and reports
 * changes to config's keyboard listener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * 隐藏导航栏的时候，键盘盖住了输入框，布局需要整体上移
 */
public class KeyboardInsetHelper {

    public Activity activity;
    public Window window;
    public View decorView;
    public View contentView;
    public View firstChild;
    /**
     * Must be assigned before attach, because the listener reads its flags on every layout pass
     * when a navigation bar is present.
     */
    public BarParams config;

    /**
     * Captured once, so each update sets paddingBottom plus the new offset instead of adding to
     * padding already applied.
     */
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;
    /**
     * Last keyboard height handled; starts at 0, so nothing is applied or reported until a
     * computed height differs from 0.
     */
    public int lastBottomInset;
    public int topOffset, bottomOffset, navBarHeight;
    public boolean hasNavBar;

    public KeyboardInsetHelper(Activity activity, Window window) {
        this.activity = activity;
        this.window = window;
        this.decorView = window.getDecorView();
        FrameLayout rootView = decorView.findViewById(android.R.id.content);
        firstChild = rootView.getChildAt(0);
        // With no child, padding is applied to the content frame itself, and the branch below it
        // sets absolute padding.
        contentView = firstChild != null ? firstChild : rootView;
        // save original padding values
        paddingLeft = contentView.getPaddingLeft();
        paddingTop = contentView.getPaddingTop();
        paddingRight = contentView.getPaddingRight();
        paddingBottom = contentView.getPaddingBottom();

        ScreenInsets inset = new ScreenInsets(activity);
        topOffset = inset.topOffset;
        navBarHeight = inset.navBarHeight;
        bottomOffset = inset.bottomOffset;
        hasNavBar = inset.hasNavBar();
    }

    public void detach(int softInputMode) {
        window.setSoftInputMode(softInputMode);
        // Removal only works because the same layoutListener instance was added in attach.
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public void attach(int softInputMode) {
        window.setSoftInputMode(softInputMode);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Without a navigation bar the listener does nothing, so neither padding nor callbacks
            // change.
            if (!hasNavBar) {
                return;
            }
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            // The frame's bottom moves up when the keyboard covers part of the window, so a
            // smaller value means a taller keyboard.
            int usableHeightSansKeyboard = r.bottom;

            if (config.fitKeyboard) {
                int heightDifference = contentView.getHeight() - usableHeightSansKeyboard;
                // Example: height 2000, visible bottom 1200 and navBarHeight 100 give a difference
                // of 800 and keyboardHeight 700.
                int keyboardHeight = heightDifference - navBarHeight;

                if (config.onKeyboardListener != null) {
                    // Counts as shown only when the height exceeds the nav bar height, so a gap no
                    // taller than the bar reads as hidden.
                    boolean show = keyboardHeight > navBarHeight;
                    config.onKeyboardListener.onKeyboardChange(show, keyboardHeight);
                }

            } else {
                if (firstChild != null) {
                    int bottom;
                    if (config.fitNavigationBar) {
                        // Example: height 1800, topOffset 60, bottomOffset 100 and visible bottom
                        // 1200 give bottom 760.
                        bottom = contentView.getHeight() + topOffset + bottomOffset - usableHeightSansKeyboard;
                    } else if (config.darkFont) {
                        bottom = contentView.getHeight() + topOffset - usableHeightSansKeyboard;
                    } else {
                        bottom = contentView.getHeight() - usableHeightSansKeyboard;
                    }
                    // keyboard height reported to the listener; the padding uses bottom
                    int keyboardHeight = bottom;
                    if (config.fullScreen) {
                        keyboardHeight = bottom - navBarHeight;
                    }

                    // In full screen, a gap exactly equal to the nav bar is treated as no
                    // keyboard, and padding falls back to the original.
                    if (config.fullScreen && bottom == navBarHeight) {
                        bottom = bottom - navBarHeight;
                    }
                    // Change detection uses the reported height, not bottom, so a padding-only
                    // difference causes no update.
                    if (keyboardHeight != lastBottomInset) {
                        contentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + bottom);
                        lastBottomInset = keyboardHeight;
                        if (config.onKeyboardListener != null) {
                            boolean show = keyboardHeight > navBarHeight;
                            config.onKeyboardListener.onKeyboardChange(show, keyboardHeight);
                        }
                    }

                } else {
                    // Child-less case: padding is set absolutely below, dropping the padding saved
                    // in the constructor.
                    int bottom = contentView.getHeight() - usableHeightSansKeyboard;
                    // keyboard height reported to the listener; the padding uses bottom
                    int keyboardHeight = bottom;
                    if (config.fitsAll && config.keyboardResize) {
                        if (BaseStringUtils.needsNavBarOffset()) {
                            keyboardHeight = bottom - navBarHeight;
                        } else if (config.fullScreen) {
                            keyboardHeight = bottom - navBarHeight;
                        }
                        if (config.fullScreen && bottom == navBarHeight) {
                            bottom = bottom - navBarHeight;
                        }
                    }
                    if (keyboardHeight != lastBottomInset) {
                        if (config.fitNavigationBar) {
                            // Top padding is rebuilt from the offsets because setPadding here
                            // replaces every side.
                            contentView.setPadding(0, topOffset + bottomOffset , 0, bottom);
                        } else {
                            if (config.darkFont) {
                                contentView.setPadding(0, topOffset, 0, bottom);
                            } else {
                                contentView.setPadding(0, 0, 0, bottom);
                            }
                        }

                        lastBottomInset = keyboardHeight;

                        if (config.onKeyboardListener != null) {
                            boolean show = keyboardHeight > navBarHeight;
                            config.onKeyboardListener.onKeyboardChange(show, keyboardHeight);
                        }
                    }
                }
            }
        }
    };

}
