/*
 * A single comment row in a comment detail list. It inflates fc_comment_detalitem into itself, and
 * bindComment fills in the avatar, name, time and parsed content; the reply-target name and delete
 * view show only when type is "1". A tap on the row opens a one-item dialog, handled by
 * FcReplyDialogListener for other users' comments or by FcCopyDialogListener for the user's own. A
 * long press opens copy, plus delete for the user's own comment, and reports deletion to the
 * CommentActionListener. The listeners capture the position and comment id at bind time, so
 * bindComment must run before any tap.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.widget.HeadImageView;

import unnamed.FcCopyDialogListener;
import unnamed.FcReplyDialogListener;
import unnamed.GeneralUtils;
import unnamed.MessageParser;
import unnamed.PushHelper;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

public class CommentDeailLayout extends LinearLayout {
    public View typeView;
    public TextView nameText;
    public TextView timeText;
    public TextView contentText;
    public TextView replyNameText;
    public LinearLayout rootLayout;
    public TextView deleteText;
    public Context context;
    public HeadImageView headImage;
    /**
     * This is the commenter's number set by bindComment. DetailReplyClickListener reads it from
     * here, while the long-press listener keeps its own copy.
     */
    public String mobile;
    /**
     * Only the two-argument (Context, CommentActionListener) constructor sets this; rows created
     * from XML attributes have no callback to report deletes to.
     */
    public FriendCircleActivity.CommentActionListener callback;

    public CommentDeailLayout(Context context, FriendCircleActivity.CommentActionListener callBack) {
        super(context);
        this.context = context;
        this.callback = callBack;
        initView();
    }

    public CommentDeailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @SuppressLint("NewApi")
    public CommentDeailLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fc_comment_detalitem,
                this);

        rootLayout = (LinearLayout) findViewById(R.id.friendcircle_comment_root);

        typeView = findViewById(R.id.comment_type);
        headImage = (HeadImageView) findViewById(R.id.fc_item_message_head);
        timeText = (TextView) findViewById(R.id.fc_create_time);
        nameText = (TextView) findViewById(R.id.friendcircle_name);
        deleteText = (TextView) findViewById(R.id.fc_del_dynamic_reply);
        replyNameText = (TextView) findViewById(R.id.friendcircle_reply_name);
        contentText = (TextView) findViewById(R.id.friendcircle_content);
    }

    public void bindComment(final String name, final String content, final String mobile,
                            final String commentId, String type, String replyName,
                            final String replyMobile, String time, boolean isReply, final int pos) {
        this.mobile = mobile;
        // INVISIBLE rather than GONE keeps the marker's space, so content lines up whether or not
        // the row is a reply.
        if (isReply)
            typeView.setVisibility(View.VISIBLE);
        else
            typeView.setVisibility(View.INVISIBLE);
        // Only the exact string "1" takes the reply branch; any other value, including null, falls
        // through to the plain-comment layout.
        if ("1".equals(type)) {
            deleteText.setVisibility(VISIBLE);
            replyNameText.setVisibility(VISIBLE);
            headImage.setMobile(mobile);
            nameText.setText(name == null ? "" : name);
            replyNameText.setText(replyName == null ? "" : replyName);
            // Tapping the reply-target name opens that person's contact, using the replyMobile and
            // replyName passed to bindComment.
            replyNameText.setOnClickListener(new DetailPersonClickListener(replyMobile, replyName));
            // A missing time is shown as the current time. Otherwise the string must be a decimal
            // number of milliseconds, because Long.parseLong throws NumberFormatException on
            // anything else.
            if (BaseStringUtils.isEmpty(time)) {
                String date = PushHelper.formatMessageDate(context, System.currentTimeMillis());
                timeText.setText(date == null ? "" : date);
            } else {
                String date = PushHelper.formatMessageDate(context, Long.parseLong(time));
                timeText.setText(date == null ? "" : date);
            }
            contentText.setText(MessageParser.parse(content == null ? "" : content, 15));
            // LinkMovementMethod makes the spans produced by MessageParser respond to taps inside
            // the text.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            // The long-press and tap listeners sit on the whole row, not on the content text, so a
            // press anywhere in the row triggers them.
            rootLayout.setOnLongClickListener(new DetailCommentLongClickListener(mobile, pos, commentId));
            rootLayout.setOnClickListener(new DetailReplyClickListener(pos, commentId));
            nameText.setOnClickListener(new DetailPersonClickListener(mobile, name));
        } else {
            // GONE removes the delete and reply-name views from the layout, so plain comments take
            // no space for them.
            deleteText.setVisibility(GONE);
            replyNameText.setVisibility(GONE);
            headImage.setMobile(mobile);
            nameText.setText(name == null ? "" : name);
            if (BaseStringUtils.isEmpty(time)) {
                String date = PushHelper.formatMessageDate(context, System.currentTimeMillis());
                timeText.setText(date == null ? "" : date);
            } else {
                String date = PushHelper.formatMessageDate(context, Long.parseLong(time));
                timeText.setText(date == null ? "" : date);
            }
            contentText.setText(MessageParser.parse(content == null ? "" : content, 15));
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            rootLayout.setOnLongClickListener(new DetailCommentLongClickListener(mobile, pos, commentId));
            rootLayout.setOnClickListener(new DetailReplyClickListener(pos, commentId));
            nameText.setOnClickListener(new DetailPersonClickListener(mobile, name));
        }
    }

    /**
     * This listener decides between reply and copy from the row's bound mobile field, not from a
     * value captured in the listener.
     */
    public class DetailReplyClickListener implements OnClickListener {
        public int position;
        public String commentId;

        public DetailReplyClickListener(final int pos, final String commentId) {
            this.position = pos;
            this.commentId = commentId;
        }

        @Override
        public void onClick(View v) {
            // For another user's comment, the single item is the fc_del_dynamic_reply string, and
            // FcReplyDialogListener receives this row, the position and the comment id. For the
            // user's own comment, only copy is offered.
            if (!StringBuildUtils.isSelf(mobile)) {
                String[] items = new String[1];
                items[0] = context.getResources().getString(R.string.fc_del_dynamic_reply);
                new AlertDialog.Builder(context)
                        .setItems(items, new FcReplyDialogListener(CommentDeailLayout.this, position, commentId))
                        .show();
            } else {
                String[] items = new String[1];
                items[0] = context.getResources().getString(R.string.fc_del_dynamic_copy);
                new AlertDialog.Builder(context)
                        .setItems(items, new FcCopyDialogListener(CommentDeailLayout.this))
                        .show();
            }
        }
    }

    public class DetailPersonClickListener implements OnClickListener {
        public String mobile = "";
        public String name = "";

        public DetailPersonClickListener(final String mobile, final String name) {
            this.mobile = mobile;
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            // If either the number or the name is empty, nothing opens, so a comment without a
            // sender's number shows a dead name.
            if (BaseStringUtils.isEmpty(mobile) || BaseStringUtils.isEmpty(name)) return;
            // The PersonInfoData is filled in, but only its mobile value is passed on to
            // openContactByMobile.
            PersonInfoData personInfoData = new PersonInfoData();
            personInfoData.mobile = mobile;
            personInfoData.name = name;
            PushHelper.openContactByMobile(context, personInfoData.mobile);
        }
    }

    public class DetailCommentLongClickListener implements OnLongClickListener {
        public String mobile;
        public String commentId;
        public int position;

        public DetailCommentLongClickListener(final String mobile, final int position, final String commentId) {
            this.mobile = mobile;
            this.position = position;
            this.commentId = commentId;
        }

        @Override
        public boolean onLongClick(View v) {
            //onclick 会在longclick执行后再进行一次
            showCommentMenu(CommentDeailLayout.this, mobile, position, commentId);
            // Because the long press is not consumed, the row's tap listener can also fire, and
            // its dialog may open after this menu.
            return false;
        }
    }

    /**
     * This static entry point just forwards to the row's own showCommentDialog.
     */
    public static void showCommentMenu(CommentDeailLayout vp, String mobile, int pos, String commentId) {
        vp.showCommentDialog(mobile, pos, commentId);
    }

    /**
     * For the user's own comment, the dialog offers copy at index 0 and delete at index 1. For
     * anyone else's comment it offers copy alone.
     */
    public final void showCommentDialog(String mobile, final int pos, final String commentId) {
        if (StringBuildUtils.isSelf(mobile)) {
            String[] items = new String[2];
            items[0] = context.getResources().getString(R.string.fc_del_dynamic_copy);
            items[1] = context.getResources().getString(R.string.fc_message_detele);
            new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            // This copies the text as displayed, meaning the output of
                            // MessageParser.parse, not the raw content string passed to
                            // bindComment.
                            GeneralUtils.setClipboardText(context, contentText.getText().toString());
                            break;
                        case 1:
                            // The position and comment id are the values captured when the
                            // long-press listener was built in bindComment.
                            callback.onDeleteComment(pos, commentId);
                            break;
                        default:
                            break;
                    }
                }
            }).show();
        } else {
            String[] items = new String[1];
            items[0] = context.getResources().getString(R.string.fc_del_dynamic_copy);
            new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The item index is ignored because this dialog has only the copy entry.
                    GeneralUtils.setClipboardText(context, contentText.getText().toString());
                }
            }).show();
        }
    }
}
