/*
 * Lets the user write a text message, collect recipients as removable chips, and send it through
 * LoginController after a confirmation dialog. The chips live in mobileContainer between a
 * receiver label at index 0 and the number input as its last child. So child count minus 2 is the
 * recipient count, and every chip loop runs from 1 to count - 2. Recipients come either from typed
 * numbers, which MessageHandler checks and may relabel with a contact name, or from the
 * ContactSelectionHolder selection read in onResume. onCreate must create the controller before
 * setListeners casts it and attaches the result listener.
 */
package com.ralreno.mas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ralreno.mas.widget.CancleableTextView;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.AutoWrapViewGroup;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SelectedViewRemovedListener;
import unnamed.SelectedViewClickListener;
import unnamed.StringBuildUtils;
import unnamed.ContactSelectionHolder;
import unnamed.ImageUtils;
import unnamed.BaseManager;
import unnamed.LoginController;
import unnamed.SmsApi;
import unnamed.BaseStringUtils;

/**
 *          短信发送
 */
public class SMSActivity extends BaseActivity {
    public TitleView titleView;
    public AutoWrapViewGroup mobileContainer;
    /**
     * sendZone's height follows the message's line count.
     */
    public RelativeLayout sendZone, editorLayout;
    /**
     * Comma-joined recipient summary, shown in place of the chip container while the message body
     * has focus.
     */
    public TextView phoneNumsText;
    /**
     * Created in code and kept as the last child of mobileContainer.
     */
    public EditText inputEdit;
    public EditText contentEdit;
    /**
     * Kept as child 0 of mobileContainer.
     */
    public TextView receiverLabel;
    public ScrollView scrollView;
    
    /**
     * Created as a LoginController; setListeners and the send dialog cast it back, so it must stay
     * that type.
     */
    public BaseManager controller;
    
    /**
     * Refreshed from the AccountData singleton just before each send.
     */
    public AccountData accountData;
    
    /**
     * Must run before setListeners, which casts controller and sets its listener, and before
     * MessageHandler looks names up through memberHelper; memberHelper is scoped to the current
     * account's username.
     */
    public void initController() {
        controller = new LoginController(this);
        memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
    }
    
    public void initContentView() {
        setContentView(R.layout.activity_mas_sms_editor);
    }
    
    public void initViews() {
        // 标题啊
        titleView = (TitleView) findViewById(R.id.message_sms_editor_title);

        mobileContainer = (AutoWrapViewGroup) findViewById(R.id.message_editor_AWVG_mobile);
        contentEdit = (EditText) findViewById(R.id.content);
        editorLayout = (RelativeLayout) findViewById(R.id.mas_RL_message_editor);
        editorLayout.setVisibility(View.VISIBLE);
        phoneNumsText = (TextView) findViewById(R.id.sms_phonenums);
        // The input is only created here; onResume adds it to mobileContainer once the container
        // is empty.
        inputEdit = new EditText(SMSActivity.this);
        inputEdit.setSingleLine();
        inputEdit.setWidth(ImageUtils.dip2px(SMSActivity.this, 150));
        inputEdit.setHeight(ImageUtils.dip2px(SMSActivity.this, 60));
        // Caps typed numbers at 11 characters; with numeric input and the Done action, the
        // keyboard's Done key submits the number through onEditorAction.
        inputEdit.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(11)
        });
        inputEdit.setBackgroundDrawable(null);
        inputEdit.setGravity(Gravity.CENTER_VERTICAL);
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        receiverLabel = new TextView(SMSActivity.this);
        receiverLabel.setText(getString(R.string.sms_receiver));
        receiverLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        receiverLabel.setTextColor(Color.BLACK);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        receiverLabel.setLayoutParams(lp);
        receiverLabel.setPadding(0, 25, 0, 0);
        receiverLabel.setBackgroundDrawable(null);
        receiverLabel.setGravity(Gravity.BOTTOM);
        sendZone = (RelativeLayout) findViewById(R.id.mas_sms_send_zone);
        scrollView = (ScrollView) findViewById(R.id.acceptor);
    }

    public void setValues() {
        // 标题
        titleView.setTitle(getString(R.string.mas_sms_editor_title));
        
        // Both extras write static fields on SmsApi, so they affect every later use of SmsApi in
        // the process, not just this screen.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.containsKey("myapp_info")) {
                String info = (String) args.get("myapp_info");
                try {
                    JSONObject json = new JSONObject(info);
                    // The cust_param value becomes the base URL; if the extra is not valid JSON or
                    // lacks that key, the exception is printed and baseUrl keeps its previous
                    // value.
                    SmsApi.baseUrl = json.getString("cust_param");
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            //企业码
            if (args.containsKey("enter_code")) {
                String enterCode = args.getString("enter_code");
                // A null or empty code leaves the existing enterCode in place.
                if (enterCode != null && enterCode.length() > 0) {
                    SmsApi.enterCode = enterCode;
                }
            }
        }
    }

    public void setListeners() {
        inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, the summary text is swapped for the chip container and
                // scrollRunnable is posted, so the scroll runs on a later pass of the main loop.
                if (v.hasFocus()) {
                    phoneNumsText.setVisibility(View.GONE);
                    mobileContainer.setVisibility(View.VISIBLE);
                    handler.post(scrollRunnable);
                }
            }
        });
        inputEdit.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { // 相当于softkeyboard点击事件
                // Runs for any editor action; the text is read and then cleared so the field is
                // ready for the next number, and true is returned so the action is consumed even
                // when the field was empty.
                String pendingMobile = inputEdit.getText().toString();
                inputEdit.setText("");
                if (!BaseStringUtils.isEmpty(pendingMobile)) {
                    // pendingNumber is kept for MessageHandler, which validates it after the chip
                    // is shown; any chip already tagged with the same number is removed first so
                    // the number is not listed twice.
                    SMSActivity.this.pendingNumber = pendingMobile;
                    // 判断是否已经存在这一个号码，如果有则去除已经存在
                    removeSelectedNumber(SMSActivity.this.pendingNumber);
                    final CancleableTextView tempNumberTV = new CancleableTextView(SMSActivity.this);
                    tempNumberTV.setValue(SMSActivity.this.pendingNumber);
                    // The tag keeps the raw number even if the chip's display text is later
                    // replaced by a contact name; sending and removal both read the tag.
                    tempNumberTV.setTag(SMSActivity.this.pendingNumber);
                    tempNumberTV.setFillIn(true);
                    tempNumberTV.setOnDispearListener(new CancleableTextView.OnDispearListener() {

                        @Override
                        public void onDispear() {
                            // The count is recomputed from the remaining children; with one chip
                            // left the title shows 1, and with none it falls back to the editor
                            // title.
                            mobileContainer.removeView(tempNumberTV);
                            SMSActivity.this.selectedTitle = SMSActivity.this.getString(R.string.mas_message_selected)
                                    + (mobileContainer.getChildCount() - 2)
                                    + SMSActivity.this.getString(R.string.mas_message_wei);
                            if (mobileContainer.getChildCount() - 2 > 0) {
                                titleView.setTitle(SMSActivity.this.selectedTitle);
                            } else {
                                titleView.setTitle(getString(R.string.mas_sms_editor_title));
                            }
                            titleView.invalidate();
                        }
                    });
                    tempNumberTV.setAfterTVClickListener(new CancleableTextView.AfterTVClickListener() {
                        @Override
                        public void onAfterTVClick() {

                        }
                    });
                    // Inserting at count - 1 puts the chip just before inputEdit, which keeps the
                    // input last; for example, [label, input] has count 2, so the chip goes to
                    // index 1.
                    mobileContainer.addView(tempNumberTV,
                            mobileContainer.getChildCount() - 1);
                    // Continuing the example, the count is now 3 and the title shows 3 - 2 = 1
                    // recipient.
                    SMSActivity.this.selectedTitle = SMSActivity.this.getString(R.string.mas_message_selected)
                            + (mobileContainer.getChildCount() - 2)
                            + SMSActivity.this.getString(R.string.mas_message_wei);
                    titleView.setTitle(SMSActivity.this.selectedTitle);
                    titleView.invalidate();

                    // The child count after insertion goes with the message so MessageHandler can
                    // find the new chip at count - 2 (3 - 2 = 1 in the example).
                    Message msg = new Message();
                    msg.what = 90001;
                    msg.obj = mobileContainer.getChildCount();
                    messageHandler.sendMessage(msg);
                }
                return true;
            }
        });
        
        contentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String phoneNums = "";
                // Gaining focus collapses the chips into a one-line summary; with fewer than 3
                // children there are no chips, and the summary is just the receiver label string.
                if (v.hasFocus()) {
                    int number = mobileContainer.getChildCount();
                    if (number < 3) {
                        phoneNums = getString(R.string.sms_receiver);
                    }
                    // Each chip's visible text is followed by a comma, so chips showing x and y
                    // give "x,y,"; a chip that was relabelled shows its name here, not its number.
                    for (int i = 1; i < mobileContainer.getChildCount() - 1; i++) {
                        CancleableTextView tView = (CancleableTextView) mobileContainer
                                .getChildAt(i);
                        TextView textView = tView.getCancleable_textview_TV();
                        phoneNums = StringBuildUtils.newBuilder(phoneNums)
                                .append(textView.getText().toString()).append(",")
                                .toString();
                    }
                    phoneNumsText.setText(phoneNums);
                    // Dropping the input's focus keeps the two views from both being in editing
                    // mode, since its own focus listener reverses this swap.
                    inputEdit.clearFocus();
                    phoneNumsText.setVisibility(View.VISIBLE);
                    mobileContainer.setVisibility(View.GONE);
                }
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (contentEdit.getLineCount() == 1) {
                    LayoutParams sendLayoutParams = sendZone.getLayoutParams();
                    sendLayoutParams.width = LayoutParams.MATCH_PARENT;
                    sendLayoutParams.height = ImageUtils.dip2px(SMSActivity.this, 45);
                    sendZone.setLayoutParams(sendLayoutParams);
                } else if (contentEdit.getLineCount() == 2) {

                    LayoutParams sendLayoutParams = sendZone.getLayoutParams();
                    sendLayoutParams.width = LayoutParams.MATCH_PARENT;
                    sendLayoutParams.height = ImageUtils.dip2px(SMSActivity.this, 62);
                    sendZone.setLayoutParams(sendLayoutParams);
                } else if (contentEdit.getLineCount() == 3) {
                    LayoutParams sendLayoutParams = sendZone.getLayoutParams();
                    sendLayoutParams.width = LayoutParams.MATCH_PARENT;
                    sendLayoutParams.height = ImageUtils.dip2px(SMSActivity.this, 82);
                    sendZone.setLayoutParams(sendLayoutParams);
                }
            }
        });
        
        ((LoginController) controller).listener = new LoginController.LoginListener() {
            
            @Override
            public void onResult(String resultCode, AccountData data) {
                // Only codes "0" and "1" produce feedback; on success the shared contact selection
                // is cleared before the screen closes, so the next reader of the holder starts
                // empty.
                if ("0".equals(resultCode)) {
                    Toast.makeText(SMSActivity.this, getString(R.string.mas_sms_send_success), Toast.LENGTH_SHORT).show();
                    ContactSelectionHolder.getInstance().clearAll();
                    finish();
                } 
                if ("1".equals(resultCode)) {
                    Toast.makeText(SMSActivity.this, getString(R.string.mas_sms_send_fail), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Hides the keyboard for both fields before finishing; the back key and the left title button
     * both come here.
     */
    public void exitEditor() {
        hideKeyboard(inputEdit);
        hideKeyboard(contentEdit);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result with non-null data replaces the message body, whatever its request
        // code; a missing or empty "model" extra empties the body.
        if (data != null) {
            String model = data.getStringExtra("model");
            if (BaseStringUtils.isEmpty(model)) {
                model = "";
            }
            contentEdit.setText(model);

            // Text of 3 or more lines gets the 82dp send-zone height.
            if (contentEdit.getLineCount() >= 3) {
                LayoutParams sendLayoutParams = sendZone.getLayoutParams();
                sendLayoutParams.width = LayoutParams.MATCH_PARENT;
                sendLayoutParams.height = ImageUtils.dip2px(SMSActivity.this, 82);
                sendZone.setLayoutParams(sendLayoutParams);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the recipient area returns to chip editing and opens the keyboard on
            // inputEdit.
            case R.id.sms_touch_zone:
                contentEdit.clearFocus();
                inputEdit.requestFocus();
                phoneNumsText.setVisibility(View.GONE);
                mobileContainer.setVisibility(View.VISIBLE);
                ((InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(inputEdit, 0);
                break;
            case R.id.sms_choose_contacts:
                hideKeyboard(inputEdit);
                hideKeyboard(contentEdit);
                // onResume acts on a launch value of 3 found in this activity's own current
                // intent.
                Intent intent = new Intent(SMSActivity.this, ContactMsgCenterActivity.class);
                intent.putExtra("launch", 3);
                startActivity(intent);
                break;
            case R.id.mas_sms_send_button:
                hideKeyboard(inputEdit);
                hideKeyboard(contentEdit);
                // Sending needs at least one chip (3 children) and a body that is not empty after
                // trimming; the trim applies only to this check, not to the text that is sent.
                if (mobileContainer.getChildCount() < 3
                        || BaseStringUtils.isEmpty(BaseStringUtils.trim(contentEdit.getText().toString()))) {
                    toastToMessage(R.string.sms_not_null);
                } else {
                    AlertDialog.Builder clearBuilder = new AlertDialog.Builder(
                            SMSActivity.this);
                    clearBuilder.setTitle(getString(R.string.mas_message_selected)
                            + (mobileContainer.getChildCount() - 2)
                            + getString(R.string.mas_message_wei));
                    clearBuilder.setMessage(getString(R.string.mas_message_validate_send));
                    clearBuilder.setPositiveButton(getString(R.string.mas_message_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Account data is read when the user confirms, not when the
                                    // dialog is built.
                                    accountData = AccountData.getInstance();

                                    String phones = "";
                                    // Numbers come from the chip tags, not from their displayed
                                    // names, and are joined through StringBuildUtils.concat with a
                                    // comma separator.
                                    for (int i = 1; i < mobileContainer.getChildCount() - 1; i++) {
                                        View ctView = mobileContainer.getChildAt(i);
                                        if (ctView != null) {
                                            String pNumber = ctView.getTag().toString();
                                            if (pNumber != null) {
                                                phones = StringBuildUtils.concat(phones, pNumber,
                                                        ",");
                                            }
                                        }
                                    }
                                    ((LoginController) controller).loginWithBoundPhone(phones,
                                            contentEdit.getText().toString(), accountData,
                                            true);
                                }
                            });
                    clearBuilder.setNegativeButton(getString(R.string.mas_message_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    clearBuilder.create().show();
                }
                break;
            case R.id.common_title_TV_right:
                Intent historyIntent = new Intent(SMSActivity.this, HistoryActivity.class);
                startActivity(historyIntent);
                break;
                
            // The chosen template comes back through onActivityResult.
            case R.id.mas_sms_add_model:
                startActivityForResult(new Intent(SMSActivity.this,
                        MasAddTextModelActivity.class), 9001);
                break;
            case R.id.common_title_TV_left:
                exitEditor();
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: controller and memberHelper first, then the layout, the views, the intent
        // values, and finally the listeners that use all of them.
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    public final void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public String selectedTitle;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed and routed through exitEditor, so both keyboards are hidden
            // before finishing.
            case KeyEvent.KEYCODE_BACK:
                exitEditor();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Adds the container's fixed children only on the first resume; later resumes find them in
        // place and keep the existing chips.
        if (mobileContainer.getChildCount() == 0) {
            mobileContainer.addView(receiverLabel);
            mobileContainer.addView(inputEdit);
        }

        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.containsKey("launch")) {
                if (args.getInt("launch") == 3) {
                    // Keys are numbers and values are display names.
                    HashMap<String, String> selectedMembers = ContactSelectionHolder.getInstance()
                            .getSelection().getSelectedMembers();
                    Iterator<String> iterator = selectedMembers.keySet().iterator();
                    if (selectedMembers.size() > 0) {
                        while (iterator.hasNext()) {
                            String ipNumber = iterator.next().toString();
                            String name = selectedMembers.get(ipNumber);
                            // Replacing any chip with the same number means a repeated resume with
                            // the same selection does not add duplicates.
                            removeSelectedNumber(ipNumber);

                            final CancleableTextView tempNumberTV = new CancleableTextView(this);
                            tempNumberTV.setValue(name);
                            // The chip shows the name but is tagged with the number, which is what
                            // sending reads.
                            tempNumberTV.setTag(ipNumber);
                            tempNumberTV.setOnDispearListener(new SelectedViewRemovedListener(this, tempNumberTV));
                            tempNumberTV.setAfterTVClickListener(new SelectedViewClickListener(this));
                            mobileContainer.addView(tempNumberTV,
                                    mobileContainer.getChildCount() - 1);
                            // The focus and visibility switch runs for each entry; after the loop,
                            // the chip container is showing with the input focused.
                            contentEdit.clearFocus();
                            inputEdit.requestFocus();
                            mobileContainer.setVisibility(View.VISIBLE);
                            phoneNumsText.setVisibility(View.GONE);
                        }
                    }

                    // Uses the same count - 2 rule as the other title updates; with no chips the
                    // editor title is restored.
                    String baseTitle = getString(R.string.mas_message_selected) + (mobileContainer.getChildCount() - 2)
                            + getString(R.string.mas_message_wei);
                    if (mobileContainer.getChildCount() - 2 > 0) {
                        titleView.setTitle(baseTitle);
                    } else {
                        titleView.setTitle(getString(R.string.mas_sms_editor_title));
                    }
                }
            }
            // The pending selection is cleared whenever extras are present, even when launch is
            // not 3.
            ContactSelectionHolder.getInstance().clearPending();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume runs after onNewIntent, so storing the new intent here makes onResume read its
        // extras rather than those of the first launch.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Handles only what 90001, which onEditorAction sends after a typed number becomes a
            // chip.
            if (msg.what == 90001) {
                String mobile = SMSActivity.this.pendingNumber;
                // The number must fully match this eleven-digit pattern with restricted leading
                // digits; a number that does not match has its chip removed below.
                String regex = "^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(SMSActivity.this.pendingNumber);
                if (matcher.matches()) {

                    // 查找通讯录姓名
                    int childNumber = (Integer) msg.obj;

                    // The account's member data is searched first; a non-null result is taken to
                    // have at least one entry, and that first entry's non-empty name replaces the
                    // chip text.
                    ArrayList<MemberData> matchDatas = memberHelper.mobileFindName(mobile);
                    if (matchDatas != null) {
                        String displayName = matchDatas.get(0).name;
                        if (!BaseStringUtils.isEmpty(displayName)) {
                            ((CancleableTextView) mobileContainer.getChildAt(childNumber - 2))
                                    .setValue(displayName);
                            ((CancleableTextView) mobileContainer.getChildAt(childNumber - 2))
                                    .invalidate();
                        }
                    } else {
                        // Only a null member result falls back to ContactManager's search; an
                        // empty name from either lookup leaves the number showing.
                        String contactsString = ContactManager.instance(SMSActivity.this)
                                .mobileSearchName(SMSActivity.this.pendingNumber);
                        if (!BaseStringUtils.isEmpty(contactsString)) {
                            ((CancleableTextView) mobileContainer.getChildAt(childNumber - 2))
                                    .setValue(contactsString);
                            ((CancleableTextView) mobileContainer.getChildAt(childNumber - 2))
                                    .invalidate();
                        }
                    }
                } else {
                    // An invalid number loses its chip, the title is recounted, and a format error
                    // toast is shown.
                    removeSelectedNumber(mobile);
                    if (mobileContainer.getChildCount() - 2 > 0) {
                        SMSActivity.this.selectedTitle = getString(R.string.mas_message_selected)
                                + (mobileContainer.getChildCount() - 2)
                                + getString(R.string.mas_message_wei);
                        titleView.setTitle(SMSActivity.this.selectedTitle);
                    } else {
                        titleView.setTitle(getString(R.string.mas_sms_editor_title));
                    }
                    SMSActivity.this.toastToMessage(getString(R.string.phonenum_format_error));
                }
            }
        }
    }

    public MessageHandler messageHandler = new MessageHandler();
    /**
     * Set by onEditorAction and read when MessageHandler runs, so it holds whatever number was
     * entered most recently at that moment.
     */
    public String pendingNumber;
    /**
     * Plain main-thread handler, used only to post scrollRunnable.
     */
    public Handler handler = new Handler();
    public MemberHelper memberHelper;
    public Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            // Scrolls by the container's full height so the newest row comes into view; a height
            // of 0, meaning not yet measured, skips the scroll.
            int height = mobileContainer.getHeight();
            if (height > 0) {
                scrollView.smoothScrollBy(0, height);
            }
        }
    };

    /**
     * Scans only the chip range 1 to count - 2, so the label and the input are never removed;
     * ipNumber must not be null, and chips with empty tags are skipped.
     */
    public final void removeSelectedNumber(String ipNumber) { // 把这个号码的控件移除
        for (int i = 1; i < mobileContainer.getChildCount() - 1; i++) {
            View mView = mobileContainer.getChildAt(i);
            String mTag = mView.getTag().toString();
            if (BaseStringUtils.isEmpty(mTag)) {
                continue;
            }
            if (ipNumber.equals(mTag)) {
                mobileContainer.removeViewAt(i);
            }
        }
    }
}
