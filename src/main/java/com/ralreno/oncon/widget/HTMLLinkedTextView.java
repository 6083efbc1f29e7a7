/*
 * Renders an extended IM message that carries Base64-encoded HTML, and makes each link in it
 * clickable. setMessage strips the fixed header, keeps the key value in enter_code and decodes the
 * HTML into the text view. dealHtml then replaces every URLSpan with a MyURLSpan at the same
 * range. When a link is clicked, MyURLSpan builds an RSA user secret from enter_code and the
 * account's phone and password, then opens WebViewActivity. So enter_code is shared state: it is
 * written by setMessage and read on every later click.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.myyule.android.R;
import com.ralreno.core.util.Constants;
import com.ralreno.core.util.Encoding;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.UserSecret;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.IMMessageFormat;
import com.ralreno.oncon.data.AccountData;

public class HTMLLinkedTextView extends LinearLayout {

    public TextViewFixTouchConsume tv;
    public Context mContext;
    private String enter_code;
    public HTMLLinkedTextView(Context context){
        super(context);
        mContext = context;
        tv = (TextViewFixTouchConsume) LayoutInflater.from(getContext()).inflate(R.layout.html_linked_textview, this)
                .findViewById(R.id.html_address);
        // The width cap subtracts the message margin and both bubble paddings from the screen
        // width, so the text fits inside the chat bubble.
        tv.setMaxWidth(BaseActivity.screenWidth - IMMessageFormat.msg_otherwidth - IMMessageFormat.msgbg_paddingshort - IMMessageFormat.msgbg_paddinglong);
    }

    /**
     * 根据消息生成界面
     * 
     * 解析 ‘普通指令消息’，其格式如下：
     * <p>
     * <b>m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=16|||key=enter_code|||mobilehtml=BASE64_HTML</b>
     * </p>
     * <br/>
     * 
     * @param msg
     */
    public void setMessage(SIXmppMessage msg) {
        try {
            // After the prefix is removed, the rest splits on the "|||" separator. For example,
            // "…type=16|||key=abc|||mobilehtml=XYZ" gives ["key=abc", "mobilehtml=XYZ"], so
            // enter_code becomes "abc".
            String[] htmlMsgtemp2 = msg.getTextContent()
                    .replaceAll("m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=16\\|\\|\\|", "")
                    .split("\\|\\|\\|");
            // Index 1 of the '=' split is taken, so enter_code keeps only the text between the
            // first and second '='.
            enter_code = htmlMsgtemp2[0].split("=")[1];
            String mobileHtml = htmlMsgtemp2[1].replaceAll("mobilehtml=", "");
            // The decoded bytes are turned into a String with the platform default charset.
            String htmlMsgTemp = new String(Base64.decode(mobileHtml.getBytes(), Base64.DEFAULT));
            tv.setText(Html.fromHtml(htmlMsgTemp));
            dealHtml();
        } catch (Exception e) {
            // A missing part (index out of bounds) or bad Base64 (IllegalArgumentException) lands
            // here. The fallback text is shown and dealHtml does not run.
            tv.setText(IMMessageFormat.HAVE_CANNOT_ANALYZE_POST_MSG);
        }
    }

    private void dealHtml() {
        // A movement method is needed for ClickableSpan.onClick to be called on touch.
        tv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        Spannable sp;
        CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            sp = (Spannable) tv.getText();
            // The links are read from the original text before the copy is cleared. Their start
            // and end offsets still apply to the copy, because the characters are the same.
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans drops every span on the copy, so HTML formatting other than the rewritten
            // links is not kept.
            style.clearSpans();// should clear old
            // spans
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 以下一句为修改字体大小
                style.setSpan(new AbsoluteSizeSpan(16, true), sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(style);
        }
    }

    private class MyURLSpan extends ClickableSpan {

        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
        	String phoneNum = AccountData.getInstance().getBindphonenumber();
			String password = AccountData.getInstance().getPassword();
			String userSecret;
			// 原密码是md5加密的
			if (password.toLowerCase().startsWith("{md5}")) {
				userSecret = Encoding.byte2string(UserSecret.infoEncrypt_RSA(enter_code,
				        phoneNum, password, Constants.publicKey));

			} else {// 原密码未加密
				userSecret = Encoding.byte2string(UserSecret.infoEncrypt_RSA(enter_code,
				        phoneNum, "{MD5}" + UserSecret.passwordEncrypt(password),
				        Constants.publicKey));
			}
			Log.d("com.myyule.android", mUrl);
            // Setting a fully transparent background clears any highlight colour left on the whole
            // text view by the click.
            widget.setBackgroundColor(Color.parseColor("#00000000"));
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // The secret is appended directly to the URL only when WebViewUI.isAppServer accepts
            // it. Other links open unchanged.
            intent.putExtra("url", WebViewUI.isAppServer(mUrl) ? mUrl + userSecret : mUrl);
            mContext.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Links are drawn in the paint's own link colour and underlined, matching a normal
            // URLSpan look.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(true); // 设置下划线
        }

    }
}
