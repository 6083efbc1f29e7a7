package unnamed;

import android.view.View;

import com.ralreno.oncon.R;

/**
 * One tab of the main screen: the skin button it comes from, the fragment shown for it, and how
 * its indicator looks (layout, icon, text, text colour). TabMainPageIndicator.configureTab fills
 * the look from the button's code.
 */
public class TabInfo {

    public ButtonItem button;
    /** Class name of the fragment shown on this tab's page. */
    public String fragmentClass;
    public String tag;
    public String title;

    public int layoutId = R.layout.tab_main_indicator5;
    public int iconResId = R.drawable.home_radio_button_tab5;
    public int textResId = R.string.web;
    public int textColorResId = R.color.tab_main_text_color;

    /** A guest (not logged in) may open this tab; other tabs send a guest to the login screen. */
    public boolean guestAllowed;
    /** Set for a tab that does its own thing on a tap instead of showing its page. */
    public View.OnClickListener clickListener;

    /** The "me" tab. */
    public void setupMeTab() {
        layoutId = R.layout.tab_main_indicator4;
        iconResId = R.drawable.home_radio_button_tab4;
        textResId = R.string.tab_me;
    }
}
