/*
 * Shows a group's head image, name and QR code, and saves the QR layout on request. onCreate looks
 * the group up by the intent's "groupId", sets the head image and name, and asks
 * GroupSettingsManager to query the code, passing a QRCodeCallback bound to this activity. Saving
 * runs the presenter's SaveQrCodeTask on contentView. It is refused while qrBitmap is null.
 * onDestroy recycles that bitmap.
 */
package com.ralreno.oncon.app.im.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.HeadImageView;

import unnamed.ChatManager;
import unnamed.IMGroupInfo;
import unnamed.GroupSettingsManager;
import unnamed.BaseManager;
import unnamed.QRCodeCallback;
import unnamed.QrCodeHelper;

public class IMGroupQRCodeActivity extends BaseActivity {

    public ImageView qrCodeView;
    public String groupId;
    public HeadImageView headView;
    public TextView nameView;
    public IMGroupInfo group;

    /**
     * Checked before saving and recycled in onDestroy. While it is null, a save tap only shows a
     * failure toast.
     */
    public Bitmap qrBitmap;

    public QrCodeHelper qrHelper;

    public View contentView;

    public void initContentView() {
        setContentView(R.layout.app_im_group_qrcode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView();

        qrCodeView = (ImageView) findViewById(R.id.qrcode_img);
        headView = (HeadImageView) findViewById(R.id.head);
        nameView = (TextView) findViewById(R.id.name);
        TextView memoView = (TextView) findViewById(R.id.memo);
        contentView = findViewById(R.id.qrcode_layout);

        groupId = getIntent().getStringExtra("groupId");
        group = ChatManager.getInstance().getGroup(groupId);

        headView.setGroupImage(groupId, group.members);
        nameView.setText(group.getName());

        // The presenter is kept in a field because the save action later uses its context and its
        // SaveQrCodeTask.
        presenter = new GroupSettingsManager(this);
        presenter.queryQrCode(groupId, new QRCodeCallback(this));

        qrHelper = new QrCodeHelper();

    }

    public GroupSettingsManager presenter;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        final int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.save) {

            if (qrBitmap == null) {
                toastToMessage(qrCodeView.getResources().getString(
                        R.string.save_pic)
                        + qrCodeView.getResources()
                        .getString(R.string.failed));
                return;
            }

            // The dialog uses the presenter's context rather than this activity directly.
            BaseManager.showProgressDialog(presenter.context, R.string.wait, true);
            presenter.new SaveQrCodeTask(contentView).execute(new String[]{groupId});
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The isRecycled check keeps the bitmap from being recycled twice.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
    }

}
