package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The people who liked a post, by name, separated by commas; a name opens that person's space.
 */
public class FeedLikeUserLayout extends LinearLayout {

    public TextView namesView;
    public SpannableStringBuilder names = new SpannableStringBuilder();

    public FeedLikeUserLayout(Context context) {
        this(context, null);
    }

    public FeedLikeUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        namesView = new TextView(context);
        namesView.setMovementMethod(LinkMovementMethod.getInstance());
        addView(namesView);
    }

    public void clearUsers() {
        names.clear();
        namesView.setText(names);
    }

    /** Adds a liker; withComma puts a comma after the name. */
    public void addUser(String name, final String mobile, boolean withComma) {
        int start = names.length();
        names.append(name);
        names.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), UI_MyDomainActivity.class);
                intent.putExtra("domain_mobile", mobile);
                getContext().startActivity(intent);
            }
        }, start, names.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (withComma) {
            names.append(", ");
        }
        namesView.setText(names);
    }

    public void setValue(String name, String userId, String mobile, boolean withComma) {
        addUser(name, mobile, withComma);
    }
}
