/*
 * Screen for inviting someone by SMS: the user types a phone number, and the invite text in
 * shareContent is sent to it. onCreate takes the text from a cached template while it is fresh,
 * and otherwise starts a ThirdPartyLoadingTask with a listener holding this activity. The right
 * title button opens ContactMsgCenterActivity with the same text.
 */
package com.ralreno.oncon.app.im.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.SearchBar;

import unnamed.ChooseContactListener;
import unnamed.BaseStringUtils;
import unnamed.ThirdPartyLoadingTask;

public class ChooseContactActivity extends BaseActivity {

    public SearchBar searchBar;

    public String shareContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contact);

        searchBar = findViewById(R.id.search_bar);
        searchBar.searchIcon.setImageResource(R.drawable.icon_input_phone_number);
        searchBar.searchEdit.setHint(R.string.hint_input_phone);
        // A number-only keyboard, since the field takes a phone number.
        searchBar.searchEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        initViews();

        long time = MyApplication.instance.prefHelper
                .getSmsInviteTemplateTime();

        // Reuse the cached content if it is less than a day old
        if (time <= 0
                || (System.currentTimeMillis() - time >= 86400000)) {
            ThirdPartyLoadingTask task = new ThirdPartyLoadingTask(this,
                    new ChooseContactListener(ChooseContactActivity.this));
            // Passes the account id and 1. shareContent is not assigned on this path within
            // onCreate.
            task.loadFeedsPage(MyApplication.instance.prefHelper
                            .getAccountId(),
                    1);


        } else {
            shareContent = MyApplication.instance.prefHelper
                    .getSmsInviteTemplate();
        }
    }

    public void initViews() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.common_title_TV_left) {
            finish();

        } else if (view.getId() == R.id.common_title_TV_right) {
            Intent intent = new Intent(this,
                    ContactMsgCenterActivity.class);
            intent.putExtra("smsContent", shareContent);
            intent.putExtra("launch", 9);
            startActivity(intent);

        } else if (view.getId() == R.id.btn_tell_ta) {
            String phone = searchBar.searchEdit.getText().toString();
            // Input of only spaces counts as empty, but otherwise the untrimmed text is passed as
            // the number.
            if (phone.trim().length() == 0) {
                toastToMessage(R.string.hint_input_phone);
            } else {
                BaseStringUtils.sendSms(ChooseContactActivity.this, phone, shareContent);
            }

        }
    }

}
