/*
 * A search bar built from an inflated layout that holds an edit field, a search button and a
 * cancel button. Text changes, the keyboard's action key and both buttons are routed to the
 * optional SearchListener and TextChangedListener, and each listener is null-checked before use.
 * The cancel button is visible only while the field holds text. Both constructors call initViews,
 * which must run before any handler fires, because every handler reads the views it assigns.
 */
package com.ralreno.oncon.module.service.widget.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class SearchBar extends LinearLayout {

	/**
	 * search() runs on the keyboard action key or the search button; clear() runs when the field
	 * becomes empty or cancel is pressed.
	 */
	public interface SearchListener{
		void search();
		void clear();
	}

	/**
	 * Called after each edit that leaves the field non-empty.
	 */
	public interface TextChangedListener{
		void textChanged();
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		new SearchHandler();
		initViews();
	}

	@SuppressLint("NewApi")
	public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		new SearchHandler();
		initViews();
	}

	public ImageView searchButton;
	public ImageView cancelButton;
	public EditText searchEditText;
	public SearchListener searchListener;
	public TextChangedListener textChangedListener;

	@SuppressLint("HandlerLeak")
	public class SearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				if(searchEditText!=null){
					String what = (String) msg.obj;
					// Blanking the field first makes the watcher see it empty, which hides cancel
					// and calls clear(). The new text then triggers textChanged(). For example,
					// "abc" gives clear() followed by textChanged().
					searchEditText.setText("");
					searchEditText.setText(what);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Declared final so that the constructors' call to it cannot reach an override.
	 */
	public final void initViews(){
		LayoutInflater.from(getContext()).inflate(R.layout.view_service_search_bar, this);
		searchButton = findViewById(R.id.search_button);
		cancelButton = findViewById(R.id.search_bar_cancel);
		searchEditText = (EditText)findViewById(R.id.search_word);
		TextView searchTv = findViewById(R.id.search_word_tv);
		// Makes the soft keyboard show a search action key.
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: deleting the last character leaves an empty Editable, so cancel is
				// hidden and clear() runs. Typing "a" shows cancel and calls textChanged().
				if(TextUtils.isEmpty(s.toString())){
					cancelButton.setVisibility(View.GONE);
					if(searchListener!=null){
						searchListener.clear();
					}
				}else {
					cancelButton.setVisibility(View.VISIBLE);
					if(textChangedListener!=null){
						textChangedListener.textChanged();
					}
				}
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 输入法动作按钮键
               if(searchListener!=null){
					searchListener.search();
               }
				// Returning true consumes every editor action, whatever its actionId, so the
				// keyboard's default handling does not run.
				return true;
			}
		});
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(searchListener!=null){
				searchListener.search();
				}
			}

		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying the field also fires the watcher above, which hides this button and
				// calls clear() before the call below.
				searchEditText.setText("");
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        // Closes the soft keyboard for the field's window.
		        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				if(searchListener!=null){
					searchListener.clear();
				}
			}

		});

	}
}
