package com.ralreno.oncon.transferm;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

/**
 * SMS transfer (Settings → account and security): the account or number the user's messages are
 * forwarded to, kept per user by ConfigUtil.
 */
public class TransferMessageActivity extends BaseActivity {

    public EditText numberEdit;
    public ConfigUtil config;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_message);
        config = new ConfigUtil(this);
        numberEdit = (EditText) findViewById(R.id.transfer_number);
        numberEdit.setText(config.getMessageTransferAccontOrNumber());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.save) {
            config.setMessageTransferAccontOrNumber(numberEdit.getText().toString().trim());
            toastToMessage(R.string.saved);
            finish();
        } else if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }
}
