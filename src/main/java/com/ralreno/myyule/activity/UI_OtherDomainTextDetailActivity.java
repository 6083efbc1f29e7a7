/*
 * Shows one feed post, passed in as a serializable "dynamic" extra, with its author, text, photo
 * grid, comments and likes, and lets the user post a comment or a reply. onCreate runs setup in a
 * fixed order: the layout first, then views and data, then setValues, which fills every view from
 * the shared dynamic object. Network callbacks and comment-row callbacks never touch views
 * directly; they post codes to yHandler. yHandler edits dynamic's comment and like lists in memory
 * and then posts REFRESH_ADAPTER, which reruns setValues to rebuild the screen. The send button's
 * listener is swapped to carry the current reply target.
 */
package com.ralreno.myyule.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.core.util.Clipboard;
import com.ralreno.core.util.DensityUtil;
import com.ralreno.core.util.StringUtils;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.friendcircle.CommentDeailLayout;
import unnamed.PushHelper;
import com.ralreno.oncon.activity.friendcircle.FeedLikeUserDetailLayout;
import com.ralreno.oncon.activity.friendcircle.FriendCircleActivity;
import com.ralreno.oncon.activity.friendcircle.FriendCircleItemGridViewAdapter;
import com.ralreno.oncon.activity.friendcircle.GridViewListener;
import com.ralreno.oncon.activity.friendcircle.Source_Comment;
import com.ralreno.oncon.activity.friendcircle.Source_Dynamic;
import com.ralreno.oncon.activity.friendcircle.Source_Up;
import com.ralreno.oncon.controller.ContactController;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.music.HttpPostNew;
import com.ralreno.oncon.music.NetInterface;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;
import com.ralreno.oncon.net.NetInterfaceWithUI;
import com.ralreno.oncon.net.NetworkStatusCheck;
import com.ralreno.oncon.widget.HeadImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.ReplyClickListener;
import unnamed.UserClickListener;

public class UI_OtherDomainTextDetailActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, FriendCircleActivity.CommentActionListener {
    private NetworkStatusCheck nsc;
    private HeadImageView fc_item_avatar;
    private TextView fc_item_username;
    private TextView fc_item_txtContent;
    private GridView fc_item_gridview;
    private TextView fc_item_time;
    private TextView fc_item_delete;
    private TextView fc_item_commentANDup_popup;
    private LinearLayout fc_item_comment_ll;
    private LinearLayout fc_item_up_ll;
    private LinearLayout fc_item_layout;
    private EditText et_content;
    private Button btn_send;
    private NetInterface ni;
    private ContactController cController;
    /**
     * Stays null when the Intent has no extras; setValues then draws nothing, and sending a
     * comment fails inside threadForComment's try block, which reports COMMENTIS_FAIL.
     */
    private Source_Dynamic dynamic = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must be set before initViews calls findViewById, and
        // initViews must load dynamic before setValues reads it.
        initContentView();
        initController();
        initViews();
        setValues();
        setListeners();
    }

    public void initContentView() {
        setContentView(R.layout.fc_activity_domain_textdetailmessage);
    }

    public void initController() {
    }

    public void initViews() {

        fc_item_avatar = (HeadImageView) findViewById(R.id.fc_item_avatar);
        fc_item_username = (TextView) findViewById(R.id.fc_item_username);
        fc_item_txtContent = (TextView) findViewById(R.id.fc_item_txtContent);
        fc_item_gridview = (GridView) findViewById(R.id.fc_item_gridview);
        fc_item_time = (TextView) findViewById(R.id.fc_item_time);
        fc_item_delete = (TextView) findViewById(R.id.fc_item_delete);
        fc_item_commentANDup_popup = (TextView) findViewById(R.id.fc_item_commentANDup_popup);
        fc_item_comment_ll = (LinearLayout) findViewById(R.id.fc_item_comment_ll);
        fc_item_up_ll = (LinearLayout) findViewById(R.id.fc_item_up_ll);
        fc_item_layout = (LinearLayout) findViewById(R.id.fc_item_layout);
        et_content = (EditText) findViewById(R.id.friendcircle_comment_rl_et);
        btn_send = (Button) findViewById(R.id.friendcircle_comment_rl_btn);
        // The default target is index -1 with an empty parent id, which threadForComment sends as
        // a top-level comment rather than a reply.
        btn_send.setOnClickListener(new MyOnClickListener(-1, ""));
        cController = new ContactController(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dynamic = (Source_Dynamic) bundle.getSerializable("dynamic");
        }
        nsc = new NetworkStatusCheck(this);
        // The exception callback only writes a log line, so network or server errors seen by this
        // NetInterface leave the UI unchanged.
        ni = new NetInterface(this, new HttpPostNew.ExceptionInterface() {

            @Override
            public void handleException() {
                Log.d("friendcircle", "every exception for network or server");
            }
        });
    }

    /**
     * Rebuilds the whole item from dynamic. It runs once from onCreate and again on every
     * REFRESH_ADAPTER, so it must be safe to repeat; the comment and like containers are emptied
     * before they are refilled.
     */
    public void setValues() {

        if (dynamic != null) {

            // The contact name is looked up once. The avatar and the name become clickable only
            // when the mobile resolves to a name; otherwise the username shows the raw mobile
            // number.
            String contact_name = "";
            if (!StringUtils.isNull(dynamic.getMobile())) {
                contact_name = new ContactController(this)
                        .findNameByMobile(dynamic.getMobile());
            }
            if (!StringUtils.isNull(dynamic.getMobile())) {
                fc_item_avatar.setMobile(dynamic.getMobile());

                if (!StringUtils.isNull(contact_name)) {
                    fc_item_avatar.setOnClickListener(new UserClickListener(
                            this, contact_name, dynamic.getMobile()));
                }
            }

            if (!StringUtils.isNull(dynamic.getMobile())) {
                if (!StringUtils.isNull(contact_name)) {
                    fc_item_username.setText(contact_name);
                    fc_item_username.setOnClickListener(new UserClickListener(
                            this, contact_name, dynamic.getMobile()));
                } else {
                    fc_item_username.setText(dynamic.getMobile());
                }
            }

            if (!StringUtils.isNull(dynamic.getDetail())) {
                try {
                    fc_item_txtContent.setVisibility(View.VISIBLE);
                    String s = dynamic.getDetail();
                    fc_item_txtContent.setText(s);
                    fc_item_txtContent
                            .setOnLongClickListener(new FriendCircle_comment_Listener(
                                    s));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                fc_item_txtContent.setVisibility(View.GONE);
            }
            if (!StringUtils.isNull(dynamic.getCreateTime())) {
                // createTime is parsed with Long.valueOf, so a non-numeric value throws
                // NumberFormatException here, outside any try block.
                fc_item_time.setText(PushHelper.formatTimeAgo(this,
                        Long.valueOf(dynamic.getCreateTime())));
            }
            fc_item_delete.setVisibility(View.GONE);

            // grid view
            int height = 0;
            // The grid height comes from the photo count: 1 to 4 photos gives 70 dp, 5 to 8 gives
            // 144 dp, and 9 or more gives 216 dp. For example, 6 photos fail the first test, match
            // the second and get Dp2Px(144).
            if (dynamic.getList_photo() != null
                    && dynamic.getList_photo().size() != 0) {
                fc_item_gridview.setVisibility(View.VISIBLE);
                if (dynamic.getList_photo().size() <= 4) {
                    height = DensityUtil.Dp2Px(this, 70);
                } else if (dynamic.getList_photo().size() > 4
                        && dynamic.getList_photo().size() <= 8) {
                    height = DensityUtil.Dp2Px(this, 144);
                } else if (dynamic.getList_photo().size() > 8) {
                    height = DensityUtil.Dp2Px(this, 216);
                }
                // The height is fixed from the step above.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, height);
                fc_item_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                fc_item_gridview.setLayoutParams(params);
                FriendCircleItemGridViewAdapter adapter = new FriendCircleItemGridViewAdapter(
                        this, dynamic.getList_photo());
                fc_item_gridview.setAdapter(adapter);
            } else {
                fc_item_gridview.setVisibility(View.GONE);
            }
            // The item listener is attached even when the grid is hidden, because it gets the
            // whole dynamic rather than only the photo list.
            fc_item_gridview.setOnItemClickListener(new GridViewListener(this,
                    dynamic));

            // comments list
            ArrayList<Source_Comment> comments = dynamic.getList_comment();
            ArrayList<Source_Up> ups = dynamic.getList_up();
            // Clearing first keeps repeated setValues calls from stacking duplicate comment rows.
            fc_item_comment_ll.removeAllViews();
            // fc_item_layout holds both comments and likes. Here it is hidden only when comments
            // are empty and likes are absent too. A null comment list hides it, but the likes
            // block below can show it again.
            if (comments != null) {
                if (comments.size() > 0) {
                    fc_item_layout.setVisibility(View.VISIBLE);
                    fc_item_comment_ll.setVisibility(View.VISIBLE);
                } else {
                    if (ups == null || ups.size() == 0) {
                        fc_item_layout.setVisibility(View.GONE);
                    }
                    fc_item_comment_ll.setVisibility(View.GONE);
                }
                String replay_name = "";
                String replay_mobile = "";
                // Rows are added from the last element to the first, so element 0 ends up at the
                // bottom. SUCCESS_COMMENT inserts new comments at index 0, which makes them appear
                // last.
                for (int i = comments.size() - 1; i >= 0; i--) {
                    // Resetting on every pass stops one comment's reply target from leaking into
                    // the next comment, which may have no toMobile.
                    replay_name = "";
                    replay_mobile = "";
                    // A comment is skipped when it has no mobile, and also, below, when its author
                    // does not resolve to a contact name.
                    if (!StringUtils.isNull(comments.get(i).getMobile())) {
                        String name_comment = cController
                                .findNameByMobile(comments.get(i).getMobile());

                        if (!StringUtils.isNull(comments.get(i).getToMobile())) {
                            replay_mobile = comments.get(i).getToMobile();
                            replay_name = cController
                                    .findNameByMobile(replay_mobile);
                        }
                        if (!StringUtils.isNull(name_comment)) {
                            try {
                                CommentDeailLayout cl = new CommentDeailLayout(
                                        this, this);
                                boolean isShowType = false;
                                // Only the first row added, the one for the last list element,
                                // gets isShowType true. With 3 comments, rows are built for
                                // indices 2, 1 and 0, and only index 2 is flagged.
                                if (i == comments.size() - 1) {
                                    isShowType = true;
                                } else {
                                    isShowType = false;
                                }
                                // Content is URL-decoded as UTF-8, the same encoding
                                // SUCCESS_COMMENT uses when it stores a locally posted comment.
                                // The index i is passed so that the row's callbacks (replyTo,
                                // setDefaultReplyTarget) can refer back to this position.
                                cl.bindComment(name_comment,
                                        URLDecoder.decode(comments.get(i)
                                                .getContent(), "utf-8"),
                                        StringUtils.repNull(comments.get(i)
                                                .getMobile()), StringUtils
                                                .repNull(comments.get(i).getId()),
                                        comments.get(i).getType(), replay_name,
                                        replay_mobile, StringUtils
                                                .repNull(comments.get(i)
                                                        .getCreateTime()),
                                        isShowType, i);
                                fc_item_comment_ll.addView(cl);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                fc_item_layout.setVisibility(View.GONE);
            }


            // isUp is passed on to the popup listener. onlyOne stops a later non-matching liker
            // from resetting a match that was already found.
            boolean onlyOne = true;
            boolean isUp = false;
            LayoutInflater mInflater = LayoutInflater.from(this);
            fc_item_up_ll.removeAllViews();

            // Same visibility rules as for comments, from the likes side: the shared layout is
            // hidden only when both lists are empty or absent.
            if (ups != null) {
                if (ups.size() > 0) {
                    fc_item_layout.setVisibility(View.VISIBLE);
                    fc_item_up_ll.setVisibility(View.VISIBLE);
                } else {
                    if (comments == null || (comments != null && comments.size() == 0)) {
                        fc_item_layout.setVisibility(View.GONE);
                    }
                    fc_item_up_ll.setVisibility(View.GONE);
                }
                String name_up = "";
                // A single layout receives the whole likes list through setValue; the loop below
                // only builds name_up and works out isUp.
                FeedLikeUserDetailLayout cl = new FeedLikeUserDetailLayout(this);
                for (int i = ups.size() - 1; i >= 0; i--) {
                    if (!StringUtils.isNull(ups.get(i).getPhone())) {
                        String name = cController.findNameByMobile(ups.get(i)
                                .getPhone());

                        if (!StringUtils.isNull(name)) {
                            // name_up is used only to check that it is not empty. If no liker's
                            // phone resolves to a contact name, the like row is hidden even though
                            // its view was added.
                            name_up = name_up + name;
                        }

                        // isUp records whether the current user's bound phone is among the likers.
                        // Once it is found, onlyOne stops later entries from resetting it. This
                        // value tells ReplyClickListener whether to offer liking or cancelling.
                        if (onlyOne) {
                            if (AccountData.getInstance().getBindphonenumber()
                                    .equals(ups.get(i).getPhone())) {
                                isUp = true;
                                onlyOne = false;
                            } else {
                                isUp = false;
                            }
                        }
                    }
                }
                cl.setValue(ups, cController);
                if (cl != null)
                    fc_item_up_ll.addView(cl);
                if (!StringUtils.isNull(name_up)) {
                    fc_item_up_ll.setVisibility(View.VISIBLE);
                    fc_item_layout.setVisibility(View.VISIBLE);
                } else {
                    fc_item_up_ll.setVisibility(View.GONE);
                }
            } else {
                fc_item_up_ll.setVisibility(View.GONE);
            }
            // The popup listener gets index -1 and the post id. Its like or cancel result comes
            // back through onCommentAction.
            ReplyClickListener ml = new ReplyClickListener(this, this, -1, dynamic.getId(),
                    isUp);
            fc_item_commentANDup_popup.setOnClickListener(ml);
        }

    }

    public void setListeners() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting a refresh through the handler reruns setValues after every resume, so data
        // changed on another screen appears. On first launch this means setValues runs twice.
        yHandler.sendEmptyMessage(REFRESH_ADAPTER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onClick(View v) {
        // Only the back view id is handled; it closes the screen. Every other id is ignored.
        switch (v.getId()) {
            case R.id.friendcircle_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a one-item dialog whose single entry copies s to the clipboard. Any tap on the list
     * triggers the copy.
     */
    private void choiceGroupType(final String s) {
        String[] groupTypes = { getResources().getString(
                R.string.fc_del_dynamic_copy) };
        new AlertDialog.Builder(this).setItems(groupTypes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copy the text to the clipboard
                        Clipboard.setText(UI_OtherDomainTextDetailActivity.this, s);
                    }
                }).show();

    }

    /**
     * Bound to the post text in setValues, so a long press offers to copy the full detail string.
     */
    public class FriendCircle_comment_Listener implements View.OnLongClickListener {

        private String string;

        public FriendCircle_comment_Listener(String s) {
            string = s;
        }

        @Override
        public boolean onLongClick(View v) {
            choiceGroupType(string);
            // Returning false tells Android's view framework that the long press was not consumed.
            return false;
        }
    }

    /**
     * Holds the comment target for the send button: mIndex is the position passed on to
     * SUCCESS_COMMENT, and pid is the parent comment id, empty for a top-level comment. A new
     * instance replaces the old one each time the target changes.
     */
    public class MyOnClickListener implements View.OnClickListener {
        public int mIndex;
        private String pid;

        public MyOnClickListener(int index, String pid) {
            mIndex = index;
            this.pid = pid;
        }

        @Override
        public void onClick(View v) {
            // An empty input is not sent; the handler shows a warning toast instead.
            if (StringUtils.isNull(et_content.getText().toString())) {
                yHandler.sendEmptyMessage(COMMENTISNULL);
            } else {
                threadForComment(mIndex, pid);
            }
        }
    }


    /**
     * Sends the input text as a comment on dynamic. The result comes back through the listener:
     * status "0" posts SUCCESS_COMMENT with the target index in arg1 and the server's comment
     * object in obj. Any other status, a null status or a thrown exception posts COMMENTIS_FAIL.
     */
    public void threadForComment(final int index, final String pid) {
        try {
            NetInterfaceWithUI ni = new NetInterfaceWithUI(this,
                    new NetInterfaceWithUI.NetInterfaceListener() {

                        @Override
                        public void finish(
                                NetInterfaceStatusDataStruct niStatusData) {
                            if (niStatusData != null
                                    && niStatusData.getStatus() != null) {
                                if (niStatusData.getStatus().equals("0")) {
                                    Message m = new Message();
                                    m.what = SUCCESS_COMMENT;
                                    m.arg1 = index;
                                    Source_Comment comment = (Source_Comment) niStatusData
                                            .getObj();
                                    m.obj = comment;
                                    yHandler.sendMessage(m);
                                } else {
                                    yHandler.sendEmptyMessage(COMMENTIS_FAIL);
                                }
                            } else {
                                yHandler.sendEmptyMessage(COMMENTIS_FAIL);
                            }
                        }
                    });
            // The caller's bound phone, the post's resource id and type, the parent id (empty when
            // none), the post id and the raw input text are sent in that order.
            ni.addComment(AccountData.getInstance().getBindphonenumber(),
                    dynamic.getResId(), dynamic.getResType(),
                    StringUtils.isNull(pid) ? "" : pid, dynamic.getId(),
                    et_content.getText().toString());
        } catch (Exception e) {
            e.getStackTrace();
            yHandler.sendEmptyMessage(COMMENTIS_FAIL);
        }
    }

    /**
     * Focus is requested at once, but the keyboard is requested through SHOW_KEYBOARD 100 ms later
     * rather than by calling showInputMethod directly.
     */
    @Override
    public void focusCommentInput() {
        et_content.requestFocus();
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        yHandler.sendEmptyMessageDelayed(SHOW_KEYBOARD, 100);
    }

    /**
     * Created during field initialisation with no Looper argument, so it handles messages on the
     * thread that builds the activity. Every code listed below is handled here.
     */
    public Handler yHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS_COMMENT:
                    // After a successful send, the button goes back to top-level commenting so the
                    // next message is not sent as a reply again.
                    btn_send.setOnClickListener(new MyOnClickListener(-1, ""));
                    toastToMessage(R.string.fc_comment_success);
                    int i = Integer.valueOf(msg.arg1);
                    Source_Comment comment_temp = (Source_Comment) msg.obj;
                    // The type comes from the server's comment and defaults to 0 when it is
                    // missing or empty; a non-numeric type throws NumberFormatException.
                    int type = 0;
                    String toMobile = "";
                    if (comment_temp != null) {

                        if (StringUtils.isNull(comment_temp.getType())) {
                            type = 0;
                        } else {
                            type = Integer.valueOf(comment_temp.getType());
                        }
                        toMobile = comment_temp.getToMobile();
                    }
                    ArrayList<Source_Comment> comments = dynamic
                            .getList_comment();
                    // The local copy takes its text from the input box, not from the server
                    // object, and stores it URL-encoded so that setValues can decode it the same
                    // way as server comments. If encoding fails, the raw text is kept.
                    Source_Comment comment = new Source_Comment();
                    comment.setType(String.valueOf(type));
                    comment.setMobile(AccountData.getInstance()
                            .getBindphonenumber());
                    try {
                        comment.setContent(URLEncoder.encode(
                                et_content.getText().toString(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        comment.setContent(et_content.getText().toString());
                    }
                    // toMobile is recorded only for a non-zero type, so a type-0 comment never
                    // shows a reply target.
                    if (type != 0 && !StringUtils.isNull(toMobile)) {
                        comment.setToMobile(toMobile);
                    }
                    // Inserting at index 0 matches the reverse rendering order, so the new comment
                    // shows at the bottom. A null list is replaced by a new one that is stored
                    // back on dynamic.
                    if (comments != null) {
                        comments.add(0, comment);
                    } else {
                        comments = new ArrayList<Source_Comment>();
                        comments.add(comment);
                        dynamic.setList_comment(comments);
                    }
                    // The refresh is queued behind this message, so clearing the input and hiding
                    // the keyboard finish before setValues runs.
                    yHandler.sendEmptyMessage(REFRESH_ADAPTER);

                    et_content.setText("");
                    hideInputMethod(et_content);

                    break;
                case COMMENTIS_FAIL:

                    toastToMessage(R.string.fc_comment_fail);
                    break;
                case REFRESH_AFTER_UP:
                    // obj holds the boxed index that onCommentAction puts in. The like list gets a
                    // new entry carrying only the current user's bound phone.
                    i = (Integer) msg.obj;
                    ArrayList<Source_Up> ul = dynamic.getList_up();
                    Source_Up up = new Source_Up();
                    up.phone = AccountData.getInstance().getBindphonenumber();
                    if (ul != null) {
                        ul.add(up);
                    } else {
                        ul = new ArrayList<Source_Up>();
                        ul.add(up);
                        dynamic.setList_up(ul);
                    }
                    yHandler.sendEmptyMessage(REFRESH_ADAPTER);
                    break;
                case REFRESH_AFTER_CANCEL_UP:
                    i = (Integer) msg.obj;
                    // Removes the current user's entries from the like list, then triggers a
                    // refresh.
                    ul = dynamic.getList_up();
                    if (ul != null && ul.size() > 0) {
                        for (int n = 0; n < ul.size(); n++) {
                            if (ul.get(n).getPhone()
                                    .equals(AccountData.getInstance().getBindphonenumber())) {
                                ul.remove(n);
                            }
                        }
                    }
                    yHandler.sendEmptyMessage(REFRESH_ADAPTER);
                    break;
                case REFRESH_ADAPTER:
                    // This is the single point where model changes reach the screen.
                    setValues();
                    break;
                case DEL_DYNAMIC_SUC:

                    // When the post is reported deleted, the screen closes, since there is nothing
                    // left to show.
                    finish();
                    break;
                case DEL_DYNAMIC_FAIL:
                    toastToMessage(R.string.fc_del_dynamic_fail);
                    break;
                // obj carries the deleted comment's id. Only the first comment with a matching id
                // is removed, and a refresh is posted only when a match is found.
                case DETELE_COMMENT_SUC:
                    i = Integer.valueOf(msg.arg1);
                    String commentId = (String) msg.obj;
                    comments = dynamic.getList_comment();
                    if (comments != null) {
                        for (int s = 0; s < comments.size(); s++) {
                            Source_Comment sc = comments.get(s);
                            if (sc != null && commentId.equals(sc.getId())) {
                                comments.remove(s);
                                yHandler.sendEmptyMessage(REFRESH_ADAPTER);
                                break;
                            }
                        }
                    }
                    break;
                case DETELE_COMMENT_FAIL:
                    toastToMessage(R.string.fc_detele_comment_fail);
                    break;

                case SHOW_KEYBOARD:
                    showInputMethod(et_content);
                    break;
                case COMMENTISNULL:
                    toastToMessage(R.string.fc_comment_content_isnonull);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Message codes for yHandler; each must stay distinct because handleMessage switches on them.
     */
    public static final int COMMENTIS_FAIL = 2;
    public static final int SUCCESS_COMMENT = 1;
    public static final int REFRESH_AFTER_UP = 3;
    public static final int REFRESH_AFTER_CANCEL_UP = 4;
    public static final int REFRESH_ADAPTER = 5;
    public static final int DEL_DYNAMIC_SUC = 6;
    public static final int DEL_DYNAMIC_FAIL = 7;
    public static final int DETELE_COMMENT_SUC = 8;
    public static final int DETELE_COMMENT_FAIL = 9;
    public static final int SHOW_KEYBOARD = 10;
    public static final int COMMENTISNULL = 11;

    /**
     * Sets the target index and clears any parent id, so the next send is a top-level comment tied
     * to that index.
     */
    @Override
    public void setDefaultReplyTarget(int index) {
        btn_send.setOnClickListener(new MyOnClickListener(index, ""));
    }

    /**
     * upOperator 0 maps to a like and 1 to a cancel. Any other value leaves what at 0, which no
     * case handles, so the message does nothing.
     */
    @Override
    public void onCommentAction(int index, int upOperator) {
        Message m = new Message();
        if (upOperator == 0)
            m.what = REFRESH_AFTER_UP;
        else if (upOperator == 1)
            m.what = REFRESH_AFTER_CANCEL_UP;
        m.obj = index;
        yHandler.sendMessage(m);
    }

    /**
     * Carrying pid makes the next send go out as a reply to that comment.
     */
    @Override
    public void replyTo(int index, String pid) {
        btn_send.setOnClickListener(new MyOnClickListener(index, pid));
    }

    /**
     * Has no effect in this screen.
     */
    @Override
    public void onDeleteComment(int index, String pid) {
    }

    /**
     * Asks the input method service to show the soft keyboard for v, with no flags.
     */
    private void showInputMethod(View v) {
        InputMethodManager inputManager = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(v, 0);
    }

    /**
     * Uses v's window token, so v must still be attached to a window when the keyboard is hidden.
     */
    private void hideInputMethod(View v) {
        InputMethodManager inputManager = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
