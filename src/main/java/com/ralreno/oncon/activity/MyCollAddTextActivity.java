package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MyCollHelper;

import java.util.UUID;

import unnamed.AppConstants;

/**
 * Adds a text of the user's own (title and text) to the collection (MyCollections "+" menu), then
 * goes back to the list.
 */
public class MyCollAddTextActivity extends BaseActivity {

    public EditText titleEdit;
    public EditText contentEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycoll_addtext);
        titleEdit = (EditText) findViewById(R.id.mycoll_addtext_title);
        contentEdit = (EditText) findViewById(R.id.mycoll_addtext_content);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            String text = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                toastToMessage(R.string.mycoll_text_content_hint);
                return;
            }
            SIXmppMessage message = new SIXmppMessage();
            message.id = UUID.randomUUID().toString();
            message.from = AccountData.getInstance().getBindphonenumber();
            message.time = System.currentTimeMillis();
            message.contentType = SIXmppMessage.ContentType.TYPE_TEXT;
            message.nickname = titleEdit.getText().toString().trim();
            message.textContent = text;
            new MyCollHelper(AccountData.getInstance().getUsername()).insertMessage("", false, message);
            AppConstants.myCollChanged = true;
            startActivity(new Intent(this, MyCollectionsActivity.class));
            finish();
        }
    }
}
