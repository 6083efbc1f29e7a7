/*
 * Composes an SMS invitation to one or more numbers passed as a comma-separated "mobile" extra.
 * onCreate splits the numbers into mobileNumbers and draws a "receiver:" label plus one deletable
 * bubble per number with its looked-up display name. It also binds the input bar in batch mode.
 * The send button checks that there are numbers and non-blank text, shows the presenter's progress
 * dialog and runs SmsInviteSendTask on a new thread. The presenter's callback finishes the screen
 * on success.
 */
package com.ralreno.oncon.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.common.ContactBubbleView;
import com.ralreno.oncon.app.im.ui.common.IMMessageInputBar;
import com.ralreno.oncon.widget.AutoWrapViewGroup;

import java.util.ArrayList;

import unnamed.ChatTypes;
import unnamed.ContactNameManager;
import unnamed.DeleteItemListener;
import unnamed.ImageUtils;
import unnamed.NormalProgressDialog;
import unnamed.ScrollAdjustTask;
import unnamed.SmsInviteSendTask;
import unnamed.SmsInvitePresenter;

public class SMSInviteActivity extends BaseActivity implements View.OnClickListener {
    public int bubblePadding;
    public ContactNameManager contactNameProvider;
    public IMMessageInputBar inputBar;
    public String mobileParam;
    public ArrayList<String> mobileNumbers = new ArrayList<String>();
    public SmsInvitePresenter sendController;
    public AutoWrapViewGroup membersLayout;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.im_message__send) {
            // Checked first, so an empty recipient list toasts "no contacts" before the message is
            // looked at.
            if (mobileNumbers.size() == 0) {
                toastToMessage("没有联系人");
                return;
            }
            // Trimmed only to test for blank input; the untrimmed text is what gets sent.
            String message = inputBar.getText().trim();
            if (message == null || message.equals("")) {
                toastToMessage("消息不能为空");
            } else {
                String text = inputBar.getText();
                Dialog dialog = sendController.progressDialog;
                // The progress dialog is shown, relabelled with the send string, only if the
                // presenter has one and it is not already up.
                if (dialog != null && !dialog.isShowing()) {
                    NormalProgressDialog progressDialog = sendController.progressDialog;
                    progressDialog.messageView.setText(sendController.context.getString(R.string.send));
                    sendController.progressDialog.show();
                }
                // Sending runs off the UI thread; each accepted tap starts its own thread, and the
                // result reaches the callback set in onCreate.
                new Thread(new SmsInviteSendTask(sendController, mobileNumbers, text)).start();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bubblePadding = ImageUtils.dpToPx(this, 5);
        contactNameProvider = ContactNameManager.getInstance(this);
        sendController = new SmsInvitePresenter(this);
        // Only a true result clears the input and closes the screen; on false the text stays for
        // another try.
        sendController.callback = new SmsInvitePresenter.InviteCallback() {

            @Override
            public void onResult(boolean aresult) {
                if (aresult) {
                    inputBar.setText("");
                    finish();
                }
            }
        };

        // A missing extra becomes "", so nothing is split and the list stays empty. For "138,139"
        // the split yields two entries; String.split keeps empty entries between commas but drops
        // trailing ones.
        mobileParam = getIntent().hasExtra("mobile") ? getIntent().getStringExtra("mobile") : "";

        if (!TextUtils.isEmpty(mobileParam)) {
            String[] numbers = mobileParam.split(",");
            if(numbers!=null && numbers.length > 0){
                for (String number : numbers)
                    mobileNumbers.add(number);
            }
        }

        setContentView(R.layout.activity_sms_invite);
        inputBar = (IMMessageInputBar) findViewById(R.id.im_message__input_layout);
        inputBar.modeSwitch.setVisibility(View.GONE);
        inputBar.moreButton.setVisibility(View.GONE);
        // Places the cursor after any text already in the bar.
        inputBar.setTextSelection(inputBar.getText().length());

        membersLayout = (AutoWrapViewGroup) findViewById(R.id.membersV);
        // Clears any children from the layout so the label is the first child and the bubbles
        // follow in number order.
        membersLayout.removeAllViews();
        LinearLayout titleLayout = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setPadding(bubblePadding, bubblePadding, bubblePadding, bubblePadding);
        title.setTextColor(Color.BLACK);
        title.setText(getString(R.string.receiver) + ":");
        title.setTextSize(20.0f);
        title.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.topMargin = bubblePadding;
        title.setLayoutParams(p);

        titleLayout.addView(title);
        membersLayout.addView(titleLayout);

        if (mobileNumbers != null && mobileNumbers.size() > 0) {
            for (String number : mobileNumbers) {
                // Each bubble gets both the raw number and its display name; the delete listener
                // is bound to this activity and this bubble.
                String number2 = contactNameProvider.getDisplayName(number);

                ContactBubbleView bubble = new ContactBubbleView(this);
                bubble.addBubble(number, number2);
                bubble.setOnDeleteItemListener(new DeleteItemListener(SMSInviteActivity.this,bubble));
                membersLayout.addView(bubble);
            }
        }

        // Binds in BATCH mode with the original comma-separated string, not the parsed list.
        inputBar.bind(ChatTypes.ChatType.BATCH, mobileParam, "", new ArrayList<>(), false);

        ScrollView view = (ScrollView) findViewById(R.id.members_sv);
        RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Posted 100 ms later on a Handler for the main thread, so the adjustment runs after
        // onCreate has added all bubbles.
        new Handler().postDelayed(new ScrollAdjustTask(SMSInviteActivity.this,r,view), 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The watcher is removed on pause and re-added on resume, so each resumed period has
        // exactly one attached.
        inputBar.removeTextWatcher();
    }

    @Override
    public void onResume() {
        super.onResume();
        inputBar.addTextWatcher();
    }
}
