package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;

/**
 * Adds a topic to a Weibo share: the right title button returns it as "#topic#" under "theme".
 */
public class ShareAddThemeActivity extends BaseActivity {

    public EditText themeEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_add_theme);
        themeEdit = (EditText) findViewById(R.id.share_theme_et);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            String theme = themeEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(theme)) {
                Intent data = new Intent();
                data.putExtra("theme", "#" + theme + "#");
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }
}
