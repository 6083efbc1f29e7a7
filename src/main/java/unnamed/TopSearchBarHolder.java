/*
 * Binds the views of a shared top search bar from an activity and configures them. create looks up
 * each view by id. setup then configures the back button, right-side text or icon, cancel icon and
 * search box. A view missing from the layout stays null and is skipped by setup's null checks.
 * getText reads the search box directly, so it needs a layout that has one.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class TopSearchBarHolder {

    /**
     * Root of the bar; hideWideLayout sets it to GONE.
     */
    public View wholeLayout;

    public View leftSearchBtn;
    public View backButton;

    public EditText searchEdit;
    public ImageView searchIcon;
    public ImageView cancelIcon;

    public  View rightBtnLayout;
    public ImageView rightIconBtn;
    public Button rightButton;
    public TextView rightTextView;

    public static TopSearchBarHolder create(Activity activiy) {

        TopSearchBarHolder holder = new TopSearchBarHolder();

        holder.wholeLayout = activiy.findViewById(R.id.top_search_whole_layout);
        holder.leftSearchBtn = activiy.findViewById(R.id.top_search_left_search_btn);
        holder.backButton = activiy.findViewById(R.id.top_search_back_btn);
        holder.searchEdit = (EditText) activiy.findViewById(R.id.top_search_left_search_edit);
        holder.searchIcon = (ImageView) activiy.findViewById(R.id.top_search_search_icon);
        holder.cancelIcon = (ImageView) activiy.findViewById(R.id.top_search_cancel_icon);
        holder.rightBtnLayout = activiy.findViewById(R.id.top_search_right_btn_layout);
        holder.rightIconBtn = (ImageView) activiy.findViewById(R.id.top_search_right_icon_btn);
        holder.rightButton = (Button) activiy.findViewById(R.id.top_search_right_btn);
        holder.rightTextView =  (TextView)activiy.findViewById(R.id.top_search_right_txt);
        View topSearchSuggestionLayout = activiy.findViewById(R.id.top_search_suggestion_layout);
        ListView topSearchSuggestionList = (ListView) activiy.findViewById(R.id.top_search_suggestion_list);

        return holder;
    }

    public void hideWholeLayout() {
        if (wholeLayout != null) {
            wholeLayout.setVisibility(View.GONE);
        }
    }

    public void setup(View.OnClickListener backClick, String searchalttxt, String righttxt
            , int righticon, View.OnClickListener rightClick, TextView.OnEditorActionListener actionlistener
            , int suggestionListBackground) {

        // The back button is shown and wired only when a listener is passed. Without one, a button
        // that is not VISIBLE is set to GONE, and a visible one stays visible with its old
        // listener.
        if (backClick != null && backButton != null) {
            backButton.setOnClickListener(backClick);
            if (backButton.getVisibility() == View.GONE) {
                backButton.setVisibility(View.VISIBLE);
            }
        } else if (backButton != null && backButton.getVisibility() != View.VISIBLE) {
            backButton.setVisibility(View.GONE);
        }

        // The left search button and the plain right button are hidden on every setup call.
        if (leftSearchBtn != null) {
            leftSearchBtn.setVisibility(View.GONE);
        }
        if (cancelIcon != null) {
            cancelIcon.setVisibility(View.GONE);
            // The cancel icon starts hidden and gets a new ClearSearchClickListener bound to this
            // holder on every call.
            cancelIcon.setOnClickListener(new ClearSearchClickListener(this));
        }
        if (rightButton != null) {
            rightButton.setVisibility(View.GONE);
        }
        // The text branch runs first. With righttxt "Done" and righticon 0, only the text shows,
        // and both it and the layout forward clicks to rightClick.
        if (rightBtnLayout != null && rightTextView != null && !TextUtils.isEmpty(righttxt)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(righttxt);
            rightBtnLayout.setOnClickListener(rightClick);
            rightTextView.setOnClickListener(rightClick);
            if (rightIconBtn != null) {
                rightIconBtn.setVisibility(View.GONE);
            }
        } else {
            if (rightIconBtn != null) {
                rightIconBtn.setVisibility(View.GONE);
            }
        }
        // This branch runs after the text branch, so when both righttxt and righticon are given,
        // the icon and the text both end up visible and share rightClick.
        if (rightBtnLayout != null && rightIconBtn != null && righticon != 0) {
            rightIconBtn.setVisibility(View.VISIBLE);
            rightIconBtn.setImageResource(righticon);
            rightBtnLayout.setOnClickListener(rightClick);
            rightIconBtn.setOnClickListener(rightClick);
            if (rightTextView != null && TextUtils.isEmpty(righttxt)) {
                rightTextView.setVisibility(View.GONE);
            }
        } else {
            if (rightTextView != null && TextUtils.isEmpty(righttxt)) {
                rightTextView.setVisibility(View.GONE);
            }
        }
        if (searchIcon != null) {
            searchIcon.setEnabled(true);
        }
        if (searchEdit != null) {
            searchEdit.setFocusable(true);
            searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            searchEdit.setEnabled(true);
            searchEdit.setHintTextColor(searchEdit.getResources().getColor(R.color.font_gray));
            searchEdit.setHint(searchalttxt);
            // The hint is replaced and any typed text is cleared each time setup runs.
            searchEdit.setText("");
            // Watchers add up: each setup call attaches one more SearchTextWatcher to the same
            // EditText.
            searchEdit.addTextChangedListener(new SearchTextWatcher(this));
            // The search IME action is set only when an editor listener is supplied; otherwise the
            // keyboard's default action stays.
            if (actionlistener != null) {
                searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                searchEdit.setOnEditorActionListener(actionlistener);
            }
        }
    }

    public String getText() {
        // Unlike setup, there is no null check here, so the layout must contain the search box.
        return searchEdit.getText().toString();
    }

    public void clickView(View v) {
        if (v == null) {
            return;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // Null views are ignored above. callOnClick invokes the attached OnClickListener directly,
        // without the extra actions performClick does, such as reporting an accessibility event.
        v.callOnClick();
    }

}
