/*
 * Shows a read-only preview of a message's title, text and optional picture, then sends it to the
 * contacts chosen on the previous screen. Title, text, the picture flag and the contact count come
 * from intent extras. The picture itself is read from the static MMSActivity.attachedBitmap.
 * onCreate reads the extras first, then builds the controller, layout and views, and only then
 * fills the views and attaches listeners. The send button opens a confirmation dialog. On confirm,
 * the recipients are read from MMSActivity.recipientGroup and the picture is Base64-encoded before
 * both go to the controller.
 */
package com.ralreno.mas.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;

import unnamed.BaseManager;
import unnamed.CommonUtils;
import unnamed.LoginController;
import unnamed.SmsApi;
import unnamed.StringBuildUtils;

public class MMSPreviewActivity extends BaseActivity {

    public TitleView titleBar;
    public TextView  titleText;
    public TextView  contentText;
    public ImageView previewImage;
    public TextView  sendButton;

    public AccountData 		account;
    public BaseManager 		controller;
    public Bundle				extras;
    public String				title   ;
    public String				content ;
    /**
     * Set only when the FLAG extra is true and then points at MMSActivity.attachedBitmap; when it
     * stays null the send step passes an empty image string.
     */
    public Bitmap				previewBitmap;
    /**
     * Read from MOBILE_NUM; it is 0 when the extra is absent, since Bundle.getInt defaults to 0.
     * It only gates sending and fills the dialog title; the actual recipients come from
     * recipientGroup.
     */
    public int mobileNum;
    
    public void initContentView() {
        setContentView(R.layout.mas_mms_preview);
    }

    public void initController() {
        controller = new LoginController(this);

    }

    public void initViews() {
        titleBar = (TitleView) findViewById(R.id.mas_mms_preview_titleview);
        previewImage = (ImageView) findViewById(R.id.mas_mms_image);
        titleText = (TextView) findViewById(R.id.mas_mms_preview_title);
        contentText = (TextView) findViewById(R.id.mas_mms_preview_content);
        sendButton = (TextView) findViewById(R.id.mas_mms_preview_button);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setValues, which reads this Bundle; when there are no extras every text
        // field stays null and mobileNum stays 0.
        extras = getIntent().getExtras();
        
        initController();
        initContentView();
        initViews();

        // Depends on initViews having run, because it writes straight into the text and image
        // views.
        setValues();
        setListeners();
    }

    
    @Override
    public void onDestroy() {
        super.onDestroy();
        MMSPreviewActivity.this.finish();
        // Only the reference is dropped and the bitmap is not recycled here, because the same
        // object is still held by MMSActivity.attachedBitmap.
        if (previewBitmap!=null && !previewBitmap.isRecycled()) {
            previewBitmap = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                if (previewBitmap!=null && !previewBitmap.isRecycled()) {
                    previewBitmap = null;
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void setListeners() {

        titleBar.setLeftImageOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MMSPreviewActivity.this.finish();
                if (previewBitmap!=null && !previewBitmap.isRecycled()) {
                    previewBitmap = null;
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// A count below 1, including the default 0 from a missing extra, only shows a
            	// toast and no dialog opens.
            	if(mobileNum<1){
            		MMSPreviewActivity.this.toastToMessage("请返回上一界面添加联系人");
            	}
            	else{
	                AlertDialog.Builder builder = new AlertDialog.Builder(MMSPreviewActivity.this);
					// The count sits between two string resources, so three contacts give the
					// first resource, then "3", then the second.
					builder.setTitle(getString(R.string.mas_message_selected) + mobileNum + getString(R.string.mas_message_wei));
					builder.setMessage(getString(R.string.mas_message_validate_send));
					builder.setPositiveButton(getString(R.string.mas_message_ok), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
                            // When SmsApi.baseUrl is empty, nothing is sent and only a tip is
                            // shown.
                            if (CommonUtils.isEmpty(SmsApi.baseUrl)){
                                MMSPreviewActivity.this.toastToMessage(MMSPreviewActivity.this.getString(R.string.mas_no_register_tip));
                            }
                            else{
                                account = AccountData.getInstance();
                                String recipients = "";
                                // Recipients are read at confirmation time from each child's tag
                                // in MMSActivity.recipientGroup, not from mobileNum. Each tag goes
                                // through StringBuildUtils.concat with "," as the third argument.
                                for (int i = 0; i < MMSActivity.recipientGroup.getChildCount(); i++) {
                                    View childView = MMSActivity.recipientGroup.getChildAt(i);
                                    if (childView != null) {
                                        String user = childView.getTag().toString();
                                        if (user != null) {
                                            recipients = StringBuildUtils.concat(recipients, user, ",");
                                        }
                                    }
                                }
                                // With a picture, compressBitmap produces the bytes, which
                                // Base64.DEFAULT turns into ASCII text with line breaks. Without a
                                // picture, an empty string is passed in its place.
                                if(previewBitmap!=null){
                                    byte[] bitmapByte = null;
                                    String image = null;
                                    bitmapByte = MMSActivity.compressBitmap(previewBitmap);
                                    bitmapByte = Base64.encode(bitmapByte, Base64.DEFAULT);
                                    image = new String(bitmapByte);
                                    ((LoginController)controller).loginWithLastBoundPhone(account,recipients,title,content,image,true);
                                }
                                else{
                                    ((LoginController)controller).loginWithLastBoundPhone(account,recipients,title,content,"",true);
                                }
                            }
                        }
                    });

                    builder.setNegativeButton(MMSPreviewActivity.this.getString(R.string.mas_message_cancel),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the dialog; nothing is collected or sent.
                                dialog.cancel();
                            }
                        });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }

    public void setValues() {
        if(extras!=null){
            title = extras.getString("TITLE");
            titleText.setText(title);
            content = extras.getString("CONTENT");
            contentText.setText(content);
            boolean imageIsNull = extras.getBoolean("FLAG");
            // FLAG true shows the image view with the shared bitmap; false or absent (getBoolean
            // defaults to false) hides it with GONE, so it takes no layout space.
            if(imageIsNull==true){
                previewImage.setVisibility(View.VISIBLE);
                previewBitmap = MMSActivity.attachedBitmap;
                previewImage.setImageBitmap(previewBitmap);
            }
            else{
                previewImage.setVisibility(View.GONE);
                
            }
            mobileNum = extras.getInt("MOBILE_NUM");
            
        }
    }
}
