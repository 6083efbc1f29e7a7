/*
 * Collects a group-search keyword and opens SearchGroupResultActivity with it under the "keyword"
 * extra. An empty keyword is refused with a centered toast, and the clear button empties the
 * field.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralreno.oncon.R;

import unnamed.PushHelper;

public class SearchGroupActivity extends BaseActivity implements View.OnClickListener {
    public EditText searchEdit;
    public Button clearButton;
    public Button searchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group);
        searchEdit = (EditText) findViewById(R.id.join_group_searchEdit);
        clearButton = (Button) findViewById(R.id.join_group_search_clear);
        searchButton = (Button) findViewById(R.id.join_group_searchBtn);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.join_group_search_clear) {
            searchEdit.setText("");
        } else if (id == R.id.join_group_searchBtn) {// 点击搜索群聊
            String keyword = searchEdit.getText().toString();
            // Whitespace-only text passes this check and is searched as typed.
            if (keyword == null || "".equals(keyword)) {
                PushHelper.makeGravityToast(this, getString(R.string.join_group_tips), Gravity.CENTER, 0, 10, Toast.LENGTH_LONG).show();
                return;
            }
            Intent i = new Intent(this, SearchGroupResultActivity.class);
            i.putExtra("keyword", keyword);
            startActivity(i);
        }
    }
}
