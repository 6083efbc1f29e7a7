package com.ralreno.oncon.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 搜索条: an input row (searchLayout: icon, searchEdit, clear button). Every text change reaches
 * searchListener: search() while there is text, clear() once it is empty; the keyboard's search
 * key also calls search(). Screens that open a separate search page hide searchLayout and show
 * searchHintView instead.
 */
public class SearchBar extends LinearLayout {

    public interface OnSearchListener {
        void search();

        void clear();
    }

    public interface SearchListener extends OnSearchListener {
    }

    public LinearLayout searchLayout;
    public ImageView searchIcon;
    public EditText searchEdit;
    public ImageView clearButton;
    public TextView searchHintView;

    public OnSearchListener searchListener;
    /** Told after the clear button has emptied the input. */
    public View.OnClickListener cancelListener;
    /** Added to searchEdit by setup(). */
    public TextWatcher textWatcher;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_search_bar, this, true);
        searchLayout = (LinearLayout) findViewById(R.id.search_bar_input_ll);
        searchIcon = (ImageView) findViewById(R.id.search_bar_icon);
        searchEdit = (EditText) findViewById(R.id.search_bar_edit);
        clearButton = (ImageView) findViewById(R.id.search_bar_clear);
        searchHintView = (TextView) findViewById(R.id.search_bar_hint);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = TextUtils.isEmpty(s);
                clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
                if (searchListener == null) {
                    return;
                }
                if (empty) {
                    searchListener.clear();
                } else {
                    searchListener.search();
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (searchListener != null) {
                        searchListener.search();
                    }
                    return true;
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    /**
     * Called once the screen has set its listeners.
     */
    public void setup() {
        if (textWatcher != null) {
            searchEdit.addTextChangedListener(textWatcher);
        }
    }
}
