/*
 * Provides a chat input bar where the user can type text, hold a button to record voice, open an
 * emoji panel or an extra-functions panel, or, in public-account chats, swap the text row for a
 * grid of account menus. The constructors inflate the layout and wire the listeners through
 * initViews. The host then sets the controller, group code, list and content views and calls bind,
 * which stores the thread type and id that the send, @ and voice paths read later. Text goes to
 * sendClickListener, which dispatches by thread type to the group, one-to-one or batch sender. @
 * mentions live in atDataList, which the key, click and send handlers share with the host that
 * fills it.
 */
package com.ralreno.oncon.app.im.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.app.im.ui.IMBatchMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMemberListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AtData;
import com.ralreno.oncon.data.MenuData;
import com.ralreno.oncon.data.PublicAccountData;

import java.util.ArrayList;
import java.util.List;

import unnamed.BlockChecker;
import unnamed.ChatTypes;
import unnamed.FaceHelper;
import unnamed.KeyboardUtil;
import unnamed.MenuAdapter;
import unnamed.PublicAccountManager;
import unnamed.RefreshRunnable;
import unnamed.ServiceManager;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;
import unnamed.ChatManager;
import unnamed.VoiceRecordTouchListener;

/**
 * A LinearLayout whose children all come from the inflated layout. Most fields are public, and the
 * bar passes itself to the more panel and to the voice touch listener.
 */
public class IMMessageInputBar extends LinearLayout {
    /**
     * Selects which input is visible. TEXT_MODE shows editText, and RECORD_MODE shows recordButton
     * in its place. Every handler that changes the mode also swaps the modeSwitch icon.
     */
    public enum InputMode {
        TEXT_MODE,
        RECORD_MODE;
    }

    public EditText editText;
    public TextView sendButton;
    /** 输入模式切换按钮：按住说话、文本输入 */
    public ImageView modeSwitch;
    /** 按住说话按钮 */
    public Button recordButton;
    /** 切换到公众号菜单按钮 */
    public ImageView switchToMenu;
    /** 切换到文本消息按钮 */
    public ImageView switchToMsg;
    public IMMessageMoreBtnBar moreBar;
    public ImageView moreButton;
    public ImageView faceButton;
    public IMMessageFaceBar faceBar;
    public GridView menuGrid;
    public ImageView menuDivider;
    /**
     * inputLayout1 holds the normal input row. inputLayout2 is the row shown in its place when the
     * public-account menus are shown, and the switch listeners animate between the two.
     */
    public LinearLayout inputLayout1;
    public RelativeLayout inputLayout2;
    /**
     * resetInputWeight rewrites this view's layout params. It must be set through setContentView
     * before a panel is toggled, or before the edit box is tapped while a panel is open.
     */
    public View contentView;
    /**
     * Both switch directions share these two animations, so each switch listener installs fresh
     * animation listeners before it starts them.
     */
    public Animation pushBottomOut;
    public Animation pushBottomIn;

    /**
     * Replaced on every bind call, because it captures that call's thread id and type.
     */
    public VoiceRecordTouchListener touchListener;
    /**
     * The panel buttons call scrollToBottom, and so does an edit tap that closes a panel, so this
     * must be set through setListView first.
     */
    public IMMessageListView listView;

    public String onconId;
    /**
     * Read only inside bind, so setGroupBizCode must be called before bind for the more panel to
     * receive it.
     */
    public String groupBizCode; // 群组企业标识
    public PublicAccountData publicAccount;
    public AtTextWatcher atWatcher;
    /**
     * The mentioned members in the order their names are searched for in the text. May be null,
     * and every reader checks for that.
     */
    public ArrayList<AtData> atDataList;
    public MenuAdapter menuAdapter;

    public InputMode inputMode = InputMode.TEXT_MODE;

    /**
     * Stays null until bind runs. onTextChanged and the send listener dereference it.
     */
    public ChatTypes.ChatType threadType;
    public PublicAccountManager publicAccountController;

    /**
     * Created in initViews on the thread that builds the view. It carries the delayed keyboard
     * tasks and the refresh tasks.
     */
    public Handler handler;

    public IMMessageInputBar(Context context) {
        super(context);
        initViews();
    }

    public IMMessageInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressLint("NewApi")
    public IMMessageInputBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no arguments, isActive reports whether any view is active for the input method. The
        // hide request goes out only then, and only once editText has been found.
        if (imm.isActive()) {
            if (editText != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Must run before addTextWatcher, because it creates the watcher. For public-account chats it
     * must also run after setPublicAccountController. The type and id are forwarded to both
     * panels, so later changes through setmOnconId do not reach them.
     */
    public void bind(ChatTypes.ChatType type, String threadId, String threadLabel, List<SIXmppMessage> threadHistory, boolean showVoice) {
        threadType = type;
        onconId = threadId;
        moreBar.bindThread(type, onconId, threadLabel, groupBizCode);
        faceBar.bindChat(type, onconId, threadHistory, editText);
        // Compares ordinals across two different enum types. This holds only while
        // ChatTypes.ChatType and SIXmppThreadInfo.Type declare GROUP, P2P and BATCH at the same
        // positions.
        if (SIXmppThreadInfo.Type.GROUP.ordinal() == threadType.ordinal()) {
            sendButton.setOnClickListener(sendClickListener);
        } else if (SIXmppThreadInfo.Type.P2P.ordinal() == threadType.ordinal()) {
            if(BaseStringUtils.isPublicAccount(onconId) && BaseStringUtils.isPublicAccount(onconId)) {
                // Looks up the cached account first. If the lookup finds none, it asks the
                // controller to fetch accounts. If it finds one, the menu switch and divider are
                // shown only when the account has menus, and the account is then refreshed through
                // fetchAccount.
                publicAccount = publicAccountController.findAccount(onconId);
                if (publicAccount == null) {
                    publicAccountController.fetchIfExpired(true, true);
                } else {
                    if (publicAccountController.hasMenus(publicAccount)) {
                        switchToMenu.setVisibility(VISIBLE);
                        menuDivider.setVisibility(VISIBLE);
                        hideKeyboard();
                    } else {
                        switchToMenu.setVisibility(GONE);
                        menuDivider.setVisibility(GONE);
                    }
                    publicAccountController.fetchAccount(publicAccount, false, false);
                }
            }
            sendButton.setOnClickListener(sendClickListener);
        } else if (SIXmppThreadInfo.Type.BATCH.ordinal() == threadType.ordinal()) {
            // A batch thread gets a send listener from bind only when the host is an
            // IMBatchMessageListActivity. Elsewhere the send button keeps whatever listener it
            // had.
            if(getContext() instanceof IMBatchMessageListActivity) {
                sendButton.setOnClickListener(sendClickListener);
            }
        }

        touchListener = new VoiceRecordTouchListener(getContext(), this,
                threadId, threadType);
        // recordButton belongs to this bar, so each bar gets its own touch listener.
        recordButton.setOnTouchListener(touchListener);

        // The new watcher is not attached here; addTextWatcher does that. removeTextWatcher
        // removes only the current instance, so rebinding after addTextWatcher without removing
        // first leaves the older watcher attached too.
        atWatcher = new AtTextWatcher();
    }

    /**
     * 互斥面板的隐藏；
     * 如果有面板显示，则隐藏并返回true，否则返回false
     * @return 如果有面板显示，则隐藏并返回true，否则返回false
     */
    public boolean hidePanels() {
        // The face panel is tested by its own visibility flag. The more panel is tested with
        // isShown, which also requires its ancestors to be visible. A call hides at most one
        // panel, so if both are open a second call hides the other.
        if (faceBar.getVisibility() == View.VISIBLE) {
            faceBar.setVisibility(View.GONE);
            return true;
        }

        if (moreBar.isShown()) {
            moreBar.setVisibility(View.GONE);
            return true;
        }

        return false;
    }

    /**
     * Both methods use the watcher created by bind, so they need bind to have run.
     */
    public void removeTextWatcher() {
        editText.removeTextChangedListener(atWatcher);
    }

    public void addTextWatcher() {
        editText.addTextChangedListener(atWatcher);
    }

    public void showCancelRecord() {
        recordButton.setText(R.string.im_press2record_cancel);
    }

    public void showEndRecord() {
        recordButton.setText(R.string.im_press2record_end);

    }

    public ArrayList<AtData> getAtDataList() {
        return atDataList;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public int getTextSelection() {
        return editText.getSelectionStart();
    }

    public void resetRecordLabel() {
        recordButton.setText(R.string.im_press2record);
    }

    /**
     * moreButton and sendButton share one spot. After either of these two methods exactly one of
     * them is visible: the more button for empty text, the send button otherwise.
     */
    public void showRecordIcon() {
        moreButton.setVisibility(VISIBLE);
        sendButton.setVisibility(GONE);
    }

    /**
     * Re-reads the account for onconId from the controller, so an account must exist for it. A new
     * adapter is then built over its menus. With at least one menu, the rows are swapped directly
     * without animation, and the grid gets one column per menu so they sit in a single row; three
     * menus give setNumColumns(3). With zero menus, only the empty adapter is set.
     */
    public void refreshMenu() {
        publicAccount = publicAccountController.findAccount(onconId);
        menuAdapter = new MenuAdapter(getContext(), publicAccount.menus);
        if (publicAccount.menus.size() > 0) {
            switchToMenu.setVisibility(View.VISIBLE);
            menuDivider.setVisibility(View.VISIBLE);

            inputLayout1.setVisibility(View.GONE);
            inputLayout2.setVisibility(View.VISIBLE);

            menuGrid.setNumColumns(publicAccount.menus.size());
        }
        menuGrid.setAdapter(menuAdapter);
    }

    public void showSendIcon() {
        moreButton.setVisibility(GONE);
        sendButton.setVisibility(VISIBLE);
    }

    public void setAtDataList(ArrayList<AtData> atDataList) {
        this.atDataList = atDataList;
    }
    
	public void setContentView(View v){
		contentView=v;
	}

    public void setFaceGroupLister(FaceHelper.FaceGroupListener faceGroupLister) {
        faceBar.setFaceGroupLister(faceGroupLister);
    }

    public void setGroupBizCode(String id) {
        this.groupBizCode = id;
    }

    public void setListView(IMMessageListView ImMessageList) {
        this.listView = ImMessageList;
    }

    public void setName(String name) {
        moreBar.setName(name);

    }

    public void setPublicAccountController(PublicAccountManager publicAccountController) {
        this.publicAccountController = publicAccountController;
    }

    public void setSIPController(BlockChecker SIPController) {
        moreBar.setSIPController(SIPController);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setTextSelection(int index) {
        editText.setSelection(index);
    }

    /**
     * Changes only this field. The panels and the touch listener keep the id they got from bind.
     */
    public void setmOnconId(String mOnconId) {
        this.onconId = mOnconId;
    }

    /**
     * Runs from every constructor. The listener fields are instance initialisers, which run before
     * the constructor body, so they are already non-null when they are attached here.
     */
    public final void initViews () {
        // Inflates with this view as root, which must happen before the findViewById calls below
        // can find the children.
        LayoutInflater.from(getContext()).inflate(R.layout.app_im_message_input, this);
        editText = (EditText) findViewById(R.id.im_message__edit);
        sendButton = (TextView) findViewById(R.id.im_message__send);

        modeSwitch = (ImageView) findViewById(R.id.im_message__change);
        modeSwitch.setOnClickListener(modeToggleListener);

        switchToMenu = (ImageView) findViewById(R.id.im_message_switch_to_menu);
        switchToMenu.setOnClickListener(switchToMenuListener);
        switchToMsg = (ImageView) findViewById(R.id.im_message_switch_to_msg);
        switchToMsg.setOnClickListener(switchToMsgListener);

        // 切换至更多功能面板
        moreButton = (ImageView) findViewById(R.id.im_message__more);
        moreButton.setOnClickListener(moreClickListener);
        // 切换至表情面板
        faceButton = (ImageView) findViewById(R.id.im_face);
        faceButton.setOnClickListener(faceClickListener);

        // 公众号自定义菜单
        menuGrid = (GridView) findViewById(R.id.im_message_accmenu);
        menuGrid.setOnItemClickListener(menuItemClickListener);
        menuDivider = (ImageView) findViewById(R.id.im_menu_divider);

        // 切换出来的更多功能面板
        moreBar = (IMMessageMoreBtnBar) findViewById(R.id.im_message__more_layout);
        // The more panel gets the edit box and this bar, so it can act on the text and on the bar.
        moreBar.setInputView(editText);
        moreBar.setInputBar(this);
        // 切换出来的表情面板
        faceBar = (IMMessageFaceBar) findViewById(R.id.gridviewface);

        // 按住说话按钮
        recordButton = (Button) findViewById(R.id.im_message__button_record);
        // Returning false leaves the long press unconsumed. The press is handled by the touch
        // listener that bind attaches.
        recordButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // Starting state for empty text: the more button is shown and the send button is hidden.
        showRecordIcon();

        // 退格时整体删除@的成员名
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Deletes a whole @ name with one backspace. Example: the text is "hi Ann ok", the
                // list holds Ann and the cursor is at 5. The name is found at 3, and 5 lies in [3,
                // 6], so the text becomes "hi  ok", Ann is removed from the list and the cursor
                // goes to 3. Only ACTION_DOWN is handled, so the matching key-up does nothing
                // here.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        boolean isAt = false;
                        int index = editText.getSelectionStart();
                        int select = -1;
                        if (atDataList != null) {
                            for (int i = 0; i < atDataList.size(); i++) {
                                // On the first pass fromIndex is -1, which String.indexOf treats
                                // as 0. Each later search starts at the previous match position
                                // plus the length of the current entry's name.
                                if (i == 0) {
                                    select = getText().indexOf(atDataList.get(i).memberName, select);
                                } else {
                                    select = getText().indexOf(atDataList.get(i).memberName, select + atDataList.get(i).memberName.length());
                                }

                                if (select != -1) {
                                    // Both ends of the range are inclusive, so a cursor right
                                    // after a name still counts as inside it. A cursor at 0 never
                                    // triggers the whole-name delete.
                                    if (index != 0
                                            && index >= select
                                            && index <= select + atDataList.get(i).memberName.length()) {
                                        String text = getText();
                                        text = text.substring(0, select) + text.substring(select + atDataList.get(i).memberName.length());
                                        setText(text);
                                        atDataList.remove(i);
                                        setTextSelection(select);
                                        isAt = true;
                                        // Returning true consumes the key, so the normal
                                        // one-character delete does not also run.
                                        return isAt;
                                    }
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the finger lifts, an open panel is closed: the content height is pinned,
                // the list scrolls down and a refresh is scheduled. The send or more icon is then
                // chosen from the text. Returning false lets the EditText still handle the touch
                // itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (moreBar.isShown() || faceBar.isShown()) {
                        resetInputWeight(IMMessageInputBar.this);
                        if (moreBar.isShown()) {
                            moreBar.hideMoreBar(false);
                        }
                        if (faceBar.isShown()) {
                            faceBar.hide(false);
                        }
                        listView.scrollToBottom();
                        postDelayedRefresh(IMMessageInputBar.this);
                    }
                    if (StringBuildUtils.isEmpty(editText)) {
                        showRecordIcon();
                    } else {
                        showSendIcon();
                    }
                }
                return false;
            }
        });

        // 点击时@的文本光标处理
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the cursor from resting inside an @ name. Example: in "hi Ann ok" with Ann
                // listed, a tap at 4 falls in [3, 6], so the cursor moves to 6. The search follows
                // the same order as the backspace handler.
                int index = ((EditText) v).getSelectionStart();
                int select = -1;
                if (atDataList != null) {
                    for (int i = 0; i < atDataList.size(); i++) {
                        if (i == 0) {
                            select = getText().indexOf(atDataList.get(i).memberName, select);
                        } else {
                            select = getText().indexOf(atDataList.get(i).memberName, select + atDataList.get(i).memberName.length());
                        }
                        if (select != -1) {
                            if (index >= select
                                    && index <= select + atDataList.get(i).memberName.length()) {
                                editText.setSelection(select + atDataList.get(i).memberName.length());
                            }
                        }
                    }
                }
            }
        });


        inputLayout1 = (LinearLayout)findViewById(R.id.im_message__input_layout1);
        inputLayout2 = (RelativeLayout)findViewById(R.id.im_message__input_layout2);
        pushBottomIn = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
        pushBottomOut = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);

        final InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // A Handler made with no arguments binds to the looper of the thread that runs the
        // constructor.
        handler = new Handler();
        // Posting defers the root-height update to a later turn of the message loop, after the
        // constructor has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.updateRootViewHeight((Activity)getContext());
            }}, 100);
        // The keyboard is raised automatically only when no positive keyboard height is stored and
        // the chat is not a public account. initViews runs from the constructor, before bind or
        // setmOnconId can set onconId, so this check sees the field's initial value.
        if (MyApplication.instance.prefHelper.getKeyboardHeight() <= 0  && !BaseStringUtils.isPublicAccount(onconId)) {

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    KeyboardUtil.showKeyboard((Activity) getContext(), editText, true);
                }
            }, 300);
        }

    }

    /**
     * Keeps the send and more icons in step with the text. In group chats it also opens the member
     * picker when an @ is typed.
     */
    public class AtTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                showRecordIcon();
            } else {
                showSendIcon();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // threadType comes from bind, so the watcher must not fire before bind.
            if (SIXmppThreadInfo.Type.GROUP.ordinal() == threadType.ordinal()) {

                // count == 1 means exactly one character was inserted. Typing "@" after "hi "
                // gives "hi @", which opens the picker for the result under request code 10000 in
                // the host activity. Pasting "@x" inserts two characters, so it does not open the
                // picker.
                if (count == 1 && s.toString().endsWith("@")) {
                    Intent intent = new Intent(getContext(), IMGroupMemberListActivity.class);
                    intent.putExtra("groupId", onconId);
                    ((Activity) getContext()).startActivityForResult(intent, 10000);
                }
            }
        }

    }

    /**
     * Puts a name at the cursor, replacing a single @ just before it. Example: the text is "hi @"
     * at selection 4 and the name is "Ann". The character at 3 is '@', so range 3..4 becomes
     * "Ann", giving "hi Ann" with the cursor at 6. At selection 0 there is no preceding character,
     * so the name is simply inserted. The selection must lie within the text.
     */
    public void insertAtText(int selection, String name) {
        Editable edit = editText.getText();
        if (selection > 0) {
            if (String.valueOf(edit.toString().charAt(selection - 1)).equals("@")) {
                edit.replace(selection - 1, selection, name);
                setTextSelection((selection - 1) + name.length());
            } else {
                edit.replace(selection, selection, name);
                setTextSelection(selection + name.length());
            }
        } else {
            edit.replace(selection, selection, name);
            setTextSelection(selection + name.length());
        }

    }

    //公众号点击按钮
    public AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The clicked position indexes publicAccount.menus, the list handed to the
            // adapter in refreshMenu.
            final MenuData item = publicAccount.menus.get(position);
            publicAccountController.onMenuClick(menuGrid, publicAccount.menus.size(), view, item, publicAccount.id);
        }
    };

    public OnClickListener modeToggleListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the mode. Going to record hides the edit box, both panels and the keyboard,
            // and shows the more button. Going to text shows the edit box and keyboard and picks
            // the icon from the text.
            if (inputMode == InputMode.TEXT_MODE) {
                recordButton.setVisibility(View.VISIBLE);
                editText.setVisibility(View.GONE);

                inputMode = InputMode.RECORD_MODE;
                modeSwitch.setImageResource(R.drawable.btn_im_text);

                moreBar.setVisibility(GONE);
                faceBar.setVisibility(GONE);

                moreButton.setVisibility(VISIBLE);
                sendButton.setVisibility(GONE);

                KeyboardUtil.hideKeyboard((Activity) getContext(), editText);
            } else {
                recordButton.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);

                inputMode = InputMode.TEXT_MODE;
                modeSwitch.setImageResource(R.drawable.btn_im_speaker);

                moreBar.setVisibility(GONE);
                faceBar.setVisibility(GONE);

                faceButton.setVisibility(VISIBLE);

                if (StringBuildUtils.isEmpty(editText)) {
                    showRecordIcon();
                } else {
                    showSendIcon();
                }

                KeyboardUtil.showKeyboard((Activity) getContext(), editText, false);
            }
        }
    };

    /**
     * 切换至更多功能面板事件
     */
    public OnClickListener moreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap in record mode first returns to the text input, then toggles the more panel.
            if (inputMode == InputMode.RECORD_MODE) {
                recordButton.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);

                inputMode = InputMode.TEXT_MODE;
                modeSwitch.setImageResource(R.drawable.btn_im_speaker);
            }
            boolean keyboardIsShowing = false;
            // If the panel is open, it is closed with the content height pinned and a refresh
            // scheduled. Otherwise the face panel is closed first, because the two panels are
            // exclusive.
            if (moreBar.isShown()) {    // 隐藏
                resetInputWeight(IMMessageInputBar.this);
                moreBar.hideMoreBar(true);
                postDelayedRefresh(IMMessageInputBar.this);
            } else { // 显示
                if (faceBar.isShown()) {
                    faceBar.hide(false);
                }

                // A positive soft-input height means the keyboard is up. Only then is the content
                // height pinned and a refresh scheduled around opening the panel. With the
                // keyboard down, the panel just opens.
                if (KeyboardUtil.computeSoftInputHeight((Activity) getContext()) > 0)
                    keyboardIsShowing = true;
                if (keyboardIsShowing) {
                    resetInputWeight(IMMessageInputBar.this);
                    moreBar.showMoreBar();
                    postDelayedRefresh(IMMessageInputBar.this);
                } else {
                    moreBar.showMoreBar();
                }
            }
            // Runs on every tap, so listView must already be set.
            listView.scrollToBottom();
        }
    };

    /**
     * 切换至表情面板事件
     */
    public OnClickListener faceClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean keyboardIsShowing = false;
            // Mirrors the more button: it toggles the face panel, closing the more panel first and
            // pinning the content height only while the keyboard is up.
            if (faceBar.isShown()) {    // 隐藏
                resetInputWeight(IMMessageInputBar.this);
                faceBar.hide(true);
                postDelayedRefresh(IMMessageInputBar.this);
            } else { // 不显示
                if (moreBar.isShown()) {
                    moreBar.hideMoreBar(false);
                }

                if (KeyboardUtil.computeSoftInputHeight((Activity) getContext()) > 0)
                    keyboardIsShowing = true;
                if (keyboardIsShowing) {
                    resetInputWeight(IMMessageInputBar.this);
                    faceBar.show();
                    postDelayedRefresh(IMMessageInputBar.this);
                } else {
                    faceBar.show();
                }
            }

            // Opening emoji needs the text box, so record mode is left here. The send or more icon
            // is recomputed because the button row may still show the record-mode state.
            if (inputMode == InputMode.RECORD_MODE) {
                recordButton.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);

                inputMode = InputMode.TEXT_MODE;
                modeSwitch.setImageResource(R.drawable.btn_im_speaker);

                if (StringBuildUtils.isEmpty(editText)) {
                    showRecordIcon();
                } else {
                    showSendIcon();
                }
            }

            listView.scrollToBottom();
        }
    };

    public OnClickListener sendClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String message = StringBuildUtils.getText(editText);
            // Empty text shows a toast and stops. A missing thread id stops silently.
            if (message == null || message.equals("")) {
                ((BaseActivity) getContext()).toastToMessage("消息不能为空");
                return;
            }

            if(onconId == null || onconId.equals("")){
                return;
            }

            // The group send also passes the mobiles of the mentioned members, or null when there
            // is no list. The list is then cleared in place, which also empties the list the host
            // handed over through setAtDataList.
            if (SIXmppThreadInfo.Type.GROUP.ordinal() == threadType.ordinal()) {
                ServiceManager.getInstance().getGroupChatManager().createChat(onconId)
                        .sendTextMessage(message, atListOf(IMMessageInputBar.this));
                if (atDataList != null) {
                    atDataList.clear();
                }
            } else if (SIXmppThreadInfo.Type.P2P.ordinal() == threadType.ordinal()) {
                ServiceManager.getInstance().getChatManager()
                        .createChat(onconId)
                        .sendTextMessage(message);
            } else if (SIXmppThreadInfo.Type.BATCH.ordinal() == threadType.ordinal()) {
                // A batch message is sent over the connection. Outside the batch list screen it is
                // also recorded locally: a batch thread keyed, and labelled, by onconId is created
                // if none exists, and the message is added to it.
                SIXmppMessage msg = ServiceManager.getInstance().connection.sendBatchMsg(onconId, message,
                        SIXmppMessage.ContentType.TYPE_TEXT);
                if(getContext() instanceof IMBatchMessageListActivity) {

                } else {
                    if (ChatManager.getInstance().threads.get(onconId) == null) {
                        ChatTypes thread = new ChatTypes(onconId, onconId, new ArrayList<SIXmppMessage>(), ChatTypes.ChatType.BATCH);
                        ChatManager.getInstance().addThread(onconId, thread);
                    }
                    ChatManager.getInstance().addMessage(onconId, msg);
                }
            }

            // Clearing the text fires the attached watcher, which switches back to the more icon.
            editText.setText("");
        }
    };

    public OnClickListener switchToMenuListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The out-animation runs on the text row. When it ends, that row is hidden and the
            // menu row animates in, and the menu row becomes visible once the in-animation ends.
            pushBottomOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @SuppressLint("NewApi")
                @Override
                public void onAnimationEnd(Animation animation) {
                    inputLayout1.setVisibility(View.GONE);
                    inputLayout2.startAnimation(pushBottomIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            pushBottomIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @SuppressLint("NewApi")
                @Override
                public void onAnimationEnd(Animation animation) {
                    inputLayout2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // The panels and keyboard are closed right away, while the animation runs.
            inputLayout1.startAnimation(pushBottomOut);

            if(faceBar.getVisibility() == VISIBLE) {
                faceBar.setVisibility(GONE);
            }
            if(moreBar.getVisibility() == VISIBLE) {
                moreBar.setVisibility(GONE);
            }
            hideKeyboard();
        }

    };

    public OnClickListener switchToMsgListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The reverse of the menu switch: the menu row animates out, then the text row
            // animates in and becomes visible.
            pushBottomOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @SuppressLint("NewApi")
                @Override
                public void onAnimationEnd(Animation animation) {
                    inputLayout2.setVisibility(View.GONE);
                    inputLayout1.startAnimation(pushBottomIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            pushBottomIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @SuppressLint("NewApi")
                @Override
                public void onAnimationEnd(Animation animation) {
                    inputLayout1.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            inputLayout2.startAnimation(pushBottomOut);

            if(faceBar.getVisibility() == VISIBLE) {
                faceBar.setVisibility(GONE);
            }
            if(moreBar.getVisibility() == VISIBLE) {
                moreBar.setVisibility(GONE);
            }
            hideKeyboard();
        }

    };

    /**
     * Static access to the mention list, used by the group send path.
     */
    public static ArrayList<String> atListOf(IMMessageInputBar inputBar) {
        return inputBar.getAtList();
    }

    /**
     * Returns null when there is no mention list, otherwise a new list of the members' mobiles in
     * list order. Two mentions give a two-element list, and an empty mention list gives an empty
     * one.
     */
    private ArrayList<String> getAtList() {
        ArrayList<String> atList = null;
        if (atDataList != null) {
            atList = new ArrayList<String>();
            for (AtData data : atDataList) {
                atList.add(data.membermobile);
            }
        }
        return atList;
    }

    /**
     * Schedules a RefreshRunnable for this bar 200 ms later on its handler, so initViews must
     * already have created the handler.
     */
    public static void postDelayedRefresh(IMMessageInputBar inputBar) {
        inputBar.handler.postDelayed(new RefreshRunnable(inputBar), 200);
    }

    /**
     * Fixes the content view at its current measured pixel height and sets its weight to zero, so
     * it stops sharing space by weight. LayoutParams here resolves to LinearLayout.LayoutParams,
     * so the content view must have that params type.
     */
    public static void resetInputWeight(IMMessageInputBar inputBar) {
        LayoutParams params = (LayoutParams) inputBar.contentView.getLayoutParams();
        params.height = inputBar.contentView.getHeight();
        params.weight = 0;
    }

}
