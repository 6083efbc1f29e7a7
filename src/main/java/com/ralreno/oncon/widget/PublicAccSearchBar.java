package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;

/**
 * The keyword bar of the public account search: the text, a search button and a cancel button.
 */
public class PublicAccSearchBar extends LinearLayout {

    public EditText editText;
    public Button searchButton;
    public Button cancelButton;

    public PublicAccSearchBar(Context context) {
        this(context, null);
    }

    public PublicAccSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setHint(R.string.enter_public_acc_name);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        searchButton = new Button(context);
        searchButton.setText(R.string.search);
        addView(searchButton);
        cancelButton = new Button(context);
        cancelButton.setText(R.string.cancel);
        addView(cancelButton);
    }
}
