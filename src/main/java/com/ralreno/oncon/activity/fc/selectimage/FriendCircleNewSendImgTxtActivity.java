/*
 * Builds the screen for composing a friend-circle post made of text, up to nine images or one
 * recorded video, and an optional location. The shared state lives in the static fields of
 * SelectedImages: the selectedImages list, which ends with a "plus" placeholder cell, the
 * pendingContent draft, the currentBlog being sent and the companyMap. The list is seeded in
 * setValues and padded in onResume. The right title button runs uploadImages on a worker thread,
 * and its callback arranges the returned tokens into JSON arrays and calls publishBlog, which
 * submits on another thread. Worker threads report only through handler message codes, and the
 * handler runs on the main thread to toast, refresh the grid or finish.
 */
package com.ralreno.oncon.activity.fc.selectimage;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.camera.CameraIMActivity;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.LocInfoActivity;
import com.ralreno.oncon.activity.friendcircle.image.Fc_PicPreviewOrDeleteActivity;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.ExtraShareData;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionPopupMenu;
import unnamed.ApiClient5;
import unnamed.ApiResult;
import unnamed.ApiVersion;
import unnamed.AppConstants;
import unnamed.Base64Decoder;
import unnamed.BlogItem;
import unnamed.CameraLauncher;
import unnamed.CircleBlogApi;
import unnamed.ContactListenerHost;
import unnamed.CryptoUtil;
import unnamed.FileTransfer;
import unnamed.FileUtil;
import unnamed.ImageGridAdapter;
import unnamed.ImageItem;
import unnamed.ImageUtils;
import unnamed.NetworkHelper;
import unnamed.PermissionCallback;
import unnamed.PhotoItem;
import unnamed.PushHelper;
import unnamed.SecureHttpPoster;
import unnamed.SelectedImages;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

/**
 * Uses BaseActivity helpers shown only by their calls here: hideKeyboard, toastToMessage, and
 * startPro and stopPro around a send.
 */
public class FriendCircleNewSendImgTxtActivity extends BaseActivity {

    public GridView imageGridView;
    public EditText contentEditText;
    public ImageGridAdapter imageAdapter;
    public ActionPopupMenu choosePopup;
    public CompanyData company;
    public CompanyListHelper companyHelper;

    /**
     * Marks the placeholder cell that onResume appends. Every add-cell check compares an entry's
     * imagePath with this value, so any real entry whose path equals it would be treated as the
     * add cell.
     */
    public String addButtonTag = "plus";
    /**
     * Read from the intent in setValues. When true, uploadImages treats entry 0 as a video,
     * onResume adds no placeholder, and a successful send returns result 17 without opening the
     * share screen.
     */
    public boolean isRecord = false;

    public TextView desTextView;
    public TextView locationTextView;
    public ImageView locationClearImage;
    /**
     * The four location fields are filled by onActivityResult for request 1001 and reset to empty
     * strings by the clear icon. publishBlog attaches a location only when longitude is non-empty.
     */
    public String longitude;
    public String latitude;
    public String city;
    public String locationName;

    public NetworkHelper networkChecker;
    /**
     * Collects upload tokens from both the image listeners and the video upload. The handler
     * clears it only for codes 1 and 4, so a retry after those failures starts from an empty list.
     */
    public ArrayList<String> uploadedPaths = new ArrayList<String>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MyApplication.instance.prefHelper.isLogined()) {
            this.finish();
        }

        // The call order matters. initController creates companyHelper, which setValues reads.
        // initViews finds contentEditText and imageGridView, which setValues fills. setListeners
        // then attaches the click handler to the grid.
        setContentView(R.layout.fc_activity_friendcircle_sendimgtxt);
        initController();
        initViews();
        setValues();
        setListeners();
    }

   /**
    * Of the objects built here, only networkChecker and companyHelper are kept in fields. The
    * helper is keyed by the logged-in username, and setValues uses it to find the primary company.
    */
   public void initController() {
       this.networkChecker = new NetworkHelper(this);

       ContactListenerHost.ApiCallback MyApiCallbackListener = new ContactListenerHost.ApiCallback() {
           @Override
           public void onApiCompleted(boolean ok, Object data, Object data1) {
           }
       };
       new ContactListenerHost(MyApiCallbackListener);

       new SecureHttpPoster();
       new NetworkHelper(this);

       new ApiClient5(this);

       this.companyHelper = new CompanyListHelper(AccountData.getInstance().getUsername());
    }

    public void initViews() {
        this.contentEditText = (EditText) findViewById(R.id.friendcircle_sendtxt_content);
        this.imageGridView = (GridView) findViewById(R.id.friendcircle_sendtxt_gridview);
        this.desTextView = (TextView) findViewById(R.id.fc_set_des_tv);
        this.locationTextView = (TextView) findViewById(R.id.fc_set_location_tv);
        this.locationClearImage = (ImageView) findViewById(R.id.fc_set_location_clear_iv);

        // Both popup actions save non-empty draft text into SelectedImages.pendingContent and
        // finish this activity. The text survives because setValues restores it when the next
        // instance opens.
        this.choosePopup = new ActionPopupMenu(this);
        this.choosePopup.addItem(R.string.publish_image,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choosePopup.dismiss();
                        // The popup is only shown when the last entry is the placeholder, so size
                        // minus one is the real image count. For example, three images plus the
                        // placeholder give size 4, so photo_remain_number is 3 and need_select is
                        // 9 - 3 = 6.
                        int photo_remain_number = SelectedImages.selectedImages.size() - 1;
                        Intent Pintent = new Intent(FriendCircleNewSendImgTxtActivity.this, FriendCicleSelectImageActivity.class);
                        Pintent.putExtra("need_select", (9 - photo_remain_number));
                        Pintent.putExtra("showCamera", false);
                        if (contentEditText != null) {
                            String draft = contentEditText.getText().toString();
                            // The draft is stored only when it is non-empty, so an empty field
                            // leaves any earlier pendingContent in place.
                            if (!BaseStringUtils.isEmpty(draft)) {
                                SelectedImages.pendingContent = contentEditText.getText().toString();
                            }
                        }
                        FriendCircleNewSendImgTxtActivity.this.startActivity(Pintent);
                        FriendCircleNewSendImgTxtActivity.this.finish();
                    }
                });
        this.choosePopup.addItem(R.string.im_camera,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choosePopup.dismiss();
                        // The camera screen opens only after CAMERA permission is granted. On
                        // denial nothing happens, and the popup has already been dismissed.
                        BaseStringUtils.requestPermission(new PermissionCallback() {
                            @Override
                            public void onPermissionGranted(String[] permissions) {
                                Intent Pintent = new Intent(FriendCircleNewSendImgTxtActivity.this, CameraIMActivity.class);
                                Pintent.putExtra("isFC", true);
                                Pintent.putExtra("type", 257);
                                if (contentEditText != null) {
                                    String draft = contentEditText.getText().toString();
                                    if (!BaseStringUtils.isEmpty(draft)) {
                                        SelectedImages.pendingContent = contentEditText.getText().toString();
                                    }
                                }
                                FriendCircleNewSendImgTxtActivity.this.startActivity(Pintent);
                                FriendCircleNewSendImgTxtActivity.this.finish();
                            }

                            @Override
                            public void onDenied(String[] permissions) {

                            }
                        }, Manifest.permission.CAMERA);
                    }
                });

        findViewById(R.id.fc_set_location_ll).setVisibility(View.VISIBLE);
    }

    public void setValues() {

        // companyMap is cleared and then holds at most one entry, the primary company keyed by its
        // enterCode. It is passed to submitPublish, so an empty map is sent when there is no
        // primary company.
        this.company = this.companyHelper.findPrimaryCompany();
        SelectedImages.companyMap.clear();
        if (this.company != null) {
            SelectedImages.companyMap.put(this.company.enterCode, this.company);
        }
        String pendingContent = SelectedImages.pendingContent;
        if (!BaseStringUtils.isEmpty(pendingContent)) {
            contentEditText.setText(pendingContent);
        }
        Intent intent = getIntent();
        ArrayList<ImageItem> imagelist = new ArrayList<ImageItem>();
        ExtraShareData ex = (ExtraShareData) intent.getSerializableExtra("extraShareData");
        // Shared images are taken only when the extra is present, its result equals 23 and its
        // mimeType starts with "image/". In every other case imagelist becomes null and nothing is
        // added.
        if (ex != null && ex.result == 23 && !TextUtils.isEmpty(ex.mimeType) && ex.mimeType.startsWith("image/")) {
            for (String path : ex.picUrls) {
                ImageItem imageItem = new ImageItem();
                imageItem.imagePath = path;
                imageItem.originalSelected = ex.original_isSelected;
                imagelist.add(imageItem);
            }
        } else {
            imagelist = null;
        }
        if (imagelist != null) {
            // The cap counts only the shared list, not entries already in selectedImages. For
            // example, twelve shared paths add entries 0 to 8, and five shared paths add all five.
            if (imagelist.size() < 9) {
                SelectedImages.selectedImages.addAll(imagelist);
            } else {
                // 超过9张只选择9张
                for (int i = 0; i < 9; i++) {
                    SelectedImages.selectedImages.add(imagelist.get(i));
                }
            }
        }

        this.isRecord = getIntent().getBooleanExtra("isRecord", false);
        // The adapter holds the static list itself, so changes made elsewhere appear after
        // notifyDataSetChanged, which handler messages 5 and 6 call.
        this.imageAdapter = new ImageGridAdapter(this, SelectedImages.selectedImages);
        this.imageGridView.setAdapter(this.imageAdapter);
    }

    public void setListeners() {
        this.imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the last cell while it is the placeholder opens the add popup. Any
                // other tap opens the preview screen at the tapped position.
                if (position == SelectedImages.selectedImages.size() - 1 && FriendCircleNewSendImgTxtActivity.this.addButtonTag.equals(SelectedImages.selectedImages.get(SelectedImages.selectedImages.size() - 1).imagePath)) {
                    hideKeyboard(FriendCircleNewSendImgTxtActivity.this, FriendCircleNewSendImgTxtActivity.this.contentEditText);

                    // The isShowing check stops a second tap from showing the popup again while it
                    // is open.
                    if (!choosePopup.isShowing()) {
                        FriendCircleNewSendImgTxtActivity.this.choosePopup.showAtLocation(findViewById(R.id.friendcircle_sendtxt_root),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else {
                    // Returns without action when the list is empty, the position is past the end,
                    // or the entry is null.
                    if (SelectedImages.selectedImages.size() < 1 || SelectedImages.selectedImages == null || position >= SelectedImages.selectedImages.size() || SelectedImages.selectedImages.get(position) == null)
                        return;
                    Intent intent = new Intent(getApplicationContext(),
                            Fc_PicPreviewOrDeleteActivity.class);
                    intent.putExtra("position", position);
                    // The trailing placeholder is taken out of the shared list before the list is
                    // handed to the preview, so the preview receives only real images. For
                    // example, three images plus the placeholder pass a list of three. onResume
                    // puts the placeholder back on return.
                    if (SelectedImages.selectedImages.size() > 1 && SelectedImages.selectedImages.get(SelectedImages.selectedImages.size() - 1) != null && FriendCircleNewSendImgTxtActivity.this.addButtonTag.equals(SelectedImages.selectedImages.get(SelectedImages.selectedImages.size() - 1).imagePath)) {
                        SelectedImages.selectedImages.remove(SelectedImages.selectedImages.size() - 1);
                    }
                    intent.putExtra("imagelist", SelectedImages.selectedImages);
                    intent.putExtra("channel", "preview");
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Runs on its own thread. photo_up_suc_list holds upload tokens, image_path is a JSON array
     * string of tokens, and thumbnail is a JSON array string or empty. The outcome is sent to the
     * handler: 0 for a server code of "0", 1 for any other server code, 2 for an empty post, 3 for
     * no network, and 4 for a null code.
     */
    public void publishBlog(final ArrayList<String> photo_up_suc_list, final String image_path, final String thumbnail) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (FriendCircleNewSendImgTxtActivity.this.networkChecker.isAnyConnected()) {
                    String content = FriendCircleNewSendImgTxtActivity.this.contentEditText.getText().toString();
                    // A post needs trimmed text or at least one real entry in selectedImages (the
                    // "plus" cell does not count). Otherwise code 2 is sent and nothing is published.
                    if (TextUtils.isEmpty(content.trim()) && (SelectedImages.selectedImages.size() <= 0 || (SelectedImages.selectedImages.size() == 1 && SelectedImages.selectedImages.get(0) != null && addButtonTag.equals(SelectedImages.selectedImages.get(0).imagePath)))) {
                        FriendCircleNewSendImgTxtActivity.this.handler.sendEmptyMessage(2);
                    } else {
                        // currentBlog is replaced by a fresh BlogItem on every attempt, so no
                        // field from an earlier attempt carries over.
                        SelectedImages.currentBlog = null;
                        if (SelectedImages.currentBlog == null) {
                            SelectedImages.currentBlog = new BlogItem();
                        }

                        SelectedImages.currentBlog.phoneNumber = AccountData.getInstance().getBindphonenumber();
                        SelectedImages.currentBlog.content = content.trim();
                        // The timestamp is the current epoch time in milliseconds, written as a
                        // decimal string.
                        SelectedImages.currentBlog.timestamp = String.valueOf(System.currentTimeMillis());

                        if (photo_up_suc_list != null && photo_up_suc_list.size() > 0) {
                            ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();

                            // Each non-empty token becomes one PhotoItem, with the same token used
                            // for url, thumbnailUrl and localPath. Empty tokens are skipped.
                            // photos is assigned only when the list passed in is non-empty.
                            for (int i = 0; i < photo_up_suc_list.size(); i++) {
                                PhotoItem photoItem = new PhotoItem();
                                if (!BaseStringUtils.isEmpty(photo_up_suc_list.get(i))) {
                                    photoItem.url = photo_up_suc_list.get(i);
                                    photoItem.thumbnailUrl = photo_up_suc_list.get(i);
                                    photoItem.localPath = photo_up_suc_list.get(i);
                                    photos.add(photoItem);
                                }
                            }
                            SelectedImages.currentBlog.photos = photos;
                        }

                        // thumbJson is set only when a thumbnail array was passed, which onClick
                        // does in the record case.
                        if (!TextUtils.isEmpty(thumbnail)) {
                            SelectedImages.currentBlog.thumbJson = thumbnail;
                        }

                        // An empty longitude, including after the clear icon sets it to "", sends
                        // no location. Otherwise the location content is city and name joined by
                        // "·", with an empty locationImg.
                        if (TextUtils.isEmpty(longitude)) {
                            SelectedImages.currentBlog.locationInfo = null;
                        } else {
                            SelectedImages.currentBlog.locationInfo = new UI_ActivityLocationInfo();
                            SelectedImages.currentBlog.locationInfo.latitude = latitude;
                            SelectedImages.currentBlog.locationInfo.longitude = longitude;
                            SelectedImages.currentBlog.locationInfo.locationContent = city + "·" + locationName;
                            SelectedImages.currentBlog.locationInfo.locationImg = "";
                        }

                        MyApplication.instance.prefHelper.getEnterCode();

                        CircleBlogApi circleBlogApi = new CircleBlogApi(FriendCircleNewSendImgTxtActivity.this);
                        // Null image_path and thumbnail are sent as empty strings. The constants
                        // 1, "blog" and "" are passed as they stand, together with the companyMap
                        // and the locationInfo built above.
                        ApiResult apiResult = circleBlogApi.submitPublish(
                                AccountData.getInstance().getBindphonenumber(),
                                content.trim(), image_path == null ? "" : image_path, thumbnail == null ? "" : thumbnail, 1,
                                "blog", "", SelectedImages.companyMap,
                                SelectedImages.currentBlog.locationInfo);

                        if (apiResult.code != null) {
                            if (apiResult.code.equals("0")) {
                                //发布成功
                                if (apiResult.getData() != null) {
                                    // When the result carries data, it is cast to String and kept
                                    // as the new blog's id.
                                    SelectedImages.currentBlog.blogId = (String) apiResult.getData();
                                }
                                FriendCircleNewSendImgTxtActivity.this.handler.sendEmptyMessage(0);
                            } else {
                                FriendCircleNewSendImgTxtActivity.this.handler.sendEmptyMessage(1);
                            }
                        } else {
                            FriendCircleNewSendImgTxtActivity.this.handler.sendEmptyMessage(4);
                        }
                    }
                } else {
                    FriendCircleNewSendImgTxtActivity.this.handler.sendEmptyMessage(3);
                }
            }
        });
        thread.start();
    }

    /**
     * Called once by uploadImages on its worker thread, not on the main thread. It receives the
     * uploadedPaths field itself, so changes made to the list by a callback also change the field.
     */
    public interface UploadCallback {
        void onUploadComplete(ArrayList<String> paths);
    }

    /** Told the club chosen in a club list (FC_ClubAdapter). */
    public interface CallBcakInterface {
        void callback_clubId(com.ralreno.oncon.data.MClubData club);
    }

    /**
     * Starts one worker thread. When selectedImages is empty, the thread does nothing and the
     * callback is never called. Otherwise it uploads either the video in entry 0 or every real
     * image, then passes uploadedPaths to the callback. A failed video upload sends message 1 and
     * skips the callback.
     */
    public void uploadImages(UploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (SelectedImages.selectedImages.size() > 0) {
                    if (FriendCircleNewSendImgTxtActivity.this.isRecord) {
                        boolean originalSelected = SelectedImages.selectedImages.get(0).originalSelected;
                        final String thumbnailPath = SelectedImages.selectedImages.get(0).name;
                        // The video path is entry 0's filePath. When that is empty, the path is
                        // derived from the name by replacing "Thumbnail" with "Video" and ".jpg"
                        // with ".mp4". For example, "/x/Thumbnail_1.jpg" becomes "/x/Video_1.mp4".
                        String filePath = TextUtils.isEmpty(SelectedImages.selectedImages.get(0).filePath) ? SelectedImages.selectedImages.get(0).name.replace("Thumbnail", "Video").replace(".jpg", ".mp4") : SelectedImages.selectedImages.get(0).filePath;
                        // A frame is pulled from the video only when the thumbnail file does not
                        // exist yet.
                        if (!StringBuildUtils.fileExists(thumbnailPath)) {
                            ImageUtils.extractVideoFrame(filePath, thumbnailPath);
                        }
                        // On success, the thumbnail's token is added to uploadedPaths and the
                        // local thumbnail is copied to imageUrlPrefix plus the token.
                        new FileTransfer().upload(thumbnailPath, originalSelected, new FileTransfer.TransferListener() {
                            @Override
                            public void onUploadFinish(boolean isSuccess, String resultImageToken) {
                                if (isSuccess) {
                                    FriendCircleNewSendImgTxtActivity.this.uploadedPaths.add(resultImageToken);
                                    FileUtil.copyFile(thumbnailPath, ApiVersion.imageUrlPrefix + resultImageToken, true);
                                }
                            }
                        }, "");

                        // With originalSelected set, the chosen file is uploaded as it is.
                        // Otherwise a compressed copy is written under FILE_TEMP_DIC and that copy
                        // is uploaded.
                        String uploadMp4Path = originalSelected ? filePath : ThumbnailUtils.createCompressVideo(FriendCircleNewSendImgTxtActivity.this, filePath, IMDataDB.FILE_TEMP_DIC);
                        File file = new File(uploadMp4Path);
                        String token = "";
                        // upload the video as multipart/form-data
                        if (file.exists()) {
                            HttpURLConnection con = null;
                            FileInputStream fis = null;
                            InputStream is = null;
                            try {
                                URL url;
                                if (TextUtils.isEmpty("")) {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("source", "android");
                                    params.put("version", "1.0");
                                    params.put("publicKey", "YOUR_PUBLIC_KEY");
                                    // The sign in the query string is computed by
                                    // PushHelper.signMd5 over the map of source, version and
                                    // publicKey.
                                    String sign = PushHelper.signMd5(params,
                                            "YOUR_SIGN_KEY");
                                    String urlStr = AppConstants.serverUrl
                                            + "/user/upload.json?source=android&version=2.0&publicKey="
                                            + "YOUR_PUBLIC_KEY"
                                            + "&sign=" + sign;
                                    url = new URL(urlStr);
                                    Log.debug(ApiVersion.logTag,
                                            "上传url:" + url);
                                } else {
                                    url = new URL(
                                            "" + URLEncoder.encode(file.getName()));

                                    Log.debug(ApiVersion.logTag,
                                            "上传url:" + url);
                                }

                                String end = "\r\n";
                                String twoHyphens = "--";

                                // Each multipart body opens with "--" + BOUNDARY + CRLF, then the
                                // part headers, a blank line and the file bytes, and closes with
                                // CRLF and "--" + BOUNDARY + "--". The boundary text must not
                                // occur inside the video data.
                                String BOUNDARY = "---------------------------acebdf13572468";

                                con = (HttpURLConnection) url
                                        .openConnection();
                                con.setRequestProperty("Content-Type", "multipart/form-data;boundary="
                                        + BOUNDARY);
                                con.setDoOutput(true);
                                con.setDoInput(true);
                                con.setUseCaches(false);
                                con.setRequestMethod("POST");
                                // Both the connect and read timeouts are 180 seconds, given in
                                // milliseconds.
                                con.setConnectTimeout(180 * 1000);
                                con.setReadTimeout(180 * 1000);

                                DataOutputStream ds =
                                        new DataOutputStream(con.getOutputStream());

                                ds.writeBytes(twoHyphens + BOUNDARY + end);
                                // The file is sent as form field mFile under its own file name.
                                ds.writeBytes("Content-Disposition: form-data; "
                                        + "name=\"mFile\"; filename=\""
                                        + file.getName() + "\"" + end);

                                ds.writeBytes("Content-Type: video/mp4" + end);
                                ds.writeBytes(end);

                                fis = new FileInputStream(file);
                                // The file is streamed in 8 KB chunks until read returns -1 at the
                                // end of the file.
                                byte[] buffer = new byte[8 * 1024];
                                int count = 0;
                                while ((count = fis.read(buffer)) != -1) {
                                    ds.write(buffer, 0, count);
                                }
                                // The finally block closes the stream again, and a second close of
                                // a FileInputStream has no effect.
                                fis.close();

                                ds.writeBytes(end);
                                ds.writeBytes(twoHyphens + BOUNDARY + twoHyphens
                                        + end);
                                ds.flush();

                                // The body is read only for HTTP 200. Any other status, or any
                                // exception in the catch below, leaves token empty, so no video
                                // token is added and the post is reported as failed.
                                if (con.getResponseCode() == 200) {
                                    ByteArrayOutputStream baos = null;
                                    is = con.getInputStream();
                                    baos = new ByteArrayOutputStream();
                                    int len = -1;
                                    byte[] bt = new byte[1024];
                                    while ((len = is.read(bt)) != -1) {
                                        baos.write(bt, 0, len);
                                    }
                                    byte[] got = baos.toByteArray();
                                    baos.close();
                                    // The reply is decoded as UTF-8 and trimmed before the prefix
                                    // checks, so surrounding whitespace does not break them.
                                    String result = new String(got, "UTF-8").trim();
                                    if (TextUtils.isEmpty("")) {
                                        // Both prefixes are 14 characters long, hence
                                        // substring(14). The first form is decrypted with
                                        // ApiClient5's AES key. The second is Base64-decoded and
                                        // then RSA-decrypted with ApiClient5's sign key.
                                        if (result.startsWith("encryption1.0:")) {
                                            result = CryptoUtil.decrypt(result.substring(14), ApiClient5.getAesKey());
                                        } else if (result.startsWith("encryption2.0:")) {
                                            result = result.substring(14);
                                            byte[] got_RSA = Base64Decoder.decode(result);
                                            result = new String(PushHelper.rsaDecrypt(got_RSA, ApiClient5.getSignKey()));
                                        }
                                        // In the XML form, the token is the text between the
                                        // 8-character "<result>" and the last "</result>". For
                                        // example, "<result>abc</result>" yields "abc".
                                        if (result.startsWith("<result>")
                                                && result.endsWith("</result>")) {
                                            token = result
                                                    .substring(8, result
                                                            .lastIndexOf("</result>"));
                                        } else {
                                            // In the JSON form, the token is the "object" field of
                                            // the "response" object, taken only when its "result"
                                            // is "0".
                                            JSONObject jo = BaseStringUtils.parseJsonObject(result);
                                            jo = BaseStringUtils.getJsonObject(jo, "response");
                                            if (!jo.isNull("result")) {
                                                if ("0".equals(jo.getString("result"))) {
                                                    token = jo.getString("object");
                                                }
                                            }
                                        }
                                    } else {
                                        if (result.startsWith("<result>")
                                                && result.endsWith("</result>")) {
                                            token = result
                                                    .substring(8, result
                                                            .lastIndexOf("</result>"));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(AppConstants.defaultError, e.getMessage(), e);
                            } finally {
                                try {
                                    if (fis != null) {
                                        fis.close();
                                    }
                                    if (is != null) {
                                        is.close();
                                    }
                                    if (con != null) {
                                        con.disconnect();
                                    }
                                    // Only the compressed temporary copy is deleted, here when no
                                    // token came back, otherwise after it is copied below. When the
                                    // original was selected, uploadMp4Path is the user's own file,
                                    // and it is kept.
                                    if (file.exists() && !originalSelected && (TextUtils.isEmpty(token) || "null".equalsIgnoreCase(token))) {
                                        file.delete();
                                    }
                                } catch (IOException e) {
                                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                                }
                            }
                        }
                        // A literal "null" token is treated the same as an empty one.
                        if (!TextUtils.isEmpty(token) && !"null".equalsIgnoreCase(token)) {
                            FriendCircleNewSendImgTxtActivity.this.uploadedPaths.add(token);
                            // The video is copied to videoUrlPrefix plus the token. After that the
                            // compressed temporary copy is removed, and the user's original file
                            // is not removed.
                            FileUtil.copyFile(uploadMp4Path, ApiVersion.videoUrlPrefix + token, true);
                            if (!originalSelected && file.exists()) {
                                file.delete();
                            }
                        } else {
                            // Returning here skips the callback, so publishBlog is not reached. A
                            // thumbnail token already added stays in uploadedPaths until handler
                            // case 1 clears it.
                            FriendCircleNewSendImgTxtActivity.this.handler.sendEmptyMessage(1);
                            return;
                        }
                    } else {
                        // Null entries, entries with a null path and the placeholder are skipped.
                        // Each remaining image starts its own FileTransfer upload with that
                        // image's originalSelected flag.
                        for (int i = 0; i < SelectedImages.selectedImages.size(); i++) {
                            if (SelectedImages.selectedImages.get(i) == null || SelectedImages.selectedImages.get(i).imagePath == null)
                                continue;

                            if (!FriendCircleNewSendImgTxtActivity.this.addButtonTag.equals(SelectedImages.selectedImages.get(i).imagePath)) {

                                final boolean originalSelected = SelectedImages.selectedImages.get(i).originalSelected;
                                final String filePath = SelectedImages.selectedImages.get(i).imagePath;
                                new FileTransfer().upload(SelectedImages.selectedImages.get(i).imagePath, originalSelected, new FileTransfer.TransferListener() {
                                    @Override
                                    public void onUploadFinish(boolean isSuccess, String resultImageToken) {
                                        if (isSuccess) {
                                            FriendCircleNewSendImgTxtActivity.this.uploadedPaths.add(resultImageToken);
                                            // On success, the token is added to uploadedPaths and
                                            // the image is copied to imageUrlPrefix plus the
                                            // token.
                                            FileUtil.copyFile(filePath, ApiVersion.imageUrlPrefix + resultImageToken, true);
                                        }
                                    }
                                }, "");
                            }
                        }
                    }
                    // Called after the loop has started every upload. The list holds whatever
                    // tokens the listeners have added by that point.
                    callback.onUploadComplete(uploadedPaths);
                }
            }
        }).start();
    }

    /**
     * Clears both shared image lists but leaves pendingContent as it is, so the draft text can
     * reappear the next time the screen opens.
     */
    public void clearAndExit() {
        SelectedImages.tempImages.clear();
        SelectedImages.selectedImages.clear();
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The old placeholder is removed first, so repeated resumes never stack placeholders and
        // savePending never receives one.
        if (SelectedImages.selectedImages.size() > 0 && SelectedImages.selectedImages.get(SelectedImages.selectedImages.size() - 1) != null && this.addButtonTag.equals(SelectedImages.selectedImages.get(SelectedImages.selectedImages.size() - 1).imagePath)) {
            SelectedImages.selectedImages.remove(SelectedImages.selectedImages.size() - 1);
        }
        if (SelectedImages.getPendingCount() > 0) {
            SelectedImages.savePending(SelectedImages.selectedImages);
        }

        // append the "add" placeholder cell while there is room for more images
        if (SelectedImages.selectedImages.size() < 9 && !isRecord) {
            ImageItem addImageItem = new ImageItem();
            addImageItem.imagePath = this.addButtonTag;
            addImageItem.camera = true;
            SelectedImages.selectedImages.add(addImageItem);
        }
        SelectedImages.tempImages.clear();
        // Message 6 refreshes the grid and resets the description label on the main thread.
        handler.sendEmptyMessage(6);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 1 takes the photo from CameraLauncher.photoPath and writes its thumbnail
            // over the same path. The photo is added only if the file exists after that step;
            // otherwise a failure toast is shown.
            if (requestCode == 1) {
                String tempimgPath = CameraLauncher.photoPath;
                File file = new File(tempimgPath);
                if (file.exists()) {
                    ThumbnailUtils.createImageThumbnail(tempimgPath, tempimgPath, 1, false);
                }
                if (!file.exists()) {
                    toastToMessage(getString(R.string.camera) + getString(R.string.fail));
                    return;
                }
                ImageItem imageItem = new ImageItem();
                imageItem.fromCamera = true;
                imageItem.imagePath = tempimgPath;
                // The photo is appended to the shared list, and message 5 refreshes the grid.
                SelectedImages.selectedImages.add(imageItem);
                handler.sendEmptyMessage(5);
            } else if (requestCode == 200100) {
                // Request 200100 only refreshes the grid, here and again through message 5.
                imageAdapter.notifyDataSetChanged();
                handler.sendEmptyMessage(5);
            }
        }
        // A location pick comes back with result code 10087 for request 1001. The label then shows
        // city and name joined by "·", and the clear icon becomes visible.
        if (resultCode == 10087) {
            if (requestCode == 1001) {
                this.longitude = data.getStringExtra("longitude");
                this.latitude = data.getStringExtra("latitude");
                data.getStringExtra("addr");
                this.city = data.getStringExtra("city");
                this.locationName = data.getStringExtra("name");
                locationTextView.setText(this.city + "·" + this.locationName);
                locationClearImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The left title button discards the post and exits. The right one shows progress over the
     * root and then sends. Every send path ends in a handler message that calls stopPro.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            clearAndExit();
        } else if (id == R.id.common_title_TV_right) {
            startPro(R.id.friendcircle_sendtxt_root);

            // While the placeholder is present, the size is above zero even with no real images.
            // uploadImages then finds no tokens and the callback publishes with no images.
            if (SelectedImages.selectedImages.size() > 0) {
                uploadImages(new UploadCallback() {
                    @Override
                    public void onUploadComplete(ArrayList<String> paths) {
                        if (paths != null && paths.size() > 0) {
                            // In the record case with at least two tokens, token 0 goes into the
                            // image_path array and token 1 into the thumbnail array. Token 1 is
                            // then removed so only token 0 becomes a PhotoItem. For example,
                            // ["a","b"] gives image_path ["a"], thumbnail ["b"] and photos [a].
                            if (FriendCircleNewSendImgTxtActivity.this.isRecord && paths.size() > 1) {
                                JSONArray image_path_js = new JSONArray();
                                image_path_js.put(paths.get(0));
                                JSONArray thumbnail_js = new JSONArray();
                                thumbnail_js.put(paths.get(1));
                                paths.remove(1);
                                publishBlog(paths, image_path_js.toString(), thumbnail_js.toString());
                            } else {
                                // Otherwise every token goes into image_path in list order and no
                                // thumbnail is sent. For example, ["a","b"] gives ["a","b"].
                                JSONArray image_path_js = new JSONArray();
                                for (int i = 0; i < paths.size(); i++) {
                                    image_path_js.put(paths.get(i));
                                    Log.debug(AppConstants.defaultError,
                                            "imagepath(" + i + ")=" + paths.get(i));
                                }
                                publishBlog(paths, image_path_js.toString(), "");
                            }
                        } else {
                            // With no tokens the post carries no images, and publishBlog decides
                            // between publishing and code 2 from the text and the list.
                            publishBlog(null, "", "");
                        }
                    }
                });
            } else {
                publishBlog(null, "", "");
            }
        } else if (id == R.id.frientcircle_set_ll) {
            Intent i = new Intent(FriendCircleNewSendImgTxtActivity.this, Fc_SetActivity.class);
            startActivity(i);
        }
        else if (id == R.id.fc_set_location_ll) {
            Intent i = new Intent(FriendCircleNewSendImgTxtActivity.this, LocInfoActivity.class);
            startActivityForResult(i, 1001);
        } else if (id == R.id.fc_set_location_clear_iv) {
            // Clearing resets the label and sets all four fields to empty strings, so publishBlog
            // sends no location.
            locationTextView.setText(R.string.fc_set_location);
            locationClearImage.setVisibility(View.GONE);
            longitude = "";
            latitude = "";
            city = "";
            locationName = "";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the shared lists and finishes, and the event is still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearAndExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that creates it,
     * the main thread here. This lets worker threads hand UI work to it by message code.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // On success with a blog present, a record post returns the blog with result
                    // 17 and finishes. Otherwise, if WeChat or Sina sharing is configured, the
                    // share screen opens with the first entry's imagePath and the blog, and result
                    // 17 is set. With neither configured, result 17 is set and the activity
                    // finishes.
                    FriendCircleNewSendImgTxtActivity.this.stopPro(1);
                    Intent i = new Intent();
                    if (SelectedImages.currentBlog != null) {
                        if (isRecord) {
                            i.putExtra("source_Dynamic", SelectedImages.currentBlog);
                            setResult(17, i);
                            finish();
                        } else {
                            if (PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured() || PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured()) {
                                Intent intent = new Intent(FriendCircleNewSendImgTxtActivity.this, Fc_ShareActivity.class);
                                intent.putExtra("imagePath", SelectedImages.selectedImages.get(0).imagePath);
                                intent.putExtra("source_Dynamic", SelectedImages.currentBlog);
                                startActivity(intent);
                                i.putExtra("source_Dynamic", SelectedImages.currentBlog);
                                setResult(17, i);
                            } else {
                                i.putExtra("source_Dynamic", SelectedImages.currentBlog);
                                setResult(17, i);
                                finish();
                            }
                        }
                    }
                    // The shared state is cleared only after the share intent has read the first
                    // entry's path. It is cleared after every success message, whether or not a
                    // blog was present.
                    SelectedImages.pendingContent = null;
                    SelectedImages.selectedImages.clear();
                    SelectedImages.tempImages.clear();
                    FriendCircleNewSendImgTxtActivity.this.finish();
                    FriendCircleNewSendImgTxtActivity.this.finish();
                    break;
                case 1:
                    FriendCircleNewSendImgTxtActivity.this.stopPro(1);
                    // Codes 1 and 4 drop the collected tokens so a retry uploads again. Codes 2
                    // and 3 leave uploadedPaths as it is.
                    FriendCircleNewSendImgTxtActivity.this.uploadedPaths.clear();
                    FriendCircleNewSendImgTxtActivity.this.toastToMessage(R.string.fc_imgtxt_send_fails);
                    break;
                case 2:
                    FriendCircleNewSendImgTxtActivity.this.stopPro(1);
                    FriendCircleNewSendImgTxtActivity.this.toastToMessage(R.string.fc_imgtxt_content_cannotnull);
                    break;
                case 3:
                    FriendCircleNewSendImgTxtActivity.this.stopPro(1);
                    FriendCircleNewSendImgTxtActivity.this.toastToMessage(R.string.fc_check_network);
                    break;
                case 4:
                    FriendCircleNewSendImgTxtActivity.this.stopPro(1);
                    FriendCircleNewSendImgTxtActivity.this.uploadedPaths.clear();
                    FriendCircleNewSendImgTxtActivity.this.toastToMessage(R.string.fc_server_is_bug);
                    break;
                // Sent after a camera photo is added or after request 200100 returns.
                case 5:
                    if (FriendCircleNewSendImgTxtActivity.this.imageAdapter != null) {
                        FriendCircleNewSendImgTxtActivity.this.imageAdapter.notifyDataSetChanged();
                    }
                    break;
                case 6:
                    // Sent from every onResume. Besides the refresh, it sets the description label
                    // to fc_set_orgpub.
                    if (FriendCircleNewSendImgTxtActivity.this.imageAdapter != null) {
                        FriendCircleNewSendImgTxtActivity.this.imageAdapter.notifyDataSetChanged();
                    }
                    MyApplication.instance.prefHelper.getEnterCode();
                    desTextView.setText(getResources().getString(R.string.fc_set_orgpub));
                    break;
            }
        }
    };
}
