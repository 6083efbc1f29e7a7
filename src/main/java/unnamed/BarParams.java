/*
 * Holds one screen's bar settings as public mutable fields with defaults. These cover status and
 * navigation bar colors and alpha, full-screen and visibility flags, keyboard handling, the bar
 * views and listeners, and per-view color maps.
 */
package unnamed;

import android.database.ContentObserver;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;

import java.util.HashMap;
import java.util.Map;

public class BarParams implements Cloneable{
    public @ColorInt int statusBarColor = Color.TRANSPARENT;//沉浸式状态栏颜色
    public @ColorInt int navigationBarColor = Color.BLACK;//沉浸式导航栏颜色
    public float statusBarAlpha = 0.0f;//沉浸式状态栏颜色透明度
    public float navigationBarAlpha = 0.0f;//沉浸式导航栏alpha透明度

    public boolean fullScreen = false;
    /**
     * Copies fullScreen's value at construction, false, and is not kept in step with it
     * afterwards.
     */
    public boolean fullScreenFlag = fullScreen;
    public BarFlag barFlag = BarFlag.FLAG_SHOW_BAR;
    public boolean hideKeyboard = false;//隐藏键盘，默认不隐藏

    public boolean keyboardEnabled = true;
    public @ColorInt int statusBarColorFallback = Color.BLACK;
    public @ColorInt int navigationBarColorFallback = Color.BLACK;
    public View statusBarView;
    public View actionBarView;
    public View navigationBarView;
    public ContentObserver navigationBarObserver;
    public KeyboardInsetHelper onNavigationBarListener;
    public OnKeyboardListener onKeyboardListener; //软键盘监听
    public @ColorInt int actionBarColor;
    public BarParams() {
    }

    public Map<View,Map<Integer,Integer>> viewColorMap = new HashMap<>();
    public float contentAlpha = 0.0f;
    public boolean darkFont = false;
    public boolean fitNavigationBar = false;
    public boolean statusBarDarkFont = false;
    public int titleBarHeight = 18;
    public boolean fitsAll = true;
    public boolean keyboardResize = true;
    public boolean fitKeyboard = false;

    /**
     * Object.clone copies fields shallowly, so the copy shares viewColorMap, the views and the
     * listeners with the original. If cloning fails, the stack trace is printed and null is
     * returned.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        BarParams barParams = null;
        try {
            barParams = (BarParams) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return barParams;
    }
}
