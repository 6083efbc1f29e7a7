/*
 * A compact one-line comment under a post. bind builds the text of a single TextView by appending
 * the commenter's name as a clickable span, then for type "1" the reply label and the replied-to
 * name, then ": " and the parsed content. A tap on the text goes to showReplyMenu. A long press
 * goes to showDeleteMenu, which offers copy, plus delete through the callback when the commenter's
 * number equals the account's bound number. The long press tags the view so that NoLineURLSpan
 * skips the click that follows it.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonInfoData;

import unnamed.AppConstants;
import unnamed.CommentDeleteClickListener;
import unnamed.FcCommentCopyDialogListener;
import unnamed.GeneralUtils;
import unnamed.MessageParser;
import unnamed.MessageUtils;
import unnamed.PushHelper;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

public class CommentLayout extends LinearLayout {
    public TextView contentText;
    /**
     * This holds the raw comment text after bind has turned null or empty into "". The copy
     * actions put this text on the clipboard, not the parsed display text.
     */
    public String content;
    public Context context;
    public int position;
    /**
     * Only the three-argument constructor sets the callback and position. With the XML
     * constructors, position stays 0 and callback stays null.
     */
    public FriendCircleActivity.CommentActionListener callback;
    public String mobile;
    public String nickname;
    public String replyNickname;

    public CommentLayout(Context context, FriendCircleActivity.CommentActionListener callBack, int position) {
        super(context);
        this.context = context;
        this.callback = callBack;
        this.position = position;
        initView();
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @SuppressLint("NewApi")
    public CommentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fc_comment_item, this);
        contentText = (TextView) findViewById(R.id.com_TV);
    }

    /**
     * from is the commenter's number and replyFrom is the replied-to person's number; each one
     * becomes the target of its name span. bind appends to whatever the TextView already holds, so
     * it expects a freshly inflated view.
     */
    public void bind(String name, String content, String from, String commentId, String type, String replyName, String replyFrom) {
        this.mobile = from;
        this.nickname = name;
        this.content = content;
        this.replyNickname = replyName;
        // Null or empty names are turned into "" before building the spans, because new
        // SpannableString(null) would throw. A span over "" simply covers the range 0 to 0.
        if (TextUtils.isEmpty(name)) {
            nickname = "";
        }
        if (TextUtils.isEmpty(replyName)) {
            replyNickname = "";
        }
        if (TextUtils.isEmpty(content)) {
            this.content = "";
        }
        if ("1".equals(type)) {
            contentText.setVisibility(VISIBLE);
            SpannableString nameSpan = new SpannableString(nickname);
            // The span covers the whole nickname; for "Ann" that is 0 to 3. INCLUSIVE_EXCLUSIVE
            // keeps text appended later, such as the reply label, outside the link.
            nameSpan.setSpan(new NoLineURLSpan(from, nickname), 0, nickname.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentText.append(nameSpan);
            // The reply label from resources sits between the two names, so the text reads name,
            // label, reply name, ": ", content.
            contentText.append(getResources().getString(R.string.fc_del_dynamic_reply));
            SpannableString replySpan = new SpannableString(replyNickname);
            replySpan.setSpan(new NoLineURLSpan(replyFrom, replyNickname), 0, replyNickname.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentText.append(replySpan);
            contentText.append(": ");
            contentText.append(MessageParser.parse(this.content, 15));
            // Without LinkMovementMethod the NoLineURLSpan clicks would never be delivered.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setOnClickListener(new CommentReplyClickListener(position, commentId));
            contentText.setOnLongClickListener(new CommentLongClickListener(from, position, commentId));
        } else {
            contentText.setVisibility(VISIBLE);
            SpannableString nameSpan = new SpannableString(nickname);
            nameSpan.setSpan(new NoLineURLSpan(from, nickname), 0, nickname.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentText.append(nameSpan);
            contentText.append(": ");
            contentText.append(MessageParser.parse(this.content, 15));
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setOnLongClickListener(new CommentLongClickListener(from, position, commentId));
            contentText.setOnClickListener(new CommentReplyClickListener(position, commentId));
        }
    }

    public class CommentLongClickListener implements View.OnLongClickListener {
        public String mobile;
        public int position;
        public String commentId;

        public CommentLongClickListener(final String mobile, final int position, final String commentId) {
            this.mobile = mobile;
            this.position = position;
            this.commentId = commentId;
        }

        @Override
        public boolean onLongClick(View v) {
            try {
                // Marks the view so the name span ignores the click that follows the long click
                v.setTag("tag");
                // append converts the TextView's text to an Editable, which is Spannable, so this
                // cast holds after bind. Any failure is caught below.
                Spannable wordToSpan = (Spannable) ((TextView) v).getText();
                // Clearing the selection drops the highlight that LinkMovementMethod leaves on the
                // pressed span.
                Selection.removeSelection(wordToSpan);
                showMenu(CommentLayout.this, mobile, position, commentId);
            } catch (Throwable e) {
                Log.error(AppConstants.defaultError,e.getMessage(), e);
            }
            // Returning false leaves the press unconsumed, which is why the tag above is needed to
            // stop the span's click.
            return false;
        }
    }

    public class CommentReplyClickListener implements OnClickListener {
        public int position;
        public String commentId;

        public CommentReplyClickListener(final int position, final String commentId) {
            this.position = position;
            this.commentId = commentId;
        }

        @Override
        public void onClick(View v) {
            try {
                // Exceptions from building the dialog are logged and swallowed, so a failed tap
                // does nothing visible.
                showReplyMenu(CommentLayout.this, position, commentId);
            } catch (Throwable e) {
                Log.error(AppConstants.defaultError,e.getMessage(),e);
            }
        }
    }

    public final void showDeleteMenu(String mobile, final int position, final String commentId) {
        try {
            // A null mobile throws here, and the catch below swallows it, so no menu appears for a
            // comment without a number.
            if (mobile.equals(AccountData.getInstance().getBindphonenumber())) {
                String[] items = new String[2];
                items[0] = context.getResources().getString(R.string.fc_del_dynamic_copy);
                items[1] = context.getResources().getString(R.string.fc_message_detele);
                new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                GeneralUtils.setClipboardText(context, content);
                                break;
                            case 1:
                                // The position and comment id come from the long-press listener,
                                // which captured them when bind ran.
                                callback.onDeleteComment(position, commentId);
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
                        // The index is ignored because the only item is copy.
                        GeneralUtils.setClipboardText(context, content);
                    }
                }).show();
            }
        } catch (Throwable e) {
            Log.error(AppConstants.defaultError,e.getMessage(), e);
        }
    }

    /**
     * A link span whose URL is the nickname. onClick is overridden, so a tap opens the person's
     * contact instead of following a URL.
     */
    public class NoLineURLSpan extends URLSpan {
        public String mobile;
        public String nickname;

        public NoLineURLSpan(final String mobile, final String nickname) {
            super(nickname);
            this.mobile = mobile;
            this.nickname = nickname;
        }

        @Override
        public void onClick(View widget) {
            try {
                // The tag set by a long press is cleared here, so only the first click after a
                // long press is skipped and later taps work normally.
                if (widget.getTag() != null) {
                    widget.setTag(null);
                    return;
                }
                if (BaseStringUtils.isEmpty(mobile) || BaseStringUtils.isEmpty(nickname)) return;
                PersonInfoData personInfoData = new PersonInfoData();
                personInfoData.mobile = mobile;
                personInfoData.name = nickname;
                // isFriendCircle is set, but only the normalized number is passed on, so the other
                // fields of this object are not used.
                personInfoData.isFriendCircle = true;
                PushHelper.openContactByMobile(getContext(), MessageUtils.normalizePhoneNumber(personInfoData.mobile));
            } catch (Throwable e) {
                Log.error(AppConstants.defaultError,e.getMessage(),e);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.friendc_textlink_color));
            // Names are drawn in the link colour but without the underline that URLSpan would
            // draw.
            ds.setUnderlineText(false);
        }

    }

    /**
     * This static entry point forwards to the layout's own showDeleteMenu.
     */
    public static void showMenu(CommentLayout vp, String from, int pos, String commentId) {
        vp.showDeleteMenu(from, pos, commentId);
    }

    public static void showReplyMenu(CommentLayout vp, final int position, final String commentId) {
        // This checks the layout's bound commenter number. Another user's comment gets one item
        // handled by CommentDeleteClickListener; the user's own comment gets a copy item handled
        // by FcCommentCopyDialogListener.
        if (!StringBuildUtils.isSelf(vp.mobile)) {
            String[] items = new String[1];
            items[0] = vp.context.getResources().getString(R.string.fc_del_dynamic_reply);
            new AlertDialog.Builder(vp.context).setItems(items, new CommentDeleteClickListener(vp, position, commentId)).show();
        } else {
            String[] items = new String[1];
            items[0] = vp.context.getResources().getString(R.string.fc_del_dynamic_copy);
            new AlertDialog.Builder(vp.context).setItems(items, new FcCommentCopyDialogListener(vp)).show();
        }
    }
}
