package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Two faces of the share flow. show(View) opens the page menu of a web screen (share screenshot,
 * share, copy url, open in browser, report) and hands the chosen item's id to the menu listener.
 * setContent then show() opens the confirm form for a share to a friend or to the friend circle:
 * title, brief and image of the shared page with a text field. Send hands over to
 * ShareClickListener for the chosen platform; cancel closes the dialog.
 */
public class ShareDialog extends Dialog {

    public enum SharePlatform {
        SEND_FRIEND, SEND_FRIEND_CIRCLE, SHARE_THIRD_PARTY
    }

    public interface OnMenuItemClickListener {
        void onMenuItemSelected(int id);
    }

    public SharePlatform platform;
    public ShareCallback callback;
    public OnMenuItemClickListener menuListener;

    public LinearLayout formView;
    public LinearLayout menuView;
    public TextView titleView;
    public TextView briefView;
    public ImageView imageView;
    public EditText inputField;
    public Button sendButton;

    /** Chat id for the IM path; "" when unset. */
    public String extraData;
    public boolean isGroupChat;
    public int launchMode;

    /** Platform and page for a third-party share. */
    public SHARE_MEDIA shareInfo;
    public UMWeb shareParams;

    public String shareUrl;
    public String appId;
    public String agentId;

    public ShareDialog(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        formView = root;
        titleView = new TextView(context);
        briefView = new TextView(context);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxHeight(pad * 8);
        inputField = new EditText(context);
        LinearLayout buttons = new LinearLayout(context);
        Button cancelButton = new Button(context);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sendButton = new Button(context);
        sendButton.setText(R.string.send);
        buttons.addView(cancelButton);
        buttons.addView(sendButton);
        root.addView(titleView);
        root.addView(imageView);
        root.addView(briefView);
        root.addView(inputField);
        root.addView(buttons);

        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.VERTICAL);
        int[] ids = {R.id.shareScreen_TV, R.id.share_TV, R.id.copy_url_TV, R.id.open_in_browser_TV, R.id.Report_TV};
        int[] labels = {R.string.share_menu_screen, R.string.share_menu_share, R.string.copy_url,
                R.string.share_menu_browser, R.string.report};
        for (int i = 0; i < ids.length; i++) {
            TextView item = new TextView(context);
            item.setId(ids[i]);
            item.setText(labels[i]);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener != null) {
                        menuListener.onMenuItemSelected(v.getId());
                    }
                }
            });
            menuView.addView(item);
        }
        setContentView(formView);
    }

    /**
     * Sets what is shared. link is the page opened from the message; launchMode travels to the
     * chat screens; useIm sends a friend share straight to the chat screen instead of the contact
     * picker.
     */
    public void setContent(String shareUrl, String title, String description, String appId, String agentId,
                           String link, String imageUrl, int launchMode, boolean useIm) {
        this.shareUrl = shareUrl;
        this.appId = appId;
        this.agentId = agentId;
        this.launchMode = launchMode;
        setContentView(formView);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
        }
        titleView.setText(title);
        briefView.setText(description);
        inputField.setText("");
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(R.drawable.share_default_image);
        } else {
            Glide.with(getContext()).load(imageUrl).into(imageView);
        }
        sendButton.setOnClickListener(new ShareClickListener(this, useIm, launchMode, imageUrl, link,
                "", "", description));
    }

    public void setShareHandler(OnMenuItemClickListener listener) {
        this.menuListener = listener;
    }

    /**
     * Shows the page menu. The anchor is the screen's top bar; the menu opens at the bottom.
     */
    public void show(View anchor) {
        setContentView(menuView);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        show();
    }
}
