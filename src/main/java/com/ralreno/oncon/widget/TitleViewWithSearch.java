package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.mall.MallListActivity;

/**
 * A title bar whose middle is a search field (searchView.editText) instead of the title. The
 * keyboard's search key searches the mall list that hosts it; the back button tells
 * searchView.listener.
 */
public class TitleViewWithSearch extends TitleView {

    public static class SearchView {
        public EditText editText;
        public View.OnClickListener listener;
    }

    public SearchView searchView = new SearchView();

    public TitleViewWithSearch(Context context) {
        this(context, null);
    }

    public TitleViewWithSearch(final Context context, AttributeSet attrs) {
        super(context, attrs);
        centerView.setVisibility(View.GONE);
        EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setMinWidth(getResources().getDimensionPixelSize(R.dimen.app_search_tab_item_w) * 2);
        ((LinearLayout) findViewById(R.id.common_title_TV_center_linear)).addView(editText, 0);
        searchView.editText = editText;
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH && context instanceof MallListActivity) {
                    MallListActivity.searchGoods((MallListActivity) context);
                    return true;
                }
                return false;
            }
        });
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchView.listener != null) {
                    searchView.listener.onClick(v);
                }
            }
        });
    }
}
