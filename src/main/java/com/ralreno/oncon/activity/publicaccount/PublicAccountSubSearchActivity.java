/*
 * Collects a search keyword on its own screen. The edit text's editor action, the search button
 * and the cancel button each get a listener built around this activity, and the back key closes
 * the screen with result code 1002.
 */
package com.ralreno.oncon.activity.publicaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.PublicAccSearchBar;

import unnamed.CancelButtonClickListener;
import unnamed.SearchButtonClickListener;
import unnamed.SearchEditorActionListener;

public class PublicAccountSubSearchActivity extends BaseActivity {
    public PublicAccSearchBar searchBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_acc_sub_search);

        searchBar = (PublicAccSearchBar) findViewById(R.id.searchBar);
        searchBar.editText.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchBar.searchButton.setOnClickListener(new SearchButtonClickListener(this));
        searchBar.cancelButton.setOnClickListener(new CancelButtonClickListener(this));
    }

    /**
     * Back sets result 1002 without a data intent and consumes the key; any other key returns
     * false without reaching the base class's onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            setResult(1002);
            finish();
            return true;
        }

        return false;
    }
}
