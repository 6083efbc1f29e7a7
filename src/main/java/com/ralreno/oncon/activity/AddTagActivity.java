package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.AccountHelper;

import unnamed.AppConstants;
import unnamed.OnconApiClient;
import unnamed.BaseStringUtils;

/**
 * Adds a tag to the user's tags (one per line, kept with the account) and sends them all to the
 * server (m1_contact_label). An empty or known tag is not added.
 */
public class AddTagActivity extends BaseActivity {

    public EditText tagEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        tagEdit = (EditText) findViewById(R.id.add_tag_input);
        findViewById(R.id.common_title_TV_left).setOnClickListener(this);
        findViewById(R.id.common_title_TV_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            String tag = tagEdit.getText().toString().trim();
            if (BaseStringUtils.isEmpty(tag)) {
                finish();
                return;
            }
            if (addTag(tag)) {
                finish();
            } else {
                toastToMessage(R.string.tag_exists);
            }
        }
    }

    /** Adds the tag to the account's tags and sends them; false when the user has it already. */
    public boolean addTag(String tag) {
        final AccountData account = AccountData.getInstance();
        String tags = account.getTag();
        if (!BaseStringUtils.isEmpty(tags)) {
            for (String t : tags.split("\n")) {
                if (t.equals(tag)) {
                    return false;
                }
            }
        }
        final String content = BaseStringUtils.isEmpty(tags) ? tag : tags + "\n" + tag;
        account.setTag(content);
        new AccountHelper().add(account);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new OnconApiClient(AddTagActivity.this).setContactLabel(account.getBindphonenumber(), content,
                            account.getSessionId());
                } catch (Exception e) {
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }
            }
        }).start();
        return true;
    }
}
