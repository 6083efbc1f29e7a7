/*
 * Renders a refund card from an extended message. The header fields (company name, avatar, title,
 * time) come straight from the parsed map, and a Base64 "msglist" value decodes into a JSON array
 * of items. parseItems turns that array into RefundItem objects sorted by tbindex, and setMessage
 * routes each one by subtype into one of three sections. Subtype "0" gives key/value/desc rows,
 * "1" gives key/value rows and "2" gives clickable title rows. Each setMessage first clears all
 * three sections and hides both dividers, so a reused view never shows an earlier message's rows;
 * a divider appears once its section receives a row.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.webkit.URLUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CouponManager;
import unnamed.MessageView;
import unnamed.StringBuildUtils;

public class MsgLuckyPacketRefundView extends LinearLayout implements MessageView {
    /**
     * One parsed row. It is ordered by tbIndex ascending so that Collections.sort in parseItems
     * can sort a list of these.
     */
    public class RefundItem implements Comparable {
        public int tbIndex;
        public String subtype;
        public String key;
        public String value;
        public String desc;
        public String title;
        public String redirectType;
        public String redirectValue;

        @Override
        public int compareTo(@NonNull Object o) {
            RefundItem item = (RefundItem)o;

            // Starting at -1 covers the remaining case (this index smaller) without another
            // branch. For example, 2 vs 5 gives -1, 5 vs 2 gives 1, and 3 vs 3 gives 0.
            int result = -1;
            try {
                if (this.tbIndex == item.tbIndex) {
                    result = 0;
                } else if (this.tbIndex > item.tbIndex) {
                    result = 1;
                }
            } catch (Exception e) {
            }

            return result;
        }
    }

    /**
     * One container per subtype; setMessage empties them and the addSubtypeNItem methods append
     * rows to them.
     */
    public LinearLayout subtype1Layout;
    public LinearLayout subtype2Layout;
    public LinearLayout subtype3Layout;

    public HeadRoundImageView coAvatar;
    public TextView coNameText;
    public TextView titleText;
    public TextView timeText;

    /**
     * divider1 is shown once any subtype "1" row is added, and divider2 once any subtype "2" row
     * is added.
     */
    public View divider1;
    public View divider2;

    public MsgLuckyPacketRefundView(Context context) {
        super(context);
        initView();
    }

    public MsgLuckyPacketRefundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MsgLuckyPacketRefundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgLuckyPacketRefundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final void initView() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.message_luckypacket_refund, this);

        subtype1Layout = (LinearLayout)findViewById(R.id.subtype1_layout);
        subtype2Layout = (LinearLayout)findViewById(R.id.subtype2_layout);
        subtype3Layout = (LinearLayout)findViewById(R.id.subtype3_layout);

        coAvatar = (HeadRoundImageView)findViewById(R.id.coavatar);
        coNameText = (TextView)findViewById(R.id.coname);
        titleText = (TextView)findViewById(R.id.title);
        timeText = (TextView)findViewById(R.id.time);

        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);

        new CouponManager(getContext());
    }
    
    /**
     * Adds a key/value/desc row to the first section. The row is inflated with a null parent and
     * gets default layout params from addView. Null fields show as "" instead of "null". Any
     * exception is printed and that row is skipped, so one bad item does not stop the others.
     */
    public final void addSubtype1Item(final RefundItem item) {
        try {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.message_luckypacket_refund_1, null);

            TextView keyText = (TextView)view.findViewById(R.id.key);
            TextView valueText = (TextView)view.findViewById(R.id.value);
            TextView descText = (TextView)view.findViewById(R.id.desc);

            String key = item.key;
            keyText.setText(key == null ? "" : key);
            String value = item.value;
            valueText.setText(value == null ? "" : value);
            String desc = item.desc;
            descText.setText(desc == null ? "" : desc);

            subtype1Layout.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as addSubtype1Item without the desc field, appended to the second section.
     */
    public final void addSubtype2Item(final RefundItem item) {
        try {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.message_luckypacket_refund_2, null);

            TextView keyText = (TextView)view.findViewById(R.id.key);
            TextView valueText = (TextView)view.findViewById(R.id.value);

            String key = item.key;
            keyText.setText(key == null ? "" : key);
            String value = item.value;
            valueText.setText(value == null ? "" : value);

            subtype2Layout.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a title-only row to the third section that follows the item's redirect when tapped.
     */
    public final void addSubtype3Item(final RefundItem item) {
        try {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.message_luckypacket_refund_3, null);

            TextView titleText = (TextView)view.findViewById(R.id.title);

            String title = item.title;
            titleText.setText(title == null ? "" : title);

            // redirectType is fixed when the row is built, while redirectValue is read from the
            // item at click time.
            final String redirectType = item.redirectType;

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "1" sends a browsable VIEW intent; clearing component and selector
                    // leaves resolution to action, category and data alone. Type "2" opens
                    // WebViewActivity, but only for http or https URLs as judged by
                    // URLUtil.isNetworkUrl. Any other type does nothing.
                    if ("1".equals(redirectType)) {
                        Intent intent = StringBuildUtils.newIntent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(item.redirectValue));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        getContext().startActivity(intent);
                    } else if ("2".equals(redirectType)) {
                        if (!URLUtil.isNetworkUrl(item.redirectValue)) {
                            return;
                        }
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("url", item.redirectValue);
                        getContext().startActivity(intent);
                    }
                }
            });

            subtype3Layout.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every field is read with getInt or getString, which throw when a key is missing. An item
     * lacking any key therefore ends the loop, keeping the items already added but skipping the
     * sort, which shares the same try. Content that is not a JSON array yields an empty list. For
     * example, items with tbindex 3 then 1 come back ordered 1, 3.
     */
    public final ArrayList<RefundItem> parseItems(String content) {
        ArrayList<RefundItem> result = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);

                RefundItem refundItem = new RefundItem();
                refundItem.tbIndex = item.getInt("tbindex");
                refundItem.subtype = item.getString("subtype");
                refundItem.key = item.getString("key");
                refundItem.value = item.getString("value");
                refundItem.desc = item.getString("desc");
                refundItem.title = item.getString("title");
                refundItem.redirectType = item.getString("redirectType");
                refundItem.redirectValue = item.getString("redirectValue");

                result.add(refundItem);
            }

            Collections.sort(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void setMessage(SIXmppMessage message) {
        // Map values are read as Strings; a missing key yields null, which the header fields show
        // as "".
        HashMap msgMap = OnconIMMessage.parseExtMsg(message.textContent);

        String coName = (String)msgMap.get("coname");
        coNameText.setText(coName == null ? "" : coName);
        
        String coAvatarUrl = (String)msgMap.get("coavatar");
        // A missing or empty avatar URL hides the avatar, so a reused view does not keep an
        // earlier one.
        if (TextUtils.isEmpty(coAvatarUrl)) {
            coAvatar.setVisibility(GONE);
        } else {
            coAvatar.setVisibility(VISIBLE);
            coAvatar.setMobile(coAvatarUrl);
        }
        String title = (String)msgMap.get("title");
        titleText.setText(title == null ? "" : title);
        String time = (String)msgMap.get("time");
        timeText.setText(time == null ? "" : time);

        subtype1Layout.removeAllViews();
        subtype2Layout.removeAllViews();
        subtype3Layout.removeAllViews();

        divider1.setVisibility(GONE);
        divider2.setVisibility(GONE);

        // A missing msglist makes getBytes throw; the exception is caught below and the sections
        // stay empty. Decoded bytes become a String with the platform default charset.
        try {
            String msgList = (String)msgMap.get("msglist");
            String jsonString = new String(Base64.decode(msgList.getBytes(), Base64.DEFAULT));

            ArrayList<RefundItem> itemList = parseItems(jsonString);

            // Items keep their tbindex order within each section, and subtypes other than "0", "1"
            // and "2" are dropped.
            for (RefundItem item : itemList) {
                if ("0".equals(item.subtype)) {
                    addSubtype1Item(item);
                } else if ("1".equals(item.subtype)) {
                    addSubtype2Item(item);

                    if (divider1.getVisibility() == GONE) {
                        divider1.setVisibility(VISIBLE);
                    }
                } else if ("2".equals(item.subtype)) {
                    addSubtype3Item(item);

                    if (divider2.getVisibility() == GONE) {
                        divider2.setVisibility(VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
