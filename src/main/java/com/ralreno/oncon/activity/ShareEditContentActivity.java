package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * Edits the text of a Weibo share (extras "content", "imagepath", and "sum": the length of the
 * mentions already added). The text may take the 140 characters of a post less the mentions; the
 * right title button returns it as "content_finally".
 */
public class ShareEditContentActivity extends BaseActivity {

    public static final int MAX_LENGTH = 140;

    public EditText contentEdit;
    public TextView countView;
    public int maxLength;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_edit_content);
        contentEdit = (EditText) findViewById(R.id.share_edit_content_et);
        countView = (TextView) findViewById(R.id.share_edit_count_tv);
        Bundle bundle = getIntent().getExtras();
        maxLength = Math.max(0, MAX_LENGTH - (bundle == null ? 0 : bundle.getInt("sum")));
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                countView.setText(String.valueOf(maxLength - s.length()));
            }
        });
        contentEdit.setText(bundle == null ? "" : bundle.getString("content"));
        countView.setText(String.valueOf(maxLength - contentEdit.length()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            Intent data = new Intent();
            data.putExtra("content_finally", contentEdit.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
