/*
 * Shows the account's current avatar and lets the user replace it through a popup menu offering a
 * camera shot or a picture from the image picker. A camera result comes back on request 1001, with
 * the photo path in the static StringSetHolder.values, and is sent to UCropActivity for a square
 * crop. Both the picker and the cropper return on request 200100, and that result goes to
 * ImagePicker together with the avatar view.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.ralreno.camera.CameraIMActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.photoview.PhotoView;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import unnamed.PushHelper;
import unnamed.CallCameraReq;
import unnamed.StringSetHolder;
import unnamed.ActionPopupMenu;
import unnamed.ImagePicker;
import unnamed.BaseStringUtils;

public class SelfHeadActivity extends BaseActivity implements View.OnClickListener {

    public ActionPopupMenu menu;
    public PhotoView avatarView;

    public Bitmap cropBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_self_head);

        TitleView title = (TitleView) findViewById(R.id.title);
        avatarView = (PhotoView) findViewById(R.id.head_icon);
        PushHelper.loadAvatar(avatarView, AccountData.getInstance().getBindphonenumber());

        menu = new ActionPopupMenu(this);
        menu.addItem(R.string.avatar_take_picture, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 257 travels inside the request object; the activity result itself
                // arrives under 1001.
                CallCameraReq req = new CallCameraReq();
                req.sourceType = "2";
                req.requestCode = 257;
                req.needPreview = false;
                req.useType = "1";
                Intent intent = new Intent(SelfHeadActivity.this, CameraIMActivity.class);
                intent.putExtra("callCameraReq", req);
                startActivityForResult(intent, 1001);
                menu.dismiss();
            }

        });
        menu.addItem(R.string.avatar_select_picture, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelfHeadActivity.this, FriendCicleSelectImageActivity.class);
                CallCameraReq req = new CallCameraReq();
                req.sourceType = "1";
                req.requestCode = 257;
                req.needPreview = false;
                req.useType = "1";
                intent.putExtra("callCameraReq", req);
                intent.putExtra("showCamera", false);
                intent.putExtra("channel","mng_self_head");
                // Uses the same request code as the cropper, so a picked image goes to ImagePicker
                // directly, with no crop step started here.
                startActivityForResult(intent, 200100);
                menu.dismiss();
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (1001 == requestCode) {

                // Only the first path the set yields is used. The holder is cleared afterwards so
                // an old path cannot be picked up by a later result.
                Set<String> set = StringSetHolder.values;
                String path = null;
                if (set!=null&&set.size()>0){
                    Iterator<String> iterator = set.iterator();
                    if (iterator.hasNext()){
                        path = iterator.next();
                    }
                }
                StringSetHolder.values = null;
                // With no path, no crop is started and the avatar stays as it was.
                if (!TextUtils.isEmpty(path)) {
                    Uri source = BaseStringUtils.getUriForFile(this, new File(path));
                    // The crop output always goes to one fixed file in the temp directory, which
                    // each crop overwrites.
                    Uri dest = BaseStringUtils.getUriForFile(this, new File(IMDataDB.FILE_TEMP_DIC, "SampleCropImage.png"));
                    Intent uCropIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("com.yalantis.ucrop.InputUri", source);
                    bundle.putParcelable("com.yalantis.ucrop.OutputUri", dest);
                    // A 1:1 ratio with free-style crop turned off forces a square crop, scaled to
                    // at most 600 by 600 pixels and saved as PNG at quality 90.
                    bundle.putFloat("com.yalantis.ucrop.AspectRatioX", 1);
                    bundle.putFloat("com.yalantis.ucrop.AspectRatioY", 1);
                    Bundle options = new Bundle();
                    options.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.PNG.name());
                    options.putInt("com.yalantis.ucrop.CompressionQuality", 90);
                    options.putBoolean("com.yalantis.ucrop.HideBottomControls", false);
                    options.putBoolean("com.yalantis.ucrop.FreeStyleCrop", false);
                    bundle.putInt("com.yalantis.ucrop.MaxSizeX", 600);
                    bundle.putInt("com.yalantis.ucrop.MaxSizeY", 600);
                    // Merges the options into the main bundle so every setting reaches
                    // UCropActivity as a flat extra.
                    bundle.putAll(options);
                    uCropIntent.setClass(this, UCropActivity.class);
                    uCropIntent.putExtras(bundle);
                    uCropIntent.putExtra("channel","mng_self_head");
                    startActivityForResult(uCropIntent, 200100);
                }
            } else if (200100 == requestCode) {
                ImagePicker imagePicker = ImagePicker.from(this);
                imagePicker.onActivityResult(requestCode,cropBitmap,data,avatarView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            // Keeps the menu from being shown twice when the right title button is tapped while it
            // is already open.
            if (!menu.isShowing()) {
                menu.showAtLocation(findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }

    }

}
